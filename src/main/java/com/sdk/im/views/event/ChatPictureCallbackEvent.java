/*
 * Carries the YY1 answer for an uploaded picture to EventBus subscribers, which read it through
 * getBean.
 */
package com.sdk.im.views.event;

import com.sdk.im.protocol.YY1Bean;

/**
 * 图片上传完成（YY1 应答），EventBus 事件
 */
public class ChatPictureCallbackEvent {
	private YY1Bean bean;

	public ChatPictureCallbackEvent(YY1Bean bean) {
		this.bean = bean;
	}

	public YY1Bean getBean() {
		return bean;
	}
}
