/*
 * A WebView that configures itself in every constructor: white background, UTF-8 default encoding,
 * zoom, JavaScript, no caching, and a Java object exposed to page scripts as android_api.
 * callJavaScript lets Java code run a named page function by loading a javascript: URL.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quanoto.lib.util.InJavaScript;

public class CustomWebView extends WebView {
	private Context mContext;
	private final String JAVA_SCRPIT_CALL = "javascript:";
	private final String ACTION = "";
	private String mArg = "";
	private Handler handler = new Handler();

	public CustomWebView(Context context) {
		super(context);
		mContext = context;
		initWebView();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initWebView();
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initWebView();
	}

	public void initWebView() {
		setBackgroundColor(Color.WHITE);
		getSettings().setDefaultTextEncodingName("UTF-8");
		// 支持缩放
		getSettings().setSupportZoom(true);
		getSettings().supportMultipleWindows();
		// 设置js可用
		getSettings().setJavaScriptEnabled(true);
		// 关闭loadurl缓存数据
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		getSettings().setAllowUniversalAccessFromFileURLs(true);

		// Page scripts reach the InJavaScript object through the global name android_api; the
		// object receives this view as well as its context.
		addJavascriptInterface(new InJavaScript(this.getContext(), this),
				"android_api");

	}

	/**
	 * java 调用 js
	 * 
	 * @param action
	 * @param arg
	 */
	public void callJavaScript(final String action, final String arg) {
		// The arg text is inserted verbatim between the parentheses, so a string argument must
		// carry its own quotes; for example, action home.init with arg 'x' loads
		// javascript:home.init('x').
		loadUrl(JAVA_SCRPIT_CALL + action + "(" + arg + ")");
		Log.i("JAVA_SCRPIT_CALL", JAVA_SCRPIT_CALL + action + "(" + arg + ")");
	}
}
