/*
 * Hosts a web-based map in a CustomWebView, with a city picker in the action bar and a filter
 * popup above the map. Subclasses must set FragmentLayoutResourceID, mTabType and mPath before
 * onCreateView runs, because that method inflates the layout, loads the filter features and loads
 * the URL from them. The web view clients call back into this fragment, and when a page finishes
 * loading the current city id is copied into selectinfomation and the subclass's callRefushView
 * runs. Confirming a filter or returning from the city picker ends in the same refresh. The
 * JavaScript bridge reports a building count, which showBuilding shows in the popup with the city
 * name and a house-type label.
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
import com.quanoto.app.homemanager.dao.CityDao;
import com.quanoto.app.homemanager.util.MapInJavaScript;
import com.quanoto.app.homemanager.view.FilterPopupMenu;
import com.quanoto.app.homemanager.view.MapPopupMenu;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.CustomChromeWebViewClient;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.quanoto.lib.view.VersionItemVu;

/**
 * 地图基类
 */
public abstract class MapBaseFragment extends Fragment implements CustomWebViewClient.WebViewClientlistener,
        CustomChromeWebViewClient.ChromeWebViewClientListener, MapInJavaScript.BuildingCount {
    /**
     * Host activity captured in onAttach. It serves as the context for intents, the progress
     * dialog and the JavaScript bridge, and onCreate reads its action bar, which works because
     * onAttach always runs before onCreate.
     */
    private Activity mCallback;
    private LayoutInflater mInflater;
    //控制句柄
    private MapInJavaScript homeJavascript;
    /**
     * Query state (city id, area range, tag, sort field, order) that subclasses read in
     * callRefushView. It is recreated on every onCreateView, so filters chosen earlier do not
     * survive a view rebuild.
     */
    protected SelectInfomation selectinfomation;
    private CityDao mCountyDao;//获取城市列表接口
    private VersionItemVu mItemVu;//版本更新
    private MapPopupMenu popupMenu;//封装过滤条件弹出窗口
    private final int LIMIT = 10;//页面显示个数
    private final int OFFSET = 1;//页面起始页
    /**
     * Stays null unless a subclass assigns it. It is loaded by onCreateView and again by every
     * loadUrl call.
     */
    protected String mPath = null; //webview内容url
    /**
     * Assigned through setFragmentLayoutResource and inflated in onCreateView, so it must be set
     * before the view is created.
     */
    protected int FragmentLayoutResourceID;// 在onCreateView界面显示设置layout
    //显示控制
    protected Constants.TabType mTabType;
    protected CustomWebView mWebview;
    protected TextView mCityName, mTVHouseType;
    protected String cityId = "1";
    private ProgressDialog mProgressDialog;
    protected ActionBar mActionBar;


    public MapBaseFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields across configuration changes, but onCreateView
        // still rebuilds the views, the popup wiring and selectinfomation.
        setRetainInstance(true);//为了Fragment的显示在切换时处理单
        setHasOptionsMenu(true);
        //获取ActionBar
        mActionBar = mCallback.getActionBar();
        // Passing only DISPLAY_SHOW_CUSTOM clears every other display flag, so the custom view
        // replaces the title. setCityName relies on that custom view containing R.id.new_citiy.
        mActionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayUseLogoEnabled(true);
    }

    public void setCityName() {

        //设置城市名称和位置
        JinHomeApplication.getInstance().getCityInfo();
        mCityName = (TextView) mActionBar.getCustomView().findViewById(R.id.new_citiy);
        mCityName.setText(AndroidHelper.getSplitedCityName(JinHomeApplication.getInstance().getCityInfo()));
        mCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mCallback, SelectCityActivity.class);
                // onActivityResult does not check this request code or the result code, so any
                // returning result, including a cancelled pick, refreshes the city and reloads the
                // map.
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View buildingView = mInflater.inflate(FragmentLayoutResourceID, container, false);
        popupMenu = (MapPopupMenu) buildingView.findViewById(R.id.map_popupmenu);
        //加载ActionBar上的城市选择  放在上面执行根据tabtype加载相关的内容
        setCityName();
        selectinfomation = new SelectInfomation();
        //加载过滤条件菜单
        popupMenu.loadFeartures(mTabType);
        //实例化WebView对象
        mWebview = (CustomWebView) buildingView.findViewById(R.id.webView1);
        //设置WebView属性
        mWebview.setWebViewClient(new CustomWebViewClient(this));
        mWebview.setWebChromeClient(new CustomChromeWebViewClient(this));
        //设置用于JavaScript调用的方法
        homeJavascript = new MapInJavaScript(mCallback, mWebview, mTabType);
        // Page scripts reach the bridge under the name "android_api". It must be registered before
        // loadUrl so the first page can see it.
        mWebview.addJavascriptInterface(homeJavascript, "android_api");
        mWebview.loadUrl(mPath);
        // Shows a count of "0" until the bridge reports the real number through the listener
        // registered below.
        showBuilding("0");
        homeJavascript.setBuildingCount(new MapInJavaScript.BuildingCount() {
            @Override
            public void Count(String Number) {
                //加载建筑物的数量
                showBuilding(Number);
            }
        });
        popupMenu.setPopMenuConfirmListener(new FilterPopupMenu.MapPopMenuConfirmListener() {
            @Override
            public void onFilterConfirm(int minArea, int maxArea, int tagId, String sortby, String orderby) {
                // The integers become strings by concatenation, e.g. minArea 50 becomes "50". The
                // refresh runs only after all five fields are set.
                selectinfomation.setStartArea(minArea + "");
                selectinfomation.setEndArea(maxArea + "");
                selectinfomation.setTag(tagId + "");
                selectinfomation.setSortby(sortby);
                selectinfomation.setOrder(orderby);
                callRefushView();
            }
        });
        return buildingView;
    }

    /**
     * 刷新当前显示的界面
     */
    protected abstract void callRefushView();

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
                // Passes the tab type's value so the search screen knows which listing type to
                // search.
                intent.putExtra("mTabType", mTabType.getValue());
                startActivity(intent);
                break;
        }
        // Returns the superclass result even after starting the search screen, rather than
        // reporting the item as handled.
        return super.onOptionsItemSelected(item);
    }

    //页面开始加载时显示progressDialog
    @Override
    public void onPageStared(WebView view, String url, Bitmap favicon) {
        // A new dialog is created on each page start after any earlier one is dismissed, and
        // onPageFinished dismisses the current one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(mCallback);
        mProgressDialog.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        //加载建楼点
        selectinfomation.setCityId(JinHomeApplication.getInstance().getCityInfo().getCityId());
        callRefushView();
        //隐藏progressDialog
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning false leaves alert and confirm dialogs to the WebView's default handling.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }


    /**
     * 描述：初始化布局文件资源
     */
    protected void setFragmentLayoutResource(int ResourceID) {
        FragmentLayoutResourceID = ResourceID;
    }

    /**
     * 切换成功后选择城市,需要跟新 加载楼盘数量，pop城市和楼盘数量
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // City id, label, page reload and bridge count run in this order. The reload finishes
        // through onPageFinished, which calls callRefushView again.
        selectinfomation.setCityId(JinHomeApplication.getInstance().getCityInfo().getCityId());
        mCityName.setText(AndroidHelper.getSplitedCityName(JinHomeApplication.getInstance().getCityInfo()));
        //刷新webview的view
        loadUrl();
        //显示建楼点
        homeJavascript.setLoadCount();
    }

    public void loadUrl() {
        // Fresh client instances are attached before each reload, so page callbacks keep reaching
        // this fragment.
        mWebview.setWebViewClient(new CustomWebViewClient(this));
        mWebview.setWebChromeClient(new CustomChromeWebViewClient(this));
        mWebview.loadUrl(mPath);
    }

    public void showBuilding(String Number) {
        String houseType = null;
        // For a tab type other than these three, houseType stays null and is passed on as null.
        if (mTabType == Constants.TabType.NEW_HOUSE) {
            houseType = getResources().getString(R.string.map_new_text);
        } else if (mTabType == Constants.TabType.RENTAL_HOUSE) {
            houseType = getResources().getString(R.string.map_rent_text);
        } else if (mTabType == Constants.TabType.SECOND_HOUSE) {
            houseType = getResources().getString(R.string.map_second_text);
        }
        popupMenu.loadCityName(AndroidHelper.getSplitedCityName(JinHomeApplication.getInstance().getCityInfo()),
                Number,
                houseType);
    }

}
