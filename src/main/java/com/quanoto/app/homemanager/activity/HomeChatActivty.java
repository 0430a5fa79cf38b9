/*
 * Extends the SDK chat screen. Before the base screen is created, it logs the current user into
 * the business manager. It then sets a custom action bar with a back arrow and title, and gives
 * this screen's chat helper to the application-wide callback.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.util.JYChatCallback;
import com.quanoto.lib.bean.UserInfo;
import com.sdk.im.views.ChatActivity;
import com.dralatro.service.BusinessManager;

public class HomeChatActivty extends ChatActivity {

	private JYChatCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		UserInfo userinfo = JinHomeApplication.getInstance().getUserInfo();

		// Logs in with the user id when there is one, otherwise with the device token; with no
		// user info, no login is sent.
		if (userinfo != null) {
			if (userinfo.getUserId() != null) {

				BusinessManager.getInst().sendlogin(userinfo.getUserId());
			} else {
				BusinessManager.getInst().sendlogin(userinfo.getDeviceToken());
			}
		}

		// The login is sent before super.onCreate, so it comes ahead of whatever the base chat
		// screen sets up.
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);

		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getResources().getString(
				R.string.actionbar_title_message_detail));
		JinHomeApplication.getInstance();
		// The callback is a static field on the application, so pointing it at this screen's
		// helper makes the shared callback work with the chat currently shown.
		callback = JinHomeApplication.callback;
		callback.setHelper(getChatHelper());
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Returns true for every item, so no selection falls through to default handling.
		return true;
	}
}
