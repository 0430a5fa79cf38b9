/*
 * Forwards a WebView's JavaScript alert and confirm dialogs to a listener supplied at
 * construction. The listener's boolean is passed straight back to the WebView, where true means
 * the listener handles the dialog and must settle the JsResult itself.
 */
package com.quanoto.lib.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomChromeWebViewClient extends WebChromeClient {

	/**
	 * Both callbacks call this without a null check, so it must be set.
	 */
	private ChromeWebViewClientListener mListenter;

	public CustomChromeWebViewClient(ChromeWebViewClientListener listenter) {
		mListenter = listenter;
	}
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return mListenter.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		return mListenter.onJsConfirm(view, url, message, result);
	}

	public interface ChromeWebViewClientListener {
		boolean onJsAlert(WebView view, String url, String message,
				JsResult result);

		boolean onJsConfirm(WebView view, String url, String message,
				JsResult result);
	}

}
