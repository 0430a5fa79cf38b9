/*
 * Response wrapper holding only a code string, with no accessor.
 */
package com.quanoto.lib.json.module;

public class AgencyInfoResult {

	private String code;
}
