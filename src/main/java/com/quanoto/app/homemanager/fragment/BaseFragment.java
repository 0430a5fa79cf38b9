/*
 * Base for fragments that show a house-listing web page with a filter menu above it. onAttach
 * stores the activity, onCreate switches its action bar to a custom view, and onCreateView
 * inflates the subclass's layout, wires the city label and filter menu, and loads mPath into the
 * web view. Each filter choice writes into the shared SelectInfomation and reloads the page. When
 * a page finishes, the city id and a limit of three are set and the subclass's callRefushView
 * runs.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.SelectInfomation;
import com.quanoto.app.homemanager.activity.SearchActivity;
import com.quanoto.app.homemanager.activity.SelectCityActivity;
import com.quanoto.app.homemanager.util.HomeManagerInJavaScript;
import com.quanoto.app.homemanager.view.FilterPopupMenu;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.CustomChromeWebViewClient;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

public abstract class BaseFragment extends Fragment implements
		CustomWebViewClient.WebViewClientlistener,CustomChromeWebViewClient.ChromeWebViewClientListener, FilterPopupMenu.PopMenuConfirmListener {
	/**
	 * Set in onAttach and read by onCreate, so onCreate relies on onAttach having run first.
	 */
	private Activity mCallback;
	protected ActionBar mActionBar;
	private LayoutInflater mInflater;
	protected TextView mCityName, mTVHouseType;
	protected String mPath = null;
	protected JinHomeApplication applicaion;
	protected SelectInfomation selectinfomation;
	/**
	 * The subclass sets this before onCreateView. It decides which fields the price and house-type
	 * callbacks fill, and it is passed to the JavaScript bridge and the search screen.
	 */
	protected Constants.TabType mTabType;
	private ProgressDialog mProgressDialog;

	/*
	 * 引入需要加载的布局ID
	 */
	protected int FragmentLayoutResourceID;
	protected CustomWebView mWebview;
    protected FilterPopupMenu popupMenu;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retain this fragment across configuration changes
		setRetainInstance(true); // 屏幕旋转时，不重新创建Fragment实例
		// Set has menu
		setHasOptionsMenu(true);
		// The activity must have an action bar whose custom view holds R.id.new_citiy, because
		// setCityName reads it later.
		mActionBar = mCallback.getActionBar();

		int options = ActionBar.DISPLAY_SHOW_CUSTOM;
		mActionBar.setDisplayOptions(options);
		mActionBar.setDisplayUseLogoEnabled(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The subclass must call setFragmentLayoutResource first, and the inflated layout must
		// contain R.id.popupmenu and R.id.webView1.
		View buildingView = mInflater.inflate(FragmentLayoutResourceID, container, false);
		setCityName();
		applicaion = JinHomeApplication.getInstance();
		popupMenu = (FilterPopupMenu) buildingView
				.findViewById(R.id.popupmenu);
		popupMenu.loadCountyMenu(AndroidHelper.getCityName(this
				.getActivity()));
		popupMenu.loadFeartures(mTabType); 
		selectinfomation = new SelectInfomation();
		mWebview = (CustomWebView) buildingView.findViewById(R.id.webView1);
		// mPath must already be set, since loadUrl loads it directly.
		loadUrl();
		popupMenu.setPopMenuConfirmListener(new FilterPopupMenu.PopMenuConfirmListener() {

			@Override
			public void onAreaMenuConfirm(Integer areaID, Integer districtID) {
				// An area choice starts a new SelectInfomation, dropping any price, house-type,
				// area-range or distance values set earlier; -1 means no selection. For example,
				// areaID 5 with districtID -1 sets only the city and county 5, while areaID -1
				// keeps just the city.
				selectinfomation = new SelectInfomation();
				if (areaID == -1) {
					selectinfomation.setCityId(applicaion.getCityInfo()
							.getCityId());
				} else {
					if (districtID == -1) {
						selectinfomation.setCityId(applicaion.getCityInfo()
								.getCityId());
						selectinfomation.setCountyId(areaID);
					} else {
						selectinfomation.setCityId(applicaion.getCityInfo()
								.getCityId());
						selectinfomation.setCountyId(areaID);
						selectinfomation.setBusinessDistrictId(districtID);
					}
				}
				loadUrl();
			}

			@Override
			public void onPriceConfirm(String minPrice, String maxPrice) {
				// New-house listings use the average-price range, and rental and second-hand both
				// use the amount range. Any other tab type changes nothing but still reloads.
				if (mTabType == Constants.TabType.NEW_HOUSE) {
					selectinfomation.setAveragePriceStart(minPrice);
					selectinfomation.setAveragePriceEnd(maxPrice);
				} else if (mTabType == Constants.TabType.RENTAL_HOUSE) {
					selectinfomation.setStartAmounts(minPrice);
					selectinfomation.setEndAmounts(maxPrice);
				} else if (mTabType == Constants.TabType.SECOND_HOUSE) {
					selectinfomation.setStartAmounts(minPrice);
					selectinfomation.setEndAmounts(maxPrice);
				}
				loadUrl();
			}

			@Override
			public void onHouseTypeConfirm(String type) {
				if (mTabType == Constants.TabType.NEW_HOUSE) {
					selectinfomation.setHouseType(type);
				} else if (mTabType == Constants.TabType.SECOND_HOUSE) {
					selectinfomation.setRoom(type);
				} else if (mTabType == Constants.TabType.RENTAL_HOUSE) {
					selectinfomation.setRoom(type);
				}
				loadUrl();
			}

			@Override
			public void onFilterConfirm(int minArea, int maxArea, String tag,
					String sortby, String orderby) {
				// A maximum of 0 counts as no upper bound, so minArea 50 and maxArea 0 become the
				// strings "50" and "100000".
				if (maxArea == 0) {
					maxArea = 100000;
				}
				selectinfomation.setStartArea(minArea + "");
				selectinfomation.setEndArea(maxArea + "");
				selectinfomation.setTag(tag);
				selectinfomation.setSortby(sortby);
				selectinfomation.setOrder(orderby);
				loadUrl();
			}

			@Override
			public void onDistanceConfirm(String latitudeMin,
					String latitudeMax, String longitudeMin, String longitudeMax) {
				selectinfomation.setLatitudeMin(latitudeMin);
				selectinfomation.setLatitudeMax(latitudeMax);
				selectinfomation.setLongitudeMax(longitudeMax);
				selectinfomation.setLongitudeMin(longitudeMin);
				loadUrl();
			}
		});
		
		return buildingView;
	}

	public void setCityName() {
		JinHomeApplication.getInstance().getCityInfo();

		mCityName = (TextView) mActionBar
				.getCustomView().findViewById(R.id.new_citiy);
		mCityName.setText(AndroidHelper.getSplitedCityName(JinHomeApplication
				.getInstance().getCityInfo()));

		mCityName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mCallback, SelectCityActivity.class);
				// Uses request code 2; onActivityResult checks neither it nor the result code.
				startActivityForResult(intent, 2);

			}

		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs on any result, even a cancel: it re-reads the current city from the application
		// object, updates the label and reloads the page.
		selectinfomation.setCityId(JinHomeApplication.getInstance()
				.getCityInfo().getCityId());
		mCityName.setText(AndroidHelper.getSplitedCityName(JinHomeApplication
				.getInstance().getCityInfo()));
		loadUrl();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_seach, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_setting:
			Intent intent = new Intent(mCallback, SearchActivity.class);
			// mTabType must be non-null here, since its value is sent as the "mTabType" extra.
			intent.putExtra("mTabType", mTabType.getValue());
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Runs after every page load and resets the city id and the limit "3" on the selection
		// before the subclass refreshes its view.
		selectinfomation.setCityId(JinHomeApplication.getInstance()
				.getCityInfo().getCityId());
		selectinfomation.setLimit("3");
		callRefushView();
	}

	/*
	 * 留给子类实现
	 */

	protected abstract void callRefushView();

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {

	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return false;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {

		return false;

	}

	public void loadUrl() {

		// Each call attaches fresh clients and a new HomeManagerInJavaScript under the name
		// "android_api" before loading mPath, so the bridge always carries the current activity,
		// web view and tab type.
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		mWebview.setWebChromeClient(new CustomChromeWebViewClient(this));
		HomeManagerInJavaScript homeJavascript = new HomeManagerInJavaScript(
				mCallback, mWebview, mTabType);
		mWebview.addJavascriptInterface(homeJavascript, "android_api");

		mWebview.loadUrl(mPath);
	}

	/**
	 * Must be called before onCreateView, which inflates this resource.
	 */
	protected void setFragmentLayoutResource(int ResourceID) {
		this.FragmentLayoutResourceID = ResourceID;
	}

}
