/*
 * Static helpers for an Android app: checking and formatting mobile numbers, turning dates into
 * display strings, mapping status, role and house-type values to string resources, and reading or
 * writing three SharedPreferences files ("logininfo", "brokerinfo", "appinfo"). Each getter reads
 * a key that a matching put method writes, so it returns its default until that put has run.
 * Device-token binding goes through PushServiceClient, and the HTTP outcome is passed to an
 * OnDeviceTokenBindCallBack. The remaining methods ask system services about the network, the
 * running process and the top activity.
 */
package com.quanoto.lib.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.server.PushServiceClient;
import com.quanoto.lib.util.Constants.HouseType;
import com.quanoto.lib.util.Constants.ResponseCode;
import com.quanoto.lib.util.Constants.RoleType;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Has no fields; every method is static, and anything that must outlive a call is kept in
 * SharedPreferences.
 */
public class AndroidHelper {
	// 检测手机号的正确性
	public static boolean verify(Context context, String telNumber, String password) {
		// Only the phone number is checked. When it fails isMobile, a short toast shows the error
		// string and false is returned.
		boolean verify = false;
		boolean isMobile = isMobile(telNumber);
		if (!isMobile) {
			Toast.makeText(context, R.string.alert_message_edit_tel_number_error, Toast.LENGTH_SHORT).show();
		} else {
			verify = true;
		}
		return verify;
	}

	// 获取城市名的首字母
	private static final String FORMAT = "[A-Z]";

	/**
	 * Takes the pinyin readings of the first character only and returns the uppercased initial of
	 * the first reading that is a letter A–Z. For example, a reading "bei3" gives "B". A character
	 * with no pinyin reading, such as a digit or Latin letter, makes pinyin4j return null, so "#"
	 * is returned. cityName must be non-null and non-empty, because charAt(0) is read.
	 */
	public static String getFirstPY(String cityName) {
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(cityName.charAt(0));
		if (pinyin == null) {
			return "#";
		}
		for (String firstName : pinyin) {
			if (firstName != null && !firstName.isEmpty()) {
				String firstPY = String.valueOf(firstName.charAt(0)).toUpperCase();
				if (firstPY.matches(FORMAT)) {
					return firstPY;
				}
			}
		}
		return "#";
	}

	// 验证手机号
	public static boolean isMobile(String input) {
		boolean ismobile = false;
		if (input != null) {
			// Accepts exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more
			// digits. "13800000000" passes, while "16000000000" or a 12-digit string fails. null
			// gives false.
			Pattern pattern = Pattern.compile("^1[34578][0-9]{9}$");
			Matcher matcher = pattern.matcher(input);
			ismobile = matcher.matches();
		}
		return ismobile;

	}

	// 调用系统打电话功能
	public static void callTo(Context context, String telNumber) {
		// ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri uri = Uri.parse("tel:" + telNumber);
		intent.setData(uri);
		context.startActivity(intent);
	}
	

	// 格式化消息时间
	@SuppressLint("SimpleDateFormat")
	public static String changeMessageTimeToShow(Date messageTime) {
		// The full format has two spaces between date and time. It is the fallback result whenever
		// neither the same-day nor the yesterday rule applies.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		SimpleDateFormat mFormatDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat mFormatTime = new SimpleDateFormat("HH:mm");
		String yesterday = "昨天";

		Calendar calendar = Calendar.getInstance();
		Date systemTime = calendar.getTime();
		// 获取当前系统日期(年月日)
		String mSystemDate = mFormatDate.format(systemTime);

		String mMessageDateAndTime = mFormat.format(messageTime);
		String mMessageDate = mFormatDate.format(messageTime);
		String mMessageTime = mFormatTime.format(messageTime);

		try {
			// Formatting and then parsing back with the date-only pattern truncates both moments
			// to local midnight, so the comparisons below ignore time of day.
			Date systemDate = mFormatDate.parse(mSystemDate);
			Date messageDate = mFormatDate.parse(mMessageDate);

			// Same calendar day: only "HH:mm" is shown.
			if (systemDate.compareTo(messageDate) == 0) { // 如果消息日期和系统日期相同则改为显示时分
				mMessageDateAndTime = mMessageTime;
			} else if (systemTime.compareTo(messageTime) > 0) {
				// For a past message on another day, the midnights are compared. Now 08:00 and
				// message 23:10 on the previous day gives a gap of exactly 86,400,000 ms, so the
				// result is "昨天 23:10". Two or more days back keeps the full format.
				if ((systemDate.getTime() - messageDate.getTime()) <= (24 * 60 * 60 * 1000)) {
					mMessageDateAndTime = yesterday + " " + mMessageTime;
				}
			} else if (systemTime.compareTo(messageTime) < 0) {
			}
		} catch (ParseException e) {
			// If parsing fails, the full "yyyy-MM-dd  HH:mm" string is returned unchanged.
			e.printStackTrace();
		}
		return mMessageDateAndTime;
	}

