/*
 * Lists cities for a city picker, optionally headed by a single "current location" row. When mCity
 * is set, position 0 shows it and every later position shifts down by one into mCityList. With
 * three listed cities, getCount is 4 and position 3 maps to index 2. Letter headers appear only on
 * the first city whose getFirstPY starts with a given uppercase letter.
 */
package com.quanoto.app.homemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.json.bean.City;

import java.util.List;

/**
 * 搜索城市
 */
public class SearchCityAdapter extends BaseAdapter {

	private List<City> mCityList = null;
	private City mCity = null;
	private LayoutInflater inflater;

	public SearchCityAdapter(Context context, List<City> cityList) {
		mCityList = cityList;
		inflater = LayoutInflater.from(context);
	}

	public void updateListView(List<City> list) {
		mCityList = list;
		notifyDataSetChanged();
	}

	public void updateCityView(City city) {
		mCity = city;
		notifyDataSetChanged();
	}

	public int getCount() {
		int ret = 0;
		if (mCity != null) {
			ret++;
		}
		if (mCityList != null) {
			ret += (mCityList.size());
		}
		return ret;
	}

	public City getItem(int position) {
		if(mCity != null) {
			if(position == 0) {
				return mCity;
			}
			--position;
		}
		return mCityList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getSectionForPosition(int position) {
		if (mCityList != null && !mCityList.isEmpty()) {
			// The section is the character code of the uppercased first letter; a getFirstPY of
			// "s" gives 'S', 83.
			return mCityList.get(position).getFirstPY().toUpperCase().charAt(0);
		}
		return -1;
	}

	public int getPositionForSection(int section) {
		// A linear scan returns the first index whose letter matches, or -1; mCityList must be
		// non-null.
		for (int i = 0; i < mCityList.size(); i++) {
			String sortStr = mCityList.get(i).getFirstPY();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private void CityVu(ViewHolder viewHolder, City city) {
		viewHolder.headText.setText("当前定位城市");
		viewHolder.cityText.setText(city.getCity());
	}

	private void CityListItemVu(ViewHolder viewHolder, int position) {
		City city = mCityList.get(position);

		int section = getSectionForPosition(position);
		// Only the first city of each letter keeps its header and divider; later ones hide both.
		if (position == getPositionForSection(section)) {
			viewHolder.headText.setText(city.getFirstPY());
		} else {
			viewHolder.headText.setVisibility(View.GONE);
			viewHolder.line.setVisibility(View.GONE);
		}
		viewHolder.cityText.setText(city.getCity());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for every position and convertView is not used, so views hidden
		// by CityListItemVu never carry over to another row.
		View vu = inflater.inflate(R.layout.search_city_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.headText = (TextView) vu.findViewById(R.id.item_city_key_textview);
		viewHolder.line = vu.findViewById(R.id.item_city_key_line);
		viewHolder.cityText = (TextView) vu.findViewById(R.id.item_city_name_textview);
		if (mCity != null) {
			if (position == 0) {
				CityVu(viewHolder, mCity);
				return vu;
			}
			position--;
		}
		CityListItemVu(viewHolder, position);
		return vu;
	}

	private class ViewHolder {
		public TextView headText;
		public View line;
		public TextView cityText;
	}
}
