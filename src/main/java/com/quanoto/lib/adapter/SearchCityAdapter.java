/*
 * Feeds a city list view with three stacked groups: an optional single located city, an optional
 * list of chosen cities, and a list sorted by first-letter key. A position is mapped to a group by
 * subtracting the sizes of the groups before it. getItem and getView repeat that same arithmetic,
 * so the two must change together. In the sorted group a letter header appears only on the first
 * city with that letter, found through getSectionForPosition and getPositionForSection.
 */
package com.quanoto.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanoto.lib.bean.City;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.jinmanager.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends BaseAdapter {
    private List<City> mCityList = null;
    private City mCity = null;
    private List<City> mCityChooseList = null;
    private LayoutInflater inflater;
    
    /**
     * The located city and each chosen CityInfo are wrapped with an empty key; only sortStringList
     * brings real keys, which is why section lookups read mCityList alone. A null or empty
     * cityList leaves mCityChooseList null, so that group and its header vanish.
     */
    public SearchCityAdapter(Context context,CityInfo city,List<CityInfo> cityList,List<City> sortStringList) {
        if (city != null) mCity = new City("", city);
        if (cityList != null && cityList.size() > 0) {
            mCityChooseList = new ArrayList<City>();
            for (CityInfo city_p : cityList) {
                mCityChooseList.add(new City("", city_p));
            }
        }
        mCityList = sortStringList;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        // Sums whichever groups exist: a located city, 3 chosen cities and 10 sorted cities give
        // 14.
        int count = 0;
        if (mCity != null) count++;
        if (mCityChooseList != null) count += mCityChooseList.size();
        if (mCityList != null) count += mCityList.size();
        return count;
    }
    
    @Override
    public City getItem(int position) {
        // Example with a located city and 3 chosen cities: position 0 returns mCity; position 2
        // becomes 1 and returns the second chosen city; position 5 becomes 4, then 1, and returns
        // mCityList.get(1).
        if (mCity != null){
            if (position == 0) {
                return mCity;
            } else {
                position--;
            }
        }
        if (mCityChooseList != null){
            if (position < mCityChooseList.size()) {
                return mCityChooseList.get(position);
            } else {
                position -= mCityChooseList.size();
            }
        }
        // Reaching here requires mCityList to be non-null; getCount counts these rows only when it
        // is.
        return mCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSectionForPosition(int position) {
        if (mCityList == null || mCityList.isEmpty()) {
            return -1;
        }
        // Returns the raw first char of the key as an int, not upper-cased, while
        // getPositionForSection upper-cases before comparing, so a header is found only for keys
        // that upper-casing leaves unchanged. Keys must be non-empty or charAt throws.
        return mCityList.get(position).getFirstPY().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Linear scan returning the first index whose upper-cased key starts with section, or -1;
        // with mCityList sorted by key that index is the start of the letter's run.
        for (int i = 0; i < mCityList.size(); i++) {
            String cityInfo = mCityList.get(i).getFirstPY();
            char firstChar = cityInfo.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
    
    private void CityVu(ViewHolder holder,City info){
        holder.headText.setText("当前定位城市");
        holder.cityText.setText(info.getCityInfo().getCityName());
    }
    
    private void CityChooseListItemVu(ViewHolder holder,int position){
        City info = mCityChooseList.get(position);
        // Only the first chosen city carries the group header; later rows hide both the header and
        // its divider line.
        if (position == 0){//热门城市
            holder.headText.setText("热门城市");
            
        } else {
            holder.headText.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        holder.cityText.setText(info.getCityInfo().getCityName());
    }
    
    private void CityListItemVu(ViewHolder holder,int position){
        City info = mCityList.get(position);
        int section = getSectionForPosition(position);
        // Header shown only on the first row with its letter: keys A, A, B give headers at rows 0
        // and 2.
        if(position == getPositionForSection(section)){
            holder.headText.setText(info.getFirstPY());
        }else{
            holder.headText.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        holder.cityText.setText(info.getCityInfo().getCityName());
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no row carries a
        // GONE header over from another position; the holder is never stored as a tag.
        convertView = inflater.inflate(R.layout.search_city_item, null);
        ViewHolder holder = new ViewHolder();
        holder.headText = (TextView) convertView.findViewById(R.id.item_city_key_textview);
        holder.line = (View) convertView.findViewById(R.id.item_city_key_line);
        holder.cityText = (TextView) convertView.findViewById(R.id.item_city_name_textview);
        // Same offsets as getItem; once passed to a helper, position is local to that group.
        if (mCity != null){
            if (position == 0) {
                CityVu(holder,mCity);
                return convertView;
            } else {
                position--;
            }
        }
        if (mCityChooseList != null){
            if (position < mCityChooseList.size()) {
                CityChooseListItemVu(holder,position);
                return convertView;
            } else {
                position -= mCityChooseList.size();
            }
        }
        CityListItemVu(holder,position);
        return convertView;
    }

    private class ViewHolder {
        public TextView headText;
        public View line;
        public TextView cityText;
    }

}
