/*
 * Final registration step: the user picks a password, which is registered and then used to sign in
 * straight away. The text watcher keeps the register button enabled only while both fields have
 * text. A click checks length and equality, then calls register with the MEMBER role. A
 * RESPONSE_OK reply chains into login with the same credentials. A successful login stores the
 * UserInfo on the application, notifies BusinessManager with the user id, opens MainActivity and
 * finishes this screen. Failures are reported through Constants.ResponseCode or shown as toasts.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.dralatro.service.BusinessManager;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterThirdActivity extends BaseActivity {

	private ProgressDialog mProgressDialog;
	private Button mRegisterButton;
	private UserClient mUserClient;
	private EditText mFirstPasswrod;
	private EditText mSecondPasswrod;
	private String firstPassword;
	private String secondPassword;
	public static final String TAG = "RegisterThirdActivity";
	public static final int TOAST_DUR = 3000;
	private String telephone;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The number comes from the second step under "telNumber" and is null if that extra is
		// absent.
		telephone = getIntent().getStringExtra("telNumber");
		setContentView(R.layout.activity_register_third);

		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_register_first);
		bar.show();

		init();
	}

	private void init() {
		mProgressDialog = new ProgressDialog(this);
		mUserClient = new UserClient(this);
		mFirstPasswrod = (EditText) findViewById(R.id.register_psw);
		mSecondPasswrod = (EditText) findViewById(R.id.register_confirm_psw);
		mFirstPasswrod.addTextChangedListener(textWatcher);
		mSecondPasswrod.addTextChangedListener(textWatcher);
		mRegisterButton = (Button) findViewById(R.id.register_button);
		mRegisterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				firstPassword = mFirstPasswrod.getText().toString();
				secondPassword = mSecondPasswrod.getText().toString();
				// Validation runs in order. Fewer than six characters, such as "abc12", shows the
				// too-short toast. Otherwise both fields must match, so "abc123" against "abc124"
				// fails. Only then is the second value, now equal to the first, sent.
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
					register(telephone, secondPassword);
				}

			}
		});

	}

	private void register(final String tel, final String password) {
		Log.i(TAG, "begin call register fun");
		// The same number and password given here are reused for the automatic login when
		// registration succeeds.
		mUserClient.register(tel, password, Constants.RoleType.MEMBER,
				new JsonHttpResponseHandler() {

					// This overload runs when the failure body arrives as plain text rather than a
					// JSON object. The text is parsed into a UserResult and its code is shown as a
					// toast.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						UserResult mUserResult = (UserResult) JsonParserUtil.getJson(
								responseString, UserResult.class);
						Log.i(TAG, "onFailure1 get msg is "
								+ mUserResult.getCode());
						Toast.makeText(RegisterThirdActivity.this,
								mUserResult.getCode(), 0).show();

						mProgressDialog.hide();

						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Here super runs first. With a null error body nothing is reported; only
						// the dialog is hidden.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						if (errorResponse != null) {
							Constants.ResponseCode code = Constants.ResponseCode
									.build(errorResponse);
							code.getResponseCode(mContext);
						}
						mProgressDialog.hide();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						response.toString();
						Constants.ResponseCode code = Constants.ResponseCode.build(response);
						// Only RESPONSE_OK leads to login. Any other code is reported with this
						// activity as context.
						if (code == Constants.ResponseCode.RESPONSE_OK) {
							login(tel, password);
						} else {
							code.getResponseCode(RegisterThirdActivity.this);
						}
					}
				});
	}

	private void login(String phoneNum, String pwd) {
		// Login results arrive as a parsed UserInfo or a ResponseCode through
		// OnLoadUserInfoCallBack, not as raw JSON.
		mUserClient.login(phoneNum, pwd, Constants.RoleType.MEMBER,
				new UserClient.OnLoadUserInfoCallBack() {

					@Override
					public void onLoadSuccess(UserInfo userInfo) {
						Log.i("AAA", "onLoadSuccess! UserInfo : "
								+ userInfo.getName());
						// The user info is stored on the application object and the user id is
						// sent through BusinessManager before MainActivity opens. finish then
						// removes this screen from the back stack.
						JinHomeApplication app = (JinHomeApplication) getApplication();
						app.setUserInfo(userInfo);
						BusinessManager
								.getInst()
								.sendlogin(
										userInfo.getUserId());
						Intent intent = new Intent(RegisterThirdActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
						mProgressDialog.hide();

					}

					@Override
					public void onLoadFailed(Constants.ResponseCode errorCode) {
						// A failed login only reports the code, so the user stays on this screen.
						errorCode.getResponseCode(mContext);

					}
				});

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			firstPassword = mFirstPasswrod.getText().toString();
			secondPassword = mSecondPasswrod.getText().toString();
			firstPassword.trim().equals("");
			// The button needs at least one character in each field. The six-character and
			// equality rules are checked only on click.
			if (TextUtils.isEmpty(mFirstPasswrod.getText())
					|| TextUtils.isEmpty(mSecondPasswrod.getText())) {
				mRegisterButton.setEnabled(false);
			} else {
				mRegisterButton.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// This repeats the same rule after each edit, so the button state always reflects the
			// final text.
			if (mFirstPasswrod.getText().toString().equals("")
					|| mSecondPasswrod.getText().toString().equals("")) {
				mRegisterButton.setEnabled(false);
			} else {
				mRegisterButton.setEnabled(true);
			}

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes this screen, and true is returned for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return true;
	}

}
