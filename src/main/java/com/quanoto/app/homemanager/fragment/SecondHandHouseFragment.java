/*
 * Second-hand listing tab: loads a local HTML list page into the inherited web view and asks its
 * script to search second-hand houses for the current city. onCreate sets the action bar title and
 * connects the activity's navigation RadioGroup. The group switches the container between the
 * cached second-hand map fragment and this list fragment. The filter confirm callbacks are empty,
 * so filter choices do not reach the query.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.MainActivity;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.util.Constants;

public class SecondHandHouseFragment extends BaseFragment {

	private RadioGroup mRadioGroup;
	private String mCityId;
	private MainActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
		// The host must be MainActivity, whose fields cache the two fragments this tab swaps
		// between.
		activity = (MainActivity) getActivity();
		mActionBar.setCustomView(R.layout.actionbar_house);
		mTVHouseType = (TextView) mActionBar.getCustomView().findViewById(R.id.house_type);
		mTVHouseType.setText(R.string.secondhand_house);
		// Found in the activity layout, not in this fragment's view.
		mRadioGroup = (RadioGroup) getActivity().findViewById(R.id.navi_radio_btn);
		initListener();
	}
	
	private void initListener() {
		// Replaces any listener another tab registered on the same group, so the latest tab
		// decides what the buttons load.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentManager fm = activity.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				switch (checkedId) {
				case R.id.navi_radio_btn_map:
					// Created lazily on first selection, then reused from the activity.
					if (null == activity.mSecoundMapFragment) {
						activity.mSecoundMapFragment = new SecoundHouseMapFragment();
					}
					ft.replace(R.id.container, activity.mSecoundMapFragment);
					break;
				case R.id.navi_radio_button_setting:
					if (null == activity.mSecondHandHouseFragment) {
						activity.mSecondHandHouseFragment = new SecondHandHouseFragment();
					}
					ft.replace(R.id.container, activity.mSecondHandHouseFragment);
					break;
				default:
					break;
				}
				// An unmatched checked ID commits an empty transaction.
				ft.commit();
			}
		});
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPath = "file:///android_asset/second_hand_list.html";
		// Null city ID falls back to "1"; refreshes read the city again from the application.
		mCityId = JinHomeApplication.getInstance().getCityInfo().getCityId();
		if (mCityId == null) {
			mCityId = "1";
		}
		setFragmentLayoutResource(R.layout.fragment_second_house);
		mTabType = Constants.TabType.SECOND_HOUSE;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void callRefushView() {
		Gson gson = new Gson();
		// Limit and offset are fixed strings, so every refresh asks for the same page.
		selectinfomation.setLimit("3");
		selectinfomation.setOffset("1");
		selectinfomation.setCityId(JinHomeApplication.getInstance().getCityInfo().getCityId());
		String filterJson = gson.toJson(selectinfomation);
		// The script receives the serialized filter in single quotes and the callback name
		// buildView.
		mWebview.callJavaScript("home.searchOldHouseList", "'" + filterJson+ "'," + "buildView");
	}
	
	@Override
	public void onAreaMenuConfirm(Integer areaID, Integer districtID) {
	}

	@Override
	public void onPriceConfirm(String minPrice, String maxPrice) {

	}

	@Override
	public void onHouseTypeConfirm(String type) {

	}

	@Override
	public void onFilterConfirm(int minArea, int maxArea, String tag,
			String sortby, String orderby) {

	}
	@Override
	public void onDistanceConfirm(String latitudeMin, String latitudeMax,
			String longitudeMin, String longitudeMax) {
	}
	

}
