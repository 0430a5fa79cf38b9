package com.quanoto.app.homemanager.adapter;

import android.content.Context;

import com.quanoto.lib.bean.DistrictInfo;

import java.util.List;

/**
 * 区域菜单左列：区县（含“不限”“附近”）的单选列表
 */
public class PopupCountryAdapter extends PopupAdapter {

	public PopupCountryAdapter(Context context, int resource, List<DistrictInfo> data,
			int normalBackground, int pressBackground) {
		super(context, resource, data, normalBackground, pressBackground);
	}

	@Override
	protected String getText(Object item) {
		return ((DistrictInfo) item).getDistrictName();
	}
}
