/*
 * Posts small JSON bodies to two phone endpoints. One requests a verification code for a number,
 * and the other sends a text message to it. The caller's handler receives the raw reply unchanged.
 * Exceptions while building or posting are printed, and the handler then never runs.
 */
package com.quanoto.lib.server;

import android.content.Context;

import com.quanoto.lib.util.QuanotoRESTClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MobileClient {
	
	private static final String ACTION_SEND_CODE = "/mobiles/send-vcode";
    private static final String ACTION_SEND_MESSAGE = "/mobiles/send-message";
    
    Context mContext;
    
    public MobileClient(Context context) {
    	mContext = context;
	}
    
    
    //send-vcode
    public void sendCode(String tel, JsonHttpResponseHandler responseHandler){
    	
    	JSONObject jsonObject = new JSONObject();
    	try {
    		jsonObject.put("tel", tel);
    		// The type field is always sent as an empty string.
    		jsonObject.put("type", "");
			// Unlike sendTelMessage, no charset is passed to StringEntity here.
			StringEntity stringEntity = new StringEntity(jsonObject.toString());
	    	QuanotoRESTClient.post(mContext, ACTION_SEND_CODE, stringEntity, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    //send-message
    public void sendTelMessage(String tel, String message, JsonHttpResponseHandler responseHandler){
    	
    	JSONObject jsonObject = new JSONObject();
    	try {
    		jsonObject.put("tel", tel);
    		jsonObject.put("message", message);
			// UTF-8 is named so that non-ASCII message text is encoded intact.
			StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
	    	QuanotoRESTClient.post(mContext, ACTION_SEND_MESSAGE, stringEntity, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
