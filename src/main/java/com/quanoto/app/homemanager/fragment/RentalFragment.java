/*
 * Rental listing tab: loads a local HTML list page into the inherited web view and asks its script
 * to search rentals for the current city. onCreate sets up the action bar title and connects the
 * activity's navigation RadioGroup. The group swaps the container between the rental map and this
 * list fragment, and both are cached on MainActivity. The filter confirm callbacks are empty, so
 * filter choices are never applied to the query.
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

public class RentalFragment extends BaseFragment {

	private RadioGroup mRadioGroup;
	private String mCity;
	private String mCityId;
	private MainActivity activity;
	private TextView mCityName;
	private String cityName;

	/***********************************************************
	 * 函数功能：初始化配置
	 ***********************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining means onCreate runs once per instance, so the action bar and listener setup
		// below is not repeated on rotation.
		setRetainInstance(true); // 让fragment 在rotation之后存在，不会重建
		setHasOptionsMenu(true);
		// The cast requires the host to be MainActivity, since its fragment cache fields are used
		// by the listener.
		activity = (MainActivity) getActivity();
		mActionBar.setCustomView(R.layout.actionbar_house);
		// The RadioGroup belongs to the activity layout, so it must already be inflated when this
		// runs.
		mRadioGroup = (RadioGroup) getActivity().findViewById(R.id.navi_radio_btn);
		mTVHouseType = (TextView) mActionBar.getCustomView().findViewById(R.id.house_type);
		mTVHouseType.setText(R.string.rental_house);
		initListener();
	}
	/***********************************************************
	 * 函数功能：监听RadioGroup切换Fragment事件
	 ***********************************************************/
	private void initListener() {
		// A RadioGroup holds only one such listener, so the fragment that registers last handles
		// all switches.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentManager fm = activity.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				switch (checkedId) {
				case R.id.navi_radio_btn_map:
					// Fragments are created lazily and cached on the activity, so switching back
					// reuses the same instance.
					if (null == activity.mRentalMapFragment) {
						activity.mRentalMapFragment = new RentalHouseMapFragment();
					}
					ft.replace(R.id.container, activity.mRentalMapFragment);
					break;
				case R.id.navi_radio_button_setting:
					if (null == activity.mRentalFragment) {
						activity.mRentalFragment = new RentalFragment();
					}
					ft.replace(R.id.container, activity.mRentalFragment);
					break;
				default:
					break;
				}
				// For any other checked ID the committed transaction is empty.
				ft.commit();
			}
		});
	}
	/***********************************************************
	 * 函数功能：加载fragment网页
	 ***********************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mPath = "file:///android_asset/rent_list.html";
		// Falls back to city "1" when the application has no city ID.
		mCityId = JinHomeApplication.getInstance().getCityInfo().getCityId();
		if (mCityId == null) {
			mCityId = "1";
		}
		setFragmentLayoutResource(R.layout.fragment_rental_house);
		mTabType = Constants.TabType.RENTAL_HOUSE;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void callRefushView() {
		Gson gson = new Gson();
		// Paging values are set as strings and overwrite whatever the inherited filter object
		// held.
		selectinfomation.setLimit("3");
		selectinfomation.setOffset("1");
		// The city is read fresh from the application on each refresh, not from mCityId.
		selectinfomation.setCityId(JinHomeApplication.getInstance().getCityInfo().getCityId());
		String filterJson = gson.toJson(selectinfomation);
		// The script receives the Gson JSON in single quotes and the callback name buildView.
		mWebview.callJavaScript("home.searchRentalHouseList", "'"
				+ filterJson + "'," + "buildView");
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
