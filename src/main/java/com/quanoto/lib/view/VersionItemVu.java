/*
 * A "check version" row that shows a title, an icon and the installed version name. Clicking it
 * posts the local version, the app alias and the platform as JSON to an update endpoint. A
 * non-empty data list in a successful reply goes to the download listener set through
 * setdownloadIn; an empty one shows a no-update toast, and errors are reported through
 * Constants.ResponseCode. A progress dialog covers the request and is dismissed in both the
 * success and failure handlers.
 */
package com.quanoto.lib.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanoto.lib.bean.VersionUpdateInfo;
import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.json.module.VersionUpdateResult;
import com.quanoto.lib.util.ApkUpdateHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测版本项
 * 
 * 
 */
public class VersionItemVu extends Vu {
	ViewGroupVu vu;
	private Context mContext;
	private ApkUpdateHelper mUpdateHelper = null;

	private String appAlis = "";

	TextVu mTextVu = null;

	private String versionName = "";

	private String ACTION_UPDATE = "http://im.vendor.example/api/version/UpdateURL";

	/** 设置点击事件监听 */
	View.OnClickListener onCheckVersion = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new dialog is shown for each click and stored in the field so the response
			// handlers can dismiss it.
			mProgressDialog = CustomProgressDialog.show(mContext, "", false,
					null);
			JSONObject jsonObject = new JSONObject();
			try {
				// The body has three fields, for example currentVersion 1.2, appAlias from the
				// constructor, and platformType Android.
				jsonObject.put("currentVersion",
						mUpdateHelper.getLocalVersionName());
				jsonObject.put("appAlias", appAlis);
				jsonObject.put("platformType", "Android");
				StringEntity entity = new StringEntity(jsonObject.toString());
				AsyncHttpClient httpClient = new AsyncHttpClient();
				// The post is asynchronous: the handlers below run later, after this click
				// listener has returned.
				httpClient.post(mContext, ACTION_UPDATE, entity,
						"application/json", new JsonHttpResponseHandler() {

							/**
							 * 请求成功后，返回的数据在response中
							 */
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								mProgressDialog.dismiss();
								// A null body is treated as an internal program error.
								if (response == null) {
									// 返回异常
									Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
											.getResponseCode(mContext);
								} else {
									Constants.ResponseCode responseCode = Constants.ResponseCode
											.build(response);
									// Only RESPONSE_OK goes on to parsing; any other code reports
									// itself through getResponseCode.
									if (responseCode == Constants.ResponseCode.RESPONSE_OK) {
										VersionUpdateResult versionUpdateResult = (VersionUpdateResult) JsonParserUtil
												.getJson(response.toString(),
														VersionUpdateResult.class);

										// An update is offered only when data has at least one
										// entry and the first entry is non-null; only that first
										// entry is used.
										if (versionUpdateResult.getData() != null
												&& versionUpdateResult.getData()
														.size() > 0
												&& versionUpdateResult.getData()
														.get(0) != null) {// 表示需要更新
											// mIn is called without a null check, so setdownloadIn
											// must have been called before an update reply
											// arrives.
											mIn.downApk((VersionUpdateInfo) versionUpdateResult
													.getData().get(0));
											
										} else {// 表示已经最新的，不需要更新
											Toast.makeText(
													mContext,
													R.string.current_version_no_update,
													Toast.LENGTH_SHORT).show();
										}
									} else {// 返回异常
										responseCode
												.getResponseCode(mContext);
									}
								}
							}

							/**
							 * 网络请求错误
							 */
							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								// 错误提示
								mProgressDialog.dismiss();
								// A network or HTTP failure shows the generic failure response,
								// then the base handler runs.
								Constants.ResponseCode.HC_ON_FAILURE
										.getResponseCode(mContext);
								super.onFailure(statusCode, headers, throwable,
										errorResponse);
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	};

	public VersionItemVu(Context context, int ImageId, String alias) {
		mContext = context;
		appAlis = alias;
		mUpdateHelper = new ApkUpdateHelper(mContext);
		// The row's click listener is the onCheckVersion field, which is already set here because
		// field initialisers run before the constructor body.
		vu = new ViewGroupVu(new ClickListenerVu(
				R.layout.myinfo_version_item_next, onCheckVersion));
		vu.add(new TextVu(R.id.item_title, R.string.myinfo_check_version));
		vu.add(new ImageVu(R.id.item_image, ImageId));
		PackageManager manager = mContext.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			versionName = info.versionName;
			// The version text gets a V prefix, so 1.2 shows as V1.2. If the package lookup
			// throws, the row has no version text and versionName stays empty.
			mTextVu = new TextVu(R.id.ver_text, "V" + info.versionName);
			vu.add(mTextVu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private CustomProgressDialog mProgressDialog;

	private downloadIn mIn;

	// 下载接口类
	public interface downloadIn {
		public void downApk(VersionUpdateInfo info);
	}

	// 设置接口
	public void setdownloadIn(downloadIn down) {
		// Must be called before a click whose reply reports an update, since the success handler
		// calls mIn directly.
		mIn = down;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		return vu.getView(inflater, container, view);
	}
}
