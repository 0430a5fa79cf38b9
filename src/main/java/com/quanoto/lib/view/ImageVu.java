/*
 * Sets a drawable resource on an ImageView found by ID inside the passed view and returns that
 * same view; the view must contain an ImageView with that ID.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片ImageVu,这个主要用于放图片显示的imageview
 * 
 */
public class ImageVu extends Vu {
	int viewID = 0;
	int imageID = 0;

	public ImageVu(int viewID, int imageID) {
		this.viewID = viewID;
		this.imageID = imageID;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		ImageView image = (ImageView) view.findViewById(viewID);
		image.setImageResource(imageID);
		return view;
	}
}
