package com.neusoft.saca.cloudpush.sdk.http;

import com.neusoft.saca.cloudpush.sdk.Exception.BaseException;
import com.neusoft.saca.cloudpush.sdk.code.ConnectionType;

public interface ConnectionListener{
	/**
	 * when the connection closed
	 */
	public void onConnectionClosed();
	
	/**
	 * when the conenction has error
	 * @param exception
	 */
	public void onError(BaseException exception);
	/**
	 * when the connection gets message
	 * @param str
	 */
	public void onMessage(String str);
	
	
	/**
	 * when the connection was successful
	 * @param connectionType
	 * @param url
	 */
	public void onSuccessful(ConnectionType connectionType, String url);
	
}
