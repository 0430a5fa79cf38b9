/*
 * Shows a grid of photos from local file paths, loading each one through ImageLoaderUtil with the
 * default placeholder. setData swaps the path list in place.
 */
package com.quanoto.app.homemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 发布房源：户型图的照片格子（本地文件路径）
 */
public class PublishPhotoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoaderUtil mImageLoad;
	private ArrayList<String> mData;

	public PublishPhotoAdapter(Context context, ArrayList<String> data) {
		mInflater = LayoutInflater.from(context);
		mImageLoad = new ImageLoaderUtil(context, Constants.HoldPlaceImageType.HP_DEFULT);
		mData = data;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged before the grid
	 * redraws.
	 */
	public void setData(ArrayList<String> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty grid.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_published_grida, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		mImageLoad.loadImageOnImageView("file://" + mData.get(position), image, null);
		return convertView;
	}
}
