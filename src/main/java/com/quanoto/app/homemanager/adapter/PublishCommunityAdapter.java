/*
 * Lists community names to pick from when publishing a listing. Each row shows
 * AreaData.getDistrictName(), and getItem returns the AreaData itself for the selection.
 */
package com.quanoto.app.homemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.bean.AreaData;

import java.util.List;

/**
 * 发布房源选择小区：每行一个小区名
 */
public class PublishCommunityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AreaData> mData;

	public PublishCommunityAdapter(Context context, List<AreaData> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getCount() {
		// The list is held by reference, not copied, and must not be null.
		return mData.size();
	}

	@Override
	public AreaData getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; the cast requires the root view of
		// item_publish_community to be a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.item_publish_community, parent, false));
		row.setText(mData.get(position).getDistrictName());
		return row;
	}
}
