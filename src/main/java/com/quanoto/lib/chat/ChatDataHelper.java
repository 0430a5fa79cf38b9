/*
 * Static helpers that move chat data between JSON text and the IM SDK's session and message
 * entities. parseExtContent and encodeExtContent convert a session's ext content to and from
 * JsonFieldMF2. parseMessageEntityToChat and getMessageContent pull the messageContext text out of
 * a message's stored JSON. The two save*MF2Message methods ask ChatBusinessHelper whether a
 * session exists, then reuse it or build a new one, and persist it through BusinessManager.
 */
package com.quanoto.lib.chat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.util.JsonParserUtil;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.BaseMessage;
import com.sdk.im.views.message.ConfirmCardMessage;
import com.sdk.im.views.message.LayoutType;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.message.TextMessage;
import com.dralatro.service.BusinessManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChatDataHelper {
    /**
     * Reads the session's ext content string and lets JsonParserUtil map it onto JsonFieldMF2. The
     * cast relies on getJson returning an instance of the class it is given.
     */
    public static JsonFieldMF2 parseExtContent(ChatSessionEntity chatSessionEntity) {
        String extContent = chatSessionEntity.getExtContent();
        JsonFieldMF2 entity = (JsonFieldMF2) JsonParserUtil.getJson(extContent, JsonFieldMF2.class);
        return entity;
    }

    /**
     * A new Gson is created on each call.
     */
    public static String encodeExtContent(JsonFieldMF2 entity) {
        Gson gson = new Gson();
        String str = gson.toJson(entity);
        return str;
    }


    /**
     * Copies the ids, timestamp and read flag one to one. The preview text is not copied; it is
     * extracted from the message's JSON.
     */
    public static ChatSessionEntity parseMessageEntityToChat(MessageEntity entity) {
        ChatSessionEntity chatSessionEntity = new ChatSessionEntity();
        chatSessionEntity.setChatUuid(entity.getChatUuid());
        chatSessionEntity.setOwnerUuid(entity.getOwnerUuid());
        chatSessionEntity.setSendUuid(entity.getSenderUuid());
        chatSessionEntity.setReceiveUuid(entity.getReceiveUuid());
        chatSessionEntity.setTimestamp(entity.getTimestamp());


        String messageText = ChatDataHelper.getMessageFromJson(entity.getJsonMessage());
        chatSessionEntity.setMessageContent(messageText);
        chatSessionEntity.setReaded(entity.isReaded());

        return chatSessionEntity;
    }

    public static String getMessageContent(MessageEntity entity) {
        return ChatDataHelper.getMessageFromJson(entity.getJsonMessage());
    }

    /**
     * Tokenizes the text, takes its first value as a JSON object and returns the string under
     * messageContext. For {"messageContext":"hi"} the result is hi. When the key is missing, get
     * throws JSONException, which is printed, and null is returned.
     */
    private static String getMessageFromJson(String jsonString) {
        JSONObject jsonObj = new JSONObject();
        String messageContext = null;
        try {
            JSONTokener jsonParser = new JSONTokener(jsonString);
            jsonObj = (JSONObject) jsonParser.nextValue();
            messageContext = (String) jsonObj.get("messageContext");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageContext;
    }

    /**
     * Picks the fastjson target class from the message type: text maps to TextMessage, confirm
     * maps to ConfirmCardMessage, and any other type gives null.
     */
    private static BaseMessage getMessage(MessageType msgType, String jsonMsg) {
        BaseMessage message = null;
        if (msgType == MessageType.MESSAGE_STYLE_TEXT) {
            message = JSON.parseObject(jsonMsg, TextMessage.class);
        } else if (msgType == MessageType.MESSAGE_STYLE_CONFIRM) {
            message = JSON.parseObject(jsonMsg, ConfirmCardMessage.class);
        }
        return message;
    }

    /**
     * A text message yields its messageContext and a confirm card its stateDesc; null or any other
     * type yields null.
     */
    private static String getMessageFromBase(BaseMessage message) {
        String result = null;
        if (message instanceof TextMessage) {
            TextMessage textMsg = (TextMessage) message;
            result = textMsg.getMessageContext();
        } else {
            if (message instanceof ConfirmCardMessage) {
                ConfirmCardMessage textMsg = (ConfirmCardMessage) message;
                result = textMsg.getStateDesc();
                if (result != null) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * The parsed entity is read only when no session exists yet. An existing session is loaded by
     * chat uuid, and its ext content is set only if it was null, so later JSON never overwrites
     * the first stored one.
     */
    public static void saveSenderMF2Message(String chatuuid, String senderuuid, String receiveruuid, String jsonstr) {
        JsonFieldMF2 entity = (JsonFieldMF2) JsonParserUtil.getJson(jsonstr, JsonFieldMF2.class);

        ChatSessionEntity chatSessionEntity = new ChatSessionEntity();
        if (ChatBusinessHelper.getInstance().isChatSessionExist(receiveruuid, chatuuid)) {
            chatSessionEntity = BusinessManager.getInst().getSingleChatSession(chatuuid);
            if (chatSessionEntity != null) {
                if (chatSessionEntity.getExtContent() == null) {
                    chatSessionEntity.setExtContent(jsonstr);
                }
            }
        } else {
            chatSessionEntity = new ChatSessionEntity(receiveruuid, chatuuid, senderuuid, receiveruuid, entity.getSenderRoleId(), entity.getMessage(), entity.getSendTime(), jsonstr);
        }


        BusinessManager.getInst().saveChatSession(chatSessionEntity);
    }

    /**
     * Runs the same steps as saveSenderMF2Message, including keying the existence check on the
     * receiver uuid and chat uuid.
     */
    public static void saveReceiverMF2Message(String chatuuid, String senderuuid, String receiveruuid, String jsonstr) {
        JsonFieldMF2 entity = (JsonFieldMF2) JsonParserUtil.getJson(jsonstr, JsonFieldMF2.class);

        ChatSessionEntity chatSessionEntity = new ChatSessionEntity();
        if (ChatBusinessHelper.getInstance().isChatSessionExist(receiveruuid, chatuuid)) {
            chatSessionEntity = BusinessManager.getInst().getSingleChatSession(chatuuid);
            if (chatSessionEntity != null) {
                if (chatSessionEntity.getExtContent() == null) {
                    chatSessionEntity.setExtContent(jsonstr);
                }
            }
        } else {
            chatSessionEntity = new ChatSessionEntity(receiveruuid, chatuuid, senderuuid, receiveruuid, entity.getSenderRoleId(), entity.getMessage(), entity.getSendTime(), jsonstr);
        }

        BusinessManager.getInst().saveChatSession(chatSessionEntity);
    }

    /**
     * Builds a received text message from the JSON fields and stores it as a text-type
     * MessageEntity. sendTime must be a decimal long string: "1500000000000" gives 1500000000000,
     * while a null or non-numeric value makes Long.valueOf throw.
     */
    private static void saveMessage(ChatSessionEntity chatSessionEntity, JsonFieldMF2 entity) {
        TextMessage textMsg = new TextMessage();
        textMsg.setDate(Long.valueOf(entity.getSendTime()));
        textMsg.setMsgType(MessageType.MESSAGE_STYLE_TEXT.getValue());
        textMsg.setLayoutType(LayoutType.LAYOUT_RECEIVE.getValue());
        textMsg.setMessageContext(entity.getMessage());
        textMsg.setMsgUuid(textMsg.buildMsgUuid(chatSessionEntity.getChatUuid(), chatSessionEntity.getSendUuid()));
        // fastjson names this property after getMessageContext, which produces the messageContext
        // key that getMessageFromJson later reads.
        String jsonMsgLocal = JSON.toJSONString(textMsg);

        MessageEntity messageEntity = new MessageEntity(chatSessionEntity.getSendUuid(),
                chatSessionEntity.getReceiveUuid(),
                chatSessionEntity.getOwnerUuid(),
                chatSessionEntity.getChatUuid(),
                textMsg.getMsgUuid(),
                MessageType.MESSAGE_STYLE_TEXT,
                jsonMsgLocal);
        BusinessManager.getInst().saveMessage(messageEntity);
    }


}
