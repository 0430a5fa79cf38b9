/*
 * Builds requests for the project-manager server endpoints and passes them to QuanotoRESTClient,
 * so each method only assembles a path plus query parameters or a JSON body and forwards the
 * caller's JsonHttpResponseHandler. Reads go out as GET with RequestParams; writes serialize a
 * JSONObject into a StringEntity and go out as PUT or POST together with the stored Context. Three
 * methods also have callback overloads that wrap their handler, turn the response body into a
 * ResponseCode, report non-OK codes through it and hand results to a small interface. Free-text
 * order fields are URL-encoded before they go into the JSON, and picture upload goes through
 * HttpClientUpload instead.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.bean.ProjectManagerInfo;
import com.quanoto.lib.json.module.ProjectManagerResult;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.HttpClientUpload;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Apart from mContext it keeps no state, so its calls do not depend on one another's order.
 */
public class ProjectManagerClient {

	/**
	 * The trailing slash lets the id be appended as a path segment, e.g. building id "42" gives
	 * "/project-manager/building/42".
	 */
	private static final String ACTION_QUERY_PROJECT_MANAGER_INFO = "/project-manager/building/";
	private static final String ACTION_QUERY_PROJECT_MANAGER_HOME_INFO = "/project-manager/projects";
	private static final String ACTION_QUERY_PROJECT_MANAGER_HOME_DETAIL_INFO = "/project-manager/project-details";
	private static final String ACTION_QUERY_PROJECT_MANAGER_GET_PROCUCT_INFO = "/ec-products";
	
	private static final String ACTION_QUERY_GET_ORDER_TYPE = "/product_type";
	private static final String ACTION_QUERY_GET_QUERY_ORDER = "/queryOrder";
	
	private static final String ACTION_QUERY_PROJECT_MANAGER_GET_SIGN_PROCUCT_INFO = "/distribution-products";
	private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_FORM = "/transcation/create-order";
	private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_SIGN_ORDER_FORM = "/transcation/create-order-3";
	private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_UNSIGNED_FORM = "/signed-products";
	private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_SIGN = "/transcation/sign-contract";
	private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_BUY_ORDER_FORM = "/transcation/create-order-2";
	private static final String ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_SUBSCRIPTION = "/transcation/subscription";
	
	private static final String ACTION_QUERY_PROJECT_MANAGER_GET_BROKER_PROCUCT_INFO = "/brokerageFirm/distribution-products";
	private static final String ACTION_QUERY_PROJECT_MANAGER_PUBLISH_DUNAMIC_PIC = "/houses/updateDynamicImage";
	private static final String ACTION_QUERY_PROJECT_MANAGER_PUBLISH_DUNAMIC = "/new-houses/project-dynamic";
	private static final String ACTION_QUERY_PROJECT_MANAGER_UPLOAD_DUNAMIC_PIC = "/tfs/uploadToServerAPP";
	/**
	 * Same path as ACTION_QUERY_PROJECT_MANAGER_PUBLISH_DUNAMIC; publishDynamicInfo sends JSON to
	 * it, the four-argument postProjectDynamic sends form parameters.
	 */
	private static final String ACTION_QUERY_PUBLISH_DYNAMIC_INFO = "/new-houses/project-dynamic";
	
	private static final String ACTION_QUERY_PROJECT_MANAGER_STORE_INFO = "/project/managerCompanyList";
	private static final String ACTION_QUERY_PROJECT_MANAGER_STORE_DETAIL_INFO = "/project/managerCompanyDetail";
	private static final String ACTION_QUERY_PROJECT_MANAGER_STORE_AGENT_DETAIL_INFO = "/project/managerCompany/brokerList";
	private static final String ACTION_QUERY_PROJECT_MANAGER_STORE_SUBBRANCH_INFO = "/project/managerCompany/storeList";
	
