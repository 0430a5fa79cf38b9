/*
 * Gives the business callback two actions on this chat screen: replying to a confirm card by
 * passing the button value to BusinessManager, and changing a card's stored state.
 * updateChatConfirmCard rewrites the saved JSON and hands the new message to the activity, which
 * replaces the visible row.
 */
package com.sdk.im.views;

import com.alibaba.fastjson.JSON;
import com.dralatro.service.BusinessManager;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.CardTypeState;
import com.sdk.im.views.message.ConfirmCardButtonId;
import com.sdk.im.views.message.ConfirmCardMessage;

/**
 * 聊天界面帮助类：业务回调用它回复确认卡片、更新卡片状态
 */
public class ChatHelper {

	private ChatActivity activity;

	public ChatHelper(ChatActivity activity) {
		this.activity = activity;
	}

	/**
	 * 回复对方确认卡片上选中的按钮（CF1）
	 *
	 * @param jsonTag 业务数据
	 */
	public void sendChatConfirmCardSelectedMessage(BusinessConfig config, String msgUuid,
			ConfirmCardButtonId buttonId, String jsonTag) {
		BusinessManager.getInst().sendConfirm(buttonId.getValue(), msgUuid, config, jsonTag);
	}

	/**
	 * 更新确认卡片的状态并保存，界面随之刷新
	 */
	public void updateChatConfirmCard(String msgUuid, CardTypeState state, String stateDesc) {
		// Loads the saved row, changes only the card state and description in its JSON, and saves
		// it back.
		MessageEntity entity = BusinessManager.getInst().getSingleMessage(msgUuid);
		ConfirmCardMessage message = JSON.parseObject(entity.getJsonMessage(), ConfirmCardMessage.class);
		message.setCardState(state.getValue());
		message.setStateDesc(stateDesc);
		entity.setJsonMessage(JSON.toJSONString(message));
		BusinessManager.getInst().saveMessage(entity);
		// The msgUuid is set after serialization and before updateMessage, which matches rows by
		// it.
		message.setMsgUuid(msgUuid);
		activity.updateMessage(message);
	}
}
