/*
 * Serializes beans to UTF-8 JSON for sending and turns received frames back into beans by
 * reflection. setProtoclBase must run first: it stores the package prefix that decode uses to find
 * bean classes and the protocol ids that getType reports as EXTEND.
 */
package com.sdk.im.communicate;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.UnsupportedEncodingException;

public class ProtocolWrapper {
	public static final int BASE = 0;
	public static final int EXTEND = 1;
	private static String[] extend = new String[0];
	private static String beanClass = "";
	
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	/**
	 * Matches case-insensitively against the configured ids; anything unmatched, including null,
	 * is BASE.
	 */
	public static Integer getType(String protocolId){
		for(String item : extend){
			if( item.equalsIgnoreCase(protocolId) ){
				return EXTEND;
			}
		}
		return BASE;
	}
	
	public static void setProtoclBase(String _beanClass, String[] _extend){
		extend = _extend;
		beanClass = _beanClass;
	}
	
	public static byte[] encode(Object obj){
		byte[] result = null;
		String data = JSON.toJSONString(obj);
		
		Log.d("LOG", "========"+data+"=======");
		try {
			result = data.getBytes(DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static Object decode(BaseProtocol bp){
		Object obj = null;
		
		Class clazz = null;
		try {
			// Protocol "H01" with prefix "a.b" loads class a.b.H01Bean; if no such class exists,
			// decode returns null.
			clazz = Class.forName(beanClass+"."+bp.protocol+"Bean");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return obj;
		}
		
		String data= "{}";
		try{
			// Only the first dataLen bytes form the payload; if decoding throws, the empty object
			// "{}" is parsed instead.
			data = new String(bp.data.toByteArray(), 0, bp.dataLen, DEFAULT_CHARSET);
		}catch (Exception e){
			e.printStackTrace();
		}
		obj = JSON.parseObject(data, clazz, Feature.IgnoreNotMatch);
		return obj;
	}
}
