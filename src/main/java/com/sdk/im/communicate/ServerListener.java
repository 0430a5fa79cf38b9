/*
 * Callback interface: one method receives a BaseProtocol, three take no arguments.
 */
package com.sdk.im.communicate;

public interface ServerListener {
	void onProc(BaseProtocol bp);
	
	void onSuccess();
	
	void onFail();
	
	void onSendFail();
}
