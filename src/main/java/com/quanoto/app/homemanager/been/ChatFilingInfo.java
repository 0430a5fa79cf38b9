/*
 * Plain Serializable holder for the filing data sent to the case field: the sender's mobile, the
 * response code, the changed user's id, the initiating user's id and an optional push device
 * token. Each field is a private String with a matching getter and setter and no checks, so a
 * required field stays null until a caller sets it. Being Serializable, a filled instance can be
 * passed whole through Java serialization.
 */
package com.quanoto.app.homemanager.been;

import java.io.Serializable;

/**
 * 发给案场信息的实体类
 * <p/>
 * "senderMobile":"发送端用户的手机号，string，必填"
 * "code":"接收端的ResponseCode的Code，string，必填"
 * "changeUserId":"用户id，string，必填"
 * "deviceToken":"推送手机的token，string，选填"
 */

public class ChatFilingInfo implements Serializable {

    /**
     * 案场交易员的参谋建档用到的字段
     * "changeUserId":"用户id，string，必填"
     * "transcationId":"发起用户id，string，必填"
     * "senderMobile":"发送端用户的手机号，string，必填"
     * "deviceToken":"发起用户的token，string，选填"
     * "code":"402",string，必填"
     */
    /**
     * 发起用户id，string，必填
     */
    private String transcationId;

    /**
     * 发送端用户的手机号，string，必填
     */
    private String senderMobile;

    /**
     * 用户id，string，必填
     */
    private String changeUserId;
    /**
     * 推送手机的token，string，选填
     */
    private String deviceToken;


    /**
     * 接收端的ResponseCode的Code，string，必填
     */
    private String code;


    public String getTranscationId() {
        return transcationId;
    }

    public void setTranscationId(String transcationId) {
        this.transcationId = transcationId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getChangeUserId() {
        return changeUserId;
    }

    public void setChangeUserId(String changeUserId) {
        this.changeUserId = changeUserId;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    /**
     * Returns the code as text, such as "402", so callers compare it with equals rather than
     * numerically.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
