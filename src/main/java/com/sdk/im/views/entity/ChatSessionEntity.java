/*
 * OrmLite row of the chat_session table for one conversation. It holds the owner, the chat id,
 * sender and receiver, the other party's role, the last message text and its timestamp, a JSON
 * contact card and a read flag.
 */
package com.sdk.im.views.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 聊天会话（会话列表的一行）
 */
@DatabaseTable(tableName = "chat_session")
public class ChatSessionEntity {

    /**
     * The database assigns the id on create, and it stays 0 until then.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String ownerUuid;       //会话拥有者

    @DatabaseField
    private String chatUuid;        //会话id

    @DatabaseField
    private String sendUuid;

    @DatabaseField
    private String receiveUuid;

    @DatabaseField
    private String roleType;        //对方角色

    @DatabaseField
    private String messageContent;  //最后一条消息

    @DatabaseField
    private long timestamp;

    @DatabaseField
    private String extContent;      //对方名片（JsonFieldMF2 json）

    /**
     * False until set, so sessions built by the constructor start unread.
     */
    @DatabaseField
    private boolean readed;

    /**
     * No-argument constructor that OrmLite uses to build rows when reading.
     */
    public ChatSessionEntity() {
    }

    public ChatSessionEntity(String ownerUuid, String chatUuid, String sendUuid, String receiveUuid, String roleType,
                             String messageContent, String timestamp, String extContent) {
        this.ownerUuid = ownerUuid;
        this.chatUuid = chatUuid;
        this.sendUuid = sendUuid;
        this.receiveUuid = receiveUuid;
        this.roleType = roleType;
        this.messageContent = messageContent;
        // The timestamp arrives as a decimal string, so "1500" becomes 1500L. A null or
        // non-numeric string throws NumberFormatException.
        this.timestamp = Long.valueOf(timestamp);
        this.extContent = extContent;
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

    public String getSendUuid() {
        return sendUuid;
    }

    public void setSendUuid(String sendUuid) {
        this.sendUuid = sendUuid;
    }

    public String getReceiveUuid() {
        return receiveUuid;
    }

    public void setReceiveUuid(String receiveUuid) {
        this.receiveUuid = receiveUuid;
    }

    /**
     * roleType has no setter, so only the constructor or a database read sets it.
     */
    public String getRoleType() {
        return roleType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtContent() {
        return extContent;
    }

    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }
}
