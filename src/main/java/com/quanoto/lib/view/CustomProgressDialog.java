/*
 * Loading dialog with a fixed style and layout whose message line hides itself when empty. The
 * static show method builds, configures and displays one, returning it so the caller can dismiss
 * it later.
 */
package com.quanoto.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanoto.lib.jinmanager.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	private TextView mMessageText;

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.customprogressdialog);
		mMessageText = (TextView) findViewById(R.id.id_tv_loadingmsg);
		setMessage("");
	}

	public void setMessage(String msg) {
		mMessageText.setText(msg);
		// Null or empty text hides the line; the constructor's empty message starts the dialog
		// without one.
		mMessageText.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
	}

	/**
	 * 显示加载对话框
	 */
	public static CustomProgressDialog show(Context context, String msg,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
