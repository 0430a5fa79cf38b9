/*
 * Lists the signed-in user's second-hand intention orders in a local HTML page shown in the
 * inherited web view. onCreateView sets the page, layout, user ID and tab type before calling the
 * base class. callRefushView builds a fixed first-page JSON query for the second-hand customer
 * type and passes it, quoted, to the page's search function.
 */
package com.quanoto.app.homemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手房意向单 Fragment
 */
public class SecondHouseOrderFragment extends HouseOrderBaseFragment {

	private JinHomeApplication appUser;
	private String appUserID;
	private String mTabType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPath="file:///android_asset/my_order_list.html";
		setFragmentLayoutResource(R.layout.fragment_second_house_order);
		
		// Read once at view creation; later refreshes reuse it.
		appUserID = JinHomeApplication.getInstance().getUserInfo().getUserId();
		mType = Constants.TabType.SECOND_HOUSE;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	@Override
	protected void callRefushView() {
		JSONObject params = new JSONObject();
		
		try {
			params.put("userID", appUserID);
			params.put("type",Constants.CustomerType.SECONDHAND_HOUSE.getType());
			// Constant page size and start index mean only the first page is requested.
			params.put("count", Constants.LIST_COUNT);
			params.put("startIndex", Constants.START_INDEX);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Arguments become '{"userID":"42",...}',buildView, i.e. quoted JSON then the callback
		// name.
		mWebview.callJavaScript("home.searchmyOrderList", "'" + params +"',"+"buildView");
	}

}
