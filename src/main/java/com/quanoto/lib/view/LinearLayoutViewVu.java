/*
 * Finds an existing LinearLayout inside the passed view by ID, appends each child's view to it,
 * and returns that LinearLayout.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * LayoutGroupView
 * 
 * 
 */
public class LinearLayoutViewVu extends LayoutGroupVu {
	private int viewID;

	public LinearLayoutViewVu(int viewID) {
		super();
		this.viewID = viewID;
	}

	private LinearLayout linearLayout;

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		// With a null view nothing is built and null is returned; if the ID is not found, addView
		// skips every child and null is returned.
		if (view != null) {
			linearLayout = (LinearLayout) view.findViewById(viewID);
			super.getView(inflater, container, view);
			view = linearLayout;
		}

		return view;
	}

	@Override
	public void addView(View view) {
		if (view != null && linearLayout != null) {
			linearLayout.addView(view);
		}
	}
}