	private static final String ACTION_PROJECT_CONFRIM_LOOK = "/transcation/looking-confirmation";
	private static final String ACTION_PROJECT_VISITED_CONFIRMCODE = "/houses/access-confirmation";
	private static final String ACTION_PROJECT_FINAL_CONFIRMCODE = "/transcation/finalConfirmation";
	
	/**
	 * Needed by the PUT and POST calls and by ResponseCode.getResponseCode; the GET calls here do
	 * not pass it.
	 */
	Context mContext;
	
	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public ProjectManagerClient(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Null becomes an empty string instead of an exception; otherwise the value is form-encoded,
	 * so "a b&c" becomes "a+b%26c" and the result is plain ASCII.
	 */
	private static String encodeUtf8(String value) throws UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
	
	/**
	 * In the wrapped getProjectManagerInfo, onLoad receives null for every failure path and the
	 * parsed data only when the server code is RESPONSE_OK.
	 */
	public interface OnProjectManagerCallBack {
		void onLoad(ProjectManagerInfo data);
		void onReportSuccess(Object content);
	}
	
	/**
	 * Receives null when the request fails or the body is null; otherwise it gets the raw
	 * response, whether or not its code is OK, so the caller must check the code itself.
	 */
	public interface ConfirmLookedCallBack {
		void onConfirmReportSuccess(JSONObject content);
	}
		
	
	/**
	 * 楼盘详情
	 *
	 * @param buildingId       楼盘Id
	 * @param responseHandler
	 */
	public void getProjectManagerInfo(String buildingId, JsonHttpResponseHandler responseHandler) {
		// Plain string concatenation, so a null buildingId produces the segment "null" rather than
		// an error.
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_INFO + buildingId, responseHandler);
	}
	
