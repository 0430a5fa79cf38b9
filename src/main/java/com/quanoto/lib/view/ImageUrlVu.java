/*
 * Shows a remote image in a CircularImageView. The stored path is appended to a fixed image server
 * base URL and loaded through ImageLoaderUtil with the placeholder type given at construction. The
 * view found in getView is kept so setUrl can reload it later.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;

/**
 * 通过url加载图片的ImageVu
 * 
 * 
 */
public class ImageUrlVu extends Vu {

	private int imageID = 0;
	private String url;
	private CircularImageView headImage = null;
	private Constants.HoldPlaceImageType type;
	private Context mContext;

	public ImageUrlVu(Context mContext, int viewID, String path,
			Constants.HoldPlaceImageType imageType) {
		this.mContext = mContext;
		imageID = viewID;
		url = path;
		type = imageType;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		headImage = ((CircularImageView) view.findViewById(imageID));
		ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil(mContext, type);
		// The stored value is a relative path; for example, a url of a/b.jpg is loaded from the
		// base URL followed directly by a/b.jpg.
		String path = "http://image.vendor.example/v1/tfs/" + url;
		imageLoaderUtil.loadImageOnImageView(path, headImage, null);
		return view;
	}

	/**
	 * 更新对应的imageview
	 * 
	 * @param path
	 */
	public void setUrl(String path) {
		url = path;
		// Before getView has run there is no view to update, so only the path is stored and it is
		// used on the first getView.
		if (headImage != null) {
			ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil(mContext,
					type);
			String realPath = "http://image.vendor.example/v1/tfs/" + url;
			imageLoaderUtil.loadImageOnImageView(realPath, headImage, null);
		}
	}

}
