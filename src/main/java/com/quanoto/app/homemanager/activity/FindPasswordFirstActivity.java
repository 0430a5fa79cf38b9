/*
 * First step of password recovery for the phone number passed in the "tel" extra. A GetCodeButton
 * is created and started for that number with the send-message text. Four single-character fields
 * take the code. One shared TextWatcher on all four rebuilds the code and moves focus forward.
 * Once all four are filled, it compares the code with the button's code and either opens step two
 * with the phone number or shows an error toast.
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

/**
 * @类描述：找回密码第一步
 * 
 */
public class FindPasswordFirstActivity extends BaseActivity {
	private Context mContext;
	private GetCodeButton mGetCodeButton;
	private EditText mCodeFirst, mCodeSecond, mCodeThird, mCodeFourth;
	private String telephone;
	private String mIdentifyingCode;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password_first);
		mContext = this;
		Intent intent = getIntent();
		telephone = intent.getStringExtra("tel");
		ActionBar ab = getActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		ab.setCustomView(R.layout.action_bar_find_password_first);
		ab.show();
		// Loaded before initView, which passes it to GetCodeButton.
		message = mContext.getResources().getString(
				R.string.find_password_send_message);
		initView();
	}

	private void initView() {
		Button btnGetCode = (Button) findViewById(R.id.btn_getcode);
		mGetCodeButton = new GetCodeButton(mContext, btnGetCode, telephone,
				message);
		// Started as soon as the view is set up, before any user input.
		mGetCodeButton.start();

		mCodeFirst = (EditText) findViewById(R.id.code1);
		mCodeSecond = (EditText) findViewById(R.id.code2);
		mCodeThird = (EditText) findViewById(R.id.code3);
		mCodeFourth = (EditText) findViewById(R.id.code4);
		TextView tel = (TextView) findViewById(R.id.tel);
		tel.setText(telephone);
		
		mCodeFirst.addTextChangedListener(textWatcher);
		mCodeSecond.addTextChangedListener(textWatcher);
		mCodeThird.addTextChangedListener(textWatcher);
		mCodeFourth.addTextChangedListener(textWatcher);
		
		
	}

	private TextWatcher textWatcher = new  TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Concatenated in field order, so entries 1, 2, 3, 4 give "1234".
			mIdentifyingCode = mCodeFirst.getText().toString() +
					mCodeSecond.getText().toString() +
					mCodeThird.getText().toString() + 
					mCodeFourth.getText().toString(); 
		
			// The checks run in order and each can override the one before. With the first three
			// fields filled, focus ends on the fourth.
			if (!TextUtils.isEmpty(mCodeFirst.getText())) {
				mCodeSecond.requestFocus();
			}
			if (!TextUtils.isEmpty(mCodeSecond.getText())) {
				mCodeThird.requestFocus();
			}
			if (!TextUtils.isEmpty(mCodeThird.getText())) {
				mCodeFourth.requestFocus();
			}

			if (!TextUtils.isEmpty(mCodeFirst.getText()) && !TextUtils.isEmpty(mCodeSecond.getText())
				&&	!TextUtils.isEmpty(mCodeThird.getText()) && !TextUtils.isEmpty(mCodeFourth.getText())) {
				// String.equals returns false for a null code, so a missing code takes the error
				// branch.
				if (mIdentifyingCode.equals(mGetCodeButton.getVcode())) {
					Intent intent = new Intent(FindPasswordFirstActivity.this,
							FindPasswordSecondActivity.class);
					intent.putExtra("telNumber", telephone);
					// This step is not finished, so back returns here. Any further edit while all
					// four fields are filled runs the check again.
					startActivity(intent);
				} else {
					Toast.makeText(mContext,
							getResources().getString     
							(R.string.code_input_error)  , Toast.LENGTH_SHORT)
							     .show();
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
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return true;
	}
}
