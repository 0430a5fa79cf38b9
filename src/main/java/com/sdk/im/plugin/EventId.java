/*
 * Names of custom events passed to OnChatCallback.onEvent so the host app can react to chat
 * actions.
 */
package com.sdk.im.plugin;

public enum EventId {
    /**
     * 发送房源邀请
     */
    SEND_HOUSE_INVITATION,

    /**
     * 接受房源邀请
     */
    ACCEPT_HOUSE_INVITATION,

    /**
     * 拒绝房源邀请
     */
    REFUSE_HOUSE_INVITATION,

    /**
     * 显示房源信息
     */
    SHOW_HOUSE_DETAILS_IN_HTML5,

    /**
     * 显示经纪人个人信息
     */
    SHOW_JSJ_PERSION_INFO,

    /**
     * 经纪人报备
     */
    JSJ_BB_CUSTOMER,

    /**
     * 经纪人致电客户
     */
    JSJ_CALL_CUSTOMER,

    /**
     * 显示群聊个人信息
     */
    SHOW_QT_PERSION_INFO,

    /**
     * Last constant; the trailing comma lets more be appended without changing this line.
     */
    JGJ_DK_CUSTOMER,
}
