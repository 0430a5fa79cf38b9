/*
 * Indoor-photo grid that behaves exactly like PublishPhotoAdapter under a separate type.
 */
package com.quanoto.app.homemanager.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 发布房源：室内图的照片格子，与户型图的格子相同
 */
public class PublishPhotoIndoorAdapter extends PublishPhotoAdapter {

	public PublishPhotoIndoorAdapter(Context context, ArrayList<String> data) {
		super(context, data);
	}
}
