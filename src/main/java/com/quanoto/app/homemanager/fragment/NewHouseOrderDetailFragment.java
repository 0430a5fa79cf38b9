/*
 * Shows a new-house intention order detail page by loading a local HTML asset into the inherited
 * web view, then asking the page's script to look up orders for the signed-in user. onCreateView
 * sets the page path, layout and tab type before handing off to the base class, and callRefushView
 * later sends the stored user ID.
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
 * 新房意向单详情 Fragment
 */
public class NewHouseOrderDetailFragment extends HouseOrderBaseFragment {

	private JinHomeApplication appUser;
	private String appUserID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPath="file:///android_asset/my_order_detail.html";
		setFragmentLayoutResource(R.layout.fragment_new_house_order);
		
		mType = Constants.TabType.NEW_HOUSE;
		// Read once when the view is built, so callRefushView sends this ID until the view is
		// created again.
		appUserID = JinHomeApplication.getInstance().getUserInfo().getUserId();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void callRefushView() {
		JSONObject params = new JSONObject();
		
		try {
			params.put("userID", appUserID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The script receives the JSON in single quotes plus the callback name, e.g.
		// '{"userID":"42"}',buildView.
		mWebview.callJavaScript("home.searchmyOrderDetail", "'" + params +"',"+"buildView");
	}

}
