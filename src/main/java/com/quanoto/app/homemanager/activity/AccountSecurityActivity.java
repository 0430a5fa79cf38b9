/*
 * Builds the account-security screen from composable Vu objects instead of an XML layout. onCreate
 * sets a custom action bar with a back arrow and title, then initView assembles a root group
 * holding a linear list of two clickable rows: the phone number and a masked login password, each
 * opening its own activity. The tree is stored in mVu and only then inflated as the content view,
 * so initView must run before setContentView.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.view.ClickListenerClassVu;
import com.quanoto.lib.view.LayoutGroupVu;
import com.quanoto.lib.view.LinearLayoutViewVu;
import com.quanoto.lib.view.TextVu;
import com.quanoto.lib.view.ViewGroupVu;
import com.quanoto.lib.view.ViewVu;
import com.quanoto.lib.view.Vu;

public class AccountSecurityActivity extends BaseActivity {

	private Vu mVu;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initView, because createMyinfoItemNext hands mContext to each row's
		// click listener.
		mContext = this;
		ActionBar ab = getActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		ab.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		// No content view exists yet, so this id is found in the custom action bar view set just
		// above.
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.myinfo_account_security);
		ab.setDisplayShowHomeEnabled(true);
		ab.show();

		initView();

		setContentView(mVu.getView(getLayoutInflater(), null, null));
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		LayoutGroupVu linear = new LinearLayoutViewVu(R.id.linear_layout);

		JinHomeApplication jinHomeApplication = JinHomeApplication
				.getInstance();
		
		linear.add(createMyinfoItemNext(R.string.personal_information_tel,
				jinHomeApplication.getUserInfo().getTel(), MyinfoVerifyTelActivity.class));

		// The password row shows a fixed mask, never the stored password.
		linear.addRootLineVu(createMyinfoItemNext(
				R.string.personal_information_login_password, "********",
				ModifyPasswordActivity.class));

		ViewGroupVu root = new ViewGroupVu(new ViewVu(R.layout.myinfo_root));
		root.add(linear);

		mVu = root;
	}

	/**
	 * Builds one row whose click opens cls, with the title taken from a string resource and the
	 * value shown as given text.
	 */
	Vu createMyinfoItemNext(int titleID, String value, Class<?> cls) {
		ViewGroupVu item = new ViewGroupVu(new ClickListenerClassVu(
				R.layout.myinfo_item_text_next2, mContext, cls));
		item.add(new TextVu(R.id.item_title, titleID));
		item.add(new TextVu(R.id.item_value, value));

		return item;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}

		// Returns true for every item, so no selection ever falls through to the superclass.
		return true;
	}

}
