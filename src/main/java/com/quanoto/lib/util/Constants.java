/*
 * Holds the app-wide keys, server addresses and code tables, mostly as enums that pair each
 * constant with the value the server or web pages use. Several enums have a static build method
 * that scans values() to map such a value back to a constant and returns null when nothing
 * matches. ResponseCode instead falls back to its internal-error entry. ResponseCode also ties
 * each server result code to a string resource, so a caller can show the matching message as a
 * toast.
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.widget.Toast;

import com.quanoto.lib.jinmanager.R;

import org.json.JSONObject;

public final class Constants {
	/**
	 * As a compile-time constant false, any if (Constants.DEBUG) block in callers is folded away
	 * by the Java compiler.
	 */
	public final static boolean DEBUG = false;
	public final static String DEVICE_TOKEN = "deviceToken";

	public final static String H5_ROOT_PATH = "file:///android_asset/";

	public final static String FIRST_APP_RUN = "firstapprun";

	public final static String BASE_SERVER_URL = "http://mobileapi.estateapp.example";
	/** 聊天和推送服务器地址 */
	
	public final static String PUSH_SERVER_URL = "http://im.estateapp.example";
	
	public final static String TFS_SERVER_URL = "http://image2.estateapp.example/v1/tfs/";

	// json error
	public final static String JSON_RESPONSE_ERROR = "-1";
	public final static String RESPONSE_CODE_SUCCESS = "success";

	// user info keys
	public final static String USER_INFO_FACE = "face";
	public final static String USER_INFO_NAME = "name";
	public final static String USER_INFO_PASSWORD = "password";
	public final static String USER_INFO_ROLE = "role";
	public final static String USER_INFO_ROLE_ID = "roleId";
	public final static String USER_INFO_ROLE_NAME = "roleName";
	public final static String USER_INFO_SEX = "sex";
	public final static String USER_INFO_TEL = "tel";
	public final static String USER_INFO_TOKEN = "token";
	public final static String USER_INFO_User_ID = "userId";

	// broker info keys
	public final static String BROKER_INFO_FACE = "face";
	public final static String BROKER_INFO_NAME = "name";
	public final static String BROKER_INFO_SEX = "sex";
	public final static String BROKER_INFO_STORE_CODE = "storeCode";
	public final static String BROKER_INFO_STORE_NAME = "storeName";
	public final static String BROKER_INFO_TEL = "tel";

	/**
	 * Maps each app variant to the short name that identifies it as a string.
	 */
	public static enum App {

		JGJ("jgj"), XMB("xmb"), AGENT("agent"), JY("jy");

		private String app;

		private App(String appName) {
			app = appName;
		}

		public String getName() {
			return app;
		}

		/**
		 * Scans every constant and returns the one whose name equals appName, or null when none
		 * does, including for a null appName. It is not static, so it must be called on an
		 * existing App value.
		 */
		public App build(String appName) {

			App result = null;
			for (App appN : App.values()) {
				if (appN.getName().equals(appName)) {
					result = appN;
				}
			}

			return result;
		}
	}

	/**
	 * Its "new", "used" and "leased" values are the same strings CustomerType uses for NEW_HOUSE,
	 * SECONDHAND_HOUSE and RENTAL_HOUSE, so one value can be parsed by either enum.
	 */
	public static enum HouseType {

		NEW_APARTMENT("layout"), NEW_HOUSE("new"), USED_HOUSE("used"), RENTAL_HOUSE(
				"leased");

		private String type;

		private HouseType(String t) {
			type = t;
		}

		public String getType() {
			return type;
		}

		/**
		 * Returns the first constant with an equal type string. Matching is case-sensitive, so
		 * "New" or null yields null.
		 */
		public static HouseType build(String buildingType) {

			for (HouseType type : HouseType.values()) {
				if (type.getType().equals(buildingType)) {
					return type;
				}
			}

			return null;
		}

	}

	public static enum ListType {

		BUILDING("1"), HOUSE("0");

		private String type;

		private ListType(String t) {
			type = t;
		}

		public String getType() {
			return type;
		}
	}

	/**
	 * BUILDING and HOUSE carry the same strings as WebOnEvent.BUILDING_PROJECT_ACTION and
	 * NEW_APARTMENT_ACTION, and as the TabType names Building_Project and New_Apartment.
	 */
	public static enum OrderType {

		BUILDING("Building_Project"), HOUSE("New_Apartment"), CALL("description"), CHECK(
				"Check_Detail");

		private String type;

		private OrderType(String t) {
			type = t;
		}

		public String getType() {
			return type;
		}

	}

	public static enum CustomerType {
		NEW_HOUSE("new"), SECONDHAND_HOUSE("used"), RENTAL_HOUSE("leased"), HOME_IMPROVEMENT(
				""), FURNITURE(""), APPLIANCES(""), HOUSE_KEEPING(""), NEW_HOUSE_APARTMENT(
				"");

		private String type;

		private CustomerType(String t) {
			type = t;
		}

		public String getType() {
			return type;
		}

		// several types share the same value; the last match wins
		public static CustomerType build(String typeM) {

			// Example: build("used") ends with SECONDHAND_HOUSE, while build(null) or an unknown
			// value leaves result null.
			CustomerType result = null;
			for (CustomerType type : CustomerType.values()) {
				if (type.getType().equals(typeM)) {
					result = type;
				}
			}

			return result;
		}

	}

	/**
	 * Role codes run from 1 to 10 in declaration order.
	 */
	public static enum RoleType {
		SUPER_MANAGER(1), PROJECT_MANAGER(2), PROJECT_SPECIALIST(3), GOLDEN_HOUSE_KEEPER(
				4), CASE_FIELD_DIRECTOR(5), AGENT(6), MEMBER(7), SERVICE_CENTER_MANAGER(
				8), REGIONAL_MANAGER(9), BROKER_COMPANY_MANAGER(10)

		;

		private int role;

		private RoleType(int roleCode) {
			role = roleCode;
		}

		public int getRoleCode() {
			return role;
		}

		/**
		 * Prints the numeric code, so AGENT appears as "6" in string concatenation or logging, and
		 * name() is needed to get "AGENT".
		 */
		public String toString() {
			return String.valueOf(role);
		}

		/**
		 * Returns null for any roleId outside 1 to 10, so callers must check the result before
		 * using it.
		 */
		public static RoleType build(int roleId) {

			for (RoleType type : RoleType.values()) {
				if (type.getRoleCode() == roleId) {
					return type;
				}
			}

			return null;
		}
	}

	public static enum TabType {

		/**
		 * Ids 0 to 8 follow declaration order, so each id equals the constant's ordinal, but build
		 * still looks constants up by value.
		 */
		NEW_HOUSE(0), RENTAL_HOUSE(1), SECOND_HOUSE(2), Large_Picture(3), New_Apartment(
				4), Building_Dynamic(5), Building_Project(6), Similar_District(
				7), Similar_Amount(8);

		private int id;

		private TabType(int id) {
			this.id = id;
		}

		public int getValue() {

			return id;
		}

		public static TabType build(int id) {

			TabType[] types = TabType.values();

			for (TabType p : types) {
				if (p.getValue() == id) {
					return p;
				}
			}

			return null;
		}
	}

	/**
	 * Event strings are matched exactly. The first six reuse the TabType constant names, and the
	 * house events use camel case instead.
	 */
	public static enum WebOnEvent {

		LARGE_PICTURE_ACTION("Large_Picture"), BUILDING_DYNAMIC_ACTION(
				"Building_Dynamic"), NEW_APARTMENT_ACTION("New_Apartment"), BUILDING_PROJECT_ACTION(
				"Building_Project"), SIMILAR_DISTRICT("Similar_District"), SIMILAR_AMOUNT(
				"Similar_Amount"), NEW_HOUSE("newHouse"), SECOND_HOUSE(
				"secondHouse"), RENTAL_HOUSE("rentalHouse");

		private String event;

		private WebOnEvent(String event) {
			this.event = event;
		}

		public String getEvent() {
			return event;
		}

		/**
		 * Linear, case-sensitive lookup that yields null for unknown or null events.
		 */
		public static WebOnEvent build(String event) {

			for (WebOnEvent eventM : WebOnEvent.values()) {
				if (eventM.getEvent().equals(event)) {
					return eventM;
				}
			}

			return null;
		}

	};

	public static enum IMBusinessData {

		TRASCATION_INFO("trascationInfo");

		private String name;

		private IMBusinessData(String Name) {
			this.name = Name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Same exact-match lookup as the other enums here, returning null when the name is not
		 * listed.
		 */
		public static IMBusinessData build(String Name) {

			for (IMBusinessData data : IMBusinessData.values()) {
				if (data.getName().equals(Name)) {
					return data;
				}
			}

			return null;

		}
	}

	public static enum ChatBusinessJsonID {

		LOGIN_START_CHAT(0), JY_TO_JGJ_RESERVATION(1), // 楼盘预约
		JY_TO_JGJ_MOBILE(2), // 手机号码

		;
		private int code;

		private ChatBusinessJsonID(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Only codes 0 to 2 are defined, and any other code yields null.
		 */
		public static ChatBusinessJsonID build(int code) {

			for (ChatBusinessJsonID f : ChatBusinessJsonID.values()) {
				if (f.getCode() == code) {
					return f;
				}
			}

			return null;
		}

	}

	/**
	 * Each entry pairs the numeric result code the server returns with the string resource shown
	 * for it. An errorCode of 0, used only by RESPONSE_OK, means there is no message.
	 */
	public static enum ResponseCode {

		RESPONSE_OK(0, 0), // 返回成功
		HC_CUSTOM_NO_MORE_DATA_ERROR(-500, R.string.search_no_result), // 没有更多数据
		HC_CUSTOM_NO_EXIST_GOLDEN_KEEPER_ERROR(-1001, R.string.error_scan_goldenID), // 管家不存在请重新扫码
		HC_CUSTOM_ERROR_CITY_NOT_EXIST_GOLDENID(-1002,
				R.string.error_city_not_exist_goldenID), // 该管家不在此城市
		HC_CUSTOM_ERROR_GOLDENID_NOT_EXIST(-1003, R.string.error_goldenID_not_exist), // 金管家不存在
		HC_CUSTOM_ERROR_GOLDENID_ROLE(-1004, R.string.error_goldenID_role), // 该金管家不是活跃状态
		HC_CUSTOM_ERROR_HOUSE_TYPE(-1005, R.string.error_housetype), // houseType不合法或者为空
		HC_CUSTOM_ERROR_HOUSEID(-1006, R.string.error_houseID), // 新楼houseID不合法或者为空
		HC_CUSTOM_ERROR_APARTMENT(-1007, R.string.error_apartment), // 公寓apartmentID不合法或者为空
		HC_CUSTOM_ERROR_TRANSACTIONID(-1008, R.string.error_transactionID), // 无效交易流水号
		HC_CUSTOM_ERROR_CONFIRM(-1009, R.string.error_confirm), // 注销不同意必须填写保护期客户和用户id
		HC_CUSTOM_ERROR_FILEDDIRECTORID(-1010, R.string.error_fileddirectorID), // 当前登陆人不是该案场负责人
		HC_CUSTOM_ERROR_START_ROW(-1011, R.string.error_start_row), // startRow必填
		HC_CUSTOM_ERROR_COUNT_ROW(-1012, R.string.error_count_row), // countRow必填
		HC_CUSTOM_ERROR_BROKERFRIM_STATISTICS(-1013,
				R.string.error_brokerfrim_statistics), // 经纪人公司方面数据统计无效
		HC_CUSTOM_ERROR_MANAGERID(-1014, R.string.error_managerID), // 经纪人公司managerID为空，或不合法
		HC_CUSTOM_ERROR_STORE(-1015, R.string.error_store), // 门店无效
		HC_CUSTOM_ERROR_BROKERID(-1016, R.string.error_brokerID), // 经纪人id为空，或不合法
		HC_CUSTOM_ERROR_COORDINATORID(-1017, R.string.error_coordinatorID), // 案场必须填写手机号
		HC_CUSTOM_ERROR_TIME_SHORT(-1018, R.string.error_time_short),
		HC_CUSTOM_ERROR_OTHOR_COMMISSION(-1019, R.string.error_othor_commission), // 代他人认购最低1w，代他人摇号最低3w
		HC_CUSTOM_ERROR_ROLEID(-1020, R.string.error_roleID), // 无效的账号类型
		HC_CUSTOM_NOT_HAS_BUILDINGID(-1021, R.string.error_not_has_buildingID), // 此案场没有参与位置楼盘
		HC_CUSTOM_ERROR_EXIST_TEL(-1022, R.string.error_exist_tel), // 该手机已经注册
		HC_CUSTOM_ERROR_SORT_BY(-1023, R.string.error_sort_by), // sortBy 无效
		HC_CUSTOM_ERROR_APP_TYPE(-1024, R.string.error_app_type), // appType无效
		HC_CUSTOM_ERROR_COMPANYID(-1025, R.string.error_companyID), // 经纪人firmID或者firmName为空
		HC_CUSTOM_ERROR_DATA_TYPE(-1026, R.string.error_data_type), // type不能为空或者类型无效
		HC_CUSTOM_ERROR_EXIST_LOGINNAME(-1027, R.string.error_exist_loginname), // 登录名已经存在
		HC_CUSTOM_ERROR_NOT_EXIST_DIRECTOR(-1028,
				R.string.error_not_exist_director), // 该案场负责人不存在
		HC_CUSTOM_ERROR_NOT_EXIST_CUSTOM_PASSPORT(-1029,
				R.string.error_not_exist_custom_passport), // 客户passportId不存在
		HC_CUSTOM_ERROR_NOT_EXIST_EMPLOYEE(-1030,
				R.string.error_not_exist_employee), // 您不是此用户的上级
		HC_CUSTOM_ERROR_NOT_EXIST_BROKER(-1031, R.string.error_not_exist_broker), // 该经纪人不存在
		HC_CUSTOM_ERROR_MEMBER_UPDMOBILE(-1032, R.string.error_member_upmobile), // 手机号码不能为空
		HC_CUSTOM_ERROR_MEMBER_UPDNAME(-1033, R.string.error_member_upname), // 名字为空或者首字母大写
		HC_CUSTOM_ERROR_NOT_EXIST_CUSTOM_MEMBER(-1034,
				R.string.error_not_exist_custom_member), // 客户的数据是空
		HC_CUSTOM_ERROR_MEMBER_UPDFACE(-1035, R.string.error_member_updface), // 长度为空或者小于1
		HC_CUSTOM_ERROR_NOT_EXIST_CUSTOM(-1036, R.string.error_not_exist_custom), // 该业主不存在
		HC_CUSTOM_ERROR_TAG_STATUS(-1037, R.string.error_tag_status), // 标签和状态同时为假
		HC_CUSTOM_ERROR_PASSPORT_REGISTER(-1038,
				R.string.error_passport_register), // 手机号码为空
		HC_CUSTOM_ERROR_PASSPORT_UPDPASS(-1039,
				R.string.error_passport_updpass), // 参数长度不能为空
		HC_CUSTOM_ERROR_MEMBER_UPDPASS(-1040, R.string.error_member_updpass), // 不能为空
		HC_CUSTOM_ERROR_SMS(-1041, R.string.error_sms), // 手机号码为空或者业务短信类型为空
		HC_CUSTOM_ERROR_PARAM(-1042, R.string.error_param), // 入参为空
		HC_CUSTOM_ERROR_ORDER_SYSTEM_NULL_RESULTDTO(-1043,
				R.string.error_order_system_null_resultdto), // 支付系统返回解析成resultDTO时是空
		HC_CUSTOM_ERROR_ORDER_SYSTEM_ORDERINFO(-1044,
				R.string.error_order_system_orderinfp), // 获取支付方式时支付系统返回orderInfo为空
		HC_CUSTOM_ERROR_ORDER_SYSTEM(-1045, R.string.error_order_system), // 支付系统请求无响应或者异常
		HC_CUSTOM_ERROR_UNAME_OR_PASS(-1046, R.string.error_uname_or_pass), // 用户名或者密码错误
		HC_CUSTOM_ERROR_ROLE(-1047, R.string.error_role), // 角色无效
		HC_CUSTOM_ERROR_PROGRAM_INTERNAL(-2000,
				R.string.error_program_internal), // 程序内部错误
		/**
		 * This entry sits out of numeric order among the -10xx codes, but lookup is by value, so
		 * its position does not matter.
		 */
		HC_ON_FAILURE(-1000, R.string.error_network_check), // "与服务器通信失败"

		HC_ERROR_MEMBER_UPDSEX(-1048, R.string.error_change_sex), // sex值无效

		HC_ERROR_PRODUCT_TYPE(-1049, R.string.error_building_no_type), // 楼盘类型错误

		ERROR_ORDER_VALIDATE(-1050, R.string.error_order_validate), // 支付相关验证未通过

		ERROR_ORDER_NOTEXIST_ORDER(-1051, R.string.error_order_notexist_order), // 订单不存在

		ERROR_ORDER__NOTEXIST_CUSTUMER_ORDER(-1052,
				R.string.error_order__notexist_custumer_order), // 客户流水不存在

		ERROR_ORDER_UNPAY(-1053, R.string.error_order_unpay), // 无效的支付类型

		ERROR_ORDER_UNKONW(-1054, R.string.error_order_unkonw); // 未知错误

		/**
		 * Result code as sent by the server. build matches against it.
		 */
		private int code;

		/**
		 * String resource id passed to getString when the toast is shown.
		 */
		private int errorCode;

		private ResponseCode(int code, int errorCode) {
			this.code = code;
			this.errorCode = errorCode;
		}

		public int getCode() {
			return code;
		}

		/**
		 * @param context
		 *            显示的上下文.
		 */
		public void getResponseCode(Context context) {

			// This method returns nothing; it shows the message. For any entry except RESPONSE_OK,
			// it resolves errorCode through the context's resources and shows it as a short toast.
			if (errorCode != 0) {

				Toast.makeText(context,
						context.getResources().getString(errorCode),
						Toast.LENGTH_SHORT).show();

			}

		}

		public int getErrorCode() {

			return errorCode;
		}

		/**
		 * Any code not in the table, such as 7 or -9999, maps to HC_CUSTOM_ERROR_PROGRAM_INTERNAL
		 * (-2000) instead of null, so callers always get an entry they can display.
		 */
		public static ResponseCode build(int code) {

			for (ResponseCode f : ResponseCode.values()) {
				if (f.getCode() == code) {
					return f;
				}
			}

			return HC_CUSTOM_ERROR_PROGRAM_INTERNAL;
		}

		public static ResponseCode build(String code) {
			// Integer.valueOf throws NumberFormatException for text such as "ok" or for null. This
			// overload does not catch it; only the JSONObject overload does.
			return build(Integer.valueOf(code).intValue());
		}

		public static ResponseCode build(JSONObject response) {

			// Any failure is caught and reported as HC_CUSTOM_ERROR_PROGRAM_INTERNAL, whether it
			// is a missing "code" key, a non-numeric value or a null response. Example:
			// {"code":"-1046"} or {"code":-1046}, since getString coerces numbers, gives
			// HC_CUSTOM_ERROR_UNAME_OR_PASS.
			try {
				return build(response.getString("code"));
			} catch (Exception e) {
				return HC_CUSTOM_ERROR_PROGRAM_INTERNAL;
			}
		}
	}

	public static enum NotifyType {

		FILING_VISIBLE, FILING_INVISIBLE, LOOK_CONFIRME, VISIT_CONFIRME, BUY_CONFIRME, SIGN_CONFIRME, UNSUBSCIBE_CONFIRME, ALLOCATION_CUSTOMERS, SYSTEM_MESSAGE

	}

	/**
	 * These and the paging and timeout fields below are not final, so they are mutable statics
	 * rather than compile-time constants.
	 */
	public static String PACKAGENAME_JINGUANJIA = "com.quanoto.app.jinmanager";// 金管家
	public static String PACKAGENAME_JIAYUAN = "com.quanoto.app.homemanager";// 家园管家
	public static String PACKAGENAME_XIANGMUBAO = "com.quanoto.app.jinprojectmanager";// 项目宝
	public static String PACKAGENAME_JINGJIREN = "com.quanoto.app.agentmanager";// 经纪人

	public static String LIST_COUNT = "3";
	public static String START_INDEX = "0";

	public static int TIME_OUT = 60000;

	// ----------------------------------消息类型------------------------------------
	public enum MessageType {
		MsgTypeNormal, MsgTypeHouseInvitation, MsgTypeAcceptInvitation, MsgTypeRefuseInvitation,
	};

	public enum RegisterState {
		REGISTER_FIRST, REGISTER_SECOND, REGISTER_THIRD
	}

	public enum HoldPlaceImageType {
		HP_ME, HP_CUSTOMER_PHOTO, HP_DEFULT
	}

	public enum TrascationStatus {
		/**
		 * Codes group by hundreds: 1xx for the NEW_ states plus FILING_NO_BUILDING at 100, 2xx for
		 * USED_ and 3xx for RENTAL_, with NEW_RESEND_RESERVATION_NUMBER at 0. Declaration order is
		 * not numeric, since NEW_RESERVATION (101) comes before FILING_NO_BUILDING (100), so
		 * ordinal() and compareTo do not follow the codes.
		 */
		NEW_RESEND_RESERVATION_NUMBER(0), NEW_RESERVATION(101), FILING_NO_BUILDING(
				100), NEW_FILING_IN(110), NEW_FILING_ACCEPT(111), NEW_FILING_REFUSE(
				112), NEW_LOOKING_LAUNCHING(120), NEW_LOOKING_ACCEPT(121), NEW_LOOKING_VISITED(
				122), NEW_PAYING(130), NEW_UNSUBSCRIBE(131), NEW_SIGNING(
				140), NEW_ENDING(150), USED_RESERVATION_ACCEPT(210), USED_RESERVATION_REFUSE(
				211), USED_LOOKING_LAUNCHING(220), USED_LOOKING_VISITED(221), USED_DETERMINEDING(
				230), USED_DETERMINEDING_UNSUBSCRIBE(231), USED_SIGNING(240), RENTAL_RESERVATION_ACCEPT(
				310), RENTAL_RESERVATION2_REFUSE(311), RENTAL_LOOKING_LAUNCHING(
				320), RENTAL_LOOKING_VISITED(321), RENTAL_SIGNING(330);

		private int code;

		private TrascationStatus(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Returns null for any code not listed, such as 102.
		 */
		public static TrascationStatus build(int code) {

			for (TrascationStatus status : TrascationStatus.values()) {
				if (status.getCode() == code) {
					return status;
				}
			}

			return null;
		}
	}

}
