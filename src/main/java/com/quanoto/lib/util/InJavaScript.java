/*
 * Object exposed to a WebView's JavaScript. Page script calls its annotated methods on a non-UI
 * thread, so most of them post their work to handler. handler belongs to the thread that
 * constructed this object, so that thread must have a Looper. startLoading and finishLoading share
 * mProgressDialog to show at most one dialog at a time, and scroll positions are forwarded to an
 * optional WebContentScrollListener.
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.quanoto.lib.listener.WebContentScrollListener;
import com.quanoto.lib.view.CustomProgressDialog;

public class InJavaScript{

	/**
	 * Handler() binds to the constructing thread's Looper and throws if that thread has none.
	 */
	protected Handler handler=new Handler();
	protected WebView mWebView;
	protected Context mContext;
	private CustomProgressDialog mProgressDialog=null;
	private WebContentScrollListener mListener;

	public InJavaScript(Context context, WebView webview) {
		mWebView = webview;
		mContext = context;
	}

	public void setWebContentScrollListener(WebContentScrollListener mListener) {
		this.mListener = mListener;
	}

	@android.webkit.JavascriptInterface
	public void showToast(String toast) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Ignores the toast argument and calls the page's testLoadView function with 100.
				mWebView.loadUrl("javascript:testLoadView(100)");
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void notifyIM_Msg(String PhoneNumber) {

	}

	@android.webkit.JavascriptInterface
	public void notifyIM_Call(final String PhoneNumber) {
		// Posted so that dialing runs on the handler's thread rather than the JavaScript bridge
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				AndroidHelper.callTo(mContext, PhoneNumber);
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void notifySend_Message(String MessageId) {
	}

	@android.webkit.JavascriptInterface
	public void notify_result(String s) {

	}

	@android.webkit.JavascriptInterface
	public void startLoading() {//开启加载
		Log.i("startLoading","startLoading");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The null check keeps repeated startLoading calls from stacking a second dialog.
				if(mProgressDialog == null)
					mProgressDialog = CustomProgressDialog.show(mContext, "", true, null);
			}
		});
	}
	
	@android.webkit.JavascriptInterface
	public void finishLoading() {//停止加载
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(mProgressDialog != null)
					mProgressDialog.dismiss();
				// Cleared so that the next startLoading creates a fresh dialog.
				mProgressDialog = null;
			}
		});
	}

	/**
	 * 上拉行为
	 */
	@android.webkit.JavascriptInterface
	public void pullup() {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 下拉行为
	 */
	@android.webkit.JavascriptInterface
	public void pulldown(String value) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void loadingFinish() {
		// Runs directly on the bridge thread without posting, and leaves the field set. A later
		// startLoading therefore shows nothing until finishLoading clears the field.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 滚动距离
	 */
	@android.webkit.JavascriptInterface
	public void scrollS(final int position) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Positions are dropped when no listener is set.
				if(mListener!=null){
					mListener.onScroll(position);
				}
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void scrollTop() {
	}

	@android.webkit.JavascriptInterface
	public void scrollBottom() {
	}

	@android.webkit.JavascriptInterface
	public void notifyIM_Jump(String jsonStr) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@android.webkit.JavascriptInterface
	public void notify_lookingHouse(String id) {
		handler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * 错误码
	 * @param code 错误码
     */
	@android.webkit.JavascriptInterface
	public void resultErrorCode(String code){
		// Runs on the bridge thread. The string code is mapped to a ResponseCode, which then
		// reports itself through the context.
		Constants.ResponseCode responseCode = Constants.ResponseCode.build(code);

		responseCode.getResponseCode(mContext);
	}


}
