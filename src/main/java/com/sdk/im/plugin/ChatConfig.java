/*
 * An abstract serializable base for chat display settings. It holds the two parties' uuids,
 * whether each side's avatar and nickname are shown, whether the receiver's name is shown, and a
 * history message count. Each instance field is private and reached through one getter and setter
 * pair.
 */
package com.sdk.im.plugin;

import java.io.Serializable;

public abstract class ChatConfig implements Serializable {
    /**
     * Subclasses declare their own serialVersionUID, since each serializable class is versioned on
     * its own.
     */
    private static final long serialVersionUID = 6166373108883566124L;

    private String senderUUID;            //自己的uuid

    private String receiverUUID;            //对方的uuid


    /**
     * 显示发送方头像昵称
     */
    private boolean isShowSenderDisplayPic = false;

    /**
     * 显示接收方头像昵称
     */
    private boolean isShowReceiverDisplayPic = false;

    /**
     * 是否在聊天界面显示用户姓名
     */
    private boolean isShowReceiverName = false;

    /**
     * 历史记录消息数量
     */
    private int historyNum = 20;

    public int getHistoryNum() {
        return historyNum;
    }

    public void setHistoryNum(int historyNum) {
        this.historyNum = historyNum;
    }

    public String getSenderUUID() {
        return senderUUID;
    }

    public void setSenderUUID(String senderUUID) {
        this.senderUUID = senderUUID;
    }

    public String getReceiverUUID() {
        return receiverUUID;
    }

    public void setReceiverUUID(String receiverUUID) {
        this.receiverUUID = receiverUUID;
    }

    public boolean isShowSenderDisplayPic() {
        return isShowSenderDisplayPic;
    }

    public void setShowSenderDisplayPic(boolean isShowSenderDisplayPic) {
        this.isShowSenderDisplayPic = isShowSenderDisplayPic;
    }

    public boolean isShowReceiverDisplayPic() {
        return isShowReceiverDisplayPic;
    }

    public void setShowReceiverDisplayPic(boolean isShowReceiverDisplayPic) {
        this.isShowReceiverDisplayPic = isShowReceiverDisplayPic;
    }


    public boolean isShowReceiverName() {

        return isShowReceiverName;
    }

    public void setShowReceiverName(boolean isShowReceiverName) {

        this.isShowReceiverName = isShowReceiverName;
    }
}
