/*
 * The host app implements this to hear about chat activity. It covers login and server connection
 * results, messages sent and received, confirm-card button presses, device token results and
 * missing tokens, custom events, custom messages and offline messages. Seven of the eleven methods
 * receive the BusinessConfig of the conversation concerned, and both onEvent overloads pass an
 * EventId, one with an extra string parameter.
 */
package com.sdk.im.plugin;

import android.content.Context;

import com.sdk.im.protocol.OF1Bean;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.ConfirmCardButtonId;

import java.io.Serializable;

/**
 * 聊天相关回调
 *
 */
public interface OnChatCallback {

    /**
     * 当用户进行登录时调用回调
     *
     * @param result    登录结果
     * @param appKeyId  用户AppKey
     * @param token     用户凭证
     * @param uuid      用户uuid
     */
    void onLoginCallback(boolean result, String appKeyId, String token, String uuid);

    /**
     * 链接服务器回调
     *
     * @param isConnected 是否连上服务器
     */

    void onConnectCallback(boolean isConnected);

    /**
     * 回调发送的消息
     *

     */
    void onSendMessage(Context context, BusinessConfig config, MessageEntity entity);

    /**
     * 回调接收的消息
     */
    void onReceiveMessage(BusinessConfig config,MessageEntity entity);

    /**
     * Receives the button pressed on a confirm card, the conversation's config and a string
     * parameter.
     */
    void onConfirmBack(ConfirmCardButtonId confirmCardButtonId, BusinessConfig config, String param);


    /**
     * 回调获取到秘钥
     *
     */
    void onGetDevicetokenCallBack(Context context, boolean success, int status, Serializable Object);

    /**
     * 回调秘钥为空的情况
     *
     * @param context
     */
    void onDevicetokenNull(Context context);

    /**
     * 自定义事件回调
     *
     */
    void onEvent(Context context, EventId event, BusinessConfig config);

    /**
     * 自定义事件回调
     *
     */
    void onEvent(Context context, EventId event, BusinessConfig config, String param);

    /**
     * 自定义消息
     *
     */
    void onCustomMessage(BusinessConfig config,String type,String data1,String data2,String data3,String data4);
    /**
     * 离线消息回调
     *
     */
    void onOfflineMessage(BusinessConfig config, OF1Bean bean);

}
