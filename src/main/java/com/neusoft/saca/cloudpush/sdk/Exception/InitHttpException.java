/*
 * Checked subtype of BaseException with nothing beyond its type and message.
 */
package com.neusoft.saca.cloudpush.sdk.Exception;

public class InitHttpException extends BaseException {

	public InitHttpException(String msg) {
		super(msg);
	}
}
