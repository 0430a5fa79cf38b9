/*
 * Sends houses for sale (used) and for rent to the server, reads them back, and looks up districts
 * by coordinates or by name. Each operation comes as a pair of methods. A low-level method builds
 * the request and hands it, with a caller-supplied JsonHttpResponseHandler, to the shared REST
 * helper. An overload wraps a ready-made handler around that method and reports through one of the
 * nested callback interfaces. Entities become JSON through the one Gson instance and go out as
 * UTF-8 bodies, with publish using POST and edit using PUT on the same path, while the wrapping
 * handlers check the reply's code with ResponseCode before reading any payload.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.Gson;
import com.quanoto.lib.bean.AreaData;
import com.quanoto.lib.dao.PublishRentEntity;
import com.quanoto.lib.dao.PublishSecondEntity;
import com.quanoto.lib.json.module.AreaListResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租房和二手房的发布、编辑、详情查看、区域搜索
 */
public class PublishHouseClient {
    /**
     * Held for the life of the client and passed to the REST helper for POST and PUT requests and
     * to ResponseCode when a code is reported; the GET requests here are made without it.
     */
    Context mContext;
    private static final String ACTION_PUBLISH_SECOND = "/used-houses";//二手房
    /**
     * Publishing and editing a used house share one path; only the HTTP method, POST to create and
     * PUT to edit, tells them apart.
     */
    private static final String ACTION_PUBLISH_SECOND_UPDATE = "/used-houses";//编辑二手房
    /**
     * Ends with a slash because the house id is appended directly to form the detail path.
     */
    private static final String ACTION_GET_SECOND = "/used-houses-app/";//获取二手房信息
    private static final String ACTION_PUBLISH_RENT = "/rental-houses";//租房
    /**
     * Same path as ACTION_PUBLISH_RENT; the PUT method is what marks the request as an edit.
     */
    private static final String ACTION_PUBLISH_RENT_UPDATE = "/rental-houses";//租房编辑
    private static final String ACTION_GET_RENT = "/rental-houses-admin-app/";//获取租房信息
    /**
     * Queried with startIndex, startDistance and a page size fixed at 10 in getAreaNearby.
     */
    private static final String ACTION_AREANEARBY = "/app/usedAndleaseAreaList";//根据经纬度查询周边地区
    private static final String ACTION_AREA_NAME = "/district/queryDistrictList";//模糊查询区域
    private static final String ACTION_UP_PHOTO = "/houses/updateImages";

    public PublishHouseClient(Context context) {
        mContext = context;
    }

    /**
     * Result of publish and edit: a house id on success and null on every failure path (transport
     * error, null body, non-OK code, and for the publish methods also a missing id in the reply).
     */
    public interface OnHouseCallBack {

        void onReportSuccess(String houseid);//成功后返回后houseId
    }

    /**
     * Used by the detail lookups; unlike OnHouseCallBack, failures go to onReportFailed with the
     * ResponseCode that caused them instead of a null.
     */
    public interface OnPublishSecondEntityCallBack {
        void onReportSuccess(PublishSecondEntity secondEntity);

        void onReportFailed(Constants.ResponseCode responseCode);
    }

    public interface OnPublishRentEntityCallBack {
        void onReportSuccess(PublishRentEntity secondEntity);

        void onReportFailed(Constants.ResponseCode responseCode);
    }

    /**
     * Result of the district searches; a null list means the request, the body or its code check
     * failed.
     */
    public interface OnAreaDataListCallBack {
        void onReportSuccess(List<AreaData> areaDataList);
    }

    /**
     * One Gson instance serializes every entity sent by the publish and update methods.
     */
    private Gson mGson = new Gson();

