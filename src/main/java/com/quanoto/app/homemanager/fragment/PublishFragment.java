/*
 * Entry screen for publishing a listing, with two buttons: one for a second-hand sale and one for
 * a rental. Each button first checks whether the application holds a user with an ID. If not, it
 * opens the login screen and passes along the target publishing activity; if so, it opens that
 * activity directly. The web view callbacks and the options menu hooks add no behaviour of their
 * own.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.activity.LoginActivity;
import com.quanoto.app.homemanager.activity.PublishHouseRentActivity;
import com.quanoto.app.homemanager.activity.PublishHouseSecondActivity;
import com.quanoto.lib.view.CustomWebViewClient;

/**
 * Implements the web view client listener, but every callback body is empty.
 */
public class PublishFragment extends Fragment implements CustomWebViewClient.WebViewClientlistener,View.OnClickListener {

	private Activity mCallback;
	private LayoutInflater mInflater;
	private Button button1;
	private Button button2;
	private JinHomeApplication app;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onCreate, which runs after onAttach, uses it to reach the action
		// bar.
		mCallback = activity;
	}

	/***********************************************************
	 * 函数功能：初始化配置
	 ***********************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The retained instance keeps its fields across configuration changes, although onCreate
		// runs only once for it.
		setRetainInstance(true);
		ActionBar actionBar = mCallback.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM); // 可以显示自定义view
		// Replaces the action bar content with the publishing header layout.
		actionBar.setCustomView(R.layout.actionbar_public_house);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View buildingView = mInflater.inflate(R.layout.fragment_public_house, container,false);
		button1 = (Button) buildingView.findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (Button) buildingView.findViewById(R.id.button2);
		button2.setOnClickListener(this);
		// Set here, so onClick relies on the view having been created first.
		app = (JinHomeApplication) getActivity().getApplication();
		return buildingView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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

	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// A missing user object or a null user ID both count as logged out.
			if(app.getUserInfo() == null || app.getUserInfo().getUserId()==null){
				Intent intent = new Intent(mCallback,LoginActivity.class);
				// The extra carries the activity class to open after login succeeds.
				intent.putExtra("Class", PublishHouseSecondActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(mCallback,PublishHouseSecondActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.button2:
			// Same login check as button1, but the target is the rental publishing screen.
			if(app.getUserInfo() == null || app.getUserInfo().getUserId()==null){
				Intent intent = new Intent(mCallback,LoginActivity.class);
				intent.putExtra("Class", PublishHouseRentActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(mCallback,PublishHouseRentActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
