/*
 * Lets the signed-in user confirm their phone number before changing it. The number comes from the
 * application's user info and is handed to mGetCodeButton, which is started as soon as the screen
 * opens. The verify button stays disabled while the input field is empty. Tapping it compares the
 * typed text with mGetCodeButton.getVcode(). A match opens MyinfoTelChangeActivity, and a mismatch
 * shows a toast.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.GetCodeButton;

public class MyinfoVerifyTelActivity extends BaseActivity {
	private Context mContext;
	private String telephone;
	private String mIdentifyingCode;
	private Button mBtnVerification;
	private Button mBtnGetCode;
	private GetCodeButton mGetCodeButton;
	private EditText mCodeEdit;
	private ProgressDialog mProgressDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_myinfo_verify_tel);
		// 自定义actionbar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.action_bar_verify_tel);
		actionBar.show();	
		mProgressDialog = new ProgressDialog(this);
		JinHomeApplication app = JinHomeApplication.getInstance();
		// telephone must be set before initView, because both the GetCodeButton and the masked
		// phone label read it there.
		telephone = app.getUserInfo().getTel();
        initView();
	}

	
	private void initView() {
		mBtnVerification = (Button) findViewById(R.id.btn_verification);
		mBtnVerification.setOnClickListener(verificationListener);
		mBtnGetCode = (Button) findViewById(R.id.btn_getcode);
		// Starts disabled so an empty code cannot be submitted; textWatcher is the only place that
		// enables it again.
		mBtnVerification.setEnabled(false);
		mGetCodeButton = new GetCodeButton(mContext, mBtnGetCode, telephone, "短信验证码已发送到手机%d");
		// Started once per onCreate, without any tap from the user.
		mGetCodeButton.start();
		
		mCodeEdit = (EditText) findViewById(R.id.cleanableEditText1);
		mCodeEdit.addTextChangedListener(textWatcher);
		TextView phText = (TextView) findViewById(R.id.telephone_text);
		// Shows the number as returned by AndroidHelper.changePhoneNumber, not the raw telephone
		// string.
		phText.setText(AndroidHelper.changePhoneNumber(telephone));
	}
	View.OnClickListener verificationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mIdentifyingCode = mCodeEdit.getText().toString();
			// Exact string comparison, so whitespace and case count; a null from getVcode() also
			// fails the check and shows the error toast.
			if (!mIdentifyingCode.equals(mGetCodeButton.getVcode())) {
				Toast.makeText(mContext, getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(mContext, MyinfoTelChangeActivity.class);
			// This activity is not finished, so pressing back on the change screen returns here.
			startActivity(intent);
		}
	};
	
	private TextWatcher textWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mIdentifyingCode = mCodeEdit.getText().toString();
	        // TextUtils.isEmpty only checks length, so a single space already enables the button.
	        if(TextUtils.isEmpty(mCodeEdit.getText())){
	        	mBtnVerification.setEnabled(false);
	        }
	        else{
	        	mBtnVerification.setEnabled(true);
	        }
		}

		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every item, so all menu selections are treated as handled; only home
		// closes the screen.
		return true;
	}

}