	/**
	 * 把登录信息存入sharePreference
	 * 
	 * @param context
	 * @param params
	 */
	public static void putToLoginInformation(Context context, Map<String, String> params) {
		// Clears the file before writing, so keys left by a previous login do not survive. commit
		// writes synchronously.
		SharedPreferences preference = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.clear();
		for (String key : params.keySet()) {
			editor.putString(key, params.get(key));
		}
		editor.commit();
	}

	/**
	 * This getter and those below return "" when the key has never been stored.
	 */
	public static String getLoginPhoneNumber(Context context) {
		SharedPreferences preference = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		return preference.getString("tel", "");
	}

	public static String getLoginPassWord(Context context) {
		SharedPreferences preference = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		return preference.getString("password", "");
	}

	public static String getLoginToken(Context context) {
		SharedPreferences preference = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		return preference.getString("token", "");
	}

	public static String getLoginName(Context context) {
		SharedPreferences preference = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		return preference.getString("name", "");
	}

	public static String getLoginFace(Context context) {
		SharedPreferences preference = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		return preference.getString("face", "");
	}

	public static String getLoginSex(Context context) {
		SharedPreferences preference = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		return preference.getString("sex", "");
	}

	public static String getUserId(Context context) {
		SharedPreferences preference = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		return preference.getString("roleId", "");
	}

	public static String getUserRoleId(Context context) {
		SharedPreferences preference = context.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		return preference.getString("roleId", "");
	}

	/**
	 * 获取聊天ID
	 * 
	 * @param chatId
	 * @return
	 */
	public static ArrayList<String> parseChatId(String chatId) {
		// Splits on "-": "12-34" gives ["12", "34"]. A null or empty id gives an empty list, never
		// null.
		ArrayList<String> reList = new ArrayList<String>();
		if (!TextUtils.isEmpty(chatId)) {
			String[] parts = chatId.split("-");
			for (String s : parts) {
				reList.add(s);
			}
			return reList;
		} else {
			return reList;
		}
	}

	/**
	 * 把手机号格式化为 xxx-xxxx-xxxx
	 * 
	 * @return
	 */
	public static String changePhoneNumber(String phoneNumber) {
		// Needs at least 11 characters, or substring throws. "13812345678" becomes
		// "138-1234-5678", and anything after the 11th character is dropped.
		StringBuffer bf = new StringBuffer();
		bf.append(phoneNumber.substring(0, 3));
		bf.append("-");
		bf.append(phoneNumber.substring(3, 7));
		bf.append("-");
		bf.append(phoneNumber.substring(7, 11));
		return bf.toString();

	}

