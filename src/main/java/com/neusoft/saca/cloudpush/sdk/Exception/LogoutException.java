/*
 * Checked subtype of BaseException that adds only its type to the message.
 */
package com.neusoft.saca.cloudpush.sdk.Exception;

public class LogoutException extends BaseException {

	public LogoutException(String msg) {
		super(msg);
	}
}
