/*
 * Lets a member sign in with a phone number and password, and offers routes to password recovery
 * and registration. A single text watcher keeps the cached telNumber and password in step with
 * both fields and enables the login button only while both are non-empty. A login goes through
 * UserClient and then binds this device's push id to the returned user id. Only after that bind
 * succeeds is the user stored on the application and the next screen opened. That screen is the
 * class passed in the launch intent under "Class", or MainActivity when none was given.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.MainActivity;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.UserResult;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.dralatro.service.BusinessManager;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText mTelNumber;
	private EditText mPassword;
	private ImageButton mShowPwdBtn;
	private Button mLoginBtn;
	private TextView mFindPwdBtn;
	private TextView mRegisterBtn;

	/**
	 * False while the password is masked; each eye-button tap swaps the transformation method and
	 * icon, then flips this flag.
	 */
	private boolean isHidden = false;

	private Context mContext;

	private ProgressDialog mProgressDialog;

	private UserClient mUserClient;
	
	/**
	 * Read from the launch intent's "Class" extra; it stays null when the extra is absent, which
	 * makes startActivityClass fall back to MainActivity.
	 */
	private Class<?> mCls;

	/**
	 * Cached copies of the two fields, refreshed by the text watcher on every edit and again at
	 * the start of login().
	 */
	private String telNumber;
	private String password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting one after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		mContext = this;
		mCls = (Class<?>) getIntent().getSerializableExtra("Class");
		mProgressDialog = new ProgressDialog(LoginActivity.this);
		mUserClient = new UserClient(this);
		init();
	}

	private void init() {
		mTelNumber = (EditText) findViewById(R.id.tel_number);
		mPassword = (EditText) findViewById(R.id.password);
		mShowPwdBtn = (ImageButton) findViewById(R.id.showPassword);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mFindPwdBtn = (TextView) findViewById(R.id.find_psw_btn);
		mRegisterBtn = (TextView) findViewById(R.id.register);

		mFindPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mRegisterBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		mTelNumber.addTextChangedListener(textWatcher);
		mPassword.addTextChangedListener(textWatcher);

		// The watcher only reacts to later edits, so this check covers text already present in the
		// fields when init runs.
		if (!TextUtils.isEmpty(mTelNumber.getText())
				&& !TextUtils.isEmpty(mPassword.getText())) {
			mLoginBtn.setEnabled(true);
			// put the cursor at the end of the prefilled phone number
			mTelNumber.setSelection(mTelNumber.getText().length());
		}

		mShowPwdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View update) {
				// While masked, switch to a method that renders the characters (HideReturns only
				// hides line breaks) and show the crossed-eye icon; otherwise restore password
				// masking.
				if (!isHidden) {
					mPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					mShowPwdBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_eye_disable));
				} else {
					mPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					mShowPwdBtn.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_eye));
				}
				isHidden = !isHidden;
				mPassword.postInvalidate();
			}
		});

		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});

		mFindPwdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptiness is checked on the field's live text, while the mobile-format check and
				// the lookup use the telNumber value cached by the text watcher.
				String currentTel = mTelNumber.getText().toString();
				if (!TextUtils.isEmpty(currentTel)) {
					if (AndroidHelper.isMobile(telNumber)) {
						verifyIsTelRegisted(telNumber);

					} else {
						Toast.makeText(mContext,
								R.string.alert_message_edit_tel_number_error,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext,
							R.string.alert_message_find_password_not_input_tel_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mRegisterBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Attached to both fields, and it reads both on every change, so the button state is right
	 * whichever field was edited. Example: phone "138..." with an empty password keeps the button
	 * disabled until one password character is typed.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			telNumber = mTelNumber.getText().toString();
			password = mPassword.getText().toString();
			if (!TextUtils.isEmpty(mTelNumber.getText())
					&& !TextUtils.isEmpty(mPassword.getText())) {
				mLoginBtn.setEnabled(true);
			} else {
				mLoginBtn.setEnabled(false);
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

	/**
	 * Re-reads both fields and stops when AndroidHelper.verify returns false; otherwise starts the
	 * asynchronous login, whose result arrives through the callbacks below.
	 */
	private void login() {

		telNumber = mTelNumber.getText().toString();
		password = mPassword.getText().toString();
		
		if (!AndroidHelper.verify(LoginActivity.this, telNumber, password)) {
			return ;
		}

		// Login success is not the end of the flow: it chains into the push-token bind, so the
		// session is committed only after both requests succeed.
		mLoginBtn.setEnabled(false);
		mProgressDialog.show();
		mUserClient.login(telNumber, password, Constants.RoleType.MEMBER, new UserClient.OnLoadUserInfoCallBack() {

					@Override
					public void onLoadSuccess(final UserInfo userInfo) {
						Log.i("AAA", "onLoadSuccess! UserInfo : "+userInfo.getName());
						final JinHomeApplication app = (JinHomeApplication) getApplication();

						// Binds this device's push UDID to the user id under the fixed
						// "JIAYUAN_APP" key; no user info is stored and no navigation happens
						// unless this bind succeeds.
						AndroidHelper.bindDeivceTokenAndUserID("JIAYUAN_APP",
								LoginActivity.this, userInfo.getUserId(),
								SacaCloudPush.getUdid(LoginActivity.this),
								new AndroidHelper.OnDeviceTokenBindCallBack() {

									@Override
									public void onBindSuccess(int statusCode) {
										// Order matters here: the user is stored on the
										// application and BusinessManager gets the user id before
										// this screen is left.
										app.setUserInfo(userInfo);
										BusinessManager.getInst().sendlogin(userInfo.getUserId());
										mProgressDialog.hide();
										startActivityClass();
									}

									@Override
									public void onBindFailed(int statusCode) {
										// On a failed bind nothing is stored and the user stays on
										// this screen, even though the login request itself
										// succeeded.
										mProgressDialog.hide();
										mLoginBtn.setEnabled(true);
									}
								});

					}

					@Override
					public void onLoadFailed(Constants.ResponseCode errorCode) {
						errorCode.getResponseCode(mContext);
						mProgressDialog.hide();
						mLoginBtn.setEnabled(true);
					}
				});

	}

	/**
	 * finish() drops this screen from the back stack, so Back from the next screen does not return
	 * to the login form.
	 */
	private void startActivityClass() {
		// 接受跳转Activity，判断最终跳转
		Intent intent;
		if (mCls != null) {
			intent = new Intent(this, mCls);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		finish();
	}

	private void verifyIsTelRegisted(final String userTel) {
		mUserClient.verifyIsTelRegisted(userTel, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response != null) {
					Constants.ResponseCode.build(response);
					String responseString = response.toString();
					UserResult userResult = (UserResult) JsonParserUtil.getJson(responseString, UserResult.class);
					// The code is compared as a string, ignoring case. Only "-1022" forwards the
					// number to FindPasswordFirstActivity under the "tel" extra; any other code
					// shows login_not_exist_error.
					if (userResult.getCode().equalsIgnoreCase("-1022")) {
						Intent intent = new Intent(LoginActivity.this, FindPasswordFirstActivity.class);
						intent.putExtra("tel", userTel);
						startActivity(intent);
					} else {
						Toast.makeText(mContext, R.string.login_not_exist_error, Toast.LENGTH_SHORT).show();
					}

				} else {
					// A success callback with no JSON body is reported as an internal program
					// error.
					Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
				}
				super.onSuccess(statusCode, headers, response);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Only a JSON error body is turned into a response code and reported; a failure
				// without a body shows nothing here.
				if (errorResponse != null) {
					Constants.ResponseCode code = Constants.ResponseCode.build(errorResponse);
					code.getResponseCode(mContext);
				}
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
			
		});
	}

}
