/*
 * Voice upload result: a code, where 1 means success, and the uploaded audio's URL.
 */
package com.sdk.im.protocol;

public class YY2Bean {
	// 1 上传成功
	private int code;
	// 上传后的语音地址
	private String url;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
