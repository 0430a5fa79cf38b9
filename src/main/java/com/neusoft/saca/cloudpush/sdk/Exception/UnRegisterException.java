/*
 * Checked subtype of BaseException carrying just a message under its own type.
 */
package com.neusoft.saca.cloudpush.sdk.Exception;

public class UnRegisterException extends BaseException {

	public UnRegisterException(String msg) {
		super(msg);
	}
}
