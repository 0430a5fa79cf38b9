/*
 * Holds the push service settings: a server URL, a socket flag, and three switches (sdcardDb,
 * wifiStatus, debug) that are kept as text and read back as booleans. The defaults stand until
 * JsonConfigUtil's Gson load or XmlConfigUtil's setters replace them.
 */
package com.neusoft.saca.cloudpush.sdk.config;

public class ServiceConfig {

	/**
	 * Gson in JsonConfigUtil reads this value from the JSON key named server_url, after the field.
	 */
	private String server_url = "https://203.0.113.10:8083/CloudPushANC/";

	private boolean socket = false;

	private String sdcardDb = "0";
	private String wifiStatus = "1";
	private String debug = "1";

	public String getServerUrl() {
		return server_url;
	}

	public void setServerUrl(String serverUrl) {
		server_url = serverUrl;
	}

	public String getDebug() {
		return debug;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return "1".equals(debug);
	}

	public boolean isSocket() {
		return socket;
	}

	public String getSdcardDB() {
		return sdcardDb;
	}

	public void setSdcardDB(String stat) {
		sdcardDb = stat;
	}

	/**
	 * Any value other than "0", null included, counts as true.
	 */
	public boolean isSdcardDb() {
		return !"0".equals(sdcardDb);
	}

	public void setWifiStatus(String stat) {
		wifiStatus = stat;
	}

	public boolean isWifiStatus() {
		return !"0".equals(wifiStatus);
	}
	
	private String host;

}
