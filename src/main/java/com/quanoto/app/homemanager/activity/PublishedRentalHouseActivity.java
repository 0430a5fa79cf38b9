/*
 * Lists the signed-in member's published rental listings in a bundled HTML page shown in a
 * CustomWebView, and carries out what the page asks for. When the page finishes loading,
 * onPageFinished sends a query for leased buildings published by the current user to the page
 * script, which builds the list. Taps come back through the "android_api" bridge and are posted to
 * jump, which picks an action from the "type" field. Detail opens HouseDetailActivity, and update
 * fetches the listing into a PublishRentEntity and opens PublishHouseRentActivity. Delete, up-list
 * and down-list go through RentHousesClient and reload the page when they report success.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.bean.FacilitiesInfo;
import com.quanoto.lib.bean.PhotoUrlInfo;
import com.quanoto.lib.bean.TagsInfo;
import com.quanoto.lib.dao.PublishRentEntity;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.PublishHouseClient;
import com.quanoto.lib.server.RentHousesClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.InJavaScript;
import com.quanoto.lib.view.CustomWebView;
import com.quanoto.lib.view.CustomWebViewClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishedRentalHouseActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {
    /**
     * Asset page loaded by loarUrl, both on create and after every successful delete or listing
     * change.
     */
    private String mPublishRentalHousePath = "file:///android_asset/my_release_rent.html";
    /**
     * Set to this activity in onCreate; detailSecondHouse and the update callbacks use it, so it
     * is valid only after onCreate has run.
     */
    private Context mContext;
    CustomWebView mWebview;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_house_customwebview);

        ActionBar actionBar = getActionBar();
        // The custom view holds the title text, and the up arrow makes a tap arrive in
        // onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_publish_rental_house);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();


        mWebview = (CustomWebView) findViewById(R.id.publish_second_hand_house_webview);
        // The page starts loading before mProgressDialog exists; only the update request and
        // onDestroy touch the dialog, and neither runs during onCreate.
        loarUrl();

        mProgressDialog = new ProgressDialog(this);

    }

    /**
     * Every call installs a fresh CustomWebViewClient with this activity as listener, so
     * onPageFinished fires again. It also registers a new bridge object under "android_api" and
     * then loads the page, so a reload re-runs the list query.
     */
    private void loarUrl() {
        mWebview.setWebViewClient(new CustomWebViewClient(this));
        mWebview.addJavascriptInterface(new HoseViewInJavaScript(this, mWebview), "android_api");
        mWebview.loadUrl(mPublishRentalHousePath);
    }


    @Override
    public void onPageStared(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Query for the page: leased buildings, ten entries from index 0, published by the current
        // user in the member role; count and startIndex go in as the strings "10" and "0".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buildingType", "leased");
            jsonObject.put("count", "10");
            jsonObject.put("publisherType", Constants.RoleType.MEMBER.toString());
            jsonObject.put("startIndex", "0");
            jsonObject.put("publisherId", JinHomeApplication.getInstance().getUserInfo().getUserId());
        } catch (JSONException e) {

        }
        // The argument text is the JSON wrapped in single quotes, followed by buildView. The
        // script therefore gets the query as a string literal plus the buildView reference, and a
        // quote inside a value would break that literal.
        mWebview.callJavaScript("home.myReleaseRentList", "'" + jsonObject.toString() + "',buildView");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving the activity
        // that owns it.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Only the up arrow does anything; returning true for every id means no item reaches
            // the superclass handler.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Bridge object the page calls by name; it passes each tap as a JSON string to notifyIM_Jump.
     */
    private class HoseViewInJavaScript extends InJavaScript {

        public HoseViewInJavaScript(Context context, WebView webView) {
            super(context, webView);
        }

        @Override
        @JavascriptInterface
        public void notifyIM_Jump(final String params) {
            // The page calls on the WebView's bridge thread; the dialog, the requests and the reload run on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    jump(params);
                }
            });
        }

        /**
         * jump needs "type" and "housingId", and getString throws JSONException if either is
         * missing, so the catch only logs and nothing runs. Unknown types match no branch and are
         * ignored. For example {"type":"delete","housingId":"42"} leads to
         * deleteSecondHouse("42"), while "title" is read only for "Building_Project".
         */
        private void jump(String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String type = jsonObject.getString("type");
                String houseId = jsonObject.getString("housingId");
                // An empty id stops here, before any navigation or network request.
                if (houseId == null || houseId.isEmpty()) {
                    return;
                }
                if (type.compareTo("Building_Project") == 0) {
                    String srtTitle = jsonObject.getString("title");
                    detailSecondHouse(houseId, srtTitle);
                } else if (type.compareTo("update") == 0) {
                    updateSecondHouse(houseId);
                } else if (type.compareTo("delete") == 0) {
                    deleteSecondHouse(houseId);
                } else if (type.compareTo("upList") == 0) {
                    upListSecondHouse(houseId);
                } else if (type.compareTo("downList") == 0) {
                    downListSecondHouse(houseId);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the detail screen with the rental tab type, the listing id and the title taken from
     * the page.
     */
    private void detailSecondHouse(String houseId, String srtTitle) {
        Intent intent = new Intent(mContext, HouseDetailActivity.class);
        intent.putExtra("mTabType", Constants.TabType.RENTAL_HOUSE.getValue());
        intent.putExtra("mDetailId", houseId);
        intent.putExtra("title", srtTitle);
        mContext.startActivity(intent);
    }

    /**
     * The dialog shown here is hidden on every callback path: both failure overloads, a non-OK
     * code, and the end of onSuccess after mapping or its exception.
     */
    private void updateSecondHouse(String houseId) {
        mProgressDialog.show();
        PublishHouseClient publishService = new PublishHouseClient(getApplicationContext());
        publishService.getRentHouse(houseId, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mProgressDialog.hide();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mProgressDialog.hide();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A code other than RESPONSE_OK hides the dialog and lets that code report
                    // itself through getResponseCode before returning, so nothing opens.
                    Constants.ResponseCode code = Constants.ResponseCode.build(response);
                    if (code != Constants.ResponseCode.RESPONSE_OK) {
                        mProgressDialog.hide();
                        code.getResponseCode(mContext);
                        return;
                    }
                    JSONObject object = null;
                    JSONArray jsonArray;
                    // From here each scalar uses getString, so one absent key throws, abandons the
                    // whole mapping and falls to the internal-error report below; keys must match
                    // the server's spelling exactly.
                    object = response.getJSONObject("data");

                    PublishRentEntity publishSecondEntity = new PublishRentEntity();
                    publishSecondEntity.setRentType(object.getString("rantTypeCode"));
                    publishSecondEntity.setFloorType(object.getString("floorType"));
                    publishSecondEntity.setPublisherType(object.getString("publisherType"));
                    publishSecondEntity.setHall(object.getString("hall"));
                    publishSecondEntity.setTel(object.getString("publisherTel"));
                    publishSecondEntity.setSellingPoint(object.getString("sellingPoint"));
                    publishSecondEntity.setContacts(object.getString("publisher"));
                    publishSecondEntity.setTitle(object.getString("title"));
                    publishSecondEntity.setDistrictId(object.getString("districtId"));
                    publishSecondEntity.setDistrictName(object.getString("districtName"));
                    publishSecondEntity.setToilet(object.getString("toilet"));
                    publishSecondEntity.setFloorNumber(object.getString("floorNumber"));
                    publishSecondEntity.setRenovation(object.getString("renovation"));
                    publishSecondEntity.setOrientation(object.getString("orientation"));
                    publishSecondEntity.setFloorSum(object.getString("floorSum"));
                    publishSecondEntity.setUrgent(object.getString("urgent"));
                    publishSecondEntity.setFloorSpace(object.getString("floorSpace"));
                    publishSecondEntity.setHousingId(object.getString("housingId"));
                    publishSecondEntity.setAmounts(object.getString("amounts"));
                    publishSecondEntity.setIntroduction(object.getString("introduction"));
                    publishSecondEntity.setRoom(object.getString("room"));


                    List<PhotoUrlInfo> apartmentLayout;
                    // Optional arrays: when the key is absent or JSON null the entity's list is
                    // left unset; otherwise each element contributes only its "url".
                    if (!object.isNull("apartmentLayout")) {
                        apartmentLayout = new ArrayList<PhotoUrlInfo>();
                        jsonArray = object.getJSONArray("apartmentLayout");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PhotoUrlInfo photoUrlInfo = new PhotoUrlInfo();
                            photoUrlInfo.setUrl(jsonObject.getString("url"));
                            apartmentLayout.add(photoUrlInfo);
                        }
                        publishSecondEntity.setApartmentLayout(apartmentLayout);
                    }


                    List<PhotoUrlInfo> indoorMap;
                    if (!object.isNull("indoorMap")) {
                        if (!object.isNull("indoorMap")) {
                            indoorMap = new ArrayList<PhotoUrlInfo>();
                            jsonArray = object.getJSONArray("indoorMap");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PhotoUrlInfo photoUrlInfo = new PhotoUrlInfo();
                                photoUrlInfo.setUrl(jsonObject.getString("url"));
                                indoorMap.add(photoUrlInfo);
                            }
                            publishSecondEntity.setIndoorMap(indoorMap);
                        }
                    }


                    List<TagsInfo> tags;
                    if (!object.isNull("tags")) {
                        tags = new ArrayList<TagsInfo>();
                        jsonArray = object.getJSONArray("tags");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            TagsInfo tagsInfo = new TagsInfo();
                            tagsInfo.setTag(jsonObject.getString("tagId"));
                            // "selected" is read as a boolean and stored as the text "true" or
                            // "false", which is the form TagsInfo takes here.
                            String isSelected = jsonObject.getBoolean("selected") == true ? "true" : "false";
                            tagsInfo.setSelected(isSelected);
                            tags.add(tagsInfo);
                        }
                        publishSecondEntity.setTags(tags);
                    }


                    List<FacilitiesInfo> facilities;
                    // Facilities follow the tags pattern: "facilitieCode" plus "selected", and the
                    // list is set only when the key is present.
                    if (!object.isNull("facilities")) {
                        facilities = new ArrayList<FacilitiesInfo>();
                        jsonArray = object.getJSONArray("facilities");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FacilitiesInfo facilitiesInfo = new FacilitiesInfo();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            facilitiesInfo.setFacilitie(jsonObject.getString("facilitieCode"));
                            String isSelected = jsonObject.getBoolean("selected") == true ? "true" : "false";
                            facilitiesInfo.setSelected(isSelected);
                            facilities.add(facilitiesInfo);
                        }
                        publishSecondEntity.setFacilities(facilities);
                    }
                    // The editor receives the id as a plain extra and the filled entity serialized
                    // under "model"; PublishHouseRentActivity reads both.
                    Intent intent = new Intent();
                    intent.putExtra("housingId", houseId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", publishSecondEntity);
                    intent.putExtras(bundle);
                    intent.setClass(PublishedRentalHouseActivity.this, PublishHouseRentActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is reported as an internal program error instead of
                    // opening the editor with partial data.
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(PublishedRentalHouseActivity.this);
                }
                // Reached after startActivity or after the catch, so the dialog closes in both
                // cases.
                mProgressDialog.hide();
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Each status action builds a new client and shares responseHandler; no progress dialog is
     * shown for these.
     */
    private void deleteSecondHouse(String houseId) {

        RentHousesClient rentHousesClient = new RentHousesClient(this);
        rentHousesClient.publishDelete(houseId, responseHandler);
    }

    private void upListSecondHouse(String houseId) {
        RentHousesClient rentHousesClient = new RentHousesClient(this);
        // true lists the house again; downListSecondHouse passes false for the same call.
        rentHousesClient.updateListedStatus(houseId, true, responseHandler);
    }

    private void downListSecondHouse(String houseId) {

        RentHousesClient rentHousesClient = new RentHousesClient(this);
        rentHousesClient.updateListedStatus(houseId, false, responseHandler);
    }

    /**
     * Shared by delete, up-list and down-list. Only a true result reloads the page so the list is
     * fetched again; false leaves the page as it is.
     */
    RentHousesClient.OnUpdateStatusCallBack responseHandler = new RentHousesClient.OnUpdateStatusCallBack() {

        @Override
        public void onReportSuccess(boolean isOk) {
            if (isOk) {
                loarUrl();
            }
        }
    };

}
