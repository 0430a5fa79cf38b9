/*
 * Runs a search screen: it first shows search and browse history in a bundled HTML page. After the
 * user submits a query in the action-bar SearchView, it swaps the same WebView to a result page
 * for the current tab type. onCreate reads the tab type, starts loading the history page and
 * fetches history and browse records from the DAOs, split on whether a user id is available. The
 * isLoad flag makes the first finished page load push the history JSON; every later finished load
 * pushes the search filter built from the last submitted text. onQueryTextSubmit also stores each
 * query as a history record.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.SelectInfomation;
import com.quanoto.app.homemanager.dao.SearchBrowseDao;
import com.quanoto.app.homemanager.dao.SearchHistoryDao;
import com.quanoto.app.homemanager.json.bean.SearchBrowseData;
import com.quanoto.app.homemanager.json.bean.SearchData;
import com.quanoto.app.homemanager.json.bean.SearchHistoryData;
import com.quanoto.app.homemanager.util.SearchHistoryInJavaScript;
import com.quanoto.app.homemanager.util.SearchHouseInJavaScript;
import com.quanoto.lib.bean.OrderData;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.CustomChromeWebViewClient;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener,
		CustomChromeWebViewClient.ChromeWebViewClientListener,SearchView.OnQueryTextListener {

	private SearchView searchView;
	private JinHomeApplication app;
	private SearchHistoryDao historyDao;
	private SearchBrowseDao browseDao;
	private ArrayList<SearchHistoryData> historyData;
	private ArrayList<SearchBrowseData> browseData;
	protected SelectInfomation selectinfomation;
	
	/**
	 * The last submitted query; loadHouseList URL-encodes it, so it must be set before any result
	 * page finishes loading.
	 */
	private String text;
	
	private String path_search_new = "file:///android_asset/search.html";
	private String path_search_hand = "file:///android_asset/search_hand.html";
	private String path_search_rental = "file:///android_asset/search_rental.html";
	private String path_new = "file:///android_asset/new_list.html";
	private String path_rent = "file:///android_asset/rent_list.html";
	private String path_second = "file:///android_asset/second_hand_list.html";
	private CustomWebView mWebview = null;
	private Constants.TabType tabType;
	/**
	 * True until the first onPageFinished, which flips it; every later finished load, including
	 * reloads, is treated as a result page.
	 */
	private boolean isLoad = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		
		initActionBar();
		mWebview = (CustomWebView)findViewById(R.id.webView1);
		mWebview.setWebViewClient(new CustomWebViewClient(this));
		mWebview.setWebChromeClient(new CustomChromeWebViewClient(this));
		initView();
		
		// Defaults to -1 when the extra is absent; loadHistoryWebview sends any type other than
		// new or second-hand to the rental search page.
		int mTabType = this.getIntent().getIntExtra("mTabType",-1);
		tabType = Constants.TabType.build(mTabType);
		
		// Loading is asynchronous, so the DAO reads below finish before onPageFinished can run
		// loadSearchList, which reads historyData and browseData.
		loadHistoryWebview();
		
		// With a user id, records are fetched for that user; otherwise the no-login queries are
		// used. Both are filtered by the code from getTranscationType.
		if(app.getUserInfo() != null && app.getUserInfo().getUserId() != null){
			historyData = historyDao.getHistoryData(app.getUserInfo().getUserId(), getTranscationType(),true);
			browseData = browseDao.getBrowseData(app.getUserInfo().getUserId(), getTranscationType(),true);
		}
		else{
			historyData = historyDao.getNologHistoryData(getTranscationType(),false);
			browseData = browseDao.getNologBrowseData(getTranscationType(),false);
		}
	}
	
	private void initActionBar(){
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_searchview);
		initActionBarSearchView(actionBar);
	}
	
	private void initActionBarSearchView(ActionBar actionBar){
		 searchView = (SearchView) actionBar.getCustomView().findViewById(R.id.search_view);
		 if(searchView != null){
			 // Not iconified by default and explicitly expanded, so the text field is shown at
			 // once; clearFocus keeps it from holding focus when the screen opens.
			 searchView.setIconifiedByDefault(false);
			 searchView.setIconified(false);
			 searchView.clearFocus();
			 // The search icon and text views are framework-internal, so their ids are looked up
			 // by name through getIdentifier; the icon is replaced and the text colour set to
			 // black.
			 int search_mag_icon_id = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
			 ((ImageView) searchView.findViewById(search_mag_icon_id)).setImageResource(R.drawable.icon_title_search);
			 int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			 ((TextView) searchView.findViewById(id)).setTextColor(Color.BLACK); 
			 searchView.setOnQueryTextListener(this);
		 }
	}
	
	
	private void initView(){
		app = new JinHomeApplication();
		historyDao = new SearchHistoryDao(SearchActivity.this);
		browseDao = new SearchBrowseDao(SearchActivity.this);
		selectinfomation = new SelectInfomation();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onPageStared(WebView view, String url, Bitmap favicon) {
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		// The first finish is the history page and gets the history JSON; later finishes come from
		// loadHouseWebview and get the search filter.
		if (isLoad) {
			loadSearchList();
			isLoad = false;
		} else {
			loadHouseList();
		}
	}
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {}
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
	
	private void loadHistoryWebview(){   
        SearchHistoryInJavaScript homeJavascript = new SearchHistoryInJavaScript(this, mWebview, tabType);         
        mWebview.addJavascriptInterface(homeJavascript, "android_api");
        
        // NEW_HOUSE maps to search.html and SECOND_HOUSE to search_hand.html; RENTAL_HOUSE and any
        // other value map to search_rental.html.
        if (tabType == Constants.TabType.NEW_HOUSE)
        	mWebview.loadUrl(path_search_new);
        else if (tabType == Constants.TabType.SECOND_HOUSE)
        	mWebview.loadUrl(path_search_hand);
        else if (tabType == Constants.TabType.RENTAL_HOUSE)
        	mWebview.loadUrl(path_search_rental);
        else
        	mWebview.loadUrl(path_search_rental);
	}

	
	private void loadHouseWebview(){
        // Swaps the "android_api" bridge for SearchHouseInJavaScript before the result page loads.
        // If tabType matches none of the three branches, no URL is loaded, so no new page finish
        // follows.
        mWebview.setWebViewClient(new CustomWebViewClient(this));
        SearchHouseInJavaScript homeJavascript = new SearchHouseInJavaScript(this,mWebview,tabType);
        mWebview.addJavascriptInterface(homeJavascript, "android_api");        
        if(tabType == Constants.TabType.NEW_HOUSE)
            mWebview.loadUrl(path_new);
        else if(tabType == Constants.TabType.RENTAL_HOUSE)
            mWebview.loadUrl(path_rent);
        else if(tabType == Constants.TabType.SECOND_HOUSE)
        	mWebview.loadUrl(path_second);
	}
	
	private void loadSearchList(){
		SearchData searchData = new SearchData();
		searchData.setSearch_History(historyData);
		searchData.setBrowse_History(browseData);
		
		Gson gson = new Gson();
		// Gson serializes both history lists into one object; the single quotes make it a string
		// argument to home.searchPage, followed by the buildView callback.
		String params = gson.toJson(searchData).toString();
		mWebview.callJavaScript("home.searchPage","'" + params + "',buildView");
	}
	
	
	private void loadHouseList(){
		String listUrl = null;
		String cityId = JinHomeApplication.getInstance().getCityInfo().getCityId();
		// A null or empty city id falls back to "1".
		if(TextUtils.isEmpty(cityId)){
			cityId = "1";
		}
		
		try {
			// The query is URL-encoded with UTF-8 before it goes into the filter, e.g. "two rooms"
			// becomes "two+rooms".
			String query = URLEncoder.encode(text, "utf-8");
			selectinfomation.setCityId(cityId);
			selectinfomation.setKey(query);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		String filterJson = gson.toJson(selectinfomation).toString();
		// When the tab type matches none of the three, listUrl stays null and callJavaScript
		// receives null as the function name.
		if(tabType == Constants.TabType.NEW_HOUSE){
			listUrl = "home.searchNewHouseList";
		}
		else if(tabType == Constants.TabType.RENTAL_HOUSE){
			listUrl = "home.searchRentalHouseList";
		}
		else if(tabType == Constants.TabType.SECOND_HOUSE){
			listUrl = "home.searchOldHouseList";
		}
		
		mWebview.callJavaScript(listUrl,"'" + filterJson + "',buildView");
	}
	
	/**
	 * Maps the tab type to the matching OrderData status constant and returns "" for any other
	 * type; this code is used to filter history reads and is stored on each new record.
	 */
	private String getTranscationType() {  
		return tabType == Constants.TabType.NEW_HOUSE ? OrderData.STATUS_NEW_HOUSE : tabType == Constants.TabType.RENTAL_HOUSE ? OrderData.STATUS_REATL_HOUSE :
			tabType == Constants.TabType.SECOND_HOUSE ? OrderData.STATUS_SECOUND_HOUSE : "";		
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Starts the result page load first; text is assigned in the same call, before that load
		// can finish and trigger loadHouseList, which reads it.
		loadHouseWebview();
		
		SearchHistoryData history = new SearchHistoryData();
		
		text = query;
		
		history.setText(query);
		history.setHouseType(getTranscationType());
		// Milliseconds since the epoch, taken at submit time.
		history.setTimestamp(System.currentTimeMillis());
		
		// Records carry the user id and a true log flag only when a user id is available;
		// otherwise the log flag is false and no user id is set.
		if(app.getUserInfo() != null && app.getUserInfo().getUserId() != null){
			history.setUserId(app.getUserInfo().getUserId());
			history.setLog(true);
		}
		else{
			history.setLog(false);
		}
		
		
		
		historyDao.add(history);

		// Returning false lets the SearchView also run its default submit handling.
		return false;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;  
	}
	
}
