/*
 * Sets text on a TextView found by ID in the passed view, from either a string or a string
 * resource, and keeps the TextView so setText can update it later.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 显示文字的vu
 * 
 */
public class TextVu extends Vu {
	private String text = null;
	private int viewID = 0, textID = 0;
	TextView textView = null;

	public TextVu(int viewID, int textID) {
		this.viewID = viewID;
		this.textID = textID;
	}

	public TextVu(int viewID, String text) {
		this.viewID = viewID;
		// A null string becomes empty, so getView still takes the string branch instead of falling
		// back to textID, which is 0 here.
		this.text = text == null ? "" : text;
	}

	/**
	 * 更新文字
	 * 
	 * @param value
	 */
	public void setText(String value) {
		text = value;
		if (textView != null) {
			textView.setText(text);
		}
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		textView = (TextView) view.findViewById(viewID);
		// A non-null text takes priority over textID; calling setText(null) makes the next getView
		// use textID instead.
		if (text != null)
			textView.setText(text);
		else
			textView.setText(textID);

		return view;
	}
}
