/*
 * Supplies the row text for a single-choice list of CountryBusinessData: the business district
 * name, or the distance label when that name is null.
 */
package com.quanoto.app.homemanager.adapter;

import android.content.Context;

import com.quanoto.lib.bean.CountryBusinessData;

import java.util.List;

/**
 * 区域菜单右列：商圈，或“附近”时的距离的单选列表
 */
public class PopupDistrictAdapter extends PopupAdapter {

	public PopupDistrictAdapter(Context context, int resource, List<CountryBusinessData> data,
			int normalBackground, int pressBackground) {
		super(context, resource, data, normalBackground, pressBackground);
	}

	@Override
	protected String getText(Object item) {
		// The cast assumes the list holds only CountryBusinessData items.
		CountryBusinessData data = (CountryBusinessData) item;
		// 距离行只有距离文字
		return data.getBusinessDistrictName() != null ? data.getBusinessDistrictName() : data.getDistance();
	}
}
