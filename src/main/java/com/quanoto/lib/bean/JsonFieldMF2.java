/*
 * Flat record for one message: id, type, body, sender details, an optional building or case
 * reference, and its time. The type codes and the building-or-case flag are plain strings that no
 * accessor checks, and nothing ties msgType to which reference fields are filled. A sender must
 * set them consistently, and a reader should branch on msgType and housingType before reading
 * housingId, apartmentId or the housing block.
 */
package com.quanoto.lib.bean;

public class JsonFieldMF2 {

    private String msgUuid; //消息的id
    private String msgType; //消息的类型 1-文本  2-文本+房源  3-文本+案例
    private String message; //消息内容

    private String senderName;
    /**
     * senderRoleId holds the code and senderRole the display text; they are set separately and
     * nothing keeps them in agreement.
     */
    private String senderRoleId;  // 1-用戶 2-管家
    private String senderRole;  //  普通用户 黄金管家
    private String senderHeaderURL;//  头像URL
    private String senderMobile;  // 发送人的手机号
    private String senderFrom;    // 用戶的来源渠道  PC , APP

    /**
     * Filled for a building reference; apartmentId stands in its place for a case, with
     * housingType telling the two apart.
     */
    private String housingId; // 楼盘的housingID
    private String housingType; // 楼盘案例标识 0-楼盘,1-案例
    private String apartmentId; //案例Id
    private String transcationId;    // 文本的2/3 类型的楼盘案例有实

    //housingType === 0

    private String housingName; //楼盘名
    /**
     * This block belongs to the housingType "0" case; for a case it can stay null.
     */
    private String houseDesc;   //楼盘描述
    private String houseDisplayUrl; //楼盘地址
    private String houseDetailsLink;  //楼盘详情地址

    /**
     * Time kept as text, so its format and time zone come from the sender and nothing here parses
     * it.
     */
    private String sendTime; //消息时间

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderRoleId() {
        return senderRoleId;
    }

    public void setSenderRoleId(String senderRoleId) {
        this.senderRoleId = senderRoleId;
    }

    public String getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(String senderRole) {
        this.senderRole = senderRole;
    }

    public String getSenderHeaderURL() {
        return senderHeaderURL;
    }

    public void setSenderHeaderURL(String senderHeaderURL) {
        this.senderHeaderURL = senderHeaderURL;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public String getSenderFrom() {
        return senderFrom;
    }

    public void setSenderFrom(String senderFrom) {
        this.senderFrom = senderFrom;
    }

    public String getHousingId() {
        return housingId;
    }

    public void setHousingId(String housingId) {
        this.housingId = housingId;
    }

    /**
     * setHousingType sits below getApartmentId, away from this getter; the order has no effect on
     * behaviour.
     */
    public String getHousingType() {
        return housingType;
    }

    public String getApartmentId() {
        return apartmentId;
    }

    public void setApartmentId(String apartmentId) {
        this.apartmentId = apartmentId;
    }

    public void setHousingType(String housingType) {
        this.housingType = housingType;
    }

    public String getTranscationId() {
        return transcationId;
    }

    public void setTranscationId(String transcationId) {
        this.transcationId = transcationId;
    }

    public String getHousingName() {
        return housingName;
    }

    public void setHousingName(String housingName) {
        this.housingName = housingName;
    }

    public String getHouseDesc() {
        return houseDesc;
    }

    public void setHouseDesc(String houseDesc) {
        this.houseDesc = houseDesc;
    }

    public String getHouseDisplayUrl() {
        return houseDisplayUrl;
    }

    public void setHouseDisplayUrl(String houseDisplayUrl) {
        this.houseDisplayUrl = houseDisplayUrl;
    }

    public String getHouseDetailsLink() {
        return houseDetailsLink;
    }

    public void setHouseDetailsLink(String houseDetailsLink) {
        this.houseDetailsLink = houseDetailsLink;
    }
}
