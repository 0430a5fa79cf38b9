package com.quanoto.lib.bean;

/**
 * 签约并生成订单
 */
public class SignAndCreateOrderInfo {
}
