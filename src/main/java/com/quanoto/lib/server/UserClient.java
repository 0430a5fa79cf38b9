/*
 * Sends account requests for login, phone checks, registration, password and phone changes, member
 * profile updates and logout. Each method builds a JSON body from its arguments, wraps it as a
 * UTF-8 StringEntity, and posts or puts it through QuanotoRESTClient to one of the relative paths
 * below, using the Context given at construction. login and usersLogout install their own
 * JsonHttpResponseHandler and reduce the reply to a callback. Every other method passes the
 * caller's handler straight through, so the caller reads the response code itself. Exceptions
 * thrown inside the try blocks are printed and swallowed, so the caller gets no signal for them.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.google.gson.Gson;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.bean.UserInfoJYUpdate;
import com.quanoto.lib.json.module.UserResult;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * @description 用户客户端：登录、注册、密码、手机号、会员信息、登出
 **/
public class UserClient {

	/** 登录 */
	private static final String ACTION_POST_LOGIN = "/users/login";

	/** 验证手机号是否已注册 */
	private static final String ACTION_POST_VERIFY_TEL = "/users/verify-tel";

	/** 注册 */
	private static final String ACTION_POST_REGISTER = "/users/register";

	/** 找回密码 */
	private static final String ACTION_PUT_FIND_PASSWORD = "/users/find-password";

	/** 修改密码 */
	private static final String ACTION_PUT_RESET_PASSWORD = "/users/reset-password";

	/** 修改登录手机号 */
	private static final String ACTION_PUT_UPDATE_TEL = "/users/update-tel";

	/** 修改家园会员信息 */
	private static final String ACTION_PUT_UPDATE_JY_USER = "/users/update-jy";

	/** 登出 */
	private static final String ACTION_POST_LOGOUT = "/users/logout";

	/**
	 * Context passed to every QuanotoRESTClient call and, in usersLogout, to
	 * ResponseCode.getResponseCode.
	 */
	Context mContext;

	public UserClient(Context context) {
		this.mContext = context;
	}

	/**
	 * 登录
	 * @param tel 手机号码
	 * @param password 密码
	 * @param mRole 角色
	 */
	public void login(String tel, String password, Constants.RoleType mRole, final OnLoadUserInfoCallBack callBack) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("tel", tel);
			jsonParams.put("password", password);
			// A null role throws NullPointerException here; the catch below prints it and neither
			// callback is called.
			jsonParams.put("roleID", mRole.getRoleCode());

