/*
 * Checked subtype of BaseException that adds only its own type to the message.
 */
package com.neusoft.saca.cloudpush.sdk.Exception;

public class ConnectionException extends BaseException {

	public ConnectionException(String msg) {
		super(msg);
	}
}
