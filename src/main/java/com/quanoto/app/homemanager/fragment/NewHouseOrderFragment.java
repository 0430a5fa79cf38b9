/*
 * Lists the signed-in user's new-house intention orders in a local HTML page shown in the
 * inherited web view. onCreateView sets the page path, layout, user ID and tab type before calling
 * the base class. callRefushView then builds a JSON query (user, customer type, page size and
 * start index) and passes it to the page's search function, with buildView named as the callback.
 */
package com.quanoto.app.homemanager.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新房意向单 Fragment
 */
public class NewHouseOrderFragment extends HouseOrderBaseFragment {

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
		mPath="file:///android_asset/my_order.html";
		setFragmentLayoutResource(R.layout.fragment_new_house_order);
		// Cached at view creation and reused by every later refresh.
		appUserID = JinHomeApplication.getInstance().getUserInfo().getUserId();
		mType = Constants.TabType.NEW_HOUSE;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void callRefushView() {
		JSONObject params = new JSONObject();
		
		try {
			params.put("userID", appUserID);
			params.put("type",Constants.CustomerType.NEW_HOUSE.getType());
			// Page size and start index are fixed constants, so every refresh asks for the same
			// first page rather than paging further.
			params.put("count", Constants.LIST_COUNT);
			params.put("startIndex", Constants.START_INDEX);
			Log.d("MyLog", "====>"+appUserID+"---->"+Constants.CustomerType.NEW_HOUSE.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Argument text is the JSON wrapped in single quotes followed by the callback name, e.g.
		// '{"userID":"42",...}',buildView.
		mWebview.callJavaScript("home.searchmyOrder", "'" + params +"',"+"buildView");
	}
	

}