			StringEntity entity = new StringEntity(jsonParams.toString(), "utf-8");
			QuanotoRESTClient.post(mContext, ACTION_POST_LOGIN, entity, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
					// A success status that carries no JSON object still counts as a failure,
					// reported as an internal program error.
					if (res == null) {
						callBack.onLoadFailed(Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL);
					} else {
						// ResponseCode.build reads the server's code from the reply; any code
						// other than RESPONSE_OK goes to onLoadFailed unchanged.
						Constants.ResponseCode mResult = Constants.ResponseCode.build(res);
						if (mResult != Constants.ResponseCode.RESPONSE_OK) {
							callBack.onLoadFailed(mResult);
						} else {
							// Only an OK reply is parsed, and onLoadSuccess receives the
							// UserResult's data object.
							UserResult userResult = JsonParserUtil.getJson(res.toString(), UserResult.class);
							callBack.onLoadSuccess(userResult.getData());
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Transport or HTTP errors are reported as HC_ON_FAILURE before the default
					// handling runs.
					callBack.onLoadFailed(Constants.ResponseCode.HC_ON_FAILURE);
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证手机号是否已注册：code "0" 未注册，"-1022" 已注册
	 */
	public void verifyIsTelRegisted(String tel, JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject jsonParams = new JSONObject();
		try {
			// Only the tel field is sent; the caller's handler gets the raw reply.
			jsonParams.put("tel", tel);

			StringEntity entity = new StringEntity(jsonParams.toString(), "utf-8");
			QuanotoRESTClient.post(mContext, ACTION_POST_VERIFY_TEL, entity, jsonHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册
	 */
	public void register(String tel, String password, Constants.RoleType mRole, JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject jsonParams = new JSONObject();
		try {
			// Same body shape as login, posted to the register path; the caller interprets the
			// reply.
			jsonParams.put("tel", tel);
			jsonParams.put("password", password);
			jsonParams.put("roleID", mRole.getRoleCode());

			StringEntity entity = new StringEntity(jsonParams.toString(), "utf-8");
			QuanotoRESTClient.post(mContext, ACTION_POST_REGISTER, entity, jsonHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 找回密码（设置新密码）
	 */
	public void findPassword(String tel, String newPassword, Constants.RoleType mRole, JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("tel", tel);
			// The new password goes under the key password, as in login, and is sent with PUT.
			jsonParams.put("password", newPassword);
			jsonParams.put("roleID", mRole.getRoleCode());

			StringEntity entity = new StringEntity(jsonParams.toString(), "utf-8");
			QuanotoRESTClient.put(mContext, ACTION_PUT_FIND_PASSWORD, entity, jsonHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改密码：旧密码错误时 code 为 "-1039"
	 */
	public void resetPassword(String tel, String oldPassword, String newPassword, Constants.RoleType mRole,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("tel", tel);
			// Unlike findPassword, the body carries both the old and the new password.
			jsonParams.put("oldPassword", oldPassword);
			jsonParams.put("newPassword", newPassword);
			jsonParams.put("roleID", mRole.getRoleCode());

			StringEntity entity = new StringEntity(jsonParams.toString(), "utf-8");
			QuanotoRESTClient.put(mContext, ACTION_PUT_RESET_PASSWORD, entity, jsonHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改登录手机号
	 */
	public void updateLoginTelephone(String oldTel, String newTel, Constants.RoleType mRole,
			JsonHttpResponseHandler jsonHttpResponseHandler) {
		JSONObject jsonParams = new JSONObject();
		try {
			// The account is named by oldTel and the replacement by newTel; sent with PUT.
			jsonParams.put("oldTel", oldTel);
			jsonParams.put("newTel", newTel);
			jsonParams.put("roleID", mRole.getRoleCode());

			StringEntity entity = new StringEntity(jsonParams.toString(), "utf-8");
			QuanotoRESTClient.put(mContext, ACTION_PUT_UPDATE_TEL, entity, jsonHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改家园会员信息（昵称、性别、头像），只发送设置过的字段
	 */
	public void updateJYUserInfo(UserInfoJYUpdate userInfo, JsonHttpResponseHandler jsonHttpResponseHandler) {
		try {
			// With default settings Gson leaves null fields out of the JSON, which is how unset
			// fields stay out of the request.
			String json = new Gson().toJson(userInfo);
			StringEntity entity = new StringEntity(json, "utf-8");
			QuanotoRESTClient.put(mContext, ACTION_PUT_UPDATE_JY_USER, entity, jsonHttpResponseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登出
	 */
	public void usersLogout(String tel, final OnLogoutCallBack callBack) {
		JSONObject jsonParams = new JSONObject();
		try {
			// Only tel is sent; the reply is reduced to a Boolean for OnLogoutCallBack.
			jsonParams.put("tel", tel);

			StringEntity entity = new StringEntity(jsonParams.toString(), "utf-8");
			QuanotoRESTClient.post(mContext, ACTION_POST_LOGOUT, entity, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
					// On each failure path the matching ResponseCode is given the context through
					// getResponseCode, its return value unused, and the callback then gets false;
					// only RESPONSE_OK gives true.
					if (res == null) {
						Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
						callBack.onReportSuccess(false);
					} else {
						Constants.ResponseCode mResult = Constants.ResponseCode.build(res);
						if (mResult != Constants.ResponseCode.RESPONSE_OK) {
							mResult.getResponseCode(mContext);
							callBack.onReportSuccess(false);
						} else {
							callBack.onReportSuccess(true);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Network or HTTP failure: HC_ON_FAILURE is given the context, false is
					// reported, then the default handling runs.
					Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
					callBack.onReportSuccess(false);
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * login calls onLoadSuccess with the parsed user, or onLoadFailed with the reason.
	 */
	public interface OnLoadUserInfoCallBack {
		void onLoadSuccess(UserInfo userInfo);

		void onLoadFailed(Constants.ResponseCode errorCode);
	}

	/**
	 * usersLogout passes true only for a RESPONSE_OK reply and false otherwise.
	 */
	public interface OnLogoutCallBack {
		void onReportSuccess(Boolean response);
	}
}
