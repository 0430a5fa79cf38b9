/*
 * Rental map tab: loads a local map page into the inherited web view and starts it with the
 * current city's coordinates, a service address and a JSON filter. onCreateView fixes the tab type
 * and derives the customer type tag from it. callRefushView reads city info from the application
 * and passes it to the page's initMap function.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.dao.CityDao;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class RentalHouseMapFragment extends MapBaseFragment {

	private Activity callback;
	private String tagType;
	private double lat;
	private double log;
	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach so the reference exists before the base class handles
		// attachment.
		callback = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		new CityDao();
		mPath = "file:///android_asset/map/retalMap.html";
		setFragmentLayoutResource(R.layout.fragment_new_house_map);
		mTabType = Constants.TabType.RENTAL_HOUSE;

		
		
		// Always true, because mTabType is set on the line above.
		if (mTabType.equals(Constants.TabType.RENTAL_HOUSE)) {
			tagType = Constants.CustomerType.RENTAL_HOUSE.getType().toString();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void setCityID(String cityID) {
		// Writes the inherited city ID field.
		cityId = cityID;
	}

	 @Override
	 protected void callRefushView() {
		 
			JSONObject params = new JSONObject();
			// The city info must be non-null here, since its ID and coordinates are read without a
			// check.
			CityInfo info = JinHomeApplication.getInstance().getCityInfo();
			try {
				params.put("cityID", info.getCityId());
				params.put("type", tagType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Four single-quoted arguments in order: longitude, latitude, service address, then
			// the JSON filter.
			mWebview.callJavaScript("initMap", "'" + info.getLongitude() + "' ," + "'"
					+ info.getLatitude() + "'," + "'"
					+ "http://mobileapi.example" + "','" + params + "'");
			
	 }

	@Override
	public void Count(String count) {

	}

}
