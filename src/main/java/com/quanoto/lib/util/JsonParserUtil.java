/*
 * Gson helpers that turn a JSON string into one object of a given class, or into a list of them.
 * Both return null for null or empty input.
 */
package com.quanoto.lib.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

public class JsonParserUtil {
	
	/*
	 * 传入json字符串和类类型，并将其解析成anyBean对象列表
	 * @param
	 * json,格式为:[{"catName":"值","count":0,"plateID":0,"projectID":0,"projectName":"值","text":"值"}]的字符串
	 * clz 为此对象所对应的字节码
	 * @return 对象列表
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getListJson(String json, Class<T> clz) {
		ArrayList<T> arr = null;
		if(!TextUtils.isEmpty(json)) {
			arr = new ArrayList<T>();
			Gson gson = new Gson();
			// The raw ArrayList type gives Gson no element class, so elements arrive as generic
			// maps and values. Each one is therefore serialized again and re-parsed as clz.
			ArrayList<T> infos = gson.fromJson(json, ArrayList.class);
			for	(T t : infos) {
				String infoJson = gson.toJson(t);
				arr.add(gson.fromJson(infoJson, clz));
			}
		}
		// Null for empty input; "[]" gives an empty list.
		return arr;
	}
	
	/*
	 * 将字符串的json格式转化为对象形式
	 */
	public static <T> T getJson(String json, Class<T> clz) {
		T obj = null;
		if(!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			// Malformed JSON makes Gson throw JsonSyntaxException, which propagates to the caller.
			obj = gson.fromJson(json, clz);
		}
		return obj;
	}

}
