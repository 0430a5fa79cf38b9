/*
 * Maps one stored chat message to the ORMLite table "message", one row per owner, so the same
 * message can be saved twice under different ownerUuid values. The routing ids, the message type
 * and the whole message body as a BaseMessage json string sit side by side, so a row can be found
 * by chat, owner or message id without parsing the json. ORMLite builds rows it reads back through
 * the no-argument constructor, while new messages come through the seven-argument one, which also
 * stamps the time.
 */
package com.sdk.im.views.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sdk.im.views.message.MessageType;

/**
 * 聊天消息（每条消息按拥有者 ownerUuid 保存）
 */
@DatabaseTable(tableName = "message")
public class MessageEntity {

    /**
     * Assigned by ORMLite when the row is created; zero until then.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String senderUuid;      //发送方

    @DatabaseField
    private String receiveUuid;     //接收方

    @DatabaseField
    private String ownerUuid;       //消息拥有者

    @DatabaseField
    private String chatUuid;        //会话id

    @DatabaseField
    private String msgUuid;         //消息id

    /**
     * Saved as the enum constant's name, which is ORMLite's default for enum fields.
     */
    @DatabaseField
    private MessageType msgType;

    @DatabaseField
    private String jsonMessage;     //消息内容（BaseMessage json）

    @DatabaseField
    private long timestamp;

    /**
     * No setter exists here and neither constructor sets it, so objects built in code start as
     * false.
     */
    @DatabaseField
    private boolean readed;

    /**
     * Needed by ORMLite, which creates the object first and then fills its fields when reading a
     * row.
     */
    public MessageEntity() {
    }

    public MessageEntity(String senderUuid, String receiveUuid, String ownerUuid, String chatUuid, String msgUuid,
                         MessageType msgType, String jsonMessage) {
        this.senderUuid = senderUuid;
        this.receiveUuid = receiveUuid;
        this.ownerUuid = ownerUuid;
        this.chatUuid = chatUuid;
        this.msgUuid = msgUuid;
        this.msgType = msgType;
        this.jsonMessage = jsonMessage;
        // The time is taken when the object is built, not when it is saved, in milliseconds since
        // the epoch.
        this.timestamp = System.currentTimeMillis();
    }

    public String getSenderUuid() {
        return senderUuid;
    }

    public void setSenderUuid(String senderUuid) {
        this.senderUuid = senderUuid;
    }

    public String getReceiveUuid() {
        return receiveUuid;
    }

    public void setReceiveUuid(String receiveUuid) {
        this.receiveUuid = receiveUuid;
    }

    public String getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(String ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public String getChatUuid() {
        return chatUuid;
    }

    public void setChatUuid(String chatUuid) {
        this.chatUuid = chatUuid;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public String getJsonMessage() {
        return jsonMessage;
    }

    public void setJsonMessage(String jsonMessage) {
        this.jsonMessage = jsonMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isReaded() {
        return readed;
    }
}
