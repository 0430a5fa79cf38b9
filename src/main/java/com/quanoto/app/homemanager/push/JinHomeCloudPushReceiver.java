/*
 * Adapts the shared push receiver to this app and stores notifications per user. init fills in the
 * app name, the icon, the activity to open and the NoticeDao, and records the current user id when
 * someone is signed in. onSaveNotificationMesage hands each notification to
 * saveNotificationMesage, and initNotifyIntent builds the intent that opens the notification
 * activity. The other hooks are left empty.
 */
package com.quanoto.app.homemanager.push;

import android.content.Context;
import android.content.Intent;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.MainActivity;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.dao.NoticeDao;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.bean.PushMessageInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.util.QuanotoCloudPushReceiver;

public class JinHomeCloudPushReceiver extends QuanotoCloudPushReceiver {
	 private NoticeDao mNoticeDao;
	 
	@Override
	protected void init() {
		AppName = "JIAYUAN_APP";
		mNotificationIcon = R.drawable.ic_launcher;
		mNotificationActivity = MainActivity.class;
		mNoticeDao = new NoticeDao();
		UserInfo info = JinHomeApplication.getInstance().getUserInfo();
		if(info != null){
			mUserID = info.getUserId();
			
		}	
	}
	
	public void saveNotificationMesage(PushInfo msg) {
		// The user is read again at save time rather than taken from mUserID, so a sign-in after
		// init still applies. When there is no user or no user id, the message is not stored.
		if (JinHomeApplication.getInstance().getUserInfo() != null
				&& JinHomeApplication.getInstance().getUserInfo().getUserId() != null
			) {

			msg.setUserID(JinHomeApplication.getInstance().getUserInfo().getUserId());
			mNoticeDao.add(msg);

		}
	}

	public void saveChatMesage(PushInfo msg,Context context) {

	}

	@Override
	protected void onGetDeviceToken(Context context, String deviceToken) {
		
	}

	@Override
	protected void onSaveNotificationMesage(PushInfo pushinfo) {
		
		saveNotificationMesage(pushinfo);
	}

	@Override
	protected void onReciveNormalMessage(Context context, PushMessageInfo pushinfo) {
	}

	@Override
	protected Intent initNotifyIntent(Context context, int notifyType) {
		Intent intentNotice = new Intent(context, mNotificationActivity);
		// The activity class comes from init, so init must have run first. The push_type extra
		// marks the launch with the value "notification".
		intentNotice.putExtra("push_type", "notification");
		return intentNotice;
	}

}
