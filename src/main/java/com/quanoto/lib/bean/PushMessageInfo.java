/*
 * Mutable holder for one push message: the chat, the sender and receiver, the send time, the
 * sender's profile and text, plus a set of housing details and a transcation id. Every field is a
 * String that starts as null. Each getter and setter only reads or writes its own field, with no
 * checks, parsing or rules linking one field to another.
 */
package com.quanoto.lib.bean;

public class PushMessageInfo {
	
	/**
	 * Message routing and sender fields. sendTime is kept as text, so any conversion to a number
	 * or date is left to the caller.
	 */
	private String messageType;
	private String chatUuid;
	private String sendUuid;
	private String receiveUuid;
	private String sendTime;
	private String senderName;
	private String senderMobile;
	private String senderHeaderURL;
	private String senderRole;
	private String senderFrom;
	private String message;
	
	/**
	 * Housing details carried alongside the message. A message with no housing data simply leaves
	 * all five null.
	 */
	private String housingId;
	private String housingType;
	private String housingName;
	private String houseDesc;
	private String houseDisplayUrl;
	
	/**
	 * Links the message to a transcation by id and has no bearing on the other fields. The
	 * accessors below use the same spelling as the field.
	 */
	private String transcationId;
	
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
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
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public String getSenderMobile() {
		return senderMobile;
	}
	public void setSenderMobile(String senderMobile) {
		this.senderMobile = senderMobile;
	}
	public String getSenderHeaderURL() {
		return senderHeaderURL;
	}
	public void setSenderHeaderURL(String senderHeaderURL) {
		this.senderHeaderURL = senderHeaderURL;
	}
	public String getSenderRole() {
		return senderRole;
	}
	public void setSenderRole(String senderRole) {
		this.senderRole = senderRole;
	}
	public String getSenderFrom() {
		return senderFrom;
	}
	public void setSenderFrom(String senderFrom) {
		this.senderFrom = senderFrom;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getHousingId() {
		return housingId;
	}
	public void setHousingId(String housingId) {
		this.housingId = housingId;
	}
	public String getHousingType() {
		return housingType;
	}
	public void setHousingType(String housingType) {
		this.housingType = housingType;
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
	public String getTranscationId() {
		return transcationId;
	}
	public void setTranscationId(String transcationId) {
		this.transcationId = transcationId;
	}
}
