package com.neusoft.saca.cloudpush.sdk.code;

/**
 * 默认的请求方式
 * CONNECTION:无认证无参数
 * LOGIN:登陆
 * RECONNECTION:重连
 * HEARTBEAT:心跳
 * UNREGISTER:注销
 */
public enum ConnectionType{
	CONNECTION,LOGIN,RECONNECTION,HEARTBEAT,UNREGISTER;
}
