/*
 * Callbacks that Sender relays connection events to; onRecvH01 is found by name through
 * reflection.
 */
package com.sdk.im.communicate;

public interface Receiver {
	
	void onNetworkConnect();
	
	void onNetworkDisconnect();
	
	void onConnectSuccess();
	
	void onConnectFailed();
	
	void onSendFailed();
	
	void onRecvH01(BaseProtocol bp);

}
