/*
 * Null and zero-length strings count as empty; a string of spaces does not.
 */
package com.neusoft.saca.cloudpush.sdk.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
