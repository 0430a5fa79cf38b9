/*
 * Fills a button inside an already built view: getView looks the button up by ID in the passed
 * view, sets the stored text and click listener on it, and returns that same view.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 带按钮的vu
 * 
 */
public class ButtonVu extends Vu {
	protected int mButtonID;
	protected String mText;
	protected View.OnClickListener onClickListener = null;

	public ButtonVu(int buttonID, String text, View.OnClickListener onClickListener) {
		mButtonID = buttonID;
		mText = text;
		this.onClickListener = onClickListener;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		// The passed view must contain a Button with mButtonID, or the cast or the following calls
		// fail.
		Button buttonView = ((Button) view.findViewById(mButtonID));
		buttonView.setText(mText);
		buttonView.setOnClickListener(onClickListener);

		return view;
	}
}
