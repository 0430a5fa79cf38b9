/*
 * Relays page start, finish and error events from a WebView to a listener, but for each event kind
 * only the first time it occurs for this client instance. Three counters track this and are never
 * reset. On the first finish, it also picks a script prefix from the app's package-name suffix and
 * calls that prefix's init and initimg page functions with fixed server URLs before notifying the
 * listener.
 */
package com.quanoto.lib.view;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanoto.lib.util.Constants;

public class CustomWebViewClient extends WebViewClient {

	public WebViewClientlistener mListener;
	private int onPageStartedCount;
	private int onPageFinishedCount;
	private int onReceivedErrorCount;

	public CustomWebViewClient(WebViewClientlistener listener) {
		this.mListener = listener;
		onPageStartedCount = 0;
		onPageFinishedCount = 0;
		onReceivedErrorCount = 0;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i("onPageStarted", onPageStartedCount + "");
		// Later starts, such as redirects or reloads, are only logged; reusing this client for a
		// new page does not notify the listener again.
		if (onPageStartedCount == 0) {
			super.onPageStarted(view, url, favicon);
			mListener.onPageStared(view, url, favicon);
			onPageStartedCount++;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.i("onPageFinished", onPageFinishedCount + "");
		// As with starts, only the first finish runs the init scripts and notifies the listener.
		if (onPageFinishedCount == 0) {
			super.onPageFinished(view, url);
			// 按包名把接口地址传给页面

			if (view.getContext().getPackageName()
					.endsWith(Constants.PACKAGENAME_JIAYUAN)) {
				((CustomWebView) view).callJavaScript("home.init",
						"'http://mobileapi.vendor.example'");
				((CustomWebView) view).callJavaScript("home.initimg",
						"'http://image.vendor.example/v1/tfs/'");
			} else if (view.getContext().getPackageName()
					.endsWith(Constants.PACKAGENAME_JINGJIREN)) {
				((CustomWebView) view).callJavaScript("agent.init",
						"'http://mobileapi.vendor.example'");
				((CustomWebView) view).callJavaScript("agent.initimg",
						"'http://image.vendor.example/v1/tfs/'");
			} else if (view.getContext().getPackageName()
					.endsWith(Constants.PACKAGENAME_JINGUANJIA)) {
				((CustomWebView) view).callJavaScript("butler.init",
						"'http://mobileapi.vendor.example'");
				((CustomWebView) view).callJavaScript("butler.initimg",
						"'http://image.vendor.example/v1/tfs/'");
			} else if (view.getContext().getPackageName()
					.endsWith(Constants.PACKAGENAME_XIANGMUBAO)) {
				((CustomWebView) view).callJavaScript("project.init",
						"'http://mobileapi.vendor.example'");
				((CustomWebView) view).callJavaScript("project.initimg",
						"'http://image.vendor.example/v1/tfs/'");
			}
			// The listener is told only after the init scripts have been requested, so it can rely
			// on them having been issued.
			mListener.onPageFinished(view, url);
			onPageFinishedCount++;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Only the first error is reported; unlike the other callbacks, errors are not logged.
		if (onReceivedErrorCount == 0) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mListener.onReceivedError(view, errorCode, description, failingUrl);
			onReceivedErrorCount++;
		}
	}


	public interface WebViewClientlistener {
		void onPageStared(WebView view, String url, Bitmap favicon);

		void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl);

		void onPageFinished(WebView view, String url);
	}

}
