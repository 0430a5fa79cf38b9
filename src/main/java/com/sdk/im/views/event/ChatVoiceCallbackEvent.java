/*
 * Carries the YY2 answer for an uploaded voice clip to EventBus subscribers, which read it through
 * getBean.
 */
package com.sdk.im.views.event;

import com.sdk.im.protocol.YY2Bean;

/**
 * 语音上传完成（YY2 应答），EventBus 事件
 */
public class ChatVoiceCallbackEvent {
	private YY2Bean bean;

	public ChatVoiceCallbackEvent(YY2Bean bean) {
		this.bean = bean;
	}

	public YY2Bean getBean() {
		return bean;
	}
}
