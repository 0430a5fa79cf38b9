/*
 * A logout row. Clicking it shows a progress dialog and asks UserClient to log out the stored mTel
 * value. When the callback runs, the dialog is dismissed, and on success the exit listener, if
 * set, is notified.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.server.UserClient;

/**
 * 退出登录项项
 * 
 * 
 */
public class MyinfoExitLoginVu extends ViewVu {

	String mTel = null;
	OnExitLoginListener mOnExitLoginListener = null;
	Context mContext;

	public MyinfoExitLoginVu(Context context, String tel,
			OnExitLoginListener onExitLoginListener) {
		super(R.layout.myinfo_item_exit);
		mContext = context;
		mTel = tel;
		mOnExitLoginListener = onExitLoginListener;
		// The dialog is created once and shared by the click listener and the logout callback,
		// which both read this field only when they run.
		mProgressDialog = new CustomProgressDialog(mContext);
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		view = super.getView(inflater, container, view);
		view.setOnClickListener(exitClickListener);
		return view;
	}

	private CustomProgressDialog mProgressDialog;

	private View.OnClickListener exitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 显示加载页面
			mProgressDialog.show();
			// A fresh UserClient is created for each click; the result arrives later through
			// exitOnLogoutCallBack.
			UserClient userClient = new UserClient(mContext);
			// 向服务器发送登出请求，然后做出反应
			userClient.usersLogout(mTel, exitOnLogoutCallBack);
		}
	};

	public interface OnExitLoginListener {
		void onExitLogin();
	}

	// 接口实现类
	UserClient.OnLogoutCallBack exitOnLogoutCallBack = new UserClient.OnLogoutCallBack() {

		@Override
		public void onReportSuccess(Boolean response) {
			// The dialog closes whatever the result, but the listener is notified only when the
			// response is true.
			mProgressDialog.dismiss();// 隐藏加载页面
			// 登出成功时通知监听器
			if (response && mOnExitLoginListener != null) {
				mOnExitLoginListener.onExitLogin();
			}
		}

	};
}
