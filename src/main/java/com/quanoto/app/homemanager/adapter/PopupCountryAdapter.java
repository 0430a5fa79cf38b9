package com.quanoto.app.homemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoto.lib.bean.DistrictInfo;

import java.util.List;

/**
 * 区域菜单左列：区县（含“不限”“附近”）的单选列表
 */
public class PopupCountryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int mResource;
	private List<DistrictInfo> mData;
	private int mNormalBackground;
	private int mPressBackground;
	private int mPressPostion = -1;

	public PopupCountryAdapter(Context context, int resource, List<DistrictInfo> data,
			int normalBackground, int pressBackground) {
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		mData = data;
		mNormalBackground = normalBackground;
		mPressBackground = pressBackground;
	}

	public void setPressPostion(int position) {
		mPressPostion = position;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public DistrictInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: mInflater.inflate(mResource, parent, false));
		row.setText(mData.get(position).getDistrictName());
		row.setBackgroundResource(position == mPressPostion ? mPressBackground : mNormalBackground);
		return row;
	}
}
