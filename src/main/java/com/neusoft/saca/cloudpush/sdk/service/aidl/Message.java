/*
 * Parcelable with no fields: writeToParcel writes nothing and CREATOR returns a fresh empty
 * object, so the non-null flag the proxy writes is all that crosses.
 */
package com.neusoft.saca.cloudpush.sdk.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上行消息：sendMessage的AIDL参数
 */
public class Message implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		@Override
		public Message createFromParcel(Parcel source) {
			return new Message();
		}

		@Override
		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