    /**
     * 发布二手房
     *
     * @param secondEntity
     * @param responseHandler
     */
    public void publishSecondHouse(PublishSecondEntity secondEntity, JsonHttpResponseHandler responseHandler) {
        // The entity's Gson JSON is wrapped as a UTF-8 body and posted, and the caller's handler
        // gets the raw JSON reply; if the encoding is refused the exception is printed and no
        // request is sent, so the handler is never called.
        try {
            String json = mGson.toJson(secondEntity);
            StringEntity entity = new StringEntity(json, "utf-8");
            QuanotoRESTClient.post(mContext, ACTION_PUBLISH_SECOND, entity, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the reply into a house id: it must be non-null, carry an OK code and hold
     * data.housingId, otherwise the callback receives null.
     */
    public void publishSecondHouse(PublishSecondEntity secondEntity, final OnHouseCallBack callBack) {
        publishSecondHouse(secondEntity, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The failure code is passed to ResponseCode with the context first, then the
                // caller sees null, then the library's own failure handling runs.
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                // ResponseCode.build reads the status from the whole reply; anything other than
                // RESPONSE_OK is reported and ends the request with null.
                ResponseCode responseCode = ResponseCode.build(response);
                if (responseCode != ResponseCode.RESPONSE_OK) {
                    responseCode.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                try {
                    // A reply holding "data":{"housingId":"88"} yields "88"; a missing data object
                    // or housingId throws JSONException and yields null.
                    JSONObject object = response.getJSONObject("data");
                    String houseId = object.getString("housingId");
                    callBack.onReportSuccess(houseId);
                } catch (JSONException e) {
                    callBack.onReportSuccess(null);
                }
            }
        });
    }

    /**
     * 发布租房
     *
     * @param rentEntity
     * @param responseHandler
     */
    public void publishRentHouse(PublishRentEntity rentEntity, JsonHttpResponseHandler responseHandler) {
        // Same as publishSecondHouse but posts the serialized rent entity to the rental path.
        try {
            String json = mGson.toJson(rentEntity);
            StringEntity entity = new StringEntity(json, "utf-8");
            QuanotoRESTClient.post(mContext, ACTION_PUBLISH_RENT, entity, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the used-house overload: null for any failure, otherwise data.housingId from
     * the reply.
     */
    public void publishRentHouse(PublishRentEntity rentEntity, final OnHouseCallBack callBack) {
        publishRentHouse(rentEntity, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                ResponseCode responseCode = ResponseCode.build(response);
                if (responseCode != ResponseCode.RESPONSE_OK) {
                    responseCode.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                try {
                    JSONObject object = response.getJSONObject("data");
                    String houseId = object.getString("housingId");
                    callBack.onReportSuccess(houseId);
                } catch (JSONException e) {
                    callBack.onReportSuccess(null);
                }
            }
        });
    }

    /**
     * 编辑二手房
     *
     * @param secondEntity
     * @param responseHandler
     */
    public void updateSecondHouse(PublishSecondEntity secondEntity, JsonHttpResponseHandler responseHandler) {
        // Edit sends the whole serialized entity with PUT to the path that publishing POSTs to.
        try {
            String json = mGson.toJson(secondEntity);
            StringEntity entity = new StringEntity(json, "utf-8");
            QuanotoRESTClient.put(mContext, ACTION_PUBLISH_SECOND_UPDATE, entity, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * model is final so the handler can return its id: on success the id comes from the entity
     * sent, not from the reply, so the reply needs no data field.
     */
    public void updateSecondHouse(final PublishSecondEntity model, final OnHouseCallBack callBack) {
        updateSecondHouse(model, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                ResponseCode responseCode = ResponseCode.build(response);
                if (responseCode != ResponseCode.RESPONSE_OK) {
                    responseCode.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                // A null housing id on the entity reaches the callback as null here as well.
                callBack.onReportSuccess(model.getHousingId());
            }
        });
    }

    /**
     * 编辑租房
     *
     * @param rentEntity
     * @param responseHandler
     */
    public void updateRentHouse(PublishRentEntity rentEntity, JsonHttpResponseHandler responseHandler) {
        // PUTs the serialized rent entity to the rental path, as updateSecondHouse does for used
        // houses.
        try {
            String json = mGson.toJson(rentEntity);
            StringEntity entity = new StringEntity(json, "utf-8");
            QuanotoRESTClient.put(mContext, ACTION_PUBLISH_RENT_UPDATE, entity, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id of the entity sent once the reply's code is OK; any failure gives null.
     */
    public void updateRentHouse(final PublishRentEntity model, final OnHouseCallBack callBack) {
        updateRentHouse(model, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                ResponseCode responseCode = ResponseCode.build(response);
                if (responseCode != ResponseCode.RESPONSE_OK) {
                    responseCode.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                callBack.onReportSuccess(model.getHousingId());
            }
        });
    }

    /**
     * 二手房详情
     *
     * @param houseId
     * @param responseHandler
     */
    public void getSecondHouse(String houseId, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("housingId", houseId);
        // The id goes into the path: "/used-houses-app/" plus "88" becomes "/used-houses-app/88".
        String url = ACTION_GET_SECOND + houseId;
        // The GET is made without the context, and the raw reply goes straight to the caller's
        // handler.
        QuanotoRESTClient.get(url, responseHandler);
    }

    public void getSecondHouse(String houseId, final OnPublishSecondEntityCallBack responseHandler) {
        RequestParams params = new RequestParams();
        params.put("housingId", houseId);
        String url = ACTION_GET_SECOND + houseId;

        // Both failure overloads are overridden, so a reply that is not a JSON object and a JSON
        // error reply are both reported as HC_ON_FAILURE.
        QuanotoRESTClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                responseHandler.onReportFailed(ResponseCode.HC_ON_FAILURE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                responseHandler.onReportFailed(ResponseCode.HC_ON_FAILURE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Here the code is read as the string field "code", turned into an Integer and
                    // passed to build, unlike the publish handlers that pass the whole reply.
                    ResponseCode responseCode = ResponseCode.build(Integer.valueOf(response.getString("code")));
                    if (responseCode != ResponseCode.RESPONSE_OK) {
                        responseHandler.onReportFailed(responseCode);
                        return;
                    }
                    // The data member is re-serialized to a string and mapped onto
                    // PublishSecondEntity by JsonParserUtil; a missing "code" or "data" throws
                    // JSONException and becomes HC_CUSTOM_ERROR_PROGRAM_INTERNAL.
                    responseHandler.onReportSuccess((PublishSecondEntity) JsonParserUtil.getJson(response.get("data").toString(), PublishSecondEntity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseHandler.onReportFailed(ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL);
                }
                // Runs after the callback on the success and parse-error paths; the early return
                // for a non-OK code skips it.
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * 租房详情
     *
     * @param houseId
     * @param responseHandler
     */
    public void getRentHouse(String houseId, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("housingId", houseId);
        // Same shape as getSecondHouse, with the rental detail path.
        String url = ACTION_GET_RENT + houseId;
        QuanotoRESTClient.get(url, responseHandler);
    }

    /**
     * Mirrors getSecondHouse: failures go to onReportFailed with a ResponseCode, and success maps
     * data onto PublishRentEntity.
     */
    public void getRentHouse(String houseId, final OnPublishRentEntityCallBack responseHandler) {
        RequestParams params = new RequestParams();
        params.put("housingId", houseId);
        String url = ACTION_GET_RENT + houseId;
        QuanotoRESTClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                responseHandler.onReportFailed(ResponseCode.HC_ON_FAILURE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                responseHandler.onReportFailed(ResponseCode.HC_ON_FAILURE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    ResponseCode responseCode = ResponseCode.build(Integer.valueOf(response.getString("code")));
                    if (responseCode != ResponseCode.RESPONSE_OK) {
                        responseHandler.onReportFailed(responseCode);
                        return;
                    }
                    responseHandler.onReportSuccess((PublishRentEntity) JsonParserUtil.getJson(response.get("data").toString(), PublishRentEntity.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseHandler.onReportFailed(ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL);
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * 根据经纬度查询附近地区
     *
     * @param longitude
     * @param latitude
     * @param startIndex
     * @param startDistance
     */
    public void getAreaNearby(String longitude, String latitude, String startIndex, String startDistance, JsonHttpResponseHandler responseHandler) {
        // All values travel as query parameters on a GET; startIndex and startDistance are passed
        // through as given.
        RequestParams requestParams = new RequestParams();
        requestParams.put("longitude", longitude);
        requestParams.put("latitude", latitude);
        requestParams.put("startIndex", startIndex);
        // The page size is fixed here, not taken from the caller.
        requestParams.put("count", "10");
        requestParams.put("startDistance", startDistance);
        QuanotoRESTClient.get(ACTION_AREANEARBY, requestParams, responseHandler);
    }

    /**
     * Reports the district list, or null if the request, the body or the code check fails.
     */
    public void getAreaNearby(String longitude, String latitude, String startIndex, String startDistance, final OnAreaDataListCallBack callBack) {
        getAreaNearby(longitude, latitude, startIndex, startDistance, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                ResponseCode responseCode = ResponseCode.build(response);
                if (responseCode != ResponseCode.RESPONSE_OK) {
                    responseCode.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                // Unlike the house handlers, the whole reply, not just data, is mapped onto
                // AreaListResult, and its data list is handed on.
                AreaListResult areaListResult = (AreaListResult) JsonParserUtil.getJson(response.toString(), AreaListResult.class);
                callBack.onReportSuccess(areaListResult.getData());
            }
        });
    }

    /**
     * 模糊查询地区
     *
     * @param districtName
     * @param cityId
     * @param startIndex
     */
    public void getAreaName(String districtName, String cityId, String startIndex, JsonHttpResponseHandler responseHandler) {
        // Matches on districtName within cityId, 10 results per page starting at startIndex, all
        // sent as query parameters on a GET.
        RequestParams requestParams = new RequestParams();
        requestParams.put("districtName", districtName);
        requestParams.put("cityId", cityId);
        requestParams.put("startIndex", startIndex);
        requestParams.put("count", "10");
        QuanotoRESTClient.get(ACTION_AREA_NAME, requestParams, responseHandler);
    }

    /**
     * Same handling as the nearby search: district list on success, null otherwise.
     */
    public void getAreaName(String districtName, String cityId, String startIndex,
                            final OnAreaDataListCallBack callBack) {
        getAreaName(districtName, cityId, startIndex, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                callBack.onReportSuccess(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response == null) {
                    ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                ResponseCode responseCode = ResponseCode.build(response);
                if (responseCode != ResponseCode.RESPONSE_OK) {
                    responseCode.getResponseCode(mContext);
                    callBack.onReportSuccess(null);
                    return;
                }
                AreaListResult areaListResult = (AreaListResult) JsonParserUtil.getJson(response.toString(), AreaListResult.class);
                callBack.onReportSuccess(areaListResult.getData());
            }
        });
    }

    /**
     * 更新照片信息
     *
     * @param context
     * @param housesId
     * @param imageId
     * @param imageType
     * @param responseHandler
     */
    public void updatePhoto(Context context, String housesId, String imageId, String imageType, JsonHttpResponseHandler responseHandler) {
        // Builds the body by hand instead of through Gson, with housingId, imageId and imageType
        // as strings.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("housingId", housesId);
            mJsonObject.put("imageId", imageId);
            mJsonObject.put("imageType", imageType);
            // No charset is given here, unlike the publish methods that pass utf-8, so
            // StringEntity's default encoding applies.
            StringEntity stringEntity = new StringEntity(mJsonObject.toString());
            // Uses the context passed in rather than mContext, and hands the raw reply to the
            // caller's handler.
            QuanotoRESTClient.put(context, ACTION_UP_PHOTO, stringEntity,
                    responseHandler);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
