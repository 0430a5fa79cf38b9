/*
 * Second step of password recovery: sets a new password for the phone number in the "telNumber"
 * extra. A shared TextWatcher enables the confirm button only while both fields are non-empty. The
 * click checks length and equality, then findPassword sends the number, the password and the
 * MEMBER role through UserClient behind a progress dialog. A good response leads to LoginActivity
 * and finishes this screen; the home button leads there too.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.UserResult;
import com.quanoto.lib.server.BrokerInfoClient;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @类描述：找回密码第二步
 * 
 */
public class FindPasswordSecondActivity extends BaseActivity {

	private Context mContext;
	private EditText mFirstPasswrod, mSecondPasswrod;
	private String firstPassword, secondPassword;
	private String telephone;
	private Button mConfirmButton;
	private BrokerInfoClient mBrokerInfoClient;
	private UserClient mUserClient;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = getIntent();
		telephone = intent.getStringExtra("telNumber");
		setContentView(R.layout.activity_find_password_second);
		ActionBar ab = getActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		ab.setCustomView(R.layout.action_bar_find_password_second);
		ab.show();
		init();
	}

	private void init() {
		mBrokerInfoClient = new BrokerInfoClient(this);
		mProgressDialog = new ProgressDialog(this);
		mUserClient = new UserClient(this);
		mFirstPasswrod = (EditText) findViewById(R.id.register_psw);
		mSecondPasswrod = (EditText) findViewById(R.id.register_confirm_psw);
		mFirstPasswrod.addTextChangedListener(textWatcher);
		mSecondPasswrod.addTextChangedListener(textWatcher);
		mConfirmButton = (Button) findViewById(R.id.confirm_button);
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstPassword = mFirstPasswrod.getText().toString();
				secondPassword = mSecondPasswrod.getText().toString();
				// The length rule is checked first. A five-character password such as "abc12" is
				// rejected as too short even when both fields match.
				if (firstPassword.length() < 6) {
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.register_alert_password_too_short),
							Toast.LENGTH_SHORT).show();
				} else if (!firstPassword.equals(secondPassword)) {
					Toast.makeText(
							mContext,
							getResources()
									.getString(
											R.string.register_alert_password_not_same_error),
							Toast.LENGTH_SHORT).show();
				} else {
					// Sends the second entry, which equals the first at this point.
					findPassword(telephone, secondPassword);
				}
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			firstPassword = mFirstPasswrod.getText().toString();
			secondPassword = mSecondPasswrod.getText().toString();
			if (firstPassword.trim().equals("")) {
			}

			// Both fields must hold text, so clearing either one disables confirm again.
			if (!TextUtils.isEmpty(mFirstPasswrod.getText())
					&& !TextUtils.isEmpty(mSecondPasswrod.getText())) {
				mConfirmButton.setEnabled(true);
			} else {
				mConfirmButton.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void findPassword(String tel, String password) {
		mProgressDialog.show();
		mUserClient.findPassword(tel, password, Constants.RoleType.MEMBER,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (null != response) {
							String responseStr = response.toString();
							Log.e("log", responseStr);
							UserResult mUserResult = (UserResult) JsonParserUtil
									.getJson(responseStr, UserResult.class);
							// The response code is derived from the raw JSON. Any non-OK code
							// dismisses the dialog and is reported to the user through
							// getResponseCode.
							Constants.ResponseCode code = Constants.ResponseCode.build(response);
							if (Constants.ResponseCode.RESPONSE_OK != code) {
								mProgressDialog.dismiss();
								code.getResponseCode(mContext);
							} else {
								// Only a result code of "0" counts as success.
								if (mUserResult.getCode()
										.equalsIgnoreCase("0")) {
									mProgressDialog.dismiss();
									findPasswordSuccess();
								} 
							}

						} else {
							// A null body is reported as an internal program error.
							mProgressDialog.dismiss();
							Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
									.getResponseCode(mContext);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// The dialog is dismissed first. The same failure code is reported whether
						// or not an error body came back.
						mProgressDialog.dismiss();
						if (null != errorResponse) {
							Constants.ResponseCode.HC_ON_FAILURE
									.getResponseCode(mContext);
						} else {
							Constants.ResponseCode.HC_ON_FAILURE
									.getResponseCode(mContext);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	private void findPasswordSuccess() {
		Intent intent = new Intent(FindPasswordSecondActivity.this,
				LoginActivity.class);
		startActivity(intent);
		// Finishes this step once login is started, so back does not return to the password form.
		this.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:

			// Home goes to the login screen instead of back to step one.
			Intent i = new Intent(FindPasswordSecondActivity.this,
					LoginActivity.class);
			startActivity(i);
			this.finish();
			break;
		}
		return true;
	}

}
