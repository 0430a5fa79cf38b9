/*
 * Response holder with a result code and a transcation id, plus an inner TransResult type that
 * carries only a transcation id.
 */
package com.quanoto.lib.json.module;

public class OrderResult {

	private String code;
	private String transcationId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTranscationId() {
		return transcationId;
	}

	public void setTranscationId(String transcationId) {
		this.transcationId = transcationId;
	}

	/**
	 * Non-static, so creating one in code needs an OrderResult instance.
	 */
	public class TransResult {
		String transcationId;

		public String getTranscationId() {
			return transcationId;
		}

		public void setTranscationId(String transcationId) {
			this.transcationId = transcationId;
		}
		

	}

}
