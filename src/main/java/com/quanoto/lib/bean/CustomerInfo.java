package com.quanoto.lib.bean;

import java.io.Serializable;
import java.util.List;

public class CustomerInfo implements Serializable {
    private String serverName;
    private String serverOrg;
    private String customerId;  //客户Id
    private String userID; //管家用户id
    private String customerName;  //客户姓名
    private List<CustomerTel>	customerTels; //客户电话列表
    private String source; //来源
    private String purchaseIntention; //意向购房
    private List<Transcations> transcations;  //交易列表
	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}
	/**
	 * @param serverName the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	/**
	 * @return the serverOrg
	 */
	public String getServerOrg() {
		return serverOrg;
	}
	/**
	 * @param serverOrg the serverOrg to set
	 */
	public void setServerOrg(String serverOrg) {
		this.serverOrg = serverOrg;
	}
	/**
	 * @return the customerId
	 */
	public String getCustomerId() {
		return customerId;
	}
	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	/**
	 * @return the userID
	 */
	public String getUserID() {
		return userID;
	}
	/**
	 * @param userID the userID to set
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}
	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}
	/**
	 * @param customerName the customerName to set
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	/**
	 * @return the customerTels
	 */
	public List<CustomerTel> getCustomerTels() {
		return customerTels;
	}
	/**
	 * @param customerTels the customerTels to set
	 */
	public void setCustomerTels(List<CustomerTel> customerTels) {
		this.customerTels = customerTels;
	}
	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}
	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * @return the purchaseIntention
	 */
	public String getPurchaseIntention() {
		return purchaseIntention;
	}
	/**
	 * @param purchaseIntention the purchaseIntention to set
	 */
	public void setPurchaseIntention(String purchaseIntention) {
		this.purchaseIntention = purchaseIntention;
	}
	/**
	 * @return the transcations
	 */
	public List<Transcations> getTranscations() {
		return transcations;
	}
	/**
	 * @param transcations the transcations to set
	 */
	public void setTranscations(List<Transcations> transcations) {
		this.transcations = transcations;
	}
    
}