	/**
	 * 楼盘详情
	 *
	 * @param buildingId         楼盘Id
	 * @param onCallBack 回调
	 */
	public void getProjectManagerInfo(String buildingId, final OnProjectManagerCallBack onCallBack) {
		// Wraps the raw overload so callers get either parsed data or null instead of handling
		// HTTP callbacks.
		getProjectManagerInfo(buildingId, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The failure code is reported first, then the callback gets null, then the base
				// handler runs its own failure handling.
				ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				onCallBack.onLoad(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response == null) {
					ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					onCallBack.onLoad(null);
				} else {
					// The status is read from the body, so an HTTP success can still end here with
					// a non-OK code and a null result.
					ResponseCode code = ResponseCode.build(response);
					if (code != ResponseCode.RESPONSE_OK) {
						code.getResponseCode(mContext);
						onCallBack.onLoad(null);
					} else {
						// The JSONObject is turned back into text because JsonParserUtil maps a
						// string onto ProjectManagerResult; the payload the caller wants is its
						// getData().
						String data = response.toString();
						ProjectManagerResult result = (ProjectManagerResult) JsonParserUtil.getJson(data, ProjectManagerResult.class);
						onCallBack.onLoad(result.getData());
					}
				}
				
			}
		});
	}
	
	/**
	 * 案场管家Home
	 *
	 * @param startIndex
	 * @param count
	 * @param responseHandler
	 */
	public void getProjectManagerHomeInfo(String projectManagerId, int startIndex, int count, JsonHttpResponseHandler responseHandler) {
		// startIndex and count page through the manager's projects; both are sent as query
		// parameters.
		RequestParams params = new RequestParams();
		params.put("projectManagerId", projectManagerId);
		params.put("startIndex", startIndex);
		params.put("count", count);
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_HOME_INFO, params, responseHandler);
	}
	
	/**
	 * 案场管家Home 楼盘详情
	 *
	 * @param projectManagerId
	 * @param responseHandler
	 */
	public void getProjectManagerHomeDetailInfo(String buildingId, String projectManagerId, JsonHttpResponseHandler responseHandler) {
		// Both ids go as query parameters; buildingId comes first in the signature even though
		// projectManagerId is added first.
		RequestParams params = new RequestParams();
		params.put("projectManagerId", projectManagerId);
		params.put("buildingId", buildingId);
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_HOME_DETAIL_INFO, params, responseHandler);
	}
	
	
	
	/**
	 * 发布楼盘动态
	 */
	public void publishDynamicInfo(String buildingId, String buildingDynamic, String userId, JsonHttpResponseHandler responseHandler) {
		JSONObject json = new JSONObject();
		// Any exception while building the body lands in the empty catch, so no request is sent
		// and the handler is never called; the other JSON-body methods below behave the same way.
		try {
			json.put("buildingId", buildingId);
			json.put("buildingDynamic", buildingDynamic);
			json.put("userId", userId);

			// UTF-8 is given explicitly because buildingDynamic is sent unencoded and may hold
			// non-ASCII text.
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");

			QuanotoRESTClient.post(mContext, ACTION_QUERY_PUBLISH_DYNAMIC_INFO, entity, responseHandler);
		} catch (Exception e){}

	}
	
	/**
	 * 自销产品
	 *
	 * @param buildingId
	 * @param responseHandler
	 */
	public void getManagerTypeInOrderProductsInfo(String buildingId, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("buildingId", buildingId);
		
		// Only buildingId is sent; the distribution and signed-product queries below add the
		// caller's mobile.
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_GET_PROCUCT_INFO, params, responseHandler);
	}
	
	/**
	 * 分销产品
	 *
	 * @param buildingId
	 * @param responseHandler
	 */
	public void getManagerTypeInOrderSignProductsInfo(String buildingId, String mobile, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("buildingId", buildingId);
		// mobile narrows the product list to one caller; the same pair of parameters is used for
		// the signed-product query below.
		params.put("mobile", mobile);
		
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_GET_SIGN_PROCUCT_INFO, params, responseHandler);
	}
	
	/**
	 * 确认成交产品
	 *
	 * @param buildingId
	 * @param responseHandler
	 */
	public void getManagerTypeInOrderUnSignProductsInfo(String buildingId, String mobile, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("buildingId", buildingId);
		params.put("mobile", mobile);
		
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_UNSIGNED_FORM, params, responseHandler);
	}
	
	/**
	 * 分销产品
	 *
	 * @param buildingId
	 * @param responseHandler
	 */
	public void getBrokerProductsInfo(String buildingId, String brokerageFirmId, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("buildingId", buildingId);
		// Scopes the distribution products by brokerage firm instead of by mobile number.
		params.put("brokerageFirmId", brokerageFirmId);
		
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_GET_BROKER_PROCUCT_INFO, params, responseHandler);
	}
	
	/**
	 * 案场管家推广
	 *
	 * @param projectManagerId
	 * @param responseHandler
	 */
	public void getProjectManagerHomeStoreInfo(String projectManagerId, int startIndex, int count, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// Same paging pair as getProjectManagerHomeInfo, applied to the partner company list.
		params.put("projectManagerId", projectManagerId);
		params.put("startIndex", startIndex);
		params.put("count", count);
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_STORE_INFO, params, responseHandler);
	}
	
	/**
	 * 案场管家城市合伙人公司详情
	 *
	 * @param companyID
	 * @param responseHandler
	 */
	public void getProjectManagerHomeStoreDetailInfo(String companyID, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// The key is "companyID" with capital ID, as in the two company list queries below.
		params.put("companyID", companyID);
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_STORE_DETAIL_INFO, params, responseHandler);
	}
	
	/**
	 * 案场管家城市合伙人公司下经纪人列表
	 *
	 * @param companyID
	 */
	public void getProjectManagerHomeStoreAgentInfo(String companyID, int startIndex, int count, String key, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("companyID", companyID);
		params.put("startIndex", startIndex);
		params.put("count", count);
		// key is sent alongside the paging values to filter the broker list.
		params.put("key", key);
		
		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_STORE_AGENT_DETAIL_INFO, params, responseHandler);
	}
	
	/**
	 * 案场管家城市合伙人公司下门店
	 * 
	 * @param companyID
	 */
	public void getProjectManagerStoreSubbranchInfo(String companyID, int startIndex, int count, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("companyID", companyID);
		params.put("startIndex", startIndex);
		params.put("count", count);

		QuanotoRESTClient.get(ACTION_QUERY_PROJECT_MANAGER_STORE_SUBBRANCH_INFO, params, responseHandler);
	}
	
	/**
	 * 楼盘详自销单确认收客
	 * 
	 * @param id
	 * @param responseHandler
	 */
	public void confirmLooked(String id, JsonHttpResponseHandler responseHandler) {
		JSONObject json = new JSONObject();
		try {
			// The body key is spelled "transcationId", the same spelling every transaction call in
			// this class uses.
			json.put("transcationId", id);

			// No charset is given here, unlike publishDynamicInfo; the body holds only the id.
			StringEntity entity = new StringEntity(json.toString());
			QuanotoRESTClient.put(this.mContext, ACTION_PROJECT_CONFRIM_LOOK, entity, responseHandler);
		} catch (Exception e){}

	}
	
	public void confirmLooked(String id, final ConfirmLookedCallBack callBack) {
		// Wraps the raw overload and hands the outcome to a ConfirmLookedCallBack.
		confirmLooked(id, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onConfirmReportSuccess(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The base handler runs first here, while confirmReached calls nothing on the base
				// class for success.
				super.onSuccess(statusCode, headers, response);
				if (response == null) {
					ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onConfirmReportSuccess(null);
				} else {
					ResponseCode code = ResponseCode.build(response);
					// A non-OK code is reported through ResponseCode, but the same response is
					// still passed on, so both branches reach the callback with the body.
					if (code != ResponseCode.RESPONSE_OK) {
						code.getResponseCode(mContext);
						callBack.onConfirmReportSuccess(response);
					} else {
						callBack.onConfirmReportSuccess(response);
					}
				}
			}
		});
	}
	
	/**
	 * Sends the visit confirmation code with the transaction id as a PUT to the
	 * access-confirmation path.
	 */
	public void confirmReached(String id, String verficode, JsonHttpResponseHandler responseHandler) {
		JSONObject json = new JSONObject();
		try {
			json.put("transcationId", id);
			json.put("visitedConfirmCode", verficode);

			StringEntity entity = new StringEntity(json.toString());
			QuanotoRESTClient.put(this.mContext, ACTION_PROJECT_VISITED_CONFIRMCODE, entity, responseHandler);
		} catch (Exception e){}

	}
	
	public void confirmReached(String id, String verficode, final ConfirmLookedCallBack callBack) {
		// Same wrapping as the callback confirmLooked: null on failure or a null body, otherwise
		// the raw response after any non-OK code is reported.
		confirmReached(id, verficode, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onConfirmReportSuccess(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response == null) {
					ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onConfirmReportSuccess(null);
				} else {
					ResponseCode code = ResponseCode.build(response);
					if (code != ResponseCode.RESPONSE_OK) {
						code.getResponseCode(mContext);
						callBack.onConfirmReportSuccess(response);
					} else {
						callBack.onConfirmReportSuccess(response);
					}
				}
				
			}
		});
	}
	
	
	/**
	 * 确认成交
	 * 
	 * @param id
	 * @param againCode
	 * @param responseHandler
	 */
	public void againConfirmReached(String id, String againCode, JsonHttpResponseHandler responseHandler) {
		// Unlike the other confirmation steps this one is a POST; againCode is sent under the key
		// "confirmation".
		JSONObject json = new JSONObject();
		try {
			json.put("transcationId", id);
			json.put("confirmation", againCode);

			StringEntity entity = new StringEntity(json.toString());
			QuanotoRESTClient.post(this.mContext, ACTION_PROJECT_FINAL_CONFIRMCODE, entity, responseHandler);
		} catch (Exception e){}

	}
	
	/**
	 * 自销单的签约
	 * 
	 * @param price
	 * @param productId
	 * @param responseHandler
	 */
	public void creatSubscribeSignOrderForm(String transcationId, String price, String remark, String productId,JsonHttpResponseHandler responseHandler) {
		// The signing order is sent as a PUT to the sign-contract path.
		JSONObject json = new JSONObject();
		try {
			json.put("transcationId", transcationId);
			json.put("price", price);
			json.put("productId", productId);
			// remark is URL-encoded so null becomes an empty string; price, productId and
			// transcationId are sent as given.
			json.put("remark", encodeUtf8(remark));
			// paidCommission always carries the same value as price.
			json.put("paidCommission", price);
			// The invoice fields are fixed here rather than taken from the caller, and isInvoice
			// is a JSON string, whereas the methods below send it as a number.
			json.put("isInvoice", "1");
			json.put("invoiceHead", "");

			StringEntity entity = new StringEntity(json.toString());
			QuanotoRESTClient.put(this.mContext, ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_SIGN, entity, responseHandler);
		} catch (Exception e){}

	}
	
	/**
	 * 认购成交单
	 * 
	 * @param transcationId
	 * @param ecProductId
	 * @param memo
	 * @param isInvoice
	 * @param invoiceHead
	 * @param responseHandler
	 */
	public void subscriptionOrder(String transcationId, String ecProductId, String memo, int isInvoice, String invoiceHead, JsonHttpResponseHandler responseHandler) {
		JSONObject json = new JSONObject();
		try {
			json.put("transcationId", transcationId);
			json.put("ecProductId", ecProductId);
			// memo and invoiceHead go through encodeUtf8, so null values are sent as empty strings
			// instead of aborting the request.
			json.put("memo", encodeUtf8(memo));
			json.put("isInvoice", isInvoice);
			json.put("invoiceHead", encodeUtf8(invoiceHead));

			StringEntity entity = new StringEntity(json.toString());
			QuanotoRESTClient.put(this.mContext, ACTION_QUERY_PROJECT_MANAGER_CREAT_ORDER_SUBSCRIPTION, entity, responseHandler);
		} catch (Exception e){}

	}
	
	/**
	 * 生成意向自销单
	 * 
	 * @param customerTel
	 * @param customerName
	 * @param productId
	 * @param source
	 * @param remark
	 */
	public void creatSubscribeOrderForm(String bui, String customerTel, String customerName, String productId, String source, String remark, int isInvoice, String invoiceHead, JsonHttpResponseHandler responseHandler) {
		JSONObject json = new JSONObject();
		try {
			// bui goes out as buildingId.
			json.put("buildingId", bui);
			json.put("customerTel", customerTel);
			// customerName is encoded with URLEncoder directly, so a null name throws inside the
			// try and no request is sent, while a null remark or invoiceHead is tolerated.
			json.put("customerName", URLEncoder.encode(customerName, "UTF-8"));
			json.put("productId", productId);
			json.put("source", source);
			json.put("remark", encodeUtf8(remark));
			json.put("isInvoice", isInvoice);
			json.put("invoiceHead", encodeUtf8(invoiceHead));

			StringEntity entity = new StringEntity(json.toString());
			// This intent order is a PUT to create-order-2.
			QuanotoRESTClient.put(this.mContext, ACTION_QUERY_PROJECT_MANAGER_CREAT_BUY_ORDER_FORM, entity, responseHandler);
		} catch (Exception e){}

	}
	
	/**
	 * 意向分销单
	 * 
	 * @param customerTel
	 * @param customerName
	 * @param contrcatAmount
	 * @param productId
	 * @param source
	 * @param remark
	 */
	public void creatSignOrderForm(String bui, String customerTel, String customerName, String contrcatAmount, String source, String remark, int isInvoice, String invoiceHead, String productId, JsonHttpResponseHandler responseHandler) {
		JSONObject json = new JSONObject();
		try {
			json.put("buildingId", bui);
			json.put("customerTel", customerTel);
			// Same null rule for customerName as in creatSubscribeOrderForm.
			json.put("customerName", URLEncoder.encode(customerName, "UTF-8"));
			// contrcatAmount is sent unencoded under that exact key.
			json.put("contrcatAmount", contrcatAmount);
			json.put("source", source);
			json.put("remark", encodeUtf8(remark));
			json.put("isInvoice", isInvoice);
			json.put("invoiceHead", encodeUtf8(invoiceHead));
			json.put("productId", productId);
			

			StringEntity entity = new StringEntity(json.toString());
			// The distribution order uses create-order-3.
			QuanotoRESTClient.put(this.mContext, ACTION_QUERY_PROJECT_MANAGER_CREAT_SIGN_ORDER_FORM, entity, responseHandler);
		} catch (Exception e){}

	}
	
	/**
	 * 根据楼盘id 获取订单类型
	 * 
	 * @param buildingId
	 * @param responseHandler
	 */
	public void getOrderTypeWithBuilding(String buildingId, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("buildingId", buildingId);
		// Returns the order types available for one building, keyed by buildingId only.
		QuanotoRESTClient.get(ACTION_QUERY_GET_ORDER_TYPE, params, responseHandler);
	}
	
	/**
	 * 根据订单id获取信息列表
	 * 
	 * @param transcationId
	 * @param responseHandler
	 */
	public void getOrderBrokerWithTranscationId(String transcationId, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("transcationId", transcationId);
		// Looks up order details by transaction id via a GET query parameter.
		QuanotoRESTClient.get(ACTION_QUERY_GET_QUERY_ORDER, params, responseHandler);
	}
	
	/**
	 * 发布项目动态
	 * 
	 * @param buildingId
	 * @param responseHandler
	 */
	public void postProjectDynamic(String buildingDynamic, String buildingId, String userId, String picture, JsonHttpResponseHandler responseHandler) {
		// Unlike publishDynamicInfo, the fields go as RequestParams to the same path, and no
		// Context is passed to the client call.
		RequestParams params = new RequestParams();
		params.put("buildingDynamic", buildingDynamic);
		params.put("buildingId", buildingId);
		params.put("userId", userId);
		
		QuanotoRESTClient.post(ACTION_QUERY_PUBLISH_DYNAMIC_INFO, params,responseHandler);
	}
	
	/**
	 * 上传动态图片
	 * @param listener
	 * @param lists
	 */
	public void upLoadProjectDynamicPic(HttpClientUpload.UploadListener listener, List<String> lists) {
		RequestParams params = new RequestParams();
		// HttpClientUpload takes the file paths and an absolute upload address rather than a path
		// relative to QuanotoRESTClient.
		HttpClientUpload httpClientUpload = new HttpClientUpload(lists, "http://api.example/tfs/uploadToServerAPP");
		// The listener is attached before start() so it is in place when the upload begins; no
		// JsonHttpResponseHandler is involved.
		httpClientUpload.setUploadListener(listener);
		httpClientUpload.start();
	}
	
	/**
	 * 发布动态图片
	 * 
	 * @param dynamicId
	 * @param imageId
	 * @param responseHandler
	 */
	public void postProjectDynamic(String dynamicId, String imageId, JsonHttpResponseHandler responseHandler) {
		// Sends dynamicId and imageId as a JSON body, PUT to the dynamic-image update path.
		JSONObject json = new JSONObject();
		try {
			json.put("dynamicId", dynamicId);
			json.put("imageId", imageId);

			StringEntity entity = new StringEntity(json.toString());
			QuanotoRESTClient.put(this.mContext, ACTION_QUERY_PROJECT_MANAGER_PUBLISH_DUNAMIC_PIC, entity, responseHandler);
		} catch (Exception e){}

	}
	
}
