/*
 * Sends the app's customer requests to the server. Each request method builds either query
 * parameters or a UTF-8 JSON body and passes it to QuanotoRESTClient. The E-bao order list is the
 * exception: it posts through its own AsyncHttpClient. Most calls come in pairs: a raw overload
 * takes a JsonHttpResponseHandler, and a callback overload wraps it, checks the reply, and hands
 * the caller's interface either a parsed bean or null. The Context given at construction is used
 * by each post and by error reporting through Constants.ResponseCode, and the shared Gson turns
 * bean arguments into request bodies.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.Gson;
import com.quanoto.lib.bean.AddBrokerCustomerInfo;
import com.quanoto.lib.bean.AddCustomerInfo;
import com.quanoto.lib.bean.CustomerInfo;
import com.quanoto.lib.bean.EBPOrderInfo;
import com.quanoto.lib.json.module.CustomerInfoResult;
import com.quanoto.lib.json.module.CustomerListResult;
import com.quanoto.lib.json.module.EBPOrderResult;
import com.quanoto.lib.json.module.TranscationResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomersInfoClient {
	/**
	 * The two call-butler paths differ only by the trailing 1. The city-based
	 * getButlerCustomerInfo queries this one, and the house-based overload queries the next.
	 */
	private static final String ACTION_CALL_BUTLER = "/customers/get-golden"; //呼叫管家
	private static final String ACTION_CALL_BUTLER1 = "/customers/get-golden1"; //呼叫管家
	private static final String ACTION_QUERY_CUSTOMERS = "/customers/"; //管家客户信息
	private static final String ACTION_QUERY_CUSTOMER_DETAILS = "/customers/details"; //客户详情
	private static final String ACTION_FILING_CUSTOMER_AGENT = "/customers/report-broker"; //经纪人推荐客户
	private static final String ACTION_GET_AGENT_CUSTOMERS = "/customers/broker"; //经纪人客户信息
	private static final String ACTION_FILING_CUSTOMER_JGJ = "/customers/report-golden"; //管家推荐客户
	private static final String ACTION_ADD_CUSTOMER_JGJ = "/customers/insert-golden"; //管家添加和查询客户
	private static final String ACTION_GET_GOLDEN_CUSTOMERS = "/customers/golden"; //管家带看

	/**
	 * Holds the same path as ACTION_ADD_CUSTOMER_JGJ; this is the constant insertGoldenCustomer
	 * posts to.
	 */
	private static final String ACTION_INSERT_GOLDEN_CUSTOMER = "/customers/insert-golden"; //经纪人管家 客户报备
	private static final String ACTION_INSERT_BROKER = "/customers/insert-broker"; //经纪人添加客户
	private static final String ACTION_BOOKING_HOUSE_URL = "/transcation/BookingNewHouses";

	/**
	 * Unlike the other paths, this one is appended to a fixed host inside getEBPOrderInfoList
	 * instead of being passed to QuanotoRESTClient.
	 */
	private static final String ACTION_GET_CUSTOMER_LIST_OTHER = "/api/ebp/getEBPOrder"; //经纪人E宝客户信息

	/**
	 * Passed as the request context on posts, and handed to ResponseCode.getResponseCode whenever
	 * a reply is reported as an error.
	 */
	private Context mContext;
	/**
	 * Serializes the AddBrokerCustomerInfo and AddCustomerInfo beans into request bodies.
	 */
	private Gson mGson = new Gson();

	public CustomersInfoClient(Context context) {
		this.mContext = context;
	}

	/**
	 * Receives the parsed customer detail, or null when the request fails, the body is missing, or
	 * the server code is not RESPONSE_OK.
	 */
	public interface OnLoadCustomerInfoCallBack {
		public void onLoad(CustomerInfo customerInfo);
	}

	/**
	 * Receives CustomerListResult.getData(), or null under the same three failure conditions as
	 * the detail callback.
	 */
	public interface OnLoadCustomerListCallBack {
		public void onLoad(List<CustomerInfo> customerInfos);
	}

	/**
	 * 客户详情
	 *
	 * @param customerid 客户id
	 * @param type       交易类型
	 */
	public void getCustomerDetails(String customerid, String type, String startIndex, String count, JsonHttpResponseHandler responseHandler) {
		// All four values go out as GET query parameters, with startIndex and count paging the
		// detail records.
		RequestParams params = new RequestParams();
		params.put("customerId", customerid);
		params.put("type", type);
		params.put("startIndex", startIndex);//当前页
		params.put("count", count);//每页显示记录数
		QuanotoRESTClient.get(ACTION_QUERY_CUSTOMER_DETAILS, params, responseHandler);
	}
	/**
	 * 客户详情
	 */
	public void getCustomerDetails(String customerid, String type, String startIndex, String count, final OnLoadCustomerInfoCallBack callBack) {
		// Failures and bad replies both end in onLoad(null), so callers must treat null as nothing
		// loaded rather than as an empty record.
		getCustomerDetails(customerid, type, startIndex, count, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The error is reported and the caller notified before the library's own failure
				// handling runs.
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onLoad(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onLoad(null);
				} else {
					// The status is read from the reply body itself, so an HTTP-level success can
					// still end here as a null result.
					Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
					if (responseCode != Constants.ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callBack.onLoad(null);
					} else {
						// Only the data part of the parsed CustomerInfoResult reaches the caller.
						CustomerInfoResult customerInfoResult = JsonParserUtil.getJson(response.toString(), CustomerInfoResult.class);
						callBack.onLoad(customerInfoResult.getData());
					}
				}
			}
		});
	}

	/**
	 * Delivers the same list as OnLoadCustomerListCallBack, but through onReportSuccess, which
	 * also receives null on each failure path.
	 */
	public interface OnCustomerListCallBack {
		/**
		 * 加载客户列表
		 *
		 * @param customerInfos
		 */
		public void onReportSuccess(List<CustomerInfo> customerInfos);
	}

	/**
	 * 经纪人客户列表(添加代看，安排代看)
	 *
	 * @param brokerId
	 * @param type
	 * @param key
	 * @param startIndex
	 * @param count
	 */
	public void getBrokerCustomersList(String brokerId, Constants.CustomerType type, String key, String startIndex, String count, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("brokerId", brokerId);
		// The enum goes out through its getType() value rather than its name.
		params.put("type", type.getType());
		params.put("key", key);
		params.put("startIndex", startIndex); //当前页 从1开始
		params.put("count", count); //每页显示记录数
		QuanotoRESTClient.get(ACTION_GET_AGENT_CUSTOMERS, params, responseHandler);
	}

	/**
	 * 经纪人客户列表(添加代看，安排代看)
	 *
	 * @param brokerId
	 * @param type
	 * @param key        :搜索关键字
	 * @param startIndex :当前页 从1开始
	 * @param count      :每页显示记录数
	 */
	public void getBrokerCustomersList(String brokerId, Constants.CustomerType type, String key, String startIndex, String count, final OnLoadCustomerListCallBack callBack) {
		// Delegates to the handler overload, so all callback variants share one request builder
		// and differ only in how the reply is handed back.
		getBrokerCustomersList(brokerId, type, key, startIndex, count, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onLoad(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onLoad(null);
				} else {

					// A reply whose code is not RESPONSE_OK is reported through that same code's
					// getResponseCode and then yields null.
					Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
					if (responseCode != Constants.ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callBack.onLoad(null);
					} else {
						String json = response.toString();
						// The raw reply is reparsed through JsonParserUtil so the list can be
						// taken from the result's data field.
						CustomerListResult customerListResult = JsonParserUtil.getJson(json, CustomerListResult.class);
						callBack.onLoad(customerListResult.getData());
					}
				}


			}
		});


	}

	/**
	 * 经纪人客户列表(添加代看，安排代看)
	 *
	 * @param brokerId
	 * @param type
	 * @param key        :搜索关键字
	 * @param startIndex :当前页 从1开始
	 * @param count      :每页显示记录数
	 */
	public void getBrokerCustomersList(String brokerId, Constants.CustomerType type, String key, String startIndex, String count, final OnCustomerListCallBack callBack) {
		getBrokerCustomersList(brokerId, type, key, startIndex, count, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onReportSuccess(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Unlike the OnLoadCustomerListCallBack variant, the library's onSuccess runs
				// first, before the reply is checked.
				super.onSuccess(statusCode, headers, response);
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onReportSuccess(null);
				} else {
					Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
					if (responseCode != Constants.ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callBack.onReportSuccess(null);
					} else {
						String json = response.toString();
						CustomerListResult customerListResult = JsonParserUtil.getJson(json, CustomerListResult.class);
						callBack.onReportSuccess(customerListResult.getData());
					}
				}
			}
		});
	}

	/**
	 * 管家带看客户列表
	 *
	 * @param goldenHousekeeperId
	 * @param type
	 * @param key                 :搜索关键字
	 * @param startIndex          :当前页 从1开始
	 * @param count               :每页显示记录数
	 */
	public void getGoldenHouseKeeperCustomersList(String goldenHousekeeperId, Constants.CustomerType type, String key, int startIndex, int count, JsonHttpResponseHandler responseHandler) {

		// startIndex and count are ints here, while the broker list takes them as strings;
		// RequestParams sends both forms as query values.
		RequestParams params = new RequestParams();
		params.put("goldenHousekeeperId", goldenHousekeeperId);
		params.put("type", type.getType());
		params.put("key", key);
		params.put("startIndex", startIndex); //当前页 从1开始
		params.put("count", count); //每页显示记录数
		QuanotoRESTClient.get(ACTION_GET_GOLDEN_CUSTOMERS, params, responseHandler);

	}

	/**
	 * 管家带看客户列表
	 *
	 * @param goldenHousekeeperId
	 * @param type
	 * @param key                 :搜索关键字
	 * @param startIndex          :当前页 从1开始
	 * @param count               :每页显示记录数
	 */
	public void getGoldenHouseKeeperCustomersList(String goldenHousekeeperId, Constants.CustomerType type, String key, int startIndex, int count, final OnLoadCustomerListCallBack callBack) {

		// Wraps the handler overload and passes CustomerListResult.getData() to onLoad, or null
		// when the request fails or the body is missing.
		getGoldenHouseKeeperCustomersList(goldenHousekeeperId, type, key, startIndex, count, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onLoad(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onLoad(null);
				} else {
					Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
					if (responseCode != Constants.ResponseCode.RESPONSE_OK) {
						callBack.onLoad(null);

					} else {

						String json = response.toString();
						CustomerListResult customerListResult = JsonParserUtil.getJson(json, CustomerListResult.class);
						callBack.onLoad(customerListResult.getData());
					}
				}


			}
		});

	}

	/**
	 * 呼叫管家信息查询
	 *
	 * @param cityId 城市id
	 * @param userid 用户id     (userid 和 deviceToken) 必须存在一个
	 */
	public void getButlerCustomerInfo(String cityId, String userid, String deviceToken, JsonHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("cityId", cityId);
		// A non-null userid means only userID is sent, with no deviceID at all. When userid is
		// null, userID is sent empty and deviceID is added, itself empty if deviceToken is also
		// null. For example, userid=null and deviceToken="t1" send userID="" and deviceID="t1".
		if (userid != null) {
			params.put("userID", userid);
		} else {
			params.put("userID", "");
			if (deviceToken != null) {
				params.put("deviceID", deviceToken);
			} else {
				params.put("deviceID", "");
			}
		}
		QuanotoRESTClient.get(ACTION_CALL_BUTLER, params, responseHandler);
	}


	/**
	 * 呼叫管家信息查询1
	 *
	 * @param prospectiveFloorId 楼盘id
	 * @param agentType          类型
	 * @param userId             用户id     (userid 和 deviceToken) 必须存在一个
	 */
	public void getButlerCustomerInfo(String prospectiveFloorId, String agentType, String userId, String deviceToken, JsonHttpResponseHandler responseHandler) {
		// Applies the same identity rule as the city-based overload, but keys the request by house
		// and agent type and sends it to the second butler path.
		RequestParams params = new RequestParams();
		params.put("houseID", prospectiveFloorId);
		params.put("type", agentType);
		if (userId != null) {
			params.put("userID", userId);
		} else {
			params.put("userID", "");
			if (deviceToken != null) {
				params.put("deviceID", deviceToken);
			} else {
				params.put("deviceID", "");
			}
		}
		QuanotoRESTClient.get(ACTION_CALL_BUTLER1, params, responseHandler);
	}

	/**
	 * 报备客户-(经纪人推荐)
	 */
	public void agentFilingCustomerInfo(String brokerId, String name, String tel, Constants.CustomerType transcationType, String buildingHousingId, JsonHttpResponseHandler responseHandler) {
		// Sends a JSON body instead of query parameters, with transcationType converted through
		// CustomerType.getType() before it is put.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("brokerId", brokerId);
			jsonObject.put("name", name);
			jsonObject.put("tel", tel);  //客户手机
			jsonObject.put("transcationType", transcationType.getType());
			jsonObject.put("buildingHousingId", buildingHousingId);

			// Encoding the body as UTF-8 keeps non-ASCII customer names intact in the posted JSON.
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
			QuanotoRESTClient.post(mContext, ACTION_FILING_CUSTOMER_AGENT, stringEntity, responseHandler);
		} catch (Exception e) {

		}
	}

	/**
	 * 报备客户-(管家推荐)
	 */
	public void filingJGJCustomer(String goldenHousekeeperId, String name, String tel, String transcationType, String buildingHousingId, JsonHttpResponseHandler responseHandler) {
		// Mirrors the broker filing, but takes the transaction type as a plain string, so the
		// caller must pass the value the server expects.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("goldenHousekeeperId", goldenHousekeeperId);
			jsonObject.put("name", name);
			jsonObject.put("tel", tel);
			jsonObject.put("transcationType", transcationType);
			jsonObject.put("buildingHousingId", buildingHousingId);

			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
			QuanotoRESTClient.post(mContext, ACTION_FILING_CUSTOMER_JGJ, stringEntity, responseHandler);
		} catch (Exception e) {

		}
	}


	/**
	 * Receives the whole TranscationResult rather than only its data, or null on failure.
	 */
	public interface OnInsertBrokerCallBack {
		/**
		 * 经纪人插入客户成功
		 */
		public void onReportSuccess(TranscationResult result);
	}

	//经纪人添加客户
	public void insertBroker(AddBrokerCustomerInfo brokerCustomerInfo, JsonHttpResponseHandler responseHandler) {

		try {
			// The bean is serialized with Gson and reparsed as a JSONObject so that its intention
			// field can be rebuilt before posting.
			String json = mGson.toJson(brokerCustomerInfo);
			JSONObject jsonObject = new JSONObject(json);
			// 意向只带上非空字段
			jsonObject.remove("intention");
			// Only non-empty apartmentType, area and price values are copied into the new
			// intention. For example, apartmentType "3", area "" and price null are posted as
			// {"apartmentType":"3"}, and if all three are empty the intention is posted as {}.
			JSONObject jsonObject1 = new JSONObject();
			String type = brokerCustomerInfo.getIntention().getApartmentType();
			if (type != null && !type.isEmpty()) {
				jsonObject1.put("apartmentType", type);

			}
			String area = brokerCustomerInfo.getIntention().getArea();
			if (area != null && !area.isEmpty()) {
				jsonObject1.put("area", area);
			}
			String price = brokerCustomerInfo.getIntention().getPrice();
			if (price != null && !price.isEmpty()) {
				jsonObject1.put("price", price);
			}

			// Putting the rebuilt object back under the same key restores the field removed above.
			jsonObject.put("intention", jsonObject1);
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
			QuanotoRESTClient.post(mContext, ACTION_INSERT_BROKER, stringEntity, responseHandler);
		} catch (Exception e) {

		}

	}

	public void insertBroker(AddBrokerCustomerInfo brokerCustomerInfo, final OnInsertBrokerCallBack callBack) {
		// The handler overload builds and posts the body; this wrapper only interprets the reply.
		insertBroker(brokerCustomerInfo, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onReportSuccess(null);
				} else {
					Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
					if (responseCode != Constants.ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callBack.onReportSuccess(null);
					} else {
						String json = response.toString();
						// The whole reply is parsed into TranscationResult and passed on as-is,
						// not reduced to a data field.
						TranscationResult transcationResult = JsonParserUtil.getJson(json, TranscationResult.class);
						callBack.onReportSuccess(transcationResult);

					}

				}


			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onReportSuccess(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * Receives the new customer id read from the reply, or null.
	 */
	public interface OnAddCustomerCallBack {
		public void onLoad(String customerId);
	}

	/**
	 * 管家客户报备
	 *
	 * @param customerInfo
	 * @param callBack
	 */
	public void insertGoldenCustomer(AddCustomerInfo customerInfo, final OnAddCustomerCallBack callBack) {
		// This reply is not parsed into a bean; only its top-level customerId string is read.
		insertGoldenCustomer(customerInfo, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


				if (response == null) {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
					callBack.onLoad(null);
				} else {
					Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
					if (responseCode != Constants.ResponseCode.RESPONSE_OK) {
						responseCode.getResponseCode(mContext);
						callBack.onLoad(null);
					} else {
						try {
							// A reply coded RESPONSE_OK but lacking customerId throws
							// JSONException and still ends in onLoad(null).
							String getCustomerId = response.getString("customerId");
							callBack.onLoad(getCustomerId);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onLoad(null);
						}
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				callBack.onLoad(null);
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	/**
	 * 管家客户报备
	 *
	 * @param customerInfo
	 * @param responseHandler
	 */
	public void insertGoldenCustomer(AddCustomerInfo customerInfo, JsonHttpResponseHandler responseHandler) {
		try {


			// The whole AddCustomerInfo bean becomes the body exactly as Gson produces it, with no
			// field filtering as in insertBroker.
			String json = mGson.toJson(customerInfo);
			StringEntity stringEntity = new StringEntity(json, "utf-8");
			QuanotoRESTClient.post(mContext, ACTION_INSERT_GOLDEN_CUSTOMER, stringEntity, responseHandler);
		} catch (Exception e) {

		}
	}


	/**
	 * Receives EBPOrderResult.getData(), or null when the request fails, the body is missing, or
	 * the code is not RESPONSE_OK.
	 */
	public interface OnEBPOrderInfoCallBack {
		public void onLoad(List<EBPOrderInfo> ebpOrderInfos);
	}

	/**
	 * 经纪人获取E宝客户
	 */
	public void getEBPOrderInfoList(String brokers_ID, String orderType, int start, int number, String key, final OnEBPOrderInfoCallBack callBack) {
		// start and number are sent as strings, so start=2 and number=20 go out as "2" and "20".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("brokers_ID", brokers_ID); //经纪人ID
			jsonObject.put("orderType", orderType);  //订单类型
			jsonObject.put("start", String.valueOf(start)); //第几页
			jsonObject.put("number", String.valueOf(number)); //每页显示的条数
			jsonObject.put("key", key); //搜索关键字


			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
			// A new AsyncHttpClient is created on each call with the shared Constants.TIME_OUT.
			// The body is posted with an explicit application/json content type.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(Constants.TIME_OUT);
			client.post(mContext, "http://im.server.example" + ACTION_GET_CUSTOMER_LIST_OTHER, stringEntity, "application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
							callBack.onLoad(null);
							super.onFailure(statusCode, headers, throwable, errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							if (response == null) {
								Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
								callBack.onLoad(null);
							} else {
								Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
								if (responseCode != Constants.ResponseCode.RESPONSE_OK) {
									callBack.onLoad(null);
								} else {
									// The caller gets EBPOrderResult.getData(), the list of
									// EBPOrderInfo.
									EBPOrderResult ebpOrderResult = JsonParserUtil.getJson(response.toString(), EBPOrderResult.class);
									callBack.onLoad(ebpOrderResult.getData());
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
