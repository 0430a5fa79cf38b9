/*
 * Second registration step, where the user enters a four-part verification code. The screen takes
 * the number passed as "telNumber", shows it, and starts a GetCodeButton for it at once. One
 * watcher on all four fields joins their text into mIdentifyingCode and moves focus forward. Once
 * every field is filled, it compares that code with the button's getVcode value. A match opens
 * RegisterThirdActivity with the same number; otherwise a toast shows.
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
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.GetCodeButton;

public class RegisterSecondActivity extends BaseActivity {

	private EditText mCodeFirst;
	private EditText mCodeSecond;
	private EditText mCodeThird;
	private EditText mCodeFourth;
	private GetCodeButton mGetCodeButton;
	private TextView mRegisterTelephone;
	private Context mContext;
	private String telephone;
	private String mIdentifyingCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		telephone = getIntent().getStringExtra("telNumber");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_register_second);
		actionBar.show();
		initView();
	}

	private void initView() {
		Button button = (Button) findViewById(R.id.btn_getcode);
		// The button receives the number from the first step and an empty fourth argument. Its
		// getVcode result is what the typed code is compared against later.
		mGetCodeButton = new GetCodeButton(mContext, button, telephone, "");
		mGetCodeButton.start();
		mRegisterTelephone = (TextView) findViewById(R.id.register_tel);
		mRegisterTelephone.setText(telephone);
		mCodeFirst = (EditText) findViewById(R.id.code1);
		mCodeSecond = (EditText) findViewById(R.id.code2);
		mCodeThird = (EditText) findViewById(R.id.code3);
		mCodeFourth = (EditText) findViewById(R.id.code4);
		mCodeFirst.addTextChangedListener(textWatcher);
		mCodeSecond.addTextChangedListener(textWatcher);
		mCodeThird.addTextChangedListener(textWatcher);
		mCodeFourth.addTextChangedListener(textWatcher);
	}

	/**
	 * One watcher serves all four fields, so any edit rebuilds the whole code. For example, fields
	 * "1", "2", "3" and empty give "123".
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			mIdentifyingCode = mCodeFirst.getText().toString()
					+ mCodeSecond.getText().toString()
					+ mCodeThird.getText().toString()
					+ mCodeFourth.getText().toString();
			// The checks run in order, so focus ends just after the last filled field among the
			// first three. With fields one and two filled, focus moves to the second field and
			// then to the third.
			if (!TextUtils.isEmpty(mCodeFirst.getText())) {
				mCodeSecond.requestFocus();
			}
			if (!TextUtils.isEmpty(mCodeSecond.getText())) {
				mCodeThird.requestFocus();
			}
			if (!TextUtils.isEmpty(mCodeThird.getText())) {
				mCodeFourth.requestFocus();
			}
			// The comparison runs only once all four fields are non-empty, so partial codes never
			// trigger a toast.
			if (!TextUtils.isEmpty(mCodeFirst.getText())
					&& !TextUtils.isEmpty(mCodeSecond.getText())
					&& !TextUtils.isEmpty(mCodeThird.getText())
					&& !TextUtils.isEmpty(mCodeFourth.getText())) {
				String code = mGetCodeButton.getVcode();

				// A null code from the button is reported with the same error toast as a wrong
				// entry.
				if (code == null) {
					Toast.makeText(
							mContext,
							getResources().getString(R.string.code_input_error),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// compareTo returns 0 only for identical strings, so the match is exact and
				// case-sensitive. For example, "1234" typed against "1234" passes. The number is
				// passed on under the same "telNumber" key.
				if (code.compareTo(mIdentifyingCode) == 0) {
					Intent intent = new Intent(RegisterSecondActivity.this,
							RegisterThirdActivity.class);
					intent.putExtra("telNumber", telephone);
					startActivity(intent);
				} else {
					Toast.makeText(
							mContext,
							getResources().getString(R.string.code_input_error),
							Toast.LENGTH_SHORT).show();
				}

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