	/**
	 * 把经纪人信息存入sharePreferences
	 * 
	 * @param context
	 * @param params
	 */
	public static void putToBrokerInformation(Context context, Map<String, String> params) {
		// Unlike putToLoginInformation there is no clear, so new keys merge with whatever broker
		// data is already stored.
		SharedPreferences preference = context.getSharedPreferences("brokerinfo", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		for (String key : params.keySet()) {
			editor.putString(key, params.get(key));
		}
		editor.commit();
	}

	/**
	 * 获取经纪人属于的门店
	 * 
	 * @param context
	 * @return
	 */
	public static String getBrokerStoreCode(Context context) {
		SharedPreferences preference = context.getSharedPreferences("brokerinfo", Context.MODE_PRIVATE);
		return preference.getString("storeCode", "");
	}

	public static String getBrokerStoreName(Context context) {
		SharedPreferences preference = context.getSharedPreferences("brokerinfo", Context.MODE_PRIVATE);
		return preference.getString("storeName", "");
	}

	public static String getBrokerTelephone(Context context) {
		SharedPreferences preference = context.getSharedPreferences("brokerinfo", Context.MODE_PRIVATE);
		return preference.getString("tel", "");
	}

	/**
	 * 把交易流程状态码转换为文字
	 * 
	 * @param code
	 * @return
	 */
	public static String getTrascationStatusWithCode(Context context, int code) {
		String text = "";
		// Several codes share one text, for example 101, 210 and 310. Any code not listed returns
		// "".
		switch (code) {
		case 101:
		case 210:
		case 310:
			text = context.getResources().getString(R.string.customer_subscribe_confirm);
			break;
		case 110:
			text = context.getResources().getString(R.string.trascation_status_filing);
			break;
		case 111:
			text = context.getResources().getString(R.string.customer_report_confirm);
			break;
		case 112:
			text = context.getResources().getString(R.string.customer_report_refuse);
			break;
		case 120:
		case 220:
		case 320:
			text = context.getResources().getString(R.string.customer_look_launch);
			break;
		case 121:
			text = context.getResources().getString(R.string.customer_look_confirm);
			break;
		case 240:
		case 140:
		case 330:
			text = context.getResources().getString(R.string.customer_sign_confirm);
			break;
		case 122:
		case 221:
		case 321:
			text = context.getResources().getString(R.string.customer_look_visit);
			break;
		case 230:
			text = context.getResources().getString(R.string.customer_set_confirm);
			break;
		case 130:
			text = context.getResources().getString(R.string.customer_buy_confirm);
			break;
		case 150:
			text = context.getResources().getString(R.string.customer_closed);
			break;
		case 211:
		case 311:
			text = context.getResources().getString(R.string.customer_subscribe_refuse);
			break;
		case 231:
			text = context.getResources().getString(R.string.customer_set_refuse);
			break;
		}
		return text;
	}

	/**
	 * 获取角色名称
	 * 
	 * @param roleId
	 * @return
	 */

	public static String getRoleName(Context context, int roleId) {
		String text = "";
		// Role types without a case below leave the result as "".
		RoleType roleType = RoleType.build(roleId);
		switch (roleType) {
		case MEMBER:
			text = context.getResources().getString(R.string.role_type_member);
			break;
		case BROKER_COMPANY_MANAGER:
			text = context.getResources().getString(R.string.role_type_broker_company_manager);
			break;
		case REGIONAL_MANAGER:
			text = context.getResources().getString(R.string.role_type_regional_manager);
			break;
		case SERVICE_CENTER_MANAGER:
			text = context.getResources().getString(R.string.role_type_service_center_manager);
			break;
		case AGENT:
			text = context.getResources().getString(R.string.role_type_agent);
			break;
		case CASE_FIELD_DIRECTOR:
			text = context.getResources().getString(R.string.role_type_case_field_director);
			break;
		case GOLDEN_HOUSE_KEEPER:
			text = context.getResources().getString(R.string.role_type_golden_house_keeper);
			break;
		case PROJECT_SPECIALIST:
			text = context.getResources().getString(R.string.role_type_project_specialist);
			break;
		case PROJECT_MANAGER:
			text = context.getResources().getString(R.string.role_type_project_manager);
			break;
		case SUPER_MANAGER:
			text = context.getResources().getString(R.string.role_type_super_manager);
			break;
		}
		return text;
	}

	/**
	 * 返回list的size，List为空时返回-1，否则返回List.size()
	 * 
	 * @param list
	 */
	public static int listSize(List<Object> list) {
		// Returning -1 for null lets callers tell a missing list from an empty one, which gives 0.
		return list == null ? -1 : list.size();
	}

	/**
	 * app 运行过就记录，以后不再是首次运行
	 * 
	 * @param context
	 */
	public static void putAppRun(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Once written, getFirstAppRun returns false. Before that it falls back to its default of
		// true.
		editor.putBoolean("firstapprun", false);
		editor.commit();
	}

	public static boolean getFirstAppRun(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		return preferences.getBoolean("firstapprun", true);

	}

	/**
	 * 把选择的城市存在本地
	 * 
	 * @param context
	 * @param name
	 */
	public static void putCity(Context context, String name) {
		// The setters for cityName, cityId, cityCountry and the position all use the same
		// "appinfo" file as the first-run flag.
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("cityName", name);
		editor.commit();

	}

	/**
	 * 记录当前城市ID
	 * 
	 * @param context
	 * @param id
	 */
	public static void putCityId(Context context, String id) {
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("cityId", id);
		editor.commit();
	}

	public static void putCountry(Context context, String country) {
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("cityCountry", country);
		editor.commit();
	}

	public static void putPosition(Context context, float log, float lat) {
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putFloat("log", log);
		editor.putFloat("lat", lat);
		editor.commit();
	}

	public static String getCityName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		// Falls back to "北京" when no city has been stored, matching the default in
		// getSplitedCityName.
		return preferences.getString("cityName", "北京");
	}

