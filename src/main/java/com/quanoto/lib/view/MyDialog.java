/*
 * Title-less dialog that shows a view built by the caller; the no-title feature is requested
 * before setContentView, as Android requires.
 */
package com.quanoto.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 以自定义布局为内容的对话框
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, View view) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}
}
