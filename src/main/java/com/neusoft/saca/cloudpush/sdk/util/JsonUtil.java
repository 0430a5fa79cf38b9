/*
 * One Gson instance is shared; fromJson catches JsonParseException and its subclasses such as
 * JsonSyntaxException, and Gson itself returns null for null or empty input.
 */
package com.neusoft.saca.cloudpush.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON转换：不是JSON的文本返回null
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> type) {
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