	public static String getCityCountry(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		return preferences.getString("cityCountry", "");

	}

	public static float getLog(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		// Longitude and latitude both default to 0.0f when putPosition has never run.
		return preferences.getFloat("log", 0.0f);
	}

	public static float getLat(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		return preferences.getFloat("lat", 0.0f);
	}

	public static String getCityId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		// Defaults to "10" when no city id has been stored.
		return preferences.getString("cityId", "10");
	}

	/*
	 * 通过ActivityManager.getRunningTasks获取任务栈顶部的Activity，并返回其类名
	 */
	public static String getCurrentActivityName(Context context) {
		String className = null;
		// getRunningTasks(1) returns at most one task and get(0) assumes there is one. On newer
		// Android releases this call only reports the caller's own tasks.
		className = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity
				.getClassName();
		return className;
	}

	/**
	 * 获取设备imei号
	 */
	public static String getDeviceToken(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager reports. This needs READ_PHONE_STATE and can be null
		// on devices without telephony.
		String DEVICE_ID = tm.getDeviceId();
		return DEVICE_ID;

	}

	/**
	 * 获取从指定日期到今天的格式化日期区间
	 * 
	 * @param before
	 * @return
	 */
	public static String getBetownTimeString(Date before) {
		// The given date comes first and today second, joined by "-". The pattern has no year, so
		// a range that crosses a year boundary does not show it.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		String currentTime = format.format(new Date());
		String beforeTime = format.format(before);
		StringBuilder builder = new StringBuilder();
		builder.append(beforeTime);
		builder.append("-");
		builder.append(currentTime);
		return builder.toString();
	}

	/**
	 * unix时间戳转Date
	 * 
	 * @param timestampLong
	 */
	public static Date getDateFromTimestamp(long timestampLong) {
		// Timestamp extends Date, so the value is passed back as a Date. The argument is read as
		// milliseconds since the epoch.
		Timestamp ts = new Timestamp(timestampLong);
		Date date = ts;
		return date;
	}

	/**
	 * 获取当前日期时间
	 * 
	 * @return
	 */
	public static String getCurrentDataTime() {
		// Uses the same two-space pattern as the full form in changeMessageTimeToShow.
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		Calendar calendar = Calendar.getInstance();
		Date systemTime = calendar.getTime();
		// 获取当前系统日期时间
		String mSystemDate = mFormat.format(systemTime);
		return mSystemDate;

	}

	/**
	 * 把区域、描述和详细地址组合成固定格式
	 * 
	 * @param country
	 * @param discript
	 * @param detailAdress
	 * @return
	 */
	public static String getHouseDec(String country, String discript, String detailAdress) {
		// Produces "[ country discript ] detailAdress". A null argument is appended as the text
		// "null".
		StringBuffer sb = new StringBuffer();
		sb.append("[ ");
		sb.append(country);
		sb.append(" ");
		sb.append(discript);
		sb.append(" ]");
		sb.append(" ");
		sb.append(detailAdress);
		return sb.toString();

	}

	/**
	 * The first pass parses jsonString as an object and converts its "code" to int. getString also
	 * stringifies numbers, so both {"code":200} and {"code":"200"} reach ResponseCode.build(200).
	 */
	public static ResponseCode getResponseCode(String jsonString) {
		String responseString = null;
		JSONObject objectResult = new JSONObject();
		ResponseCode code;
		try {
			Object json = new JSONTokener(jsonString).nextValue();
			objectResult = (JSONObject) json;
			int codeResult = Integer.valueOf(objectResult.getString("code")).intValue();
			code = ResponseCode.build(codeResult);
		} catch (Exception e) {
			// Any failure in the first pass lands here. objectResult is still the empty object if
			// parsing or the cast failed, so the retry throws as well and null is returned. A
			// non-numeric code also ends as null.
			code = null;
			try {
				responseString = (String) objectResult.get("code");
				code = ResponseCode.build(Integer.valueOf(responseString).intValue());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return code;

	}

	public static void showLog(Context context, String messageDec, String message) {

		// String.valueOf turns a null messageDec into "null" rather than throwing. The toast reads
		// "messageDec : message".
		Toast.makeText(context, new StringBuilder(String.valueOf(messageDec)).append(" : ").append(message).toString(),
				Toast.LENGTH_SHORT).show();
	}

	public static String getHouseType(Context context, HouseType type) {
		// House types other than the three listed return null. A null type throws, because equals
		// is called on it.
		if (type.equals(HouseType.NEW_HOUSE)) {
			return context.getString(R.string.tabhost_tab_name_new_house);
		} else if (type.equals(HouseType.RENTAL_HOUSE)) {
			return context.getString(R.string.tabhost_tab_name_rental);
		} else if (type.equals(HouseType.USED_HOUSE)) {
			return context.getString(R.string.tabhost_tab_name_second_hand_house);
		} else {
			return null;
		}

	}

	/**
	 * 截取城市名
	 * 
	 * @param cityinfo
	 */
	public static String getSplitedCityName(CityInfo cityinfo) {
		String name = "北京";
		if (cityinfo != null && cityinfo.getCityName() != null) {

			// Keeps the text before the first "市": "北京市" gives "北京". A name made only of "市"
			// splits to an empty array and falls back to "北京", as does a null cityinfo or name.
			String[] cityName = cityinfo.getCityName().split("\\市");
			if (cityName.length == 0) {
				name = "北京";
			} else {
				name = cityName[0];
			}
		}
		return name;
	}

	public static boolean isInteger(String value) {
		boolean isInetger = false;
		try {
			// null, empty, non-numeric or out-of-range input such as "3000000000" all throw
			// NumberFormatException, which leaves the result false.
			Integer.parseInt(value);
			isInetger = true;
		} catch (NumberFormatException e) {
		}
		return isInetger;

	}

	/**
	 * Both methods receive the HTTP status code from the push service response. They are called
	 * from the response handler after the request completes, not during the bind call.
	 */
	public static interface OnDeviceTokenBindCallBack {
		public void onBindSuccess(int statusCode);

		public void onBindFailed(int statusCode);
	}

	/**
	 * 使用 deviceToken , userID 注册 设备
	 */
	public static void bindDeivceTokenAndUserID(String AppName, Context context, String userid, String deviceTokenID,
			final OnDeviceTokenBindCallBack callback) {
		PushServiceClient client = new PushServiceClient(context);
		// Returns immediately; the request runs asynchronously. callback must be non-null, because
		// it is dereferenced in both handler methods.
		client.bindDeviceTokenAndUserID(deviceTokenID, userid, AppName, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				callback.onBindFailed(statusCode);

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				callback.onBindSuccess(statusCode);

			}
		});

	}

	/**
	 * 注册设备
	 * 
	 * @param context
	 * @param deviceTokenID
	 * @param callback
	 */
	public static void bindDeviceToken(String AppName, Context context, String deviceTokenID,
			final OnDeviceTokenBindCallBack callback) {
		PushServiceClient client = new PushServiceClient(context);
		// Same flow as bindDeivceTokenAndUserID but binds only the token and app name, with no
		// user id.
		client.bindDeviceToken(deviceTokenID, AppName, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				callback.onBindFailed(statusCode);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				callback.onBindSuccess(statusCode);

			}
		});
	}

	/**
	 * 检查网络是否连接
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isNetworkConnected(Context mContext) {

		// A null context or no active network gives false. Otherwise the result is the active
		// network's isAvailable flag.
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/*
	 * 获取当前进程的名字
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Finds this process by matching its pid in the running-process list. Returns "" if no
		// entry matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {

				return appProcess.processName;
			}
		}
		return "";
	}

}
