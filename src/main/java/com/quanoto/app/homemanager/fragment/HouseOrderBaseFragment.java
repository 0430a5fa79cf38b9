/*
 * Base for fragments that show an order page in a web view without the filter menu. onAttach keeps
 * the activity, onCreate reads its action bar, and onCreateView inflates the subclass's layout,
 * attaches the web clients and an OrderDetailsInJavaScript bridge, and loads mPath once. A
 * progress dialog is shown when a page starts and hidden when it finishes, after the subclass's
 * callRefushView has run.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.SelectInfomation;
import com.quanoto.app.homemanager.util.OrderDetailsInJavaScript;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.CustomChromeWebViewClient;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

public abstract class HouseOrderBaseFragment extends Fragment implements
		CustomWebViewClient.WebViewClientlistener,CustomChromeWebViewClient.ChromeWebViewClientListener{
	private Activity mCallback;
	protected ActionBar mActionBar;
	private LayoutInflater mInflater;
	protected String mPath = null;
	
	protected SelectInfomation selectinfomation;
	/**
	 * Passed to the JavaScript bridge, so the subclass must set it before onCreateView.
	 */
	protected Constants.TabType mType;
	private ProgressDialog mProgressDialog;

	/*
	 * 引入需要加载的布局ID
	 */
	protected int FragmentLayoutResourceID;
	protected CustomWebView mWebview;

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
		mActionBar = mCallback.getActionBar();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View buildingView = mInflater.inflate(FragmentLayoutResourceID, container, false);
		// The layout given to setFragmentLayoutResource must contain this view id.
		mWebview = (CustomWebView) buildingView.findViewById(R.id.publish_second_hand_house_webview);
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		mWebview.setWebChromeClient(new CustomChromeWebViewClient(this));
		OrderDetailsInJavaScript Javascript = new OrderDetailsInJavaScript(
				mCallback, mWebview, mType);

		mWebview.addJavascriptInterface(Javascript, "android_api");

		// The URL is loaded only here, so a later change to mPath takes effect only with a new
		// view or a direct load on mWebview.
		mWebview.loadUrl(mPath);
		return buildingView;
	}


	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {
		// Each page start dismisses any earlier dialog, then creates and shows a new one.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = new ProgressDialog(mCallback);
		mProgressDialog.show();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		callRefushView();
		// Relies on onPageStared having created mProgressDialog for this page.
		mProgressDialog.dismiss();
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



	protected void setFragmentLayoutResource(int ResourceID) {
		this.FragmentLayoutResourceID = ResourceID;
	}

}
