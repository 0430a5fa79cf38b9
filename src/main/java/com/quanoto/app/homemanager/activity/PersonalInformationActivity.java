/*
 * Shows the signed-in user's profile (head image, name and sex rows) under a custom back-arrow
 * action bar. The rows are assembled as a nested Vu tree and inflated as the content view. The
 * user data is one shared UserInfo taken from the application. The name row is re-read on every
 * resume, and picture results are handed to the head image row.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.view.MyinfoHeadImageVu;
import com.quanoto.app.homemanager.view.MyinfoSexVu;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.view.ButtonVu;
import com.quanoto.lib.view.ClickListenerClassVu;
import com.quanoto.lib.view.LayoutGroupVu;
import com.quanoto.lib.view.LinearLayoutLayoutVu;
import com.quanoto.lib.view.LinearLayoutViewVu;
import com.quanoto.lib.view.TextVu;
import com.quanoto.lib.view.ViewGroupVu;
import com.quanoto.lib.view.ViewVu;
import com.quanoto.lib.view.Vu;
import com.elrazo.multiselectalbum.SinglePhotoActivity;
import com.elrazo.multiselectalbum.TakingPicturesActivity;

public class PersonalInformationActivity extends BaseActivity {
	private UserInfo info = null;

	private Context mContext;
	TextVu changeNickTextVu;
	
	private Vu mVu;

	private MyinfoHeadImageVu myinfoHeadImageVu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ActionBar's custom view must be set before tv_title is looked up, because that title
		// view only exists once the custom layout is attached.
		mContext = PersonalInformationActivity.this;
		// 设置自定义ActionBar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		TextView title = (TextView) (this.findViewById(R.id.tv_title));
		title.setText(R.string.title_personal_information);
		// 显示Home图标
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();

		// 取得当前用户的数据
		JinHomeApplication application = JinHomeApplication.getInstance();
		// This must run before initView, which reads the name and sex from info while building the
		// rows.
		info = application.getUserInfo();

		initView();

		// The content view comes from the Vu tree built in initView instead of from a layout id,
		// so mVu must be non-null here.
		setContentView(mVu.getView(getLayoutInflater(), null, null));
	}

	private void initView() {
		// 模板
		ViewGroupVu viewGroupVu = new ViewGroupVu(new ViewVu(R.layout.myinfo_root));
		// 线性布局
		LayoutGroupVu linearViewGroupVu = new LinearLayoutViewVu(R.id.linear_layout);
		LayoutGroupVu linearLayoutGroupVu = new LinearLayoutLayoutVu(R.layout.myinfo_linearlayout);
		// 线性布局的VU
		linearLayoutGroupVu.add(createHeadItemVu());
		linearLayoutGroupVu.addSubLineVu(createMyinfoItemNext(
				R.string.personal_information_name, info.getName(),
				MyinfoChangeNickActivity.class));
		linearLayoutGroupVu.addSubLineVu(new MyinfoSexVu(mContext, info));
		linearViewGroupVu.add(linearLayoutGroupVu);
		viewGroupVu.add(linearViewGroupVu);
		mVu = viewGroupVu;
	}

	/**
	 * Builds a row whose click opens cls, showing a title string and a value; the last TextVu is
	 * kept in changeNickTextVu, overwriting any earlier row's reference.
	 */
	Vu createMyinfoItemNext(int titleID, String value, Class<?> cls) {
		ViewGroupVu vu = new ViewGroupVu(new ClickListenerClassVu(
				R.layout.myinfo_item_text_next, this, cls));
		vu.add(new TextVu(R.id.item_title, titleID));
		vu.add(new TextVu(R.id.item_value, value));
		changeNickTextVu = new TextVu(R.id.item_value, value);
		vu.add(changeNickTextVu);
		return vu;
	}

	Vu createHeadItemVu() {
		// Kept in a field so onActivityResult can forward picture-selection results to this row.
		myinfoHeadImageVu = 
				new MyinfoHeadImageVu(PersonalInformationActivity.this, info,
				SinglePhotoActivity.class, TakingPicturesActivity.class);
		return myinfoHeadImageVu;
	}

	View.OnClickListener sexClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	
	Vu createSexItemVu() {
		ViewGroupVu mViewGroupVu = new ViewGroupVu(new ViewVu(R.layout.myinfo_item_button));
		// A sex value of "0" shows 男; any other value shows 女.
		mViewGroupVu.add(new ButtonVu(R.id.sex, info.getSex().equals("0") ? "男" : "女", sexClickListener));
		return mViewGroupVu;
	}

	@Override
	public void onResume() {
		// Refreshes the name row from the shared info object each time the screen returns to the
		// foreground.
		changeNickTextVu.setText(info.getName());
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// android.R.id.home:左侧Home键的ID
		case android.R.id.home:
			this.finish();
			break;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is passed to the head image row, whatever the request code.
		myinfoHeadImageVu.onActivityResult(requestCode, resultCode, data);
	}
}
