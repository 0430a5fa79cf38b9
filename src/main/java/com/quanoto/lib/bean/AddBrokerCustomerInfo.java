/*
 * Carries the intended building for a customer that a broker adds; read-only.
 */
package com.quanoto.lib.bean;

/**
 * 经纪人添加客户
 */
public class AddBrokerCustomerInfo {
	private IntentBuilding intention;

	public IntentBuilding getIntention() {
		return intention;
	}
}
