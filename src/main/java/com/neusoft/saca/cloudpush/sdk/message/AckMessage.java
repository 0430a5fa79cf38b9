/*
 * Holds an acknowledgement reply whose getters and setters give readable names to the short
 * fields. Under Gson's default naming the field names themselves are the JSON keys, so renaming a
 * field changes what it parses.
 */
package com.neusoft.saca.cloudpush.sdk.message;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AckMessage extends BaseMessage{
	private int COD;
	private String VC;
	private String ANE;
	/**
	 * The list is read from the key msgs, not from the field name.
	 */
	@SerializedName("msgs")
	private List<CloudPushMessage> offlineMsgs;

	public int getCode() {
		return COD;
	}

	public void setCode(int code) {
		this.COD = code;
	}

	public String getVerificationCode() {
		return VC;
	}

	public void setVerificationCode(String verificationCode) {
		this.VC = verificationCode;
	}

	public String getAccessNodeURL() {
		return ANE;
	}

	public void setAccessNodeURL(String accessNodeURL) {
		this.ANE = accessNodeURL;
	}

	public List<CloudPushMessage> getOfflineMsgs() {
		return offlineMsgs;
	}

	public void setOfflineMsgs(List<CloudPushMessage> offlineMsgs) {
		this.offlineMsgs = offlineMsgs;
	}
	
}
