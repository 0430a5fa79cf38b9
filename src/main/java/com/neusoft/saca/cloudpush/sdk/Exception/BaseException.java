/*
 * Checked exception that carries only a message; the SDK's other exception types extend it.
 */
package com.neusoft.saca.cloudpush.sdk.Exception;

public class BaseException extends Exception {

	public BaseException(String msg) {
		super(msg);
	}
}
