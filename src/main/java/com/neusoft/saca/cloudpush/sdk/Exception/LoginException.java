/*
 * Checked subtype of BaseException; callers tell it apart only by its type.
 */
package com.neusoft.saca.cloudpush.sdk.Exception;

public class LoginException extends BaseException {

	public LoginException(String msg) {
		super(msg);
	}
}
