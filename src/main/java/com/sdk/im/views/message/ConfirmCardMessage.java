/*
 * Extends the common message body with what a confirm card shows: a house name, description and
 * picture, plus an int card state and the text shown once the card is handled.
 */
package com.sdk.im.views.message;

/**
 * 确认卡片（看房邀请）
 */
public class ConfirmCardMessage extends BaseMessage {
	/**
	 * Stored as the int of a CardTypeState so it serializes as a number; a new card holds 0,
	 * TWO_BUTTON, and shows both buttons.
	 */
	private int cardState = CardTypeState.TWO_BUTTON.getValue();	// CardTypeState 的值
	private String stateDesc;	// 处理后显示的文字
	private String houseName;	// 卡片上的房源名称
	private String houseDesc;	// 卡片上的房源描述
	private String houseDisplayUrl;	// 卡片上的房源图片

	public int getCardState() {
		return cardState;
	}

	public void setCardState(int cardState) {
		this.cardState = cardState;
	}

	public String getStateDesc() {
		return stateDesc;
	}

	public void setStateDesc(String stateDesc) {
		this.stateDesc = stateDesc;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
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
}
