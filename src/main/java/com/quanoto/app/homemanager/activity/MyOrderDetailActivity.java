/*
 * Shows one order's details in a WebView page from the app's assets, choosing the page by the tab
 * type in the launching intent: new house, second-hand or rental. When the page finishes loading,
 * callBack calls a JavaScript function for that tab and passes it the intent's transaction id. The
 * page calls back through the object registered as "android_api". Its notifyIM_Jump opens a
 * building or house-type detail screen. Its notifyIM_Call asks the user to confirm and then places
 * a phone call. The fields tel and name carry the contact from that call request to the dialog's
 * dial button.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the listener so the CustomWebViewClient built with this activity reports page start,
 * finish and error events here.
 */
public class MyOrderDetailActivity extends BaseActivity implements
        CustomWebViewClient.WebViewClientlistener {
    private CustomWebView mWebview;

    private Context mContext;

    /**
     * Taken from the "transactionId" intent extra and sent to the page by callBack; it is null
     * when the extra is absent.
     */
    private String transactionId;

    private JinHomeApplication app;

    /**
     * Built from the "mTabType" int extra, read with a default of -1. It picks both the page to
     * load and the JavaScript function that callBack calls.
     */
    private Constants.TabType mTabType;

    /**
     * 二手房，新房，租房
     */
    private String mPublishRentalHousePath = "file:///android_asset/my_order_detail.html";

    /**
     * Loaded for SECOND_HOUSE orders.
     */
    private String mSecondAndRentOrderDetail = "file:///android_asset/my_order_detail_list.html";

    /**
     * Loaded for RENTAL_HOUSE orders.
     */
    private String mRentOrderDetail = "file:///android_asset/my_order_detail_rent_list.html";

    /**
     * Written by notifyIM_Call and read again when the dial button is pressed, so the most recent
     * call request decides the number dialled.
     */
    private String tel = null;

    private String name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_house_customwebview);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(R.string.title_order_detail);

        transactionId = getIntent().getStringExtra("transactionId");
        int tabType = getIntent().getIntExtra("mTabType", -1);
        mTabType = Constants.TabType.build(tabType);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();
        mWebview = (CustomWebView) findViewById(R.id.publish_second_hand_house_webview);
        // The client is set before any load so that onPageFinished, and through it callBack, runs
        // for the page loaded below.
        mWebview.setWebViewClient(new CustomWebViewClient(this));
        // Only the three tab types load a page. For any other value nothing is loaded,
        // onPageFinished never fires and no order data is requested.
        if (mTabType.equals(Constants.TabType.NEW_HOUSE)) {
            mWebview.loadUrl(mPublishRentalHousePath);
        } else if (mTabType.equals(Constants.TabType.SECOND_HOUSE)) {
            mWebview.loadUrl(mSecondAndRentOrderDetail);
        }else if (mTabType.equals(Constants.TabType.RENTAL_HOUSE)) {
            mWebview.loadUrl(mRentOrderDetail);
        }

        // Page script reaches the nested bridge under the name "android_api".
        mWebview.addJavascriptInterface(new HoseViewInJavaScript(this,
                mWebview), "android_api");
    }

    private class HoseViewInJavaScript extends InJavaScript {

        public HoseViewInJavaScript(Context context, WebView webview) {
            super(context, webview);
        }

        @JavascriptInterface
        @Override
        public void notifyIM_Jump(String host) {
            try {
                JSONObject json = (JSONObject) new JSONTokener(host).nextValue();
                Intent intent = new Intent();
                if (mTabType == Constants.TabType.SECOND_HOUSE||mTabType == Constants.TabType.RENTAL_HOUSE) {
                    // getString throws JSONException when "type" is missing. The catch below
                    // absorbs it, so the tap does nothing.
                    String type = json.getString("type");
                    // 楼盘
                    if (type.equals(Constants.OrderType.BUILDING.getType())) {
                        String mDetailId = (String) json.get("houseId");
                        intent.setClass(mContext, HouseDetailActivity.class);
                        intent.putExtra("mDetailId", mDetailId);
                        // Passes the tab type on as its int value so the detail screen knows which
                        // kind of listing it shows.
                        intent.putExtra("mTabType", mTabType.getValue());
                        mContext.startActivity(intent);
                    } else if (type.equals(Constants.OrderType.HOUSE.getType())) {
                        // 户型
                        String mDetailId = (String) json.get("houseId");
                        intent.setClass(mContext,
                                NewHouseTypeDetatilActivity.class);
                        intent.putExtra("mDetailId", mDetailId);
                        intent.putExtra("mTabType", mTabType.getValue());
                        mContext.startActivity(intent);
                    }
                } else if (mTabType == Constants.TabType.NEW_HOUSE) {
                    String type = json.getString("type");
                    // 楼盘
                    if (type.equals(Constants.OrderType.BUILDING.getType())) {
                        String mDetailId = (String) json.get("buildingId");
                        intent.setClass(mContext, HouseDetailActivity.class);
                        intent.putExtra("mDetailId", mDetailId);
                        intent.putExtra("mTabType", mTabType.getValue());
                        mContext.startActivity(intent);
                    } else if (type.equals(Constants.OrderType.HOUSE.getType())) {
                        // 户型
                        String mDetailId = (String) json.get("buildingId");
                        String apartmentId = (String) json.get("apartmentId");
                        // Strips leading zeros only: "00125" becomes "125", and "000" becomes an
                        // empty string.
                        apartmentId = apartmentId.replaceAll("^(0+)", "");
                        intent.setClass(mContext,
                                NewHouseTypeDetatilActivity.class);
                        intent.putExtra("apartmentId", apartmentId);
                        intent.putExtra("mDetailId", mDetailId);
                        intent.putExtra("mTabType", mTabType.getValue());
                        mContext.startActivity(intent);
                    }
                }

            } catch (JSONException e) {
                // On malformed JSON or a missing key only the stack trace is printed, and no
                // screen opens.
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        @Override
        public void notifyIM_Call(String host) {
            // Methods marked @JavascriptInterface are called on the WebView's bridge thread. The
            // dialog is therefore built inside a Runnable posted to handler.
            handler.post(new Runnable() {
                public void run() {
                    try {
                        JSONObject json = (JSONObject) new JSONTokener(host)
                                .nextValue();
                        // Both keys are required. getString throws for either missing key, and the
                        // catch at the end shows nothing.
                        tel = json.getString("tel");
                        name = json.getString("name");

                        // An empty name or number shows a toast instead of the confirm dialog.
                        if (name.equals("") || tel.equals("")) {
                            Toast.makeText(
                                    mContext,
                                    mContext.getString(R.string.get_jinmanger_wrong),
                                    1000).show();
                        } else {
                            // alert2 is formatted with the name for the title, and alert3 with the
                            // name and then the number for the message.
                            String sFinalInfo = String.format(
                                    mContext.getString(R.string.alert2), name);
                            String sFinalInfo2 = String.format(
                                    mContext.getString(R.string.alert3), name,
                                    tel);
                            new AlertDialog.Builder(mContext)
                                    .setTitle(sFinalInfo)
                                    .setMessage(sFinalInfo2)
                                    .setPositiveButton(
                                            mContext.getString(R.string.call_sure),
                                            new DialogInterface.OnClickListener() {
                                                // ACTION_CALL dials at once without a dialer
                                                // confirmation and needs the CALL_PHONE permission.
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int whichButton) {
                                                    // 点击"确定"按钮之后的操作
                                                    Intent intent = new Intent(
                                                            Intent.ACTION_CALL);
                                                    // Reads the tel field at click time, not the value
                                                    // captured when this dialog was built.
                                                    Uri data = Uri
                                                            .parse("tel:" + tel);
                                                    intent.setData(data);
                                                    mContext.startActivity(intent);
                                                }
                                            })
                                    .setNegativeButton(
                                            mContext.getString(R.string.call_cancle),
                                            null).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public void onPageStared(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs after every finished load, so a reload of the page requests the order data again.
        callBack();

    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up closes the screen. Returning true for every item marks all menu selections as
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return true;
    }

    /*
     * callBack的方式带参数带回来
     */
    private void callBack() {
        // Builds {"transactionId": id} and passes the function a single-quoted JSON string
        // followed by the bare name buildView. For id "T1" the argument text is
        // '{"transactionId":"T1"}',buildView. org.json's put with a null value removes the key, so
        // a missing extra sends '{}'.
        JSONObject param1 = new JSONObject();
        try {
            if (mTabType.equals(Constants.TabType.NEW_HOUSE)) {
                param1.put("transactionId", this.transactionId);
                mWebview.callJavaScript("home.searchmyOrderDetail", "'"
                        + param1.toString() + "'" + ",buildView");
            } else if (mTabType.equals(Constants.TabType.SECOND_HOUSE)) {
                param1.put("transactionId", this.transactionId);
                mWebview.callJavaScript("home.searchmyOrderDetailList", "'"
                        + param1.toString() + "'" + ",buildView");
            } else if (mTabType.equals(Constants.TabType.RENTAL_HOUSE)) {
                param1.put("transactionId", this.transactionId);
                mWebview.callJavaScript("home.searchmyOrderDetailRentalList", "'"
                        + param1.toString() + "'" + ",buildView");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
