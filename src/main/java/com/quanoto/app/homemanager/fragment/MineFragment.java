/*
 * Builds the "mine" page from composable Vu objects: a login header, then entries for messages,
 * orders and the user's published second-hand and rental listings. An options menu adds a settings
 * item. Every entry and the settings item check for a logged-in user first and send anyone else to
 * LoginActivity. The attaching Activity is kept in mCallback and used both for the action bar in
 * onCreate and for building intents, so onAttach must run first. onResume refreshes the header's
 * login state, which relies on onCreateView having created that header.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.activity.LoginActivity;
import com.quanoto.app.homemanager.activity.MessageActivity;
import com.quanoto.app.homemanager.activity.MyOrderActivity;
import com.quanoto.app.homemanager.activity.PublishedRentalHouseActivity;
import com.quanoto.app.homemanager.activity.PublishedSecondHouseActivity;
import com.quanoto.app.homemanager.activity.SettingActivity;
import com.quanoto.app.homemanager.view.MyinfoHomeHeadItemVu;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.view.ClickListenerVu;
import com.quanoto.lib.view.ImageVu;
import com.quanoto.lib.view.LayoutGroupVu;
import com.quanoto.lib.view.LinearLayoutLayoutVu;
import com.quanoto.lib.view.LinearLayoutViewVu;
import com.quanoto.lib.view.TextVu;
import com.quanoto.lib.view.ViewGroupVu;
import com.quanoto.lib.view.ViewVu;
import com.quanoto.lib.view.Vu;

public class MineFragment extends Fragment {
	
	/**
	 * Set in onAttach. onCreate reads its action bar, so it must be non-null by then.
	 */
	private Activity mCallback;
 
	private JinHomeApplication app;
	
	private MyinfoHomeHeadItemVu mHeadItemVu;
	
	private Vu mVu;
	
	@Override
    public void onAttach(Activity activity) {    
        super.onAttach(activity);     
        mCallback = activity;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retained across configuration changes, so mCallback is reassigned by onAttach on each
		// re-attach.
		setRetainInstance(true);
		ActionBar actionBar = mCallback.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_mine);
		app = JinHomeApplication.getInstance();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		// mHeadItemVu is created in onCreateView, which runs before onResume. Refreshing it here
		// reflects a login or logout made on another screen.
		mHeadItemVu.updateLogin();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The outer linear group holds the header, the message and order rows, then the house
		// group. In the house group, second-hand is the root line and rental is the sub-line.
		LayoutGroupVu layoutGroupVu = new LinearLayoutViewVu(R.id.linear_layout);
		mHeadItemVu = new MyinfoHomeHeadItemVu(mCallback);
		layoutGroupVu.add(mHeadItemVu);
		
		LayoutGroupVu houseVu = new LinearLayoutLayoutVu(R.layout.myinfo_linearlayout);
		layoutGroupVu.addRootLineVu(createMyinfoItemNext(R.string.myinfo_message, MessageActivity.class, R.drawable.icon_set_chat));
		layoutGroupVu.addRootLineVu(createMyinfoItemNext(R.string.myinfo_order, MyOrderActivity.class, R.drawable.icon_set_date));
		houseVu.addRootLineVu(createMyinfoItemNext(R.string.myinfo_publish_second_hand_house, PublishedSecondHouseActivity.class, R.drawable.icon_set_secondhand));
		houseVu.addSubLineVu(createMyinfoItemNext(R.string.myinfo_publish_rental_house, PublishedRentalHouseActivity.class, R.drawable.icon_set_rent));
		layoutGroupVu.add(houseVu);
		
		ViewGroupVu viewGroupVu = new ViewGroupVu(new ViewVu(R.layout.myinfo_root));
		viewGroupVu.add(layoutGroupVu);
				
		mVu = viewGroupVu;
        // Only the outer ViewGroupVu is asked for a view, with container passed as the parent.
        return mVu.getView(inflater, container, null);
	}
	
	/**
	 * Builds one clickable row: a ClickListenerVu on the item layout, with the title text and icon
	 * filled in by child Vus, and a MineOnClickListener that targets cls.
	 */
	Vu createMyinfoItemNext(int titleID, Class<?> cls, int imageId){
	    Vu vu = new ClickListenerVu(R.layout.myinfo_item_next, new MineOnClickListener(cls));
        ViewGroupVu vuGroupVu = new ViewGroupVu(vu); 
        vuGroupVu.add(new TextVu(R.id.item_title, titleID));
        vuGroupVu.add(new ImageVu(R.id.item_image, imageId));
        return vuGroupVu;
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.home_mine_set, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		JinHomeApplication app = JinHomeApplication.getInstance();
		UserInfo info = app.getUserInfo();
		
		switch (item.getItemId()) {
		case R.id.action_setting:
			// A null user, or a user without an id, counts as logged out.
			if(info == null || app.getUserInfo().getUserId() == null) {
				intent = new Intent(mCallback, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(mCallback, SettingActivity.class);
				startActivity(intent);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	class MineOnClickListener implements View.OnClickListener{
        Class<?> mCls;

        public MineOnClickListener(Class<?> cls) {
            this.mCls = cls;
        }
        
        @Override
        public void onClick(View v) {
            UserInfo mUserInfo = app.getUserInfo();
            if (mUserInfo == null || mUserInfo.getUserId() == null) {
                Intent intent = new Intent(mCallback, LoginActivity.class);
                // The target class travels to LoginActivity as the "Class" extra.
                intent.putExtra("Class", mCls);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mCallback, mCls);
                // When logged in, the target activity is started from the host activity.
                mCallback.startActivity(intent);
            }
        }
    }
	
}
