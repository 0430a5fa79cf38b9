/*
 * Response holder for a transcation request: a result code plus the golden id and name, the
 * transcation id and the customer id. All are strings that stay null until set, and nothing ties
 * the code's value to whether the other fields are filled.
 */
package com.quanoto.lib.json.module;

public class TranscationResult {
	private String code;
	private String goldenID;
	private String goldenName;
	private String transcationId;
	private String customerId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGoldenID() {
		return goldenID;
	}

	public void setGoldenID(String goldenID) {
		this.goldenID = goldenID;
	}

	public String getGoldenName() {
		return goldenName;
	}

	public void setGoldenName(String goldenName) {
		this.goldenName = goldenName;
	}

	public String getTranscationId() {
		return transcationId;
	}

	public void setTranscationId(String transcationId) {
		this.transcationId = transcationId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
}
