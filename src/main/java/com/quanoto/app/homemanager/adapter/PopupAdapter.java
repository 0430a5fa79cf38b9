package com.quanoto.app.homemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 筛选菜单（价格、户型）的单选列表：选中行用按下的背景
 */
public class PopupAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int mResource;
	private List<?> mItems;
	private int mNormalBackground;
	private int mPressBackground;
	private int mPressPostion = -1;

	public PopupAdapter(Context context, int resource, String[] items, int normalBackground,
			int pressBackground) {
		this(context, resource, Arrays.asList(items), normalBackground, pressBackground);
	}

	protected PopupAdapter(Context context, int resource, List<?> items, int normalBackground,
			int pressBackground) {
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		mItems = items;
		mNormalBackground = normalBackground;
		mPressBackground = pressBackground;
	}

	public void setPressPostion(int position) {
		mPressPostion = position;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: mInflater.inflate(mResource, parent, false));
		row.setText(getText(mItems.get(position)));
		row.setBackgroundResource(position == mPressPostion ? mPressBackground : mNormalBackground);
		return row;
	}

	/** 行的文字 */
	protected String getText(Object item) {
		return (String) item;
	}
}
