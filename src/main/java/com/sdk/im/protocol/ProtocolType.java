/*
 * Four protocol constants, each carrying an id string that build matches exactly.
 */
package com.sdk.im.protocol;

public enum ProtocolType {
	MF2("MF2"),
	L99("L99"),
	CF1("CF1"),
	MF1("MF1");

	private String id;

	ProtocolType(String id) {
		this.id = id;
	}

	public String getValue() {
		return id;
	}

	public static ProtocolType build(String id) {
		for (ProtocolType msg : ProtocolType.values()) {
			if (msg.getValue().equals(id)) {
				return msg;
			}
		}
		// No match, including a null id, yields null.
		return null;
	}
}
