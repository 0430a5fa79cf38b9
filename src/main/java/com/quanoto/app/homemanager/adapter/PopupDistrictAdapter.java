package com.quanoto.app.homemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoto.lib.bean.CountryBusinessData;

import java.util.List;

/**
 * 区域菜单右列：商圈，或“附近”时的距离的单选列表
 */
public class PopupDistrictAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int mResource;
	private List<CountryBusinessData> mData;
	private int mNormalBackground;
	private int mPressBackground;
	private int mPressPostion = -1;

	public PopupDistrictAdapter(Context context, int resource, List<CountryBusinessData> data,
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
	public CountryBusinessData getItem(int position) {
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
		CountryBusinessData data = mData.get(position);
		// 距离行只有距离文字
		row.setText(data.getBusinessDistrictName() != null ? data.getBusinessDistrictName()
				: data.getDistance());
		row.setBackgroundResource(position == mPressPostion ? mPressBackground : mNormalBackground);
		return row;
	}
}
