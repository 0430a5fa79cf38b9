/*
 * Start-up initialises push, seeds a default user with the push udid, starts location and the chat
 * service, then refreshes the city, county and business-area tables through a chain of callbacks
 * in which each step starts the next only on success. A failed step leaves its own table and the
 * later ones as they were, and getCityInfo falls back to locally saved city data while mCityInfo
 * is still null.
 */
package com.quanoto.app.homemanager;

import android.app.Application;
import android.content.Intent;

import com.dralatro.service.MessageService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.quanoto.app.homemanager.dao.CityDao;
import com.quanoto.app.homemanager.dao.CountryBusinessDao;
import com.quanoto.app.homemanager.dao.CountryDistrictsDao;
import com.quanoto.app.homemanager.util.BaiduUtill;
import com.quanoto.app.homemanager.util.JYChatCallback;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.bean.CountryBusinessData;
import com.quanoto.lib.bean.DistrictInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.json.module.CityListResult;
import com.quanoto.lib.server.BaseInformationClient;
import com.quanoto.lib.server.CityCountyDistrict;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 应用：当前用户、当前城市、定位。
 * 用户和城市保存在静态字段中，以 new JinHomeApplication() 取得的实例也能读到。
 */
public class JinHomeApplication extends Application {

	private static JinHomeApplication mInstance;

	private static UserInfo mUserInfo;

	private static CityInfo mCityInfo;

	private static BaiduUtill mBaiduUtill;

	/** 聊天回调：房源详情、聊天界面、消息列表共用 */
	public static JYChatCallback callback = new JYChatCallback();

	public static JinHomeApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance, and getCityInfo through it, work for any code run from the
		// steps below.
		mInstance = this;
		// 推送：以manifest中的应用KEY注册设备并保持连接
		SacaCloudPush.init(this);
		mUserInfo = new UserInfo();
		// This udid becomes the token that setUserInfo copies onto later users.
		mUserInfo.setDeviceToken(SacaCloudPush.getUdid(this));
		// Null marks the city as not chosen yet; loadCities or setCityInfo fills it.
		mCityInfo = null;
		mBaiduUtill = new BaiduUtill(this);
		mBaiduUtill.start();
		// 聊天连接：登录时的 IM 登录在打开聊天的界面之前
		startService(new Intent(this, MessageService.class));
		loadCities();
	}

	/**
	 * 城市、区县、商圈三张表：启动时依次从后台取得后重新填写（区县、商圈不按城市分，一次取全）
	 */
	private void loadCities() {
		new BaseInformationClient(this).getCityList(new BaseInformationClient.OnLoadCityListCallBack() {

			@Override
			public void onLoadSuccess(CityListResult result) {
				// A null result or data list stops the chain, so counties and business areas are
				// not refreshed either.
				if (result == null || result.getData() == null) {
					return;
				}
				CityDao cityDao = new CityDao();
				// Delete then add replaces the whole table with the server's list.
				cityDao.deleteAll();
				cityDao.addAll(result.getData());
				// Fills the city only if setCityInfo has not already set one, matching the locally
				// saved city name against the fresh table.
				if (mCityInfo == null) {
					mCityInfo = cityDao.getCityByName(AndroidHelper.getCityName(JinHomeApplication.this));
				}
				loadCounties();
			}
		});
	}

	private void loadCounties() {
		new CityCountyDistrict(this).getCountyDetails(null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Any code other than RESPONSE_OK stops here, leaving both the county and the
				// business-area tables unchanged.
				if (Constants.ResponseCode.build(response) != Constants.ResponseCode.RESPONSE_OK) {
					return;
				}
				CountryDistrictsDao countyDao = new CountryDistrictsDao(JinHomeApplication.this);
				countyDao.deleteAll();
				for (DistrictInfo county : JsonParserUtil.getListJson(response.optJSONArray("data").toString(),
						DistrictInfo.class)) {
					countyDao.add(county);
				}
				loadBusinessAreas();
			}
		});
	}

	private void loadBusinessAreas() {
		new CityCountyDistrict(this).getDistrictDetails(null, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (Constants.ResponseCode.build(response) != Constants.ResponseCode.RESPONSE_OK) {
					return;
				}
				CountryBusinessDao areaDao = new CountryBusinessDao(JinHomeApplication.this);
				// This is the last step of the chain; the old rows are cleared before the new list
				// is added.
				areaDao.deleteAll();
				for (CountryBusinessData area : JsonParserUtil.getListJson(response.optJSONArray("data").toString(),
						CountryBusinessData.class)) {
					areaDao.add(area);
				}
			}
		});
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		// 登录的应答不带推送令牌：用户总带着本机的令牌
		if (userInfo.getDeviceToken() == null) {
			userInfo.setDeviceToken(mUserInfo.getDeviceToken());
		}
		mUserInfo = userInfo;
	}

	public CityInfo getCityInfo() {
		// Builds a new object on each call from AndroidHelper's saved id and name, so changes made
		// to it are not kept.
		if (mCityInfo == null) {
			// 城市表还没有填好：先用本地保存的城市
			CityInfo cityInfo = new CityInfo();
			cityInfo.setCityId(AndroidHelper.getCityId(mInstance));
			cityInfo.setCityName(AndroidHelper.getCityName(mInstance));
			return cityInfo;
		}
		return mCityInfo;
	}

	public void setCityInfo(CityInfo cityInfo) {
		mCityInfo = cityInfo;
	}

	/** 热门城市 */
	public List<CityInfo> getHotCities() {
		List<CityInfo> hotCities = new ArrayList<CityInfo>();
		// Reads the whole city table on each call; the list is empty until loadCities has filled
		// the table.
		for (CityInfo city : new CityDao().getALLCounties()) {
			if (city.isHot()) {
				hotCities.add(city);
			}
		}
		return hotCities;
	}

	/** 城市按拼音首字母分组 */
	public Map<String, List<CityInfo>> getMap() {
		// TreeMap keeps the initial letters sorted, which getSections relies on.
		Map<String, List<CityInfo>> map = new TreeMap<String, List<CityInfo>>();
		for (CityInfo city : new CityDao().getALLCounties()) {
			String firstPY = AndroidHelper.getFirstPY(city.getCityName());
			// Cities with the same initial share one list, kept in table order.
			if (!map.containsKey(firstPY)) {
				map.put(firstPY, new ArrayList<CityInfo>());
			}
			map.get(firstPY).add(city);
		}
		return map;
	}

	/** 城市拼音首字母，按字母顺序 */
	public List<String> getSections() {
		// Rebuilds the whole map just for its keys, so each call reads the city table again.
		return new ArrayList<String>(getMap().keySet());
	}

	public BaiduUtill getBaiduUtill() {
		return mBaiduUtill;
	}

	public double getLat() {
		// Delegates to the location helper started in onCreate.
		return mBaiduUtill.getLat();
	}

	public double getLog() {
		return mBaiduUtill.getLog();
	}
}
