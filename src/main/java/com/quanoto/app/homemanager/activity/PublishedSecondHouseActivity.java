/*
 * Lists the signed-in member's published second-hand listings in a bundled HTML page and carries
 * out what the page asks for. When the page finishes loading, onPageFinished sends a query for
 * used buildings by the current user to home.myReleaseSecondList. Taps come back through the
 * "android_api" bridge, and jump routes them by "type". Detail opens HouseDetailActivity, and
 * update fetches the listing into a PublishSecondEntity and opens PublishHouseSecondActivity.
 * Delete and listing changes go through UsedHousesClient, and a successful result reloads the page
 * so the list is rebuilt.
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
import com.quanoto.lib.dao.PublishSecondEntity;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.PublishHouseClient;
import com.quanoto.lib.server.UsedHousesClient;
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

public class PublishedSecondHouseActivity extends BaseActivity implements CustomWebViewClient.WebViewClientlistener {
    /**
     * Asset page loaded on create and again after each successful status change.
     */
    private String mPublishSecondHandHousePath = "file:///android_asset/my_release_second_hand.html";
    private CustomWebView mWebview;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_house_customwebview);

        ActionBar actionBar = getActionBar();
        // Custom title view with an up arrow; tapping it arrives in onOptionsItemSelected as
        // android.R.id.home.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_publish_second_hand_house);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();


        mWebview = (CustomWebView) findViewById(R.id.publish_second_hand_house_webview);
        // The load starts before mProgressDialog is created; only update requests and onDestroy
        // use the dialog.
        loarUrl();

        mProgressDialog = new ProgressDialog(this);

    }


    /**
     * Installs a new client with this activity as listener and a new bridge under "android_api",
     * then loads the page, so each call triggers onPageFinished and a fresh list query.
     */
    private void loarUrl() {
        mWebview.setWebViewClient(new CustomWebViewClient(this));
        mWebview.addJavascriptInterface(new HoseViewInJavaScript(this, mWebview), "android_api");
        mWebview.loadUrl(mPublishSecondHandHousePath);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Query for the page: used buildings, page size and start taken from Constants, and the
        // current user as publisher in the member role.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buildingType", "used");
            jsonObject.put("count", Constants.LIST_COUNT);
            jsonObject.put("publisherType", Constants.RoleType.MEMBER.toString());
            jsonObject.put("startIndex", Constants.START_INDEX);
            jsonObject.put("publisherId", JinHomeApplication.getInstance().getUserInfo().getUserId());
        } catch (JSONException e) {

        }
        //用于调用js中myReleaseSecondList方法  
        mWebview.callJavaScript("home.myReleaseSecondList", "'" + jsonObject.toString() + "',buildView");
    }

    @Override
    public void onPageStared(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up arrow closes the screen; every id returns true, so nothing goes to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Bridge object the page calls by name with a JSON string for each tap.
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
         * "type" and "housingId" are required, and a missing one throws JSONException, which is
         * only logged. An empty id returns early, and a type outside the five handled names does
         * nothing. For example {"type":"upList","housingId":"7"} leads to upListSecondHouse("7").
         */
        private void jump(String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String type = jsonObject.getString("type");
                String houseId = jsonObject.getString("housingId");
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
     * Opens the detail screen on the second-hand tab with the id and title from the page.
     */
    private void detailSecondHouse(String houseId, String srtTitle) {
        Intent intent = new Intent(this, HouseDetailActivity.class);
        intent.putExtra("mTabType", Constants.TabType.SECOND_HOUSE.getValue());
        intent.putExtra("mDetailId", houseId);
        intent.putExtra("title", srtTitle);
        startActivity(intent);
    }

    /**
     * Shows the dialog, then fetches the listing; every path through the callbacks below ends by
     * hiding it.
     */
    private void updateSecondHouse(String houseId) {
        mProgressDialog.show();
        PublishHouseClient publishService = new PublishHouseClient(getApplicationContext());
        publishService.getSecondHouse(houseId, new JsonHttpResponseHandler() {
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
                    //设置二手房参数
                    String code = response.getString("code");
                    // Here the code is compared as the text "0"; any other value hides the dialog
                    // and returns without showing a message.
                    if (code.compareTo("0") != 0) {
                        mProgressDialog.hide();
                        return;
                    }
                    JSONObject object = response.getJSONObject("data");
                    PublishSecondEntity publishSecondEntity = new PublishSecondEntity();
                    // floorType arrives as an array and only the "type" of its first element is
                    // kept; an empty array makes getJSONObject(0) throw, and the catch below
                    // reports it.
                    JSONArray floorTypeArrary = object.getJSONArray("floorType");
                    JSONObject floorTypeObject = floorTypeArrary.getJSONObject(0);
                    String floorType = floorTypeObject.getString("type");
                    publishSecondEntity.setFloorType(floorType);
                    // Each getString throws on an absent key, so one missing field abandons the
                    // mapping and nothing opens.
                    publishSecondEntity.setPublisherType(object.getString("publisherType"));
                    publishSecondEntity.setHall(object.getString("hall"));
                    publishSecondEntity.setTel(object.getString("tel"));
                    publishSecondEntity.setPropertyRight(object.getString("propertyRight"));
                    publishSecondEntity.setSellingPoint(object.getString("sellingPoint"));
                    publishSecondEntity.setContacts(object.getString("contacts"));
                    publishSecondEntity.setTitle(object.getString("title"));
                    publishSecondEntity.setDistrictId(object.getString("districtId"));
                    publishSecondEntity.setToilet(object.getString("toilet"));
                    publishSecondEntity.setFloorNumber(object.getString("floorNumber"));
                    publishSecondEntity.setRenovation(object.getString("renovation"));
                    publishSecondEntity.setOrientation(object.getString("orientation"));
                    publishSecondEntity.setFloorSum(object.getString("floorSum"));
                    publishSecondEntity.setUrgent(object.getString("urgent"));
                    publishSecondEntity.setFloorSpace(object.getString("floorSpace"));
                    publishSecondEntity.setHousingId(object.getString("housingId"));
                    publishSecondEntity.setDistrictName(object.getString("districtName"));
                    publishSecondEntity.setAmounts(object.getString("amounts"));
                    publishSecondEntity.setIntroduction(object.getString("introduction"));
                    publishSecondEntity.setRoom(object.getString("room"));


                    // apartmentLayout is set on the entity only when present; each element
                    // contributes its "url".
                    if (!object.isNull("apartmentLayout")) {
                        List<PhotoUrlInfo> apartmentLayout = new ArrayList<PhotoUrlInfo>();
                        JSONArray jsonArray = object.getJSONArray("apartmentLayout");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PhotoUrlInfo photoUrlInfo = new PhotoUrlInfo();
                            photoUrlInfo.setUrl(jsonObject.getString("url"));
                            apartmentLayout.add(photoUrlInfo);
                        }
                        publishSecondEntity.setApartmentLayout(apartmentLayout);
                    }


                    // indoorMap, tags and facilities are always set: an absent or null key leaves
                    // an empty list rather than none.
                    List<PhotoUrlInfo> indoorMap = new ArrayList<PhotoUrlInfo>();
                    if (!object.isNull("indoorMap")) {
                        JSONArray jsonArray = object.getJSONArray("indoorMap");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PhotoUrlInfo photoUrlInfo = new PhotoUrlInfo();
                            photoUrlInfo.setUrl(jsonObject.getString("url"));
                            indoorMap.add(photoUrlInfo);
                        }

                    }
                    publishSecondEntity.setIndoorMap(indoorMap);


                    List<TagsInfo> tags = new ArrayList<TagsInfo>();
                    if (!object.isNull("tags")) {
                        JSONArray jsonArray = object.getJSONArray("tags");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            TagsInfo tagsInfo = new TagsInfo();
                            tagsInfo.setTag(jsonObject.getString("tagId"));
                            // "selected" is read as a boolean and stored as the text "true" or
                            // "false".
                            String isSelected = jsonObject.getBoolean("selected") == true ? "true" : "false";
                            tagsInfo.setSelected(isSelected);
                            tags.add(tagsInfo);
                        }

                    }
                    publishSecondEntity.setTags(tags);


                    List<FacilitiesInfo> facilities = new ArrayList<FacilitiesInfo>();
                    if (!object.isNull("facilities")) {
                        JSONArray jsonArray = object.getJSONArray("facilities");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FacilitiesInfo tagsInfo = new FacilitiesInfo();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The facility code here is read from key "code".
                            tagsInfo.setFacilitie(jsonObject.getString("code"));
                            String isSelected = jsonObject.getBoolean("selected") == true ? "true" : "false";
                            tagsInfo.setSelected(isSelected);
                            facilities.add(tagsInfo);
                        }

                    }
                    publishSecondEntity.setFacilities(facilities);

                    // The editor receives the id as an extra and the entity serialized under
                    // "model" for PublishHouseSecondActivity.
                    Intent intent = new Intent();
                    intent.putExtra("housingId", houseId);


                    Bundle bundle = new Bundle();
                    bundle.putSerializable("model", publishSecondEntity);
                    intent.putExtras(bundle);
                    intent.setClass(PublishedSecondHouseActivity.this, PublishHouseSecondActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error is reported as an internal program error instead of opening the
                    // editor with partial data.
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(PublishedSecondHouseActivity.this);
                }
                // Runs after startActivity or after the catch, so the dialog closes either way.
                mProgressDialog.hide();
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Each status action creates its own UsedHousesClient and reports to the shared
     * responseHandler, without a progress dialog.
     */
    private void deleteSecondHouse(String houseId) {

        UsedHousesClient usedHousesClient = new UsedHousesClient(this);
        usedHousesClient.publishDelete(houseId, responseHandler);
    }

    private void upListSecondHouse(String houseId) {
        UsedHousesClient usedHousesClient = new UsedHousesClient(this);
        // true lists the house again; downListSecondHouse passes false.
        usedHousesClient.updateListedStatus(houseId, true, responseHandler);
    }

    private void downListSecondHouse(String houseId) {

        UsedHousesClient usedHousesClient = new UsedHousesClient(this);
        usedHousesClient.updateListedStatus(houseId, false, responseHandler);
    }

    /**
     * Shared callback for delete, up-list and down-list. A true result calls loarUrl so the page
     * reloads and re-queries; false leaves the current page unchanged.
     */
    UsedHousesClient.OnUpdateStatusCallBack responseHandler = new UsedHousesClient.OnUpdateStatusCallBack() {

        @Override
        public void onReportSuccess(boolean isOk) {
            if (isOk) {
                loarUrl();
            }
        }
    };

}
