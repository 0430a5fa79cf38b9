package com.quanoto.app.homemanager;

import android.app.Application;
import android.content.Intent;

import com.dralatro.service.MessageService;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.quanoto.app.homemanager.util.BaiduUtill;
import com.quanoto.app.homemanager.util.JYChatCallback;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.bean.UserInfo;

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
		mInstance = this;
		// 推送：以manifest中的应用KEY注册设备并保持连接
		SacaCloudPush.init(this);
		mUserInfo = new UserInfo();
		mUserInfo.setDeviceToken(SacaCloudPush.getUdid(this));
		mCityInfo = null;
		mBaiduUtill = new BaiduUtill(this);
		mBaiduUtill.start();
		// 聊天连接：登录时的 IM 登录在打开聊天的界面之前
		startService(new Intent(this, MessageService.class));
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public CityInfo getCityInfo() {
		return mCityInfo;
	}

	public void setCityInfo(CityInfo cityInfo) {
		mCityInfo = cityInfo;
	}

	public BaiduUtill getBaiduUtill() {
		return mBaiduUtill;
	}

	public double getLat() {
		return mBaiduUtill.getLat();
	}

	public double getLog() {
		return mBaiduUtill.getLog();
	}
}
