/*
 * Shows second-hand listings on a web map page. onCreateView sets the asset page, the layout and
 * the tab type, derives tagType from the second-hand customer type, and then calls the base class
 * to build the view. callRefushView reads the app's current city, packs its id and tagType into
 * JSON, and calls the page's initMap function. Building counts reported through Count are ignored.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SecoundHouseMapFragment extends MapBaseFragment{
	
	private Activity callback;
	private double lat;
	private double log;
	private String mCity;
	private String mCityId;
	private String tagType;
	
	@Override
	public void onAttach(Activity activity){
		this.callback = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mPath = "file:///android_asset/map/retalMap.html";
		setFragmentLayoutResource(R.layout.fragment_new_house_map);
		
		mTabType = Constants.TabType.SECOND_HOUSE;
		
		//判断去什么类型的房源列表
		if(mTabType.equals(Constants.TabType.SECOND_HOUSE)){
			tagType = Constants.CustomerType.SECONDHAND_HOUSE.getType().toString();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void callRefushView() {
		JSONObject params = new JSONObject();
		CityInfo info = JinHomeApplication.getInstance().getCityInfo();
		try {
			params.put("cityID", info.getCityId());
			params.put("type", tagType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each argument is wrapped in single quotes, with longitude before latitude. For longitude
		// 116.4 and latitude 39.9 the call starts initMap('116.4' ,'39.9', and ends with the JSON
		// text quoted the same way.
		mWebview.callJavaScript("initMap", "'"+info.getLongitude()+"' ,'"+info.getLatitude()+"','http://mobileapi.example','"+params+"'");
	}

	@Override
	public void Count(String open) {
		
	}
}
