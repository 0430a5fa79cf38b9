package com.quanoto.lib.bean;

/**
 * 管家添加客户
 */
public class AddCustomerInfo {
}
