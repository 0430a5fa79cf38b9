/*
 * Carries a received MF1 bean paired with a MessageEntity, so EventBus subscribers updating the
 * chat screen get both.
 */
package com.sdk.im.views.utils;

import com.sdk.im.protocol.MF1Bean;
import com.sdk.im.views.entity.MessageEntity;

/**
 * 收到新消息，聊天界面更新，EventBus 事件
 */
public class ChatUpdateEvent {
	private MF1Bean bean;
	private MessageEntity entity;

	public ChatUpdateEvent(MF1Bean bean, MessageEntity entity) {
		this.bean = bean;
		this.entity = entity;
	}

	public MF1Bean getBean() {
		return bean;
	}

	public MessageEntity getEntity() {
		return entity;
	}
}
