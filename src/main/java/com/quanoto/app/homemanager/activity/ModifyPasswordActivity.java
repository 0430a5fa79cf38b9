/*
 * Changes the member's login password. Save validates locally first: the new password must be at
 * least six characters and must match the confirmation. Only then is the old password read and the
 * request sent, using the phone number from the user info of the JinHomeApplication held in app.
 * The server's code decides the outcome: "0" closes the screen, "-1039" shows
 * modify_password_error, and any other code goes to the response-code handler.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.UserResult;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {

	private EditText mOldPasswrod;
	private EditText mNewPasswrod;
	private EditText mSecondPasswrod;

	private Button mSaveButton;

	private String oldPassword;
	private String newPassword;
	private String secondPassword;

	private Context mContext;
	private ProgressDialog mProgressDialog;

	private JinHomeApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_myinfo_change_login_password);
		// 设置actionbar
		ActionBar actionBar = getActionBar();
		// Shows the custom title layout with the home-as-up arrow; taps on that arrow arrive as
		// android.R.id.home in onOptionsItemSelected.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_change_login_password);
		actionBar.show();

		app = new JinHomeApplication();

		mProgressDialog = new ProgressDialog(ModifyPasswordActivity.this);

		initView();

	}

	private void initView() {
		mOldPasswrod = (EditText) findViewById(R.id.old_password);
		mNewPasswrod = (EditText) findViewById(R.id.new_password);
		mSecondPasswrod = (EditText) findViewById(R.id.confirm_password);

		mSaveButton = (Button) findViewById(R.id.save);

		mSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newPassword = mNewPasswrod.getText().toString();
				// The length check runs before the confirmation is compared; for example, "abc12"
				// (five characters) is rejected even when both fields match.
				if (newPassword.length() < 6) {
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.register_alert_password_too_short),
							Toast.LENGTH_SHORT).show();
				} else {
					secondPassword = mSecondPasswrod.getText().toString();
					// equals is case-sensitive, so "Abc123" and "abc123" count as different.
					if (!newPassword.equals(secondPassword)) {
						Toast.makeText(
								mContext,
								getResources()
										.getString(
												R.string.register_alert_password_not_same_error),
								Toast.LENGTH_SHORT).show();
					} else {
						// The old password is not checked locally; it is read only at this point
						// and judged by the server.
						oldPassword = mOldPasswrod.getText().toString();
						modifyPassword();
					}
				}
			}
		});
	}

	private void modifyPassword() {
		// Shown before the request starts; each callback path hides it again.
		mProgressDialog.show();
		UserClient userClient = new UserClient(this);
		userClient.resetPassword(app.getUserInfo().getTel(), oldPassword,newPassword, Constants.RoleType.MEMBER, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				if (response != null) {
					String responseString = response.toString();
					UserResult userResult = (UserResult) JsonParserUtil.getJson(responseString, UserResult.class);
					Constants.ResponseCode responseCode = Constants.ResponseCode.build(response);
					// Codes are compared as strings, ignoring case; "0" closes the screen without
					// any message.
					if (userResult.getCode().equalsIgnoreCase("0")) {
						finish();
					} else if (userResult.getCode().equalsIgnoreCase("-1039")) {
						Toast.makeText(mContext, getResources().getString(R.string.modify_password_error),Toast.LENGTH_SHORT).show();
					} else {
						responseCode.getResponseCode(mContext);
					}
				} else {
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
				}
				// Runs after every success branch, including the one that already called finish().
				mProgressDialog.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				// Whether or not an error body arrives, the message shown is the same
				// HC_ON_FAILURE response.
				if (errorResponse != null) {
					String responseString = errorResponse.toString();
					UserResult userResult = (UserResult) JsonParserUtil.getJson(responseString, UserResult.class);
					Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				} else {
					Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
				}
				mProgressDialog.hide();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home arrow is handled, but true is returned for every item, so no selection is
		// passed on to the superclass.
		switch (item.getItemId()) {
		// app icon in action bar clicked; close this screen
		case android.R.id.home:
			finish();
			break;
		}// end switch
		return true;
	}

}
