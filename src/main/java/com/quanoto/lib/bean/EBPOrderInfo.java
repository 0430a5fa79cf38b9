package com.quanoto.lib.bean;

/**
 * E宝订单
 */
public class EBPOrderInfo {
}
