/*
 * Shows the new-house list as an asset HTML page in a WebView managed by BaseFragment.
 * callRefushView feeds that page a JSON filter through a JavaScript call. onCreate sets the house
 * action-bar title and looks up the host's navigation RadioGroup. onCreateView then wires that
 * group so it swaps the container between the map fragment and this list fragment, reusing
 * instances cached on MainActivity. The filter callbacks inherited from the base class are
 * accepted but do nothing here.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.Activity;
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

public class NewHouseFragment extends BaseFragment {
	
	private MainActivity	activity;
	private RadioGroup mRadioGroup;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRetainInstance(true);
		setHasOptionsMenu(true);
		// The cast requires the host to be MainActivity, whose mMapFragment and mHouseFragment
		// fields cache the two tab fragments.
		activity = (MainActivity) getActivity();
		mActionBar.setCustomView(R.layout.actionbar_house);
		
		mTVHouseType = (TextView) mActionBar.getCustomView().findViewById(R.id.house_type);
		mTVHouseType.setText(R.string.new_house);
		// Looked up in the activity's layout rather than this fragment's view, so it must already
		// exist when onCreate runs.
		mRadioGroup = (RadioGroup) getActivity().findViewById(R.id.navi_radio_btn);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				
				FragmentManager fm = activity.getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
					
				switch (checkedId) {
				case R.id.navi_radio_btn_map:
					// Each tab fragment is created once, on first selection, and kept on the
					// activity, so later switches reuse the same instance.
					if (activity.mMapFragment == null) {
						activity.mMapFragment = new NewHouseMapFragment();
					}
					ft.replace(R.id.container, activity.mMapFragment);
					break;
				case R.id.navi_radio_button_setting:
					if (activity.mHouseFragment == null) {
						activity.mHouseFragment = new NewHouseFragment();
					}
					ft.replace(R.id.container, activity.mHouseFragment);
					break;
				}
				
				ft.commit();
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The asset path, layout and tab type are all set before delegating to super.onCreateView.
		mPath = "file:///android_asset/new_list.html";
		setFragmentLayoutResource(R.layout.fragment_new_house);
		mTabType = Constants.TabType.NEW_HOUSE;
		
		initListener();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void callRefushView() {
		Gson gson = new Gson();
		// Requests limit "3" and offset "1" for the current city. The serialized filter is wrapped
		// in single quotes as the first JavaScript argument, followed by the callback name
		// buildView.
		selectinfomation.setLimit("3");
		selectinfomation.setOffset("1");
		selectinfomation.setCityId(JinHomeApplication.getInstance().getCityInfo().getCityId());
		String filterJson = gson.toJson(selectinfomation);
		mWebview.callJavaScript("home.searchNewHouseList", "'" + filterJson + "',buildView");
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
