/*
 * Keeps one Drawable as the action bar background and changes its opacity, for example as a page
 * scrolls. The constructor installs the drawable, and each setActionBarAlpha call updates its
 * alpha and sets it on the action bar again.
 */
package com.quanoto.lib.util;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

/**
 * 随页面滚动渐显的ActionBar背景
 */
public class FadingActionBarHelper {

	private ActionBar mActionBar;
	private Drawable mBackground;

	public FadingActionBarHelper(ActionBar actionBar, Drawable background) {
		mActionBar = actionBar;
		mBackground = background;
		mActionBar.setBackgroundDrawable(mBackground);
	}

	/**
	 * @param alpha 0(透明)到255(不透明)
	 */
	public void setActionBarAlpha(int alpha) {
		mBackground.setAlpha(alpha);
		mActionBar.setBackgroundDrawable(mBackground);
	}
}
