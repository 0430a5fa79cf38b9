/*
 * Inflates its own LinearLayout from a layout ID, appends each child's view to it, and returns the
 * inflated layout instead of the passed view.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LinearLayout
 * 
 * 
 */
public class LinearLayoutLayoutVu extends LayoutGroupVu {

	private int layoutID;
	private LinearLayout linearLayout;

	/**
	 * 构建函数
	 * 
	 * @param layoutID
	 */
	public LinearLayoutLayoutVu(int layoutID) {
		super();
		this.layoutID = layoutID;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		// The layout must exist before the parent's loop runs, because addView drops every child
		// while linearLayout is still null.
		linearLayout = (LinearLayout) inflater.inflate(layoutID, container,
				false);
		super.getView(inflater, container, view);

		return linearLayout;
	}

	@Override
	public void addView(View view) {
		if (view != null && linearLayout != null) {
			linearLayout.addView(view);
		}
	}
}
