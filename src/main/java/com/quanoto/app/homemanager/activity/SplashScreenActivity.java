/*
 * Shows the splash layout, waits five seconds, then asks a server whether a newer app version
 * exists and routes the user onward. The delayed Runnable reads the "first_login" preference into
 * flage before calling loadUpdate. The HTTP callbacks either call startIntent directly or pass the
 * first returned VersionUpdateInfo to downApk. downApk stores that info and the mandatory flag in
 * fields that the two dialog listeners read later. startIntent is the exit toward MainActivity or
 * GuideActivity, chosen by flage.
 */
package com.quanoto.app.homemanager.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.MainActivity;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.bean.VersionUpdateInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.VersionUpdateResult;
import com.quanoto.lib.util.ApkUpdateHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.DialogHelper;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开场页面
 */
public class SplashScreenActivity extends BaseActivity {
	/**
	 * Holds the stored "first_login" value, false when the key is absent; startIntent sends true
	 * to MainActivity and false to GuideActivity, so it must be read before any startIntent call.
	 */
	private boolean flage;
	
	private Dialog mDialog;
    private ApkUpdateHelper mUpdateHelper;
    private String ACTION_UPDATE = "http://update.example/api/version/UpdateURL";
    
    private VersionUpdateInfo mVersionUpdateInfo;
    
    // 强制升级
    private boolean isMandatory = false; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_splash_screen);
        // The five-second delay is the splash duration; every later step, including the update
        // check, starts only inside this Runnable.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				JinHomeApplication.getInstance().getBaiduUtill().stop();
				// If the user left the splash during the delay, no preference read, request or
				// navigation happens; the stop() call above still runs.
				if (isFinishing()) {
					return;
				}
				SharedPreferences flageSp = getSharedPreferences("first_login",
						Context.MODE_PRIVATE);
				flage = flageSp.getBoolean("first_login", false);
				loadUpdate();
			}
		}, 5000);
    }
    
    /**
	 * 获取版本信息
	 */
	public void loadUpdate() {

		mUpdateHelper = new ApkUpdateHelper(SplashScreenActivity.this);

		// The body is sent as JSON with the installed version name, a fixed app alias and the
		// platform, so the server can compare versions.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("currentVersion", mUpdateHelper.getLocalVersionName());
			jsonObject.put("appAlias", "JIAYUAN_APP");
			jsonObject.put("platformType", "Android");

			StringEntity stringEntity = new StringEntity(jsonObject.toString());

			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.post(this, ACTION_UPDATE, stringEntity, "application/json", new JsonHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Both failure overloads call startIntent, so a failed request still moves the
					// user on to the next screen.
					Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(SplashScreenActivity.this);
					startIntent();
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(SplashScreenActivity.this);
					startIntent();
					super.onFailure(statusCode, headers, responseString, throwable);
				}
				
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (response == null) {
						Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(SplashScreenActivity.this);
						startIntent();
					} else {
						Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
						// Any non-OK response code, like an empty data list below, skips the
						// update dialog and continues to the next screen.
						if (responseCode != Constants.ResponseCode.RESPONSE_OK) {
							startIntent();
						} else {
							// 拿到返回的数据
							VersionUpdateResult result = JsonParserUtil.getJson(response.toString(), VersionUpdateResult.class);
							// Only the first entry of the returned list is considered; a null or
							// empty list, or a null first entry, means no update is offered.
							if (result.getData() != null && result.getData().size() > 0 && result.getData().get(0) != null) {
								downApk(result.getData().get(0));
							} else {
								startIntent();
							}
							
						}
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
    
    public void downApk(VersionUpdateInfo versionUpdateInfo) {

		String message = getResources().getString(R.string.new_version_message)+ versionUpdateInfo.getVersionInfo()+"    /"+versionUpdateInfo.getAppSize();

		final String updateF = versionUpdateInfo.getForceUpdate();
		
		mVersionUpdateInfo  = versionUpdateInfo;

		// "0" leaves isMandatory false and "1" sets it true; any other value leaves it as it was.
		if (updateF.equals("0")) {

		} else if (updateF.equals("1")) {
			isMandatory = true;
		}
		
		mDialog = DialogHelper.showVersionUpdate(SplashScreenActivity.this, message, updateF, okOnclick, cancelOnclick, isMandatory);
		// Back-press cannot close the dialog, so the user must pick one of the two buttons, each
		// of which either navigates or finishes.
		mDialog.setCancelable(false);
	}
    
  //跳转更新
    View.OnClickListener okOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mDialog.dismiss();

			Intent it = new Intent(SplashScreenActivity.this, NotificationUpdateActivity.class);
			
			// mVersionUpdateInfo was set in downApk before the dialog appeared, so the download
			// URL is that of the offered version.
			it.putExtra("downloadUrl", mVersionUpdateInfo.getUpdateUrl());
			
			startActivity(it);
			finish();			
		}
	};
    
  //取消更新：强制升级时退出，否则进入下一页
    View.OnClickListener cancelOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mDialog.dismiss();
			
			// With a mandatory update, declining closes the splash without entering the app.
			if (isMandatory){
				finish();
			}else{
				startIntent();
			}
		}
	};
    
    private void  startIntent(){
    	if (flage) {
    		Intent intent = new Intent(SplashScreenActivity.this,
    				MainActivity.class);
    		startActivity(intent);
    		finish();
    	} else {
    		Intent intent = new Intent(SplashScreenActivity.this,
    				GuideActivity.class);
    		startActivity(intent);
    		finish();
    	}
    }

}
