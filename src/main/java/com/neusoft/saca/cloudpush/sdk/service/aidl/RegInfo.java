/*
 * writeToParcel writes appKey, deviceToken, uniqueId and appPackageName in that order and CREATOR
 * reads them back in the same order into the constructor, so changing the order on one side only
 * swaps fields on arrival. Only deviceToken and uniqueId can be changed after construction.
 */
package com.neusoft.saca.cloudpush.sdk.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册信息：AIDL参数，也是注册/注销请求的JSON内容
 */
public class RegInfo implements Parcelable {
	private String appKey;
	private String deviceToken;
	private String uniqueId;
	private String appPackageName;

	public RegInfo(String appKey, String deviceToken, String uniqueId, String appPackageName) {
		this.appKey = appKey;
		this.deviceToken = deviceToken;
		this.uniqueId = uniqueId;
		this.appPackageName = appPackageName;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appKey);
		dest.writeString(deviceToken);
		dest.writeString(uniqueId);
		dest.writeString(appPackageName);
	}

	public static final Parcelable.Creator<RegInfo> CREATOR = new Parcelable.Creator<RegInfo>() {
		@Override
		public RegInfo createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the four readString calls line up with
			// the write order.
			return new RegInfo(source.readString(), source.readString(), source.readString(), source.readString());
		}

		@Override
		public RegInfo[] newArray(int size) {
			return new RegInfo[size];
		}
	};
}
