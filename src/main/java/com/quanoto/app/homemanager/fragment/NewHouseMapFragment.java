/*
 * Shows new houses on a map. MapBaseFragment loads an asset HTML map page, and callRefushView
 * calls its initMap with the current city's longitude and latitude, a service base address, and a
 * JSON object holding the city id and customer type. The type string is fixed in onCreateView from
 * the new-house tab type, before the base view is built.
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

public class NewHouseMapFragment extends MapBaseFragment {
	private Activity callback;
	private String mCityId;
	private double lat;
	private double log;
	private String tagType;

	@Override
	public void onAttach(Activity activity) {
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
		
		mPath = "file:///android_asset/map/newMap.html";
		setFragmentLayoutResource(R.layout.fragment_new_house_map);
		mTabType = Constants.TabType.NEW_HOUSE;
		
		if (mTabType.equals(Constants.TabType.NEW_HOUSE)) {
			// Always taken, since mTabType was set to NEW_HOUSE just above.
			tagType = Constants.CustomerType.NEW_HOUSE.getType().toString();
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
			// A JSON failure is only logged, and initMap is still called with whatever params
			// holds.
			e.printStackTrace();
		}
		
		mWebview.callJavaScript("initMap", "'" + info.getLongitude() + "' ,'" + info.getLatitude() + "'," + "'http://mobileapi.example'" + ",'" + params +   "'");
	}

	@Override
	public void Count(String count) {
	}

}
