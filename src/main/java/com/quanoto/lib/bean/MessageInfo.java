package com.quanoto.lib.bean;

/**
 * 消息
 */
public class MessageInfo {
}
