/*
 * Builds a ServiceConfig from the XML asset config/config.xml. getConfigXMLFile reads the asset
 * into a string and parses it with the DOM parser, and getConfig evaluates three XPath paths
 * against the parsed document. Each non-empty value replaces the matching ServiceConfig default. A
 * missing element, a missing file or a parse error leaves the defaults in place, so getConfig
 * never returns null.
 */
package com.neusoft.saca.cloudpush.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.neusoft.saca.cloudpush.sdk.log.CPLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Xml配置文件读取（默认ControlURL的方式）
 * 
 */
public class XmlConfigUtil {
	private static final String TAG = XmlConfigUtil.class.getSimpleName();
	/** 配置文件 **/
	private static final String CONFIG_FILE = "config/config.xml";
	/** XmlConfig标签 ROOT标签 **/
	private static final String XPATH_SERVER_URL = "/config/server_url";
	private static final String XPATH_SDCARD_DB = "/config/sdcard_db";
	private static final String XPATH_WIFI_STATUS = "/config/wifi_status";
	/**
	 * 获取XML文件
	 * 
	 * @param context
	 *            Context
	 * @return xml文件的Document类型，失败时为null
	 */
	private static Document getConfigXMLFile(Context context) {
		CPLog.i(TAG, "getConfigXMLFile");
		Document document = null;
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		String result = "";
		InputStream inputStrem = null;
		try {
			inputStrem = context.getResources().getAssets().open(
					CONFIG_FILE);
			ByteArrayOutputStream outStrem = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inputStrem.read(buffer)) > 0) {
				outStrem.write(buffer, 0, len);
			}
			result = outStrem.toString();

			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(result.getBytes());
			document = db.parse(is); // 使用document来读取xml文件
			CPLog.i(TAG, "getConfigXMLFile:" + document.toString());
			// The return inside try still runs the finally block, so the asset stream is closed on
			// success as well.
			return document;
		} catch (Exception e) {
			CPLog.e(TAG, "get Document from config.xml: failure", e);
		} finally {
			if (inputStrem != null) {
				try {
					inputStrem.close();
				} catch (IOException e) {
					CPLog.e(TAG, "close config.xml: failure", e);
				}
			}
		}
		CPLog.i(TAG, "getConfigXMLFile");
		// Reached only after an exception; null tells getConfig to keep every default.
		return null;
	}

	public static ServiceConfig getConfig(Context context) {
		ServiceConfig result = new ServiceConfig();
		CPLog.i(TAG, "getConfig");
		try {
			Document doc = getConfigXMLFile(context);
			if (doc != null) {
				XPathFactory f = XPathFactory.newInstance();
				XPath xpath = f.newXPath();

				// evaluate returns the element's text, or an empty string when the element is
				// absent, and the isEmpty check then skips it.
				String tmp = xpath.evaluate(XPATH_SERVER_URL, doc);
				if (!TextUtils.isEmpty(tmp)) {
					result.setServerUrl(tmp);
				}
				tmp = xpath.evaluate(XPATH_SDCARD_DB, doc);
				if (!TextUtils.isEmpty(tmp)) {
					result.setSdcardDB(tmp);
				}
				
				tmp = xpath.evaluate(XPATH_WIFI_STATUS, doc);
				if (!TextUtils.isEmpty(tmp)) {
					result.setWifiStatus(tmp);
				}
			}
		} catch (Exception e) {
			// Values set before a failing XPath call stay in result, so the returned config can be
			// partly overridden.
			CPLog.e(TAG, "getConfig from config.xml: failure", null);
		}
		return result;
	}
}
