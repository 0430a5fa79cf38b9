/*
 * Message body for a picture: the common fields plus the picture url.
 */
package com.sdk.im.views.message;

public class PictureMessage extends BaseMessage {
	private String url;		// 图片地址（YY1 上传后返回）

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
