/*
 * First step of phone registration. The user types a number and ticks the agreement box to enable
 * the code button. A click checks the number's format and then asks the server about it through
 * UserClient. If the reply is OK and its parsed code is "0", RegisterSecondActivity opens with the
 * number. The telNumber field and the button's enabled state are shared: the checkbox listener,
 * the text watcher and the click handler all change them.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.UserResult;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.quanoto.lib.view.CleanableEditText;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private CleanableEditText mRegisterNumber;
	private Button mGetIdentifyingCodeButton;
	private TextView mReadUserAgreement;
	private Context mContext;
	/**
	 * Holds the number field's latest text. Both the watcher and the click handler overwrite it,
	 * and the value read at click time is the one checked and sent.
	 */
	private String telNumber;
	private UserClient mUserClient;

	private CheckBox mCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first);
		ActionBar bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_register_first);
		bar.show();
		init();
	}

	private void init() {
		mRegisterNumber = (CleanableEditText) findViewById(R.id.telephone);
		mRegisterNumber.addTextChangedListener(textWatcher);
		mGetIdentifyingCodeButton = (Button) findViewById(R.id.getCode);
		mReadUserAgreement = (TextView) findViewById(R.id.userAgreement);
		mCheckBox = (CheckBox) findViewById(R.id.checkBox);
		mUserClient = new UserClient(this);

		// Ticking the box enables the button even when the number field is empty. The text watcher
		// applies both conditions only on the next text change.
		mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCheckBox.isChecked()) {
					mGetIdentifyingCodeButton.setEnabled(true);
				} else {
					mGetIdentifyingCodeButton.setEnabled(false);
				}

			}
		});

		mReadUserAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						AgreementActivity.class);
				startActivity(intent);

			}
		});

		mGetIdentifyingCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				telNumber = mRegisterNumber.getText().toString();
				// Only text that passes AndroidHelper.isMobile reaches the server. Anything else
				// just shows a short toast and sends nothing.
				if (AndroidHelper.isMobile(telNumber)) {
					verifyIsTelRegisted(telNumber);
				} else {
					Toast.makeText(mContext,
							R.string.alert_message_edit_tel_number_error,
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	private void verifyIsTelRegisted(final String telNumber) {
		mUserClient.verifyIsTelRegisted(telNumber,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// With an error body, the server's code is mapped through
						// ResponseCode.build and reported with this context. Without a body, the
						// generic HC_ON_FAILURE code is reported instead.
						if (errorResponse != null) {
							Constants.ResponseCode responseCode = Constants.ResponseCode
									.build(errorResponse);
							responseCode.getResponseCode(mContext);
						} else {
							Constants.ResponseCode.HC_ON_FAILURE
									.getResponseCode(mContext);
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// A null body is reported as HC_CUSTOM_ERROR_PROGRAM_INTERNAL rather than
						// being parsed.
						if (response != null) {
							String json = response.toString();
							UserResult mUserResult = (UserResult) JsonParserUtil.getJson(
									json, UserResult.class);

							Constants.ResponseCode responseCode = Constants.ResponseCode
									.build(response);

							// A non-OK code is reported, and the early return skips the
							// super.onSuccess call at the end of this method.
							if (Constants.ResponseCode.RESPONSE_OK != responseCode) {
								UserResult userResult = (UserResult) JsonParserUtil
										.getJson(json, UserResult.class);
								responseCode.getResponseCode(mContext);
								return;
							} else {
								// Only a parsed result code equal to "0", ignoring case, moves to
								// the next step. Any other code under an OK response shows
								// nothing.
								if (mUserResult.getCode().equalsIgnoreCase("0")) {
									Intent intent = new Intent(
											RegisterActivity.this,
											RegisterSecondActivity.class);
									// The "telNumber" key must match the extra that
									// RegisterSecondActivity reads in its onCreate.
									intent.putExtra("telNumber", telNumber);
									startActivity(intent);
								}

							}
						} else {
							Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL
									.getResponseCode(mContext);
						}
						super.onSuccess(statusCode, headers, response);
					}

				});

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			telNumber = mRegisterNumber.getText().toString();
			// The button is enabled only while the field is non-empty and the box is ticked. For
			// example, typing one digit with the box unticked leaves it disabled.
			if (TextUtils.isEmpty(mRegisterNumber.getText())) {
				mGetIdentifyingCodeButton.setEnabled(false);
			} else {
				mGetIdentifyingCodeButton.setEnabled(mCheckBox.isChecked());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_register, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes this screen. The login item opens LoginActivity on top without finishing
		// this one. True is returned for every item, handled or not.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.action_login:
			Intent intent = new Intent(RegisterActivity.this,
					LoginActivity.class);
			startActivity(intent);
			break;
		}
		return true;
	}

}
