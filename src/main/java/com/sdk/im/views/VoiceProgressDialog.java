/*
 * A dialog with the CustomProgressDialog style and layout, whose single image is swapped to show
 * volume or cancel. setBackground looks up a view from the content set in createDialog, so
 * instances should be built through createDialog.
 */
package com.sdk.im.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.sdk.im.R;

/**
 * 录音时显示的音量框
 */
public class VoiceProgressDialog extends Dialog {

	public VoiceProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static VoiceProgressDialog createDialog(Context context) {
		VoiceProgressDialog dialog = new VoiceProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	/**
	 * 显示的图片（音量、取消）
	 */
	public void setBackground(int drawableRes) {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		imageView.setBackgroundResource(drawableRes);
	}
}
