package com.sdk.im.views.message;

/**
 * 确认卡片（看房邀请）
 */
public class ConfirmCardMessage extends BaseMessage {
	private int cardState = CardTypeState.TWO_BUTTON.getValue();	// CardTypeState 的值
	private String stateDesc;	// 处理后显示的文字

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
}
