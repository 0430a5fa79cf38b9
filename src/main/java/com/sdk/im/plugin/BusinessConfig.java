/*
 * Chat settings extended with per-conversation business fields: a unique chat id, an arbitrary
 * serializable tag, an app key id, a token and an active flag.
 */
package com.sdk.im.plugin;

import java.io.Serializable;

public abstract class BusinessConfig extends ChatConfig implements Serializable {

    /**
     * 全局唯一ID，用于实现唯一会话
     */
    public String chatUuid;

    /**
     * 自定义业务字段
     */
    public Serializable tag;

    /**
     * appKeyId and token are public fields as well as having accessors, so either route can set
     * them.
     */
    public String appKeyId;

    public String token;

    /**
     * Fixed, so serialized instances stay readable after compatible changes to this class.
     */
    private static final long serialVersionUID = 5781975808426511221L;

    /**
     * Starts true for each new instance; only setChatActive or a direct field write changes it.
     */
    public boolean isChatActive = true;   //聊天会话是否处于活动状态

    public String getChatUuid() {
        return chatUuid;
    }

    public void setChatUuid(String chatUuid) {
        this.chatUuid = chatUuid;
    }

    public Serializable getTag() {
        return tag;
    }

    public void setTag(Serializable tag) {
        this.tag = tag;
    }

    public String getAppKeyId() {
        return appKeyId;
    }

    public void setAppKeyId(String appKeyId) {
        this.appKeyId = appKeyId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isChatActive() {
        return isChatActive;
    }

    public void setChatActive(boolean isChatActive) {
        this.isChatActive = isChatActive;
    }

}
