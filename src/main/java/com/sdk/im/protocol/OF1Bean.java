/*
 * Pairs a raw protocol JSON string with the ProtocolType it belongs to, as two plain fields with
 * getters and setters.
 */
package com.sdk.im.protocol;

public class OF1Bean {
	private String protocolJson;
	private ProtocolType type;

	public String getProtocolJson() {
		return protocolJson;
	}

	public void setProtocolJson(String protocolJson) {
		this.protocolJson = protocolJson;
	}

	public ProtocolType getType() {
		return type;
	}

	public void setType(ProtocolType type) {
		this.type = type;
	}

}
