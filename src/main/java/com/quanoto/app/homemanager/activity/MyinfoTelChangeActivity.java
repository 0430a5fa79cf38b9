/*
 * Changes the account's login phone number in two steps. First, tapping the get-code button reads
 * the new number and asks the server whether it is already registered. On RESPONSE_OK with result
 * code "0", IsTelRegisted hands that number to GetCodeButton and starts it. Save stays disabled
 * until both fields hold text. onSave compares the typed code with GetCodeButton.getVcode() and,
 * only on an exact match, sends the old number, the new number and role MEMBER. UpdateLogin closes
 * the screen on RESPONSE_OK. newTelephone is captured when the code is requested, not when saving.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.content.Context;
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

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.UserResult;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.GetCodeButton;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyinfoTelChangeActivity extends BaseActivity {
    private Context mContext;
    private Button mBtnGetCode;
    /**
     * Wraps the get-code button; it holds the number to send a code to and the code it last
     * obtained.
     */
    private GetCodeButton mGetCodeButton;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private String newTelephone;
    /**
     * Login number from the application's UserInfo, read once in onCreate and sent as the number
     * to replace.
     */
    private String oldTelephone;
    private String mIdentifyingCode;

    private UserClient mUserClient;
    private Button mBtnSave;

    //发送请求
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //验证新手机号是否已注册
            newTelephone = mPhoneEdit.getText().toString();
            mUserClient.verifyIsTelRegisted(newTelephone, IsTelRegisted);
        }
    };
    //保存操作
    View.OnClickListener onSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A null code is answered with the same error toast as a wrong code, and no request is
            // sent.
            String vCode = mGetCodeButton.getVcode();
            if (vCode == null) {
                Toast.makeText(mContext, getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
            } else {
                // compareTo returning 0 means exact, case-sensitive equality with the typed text.
                if (vCode.compareTo(mCodeEdit.getText().toString()) == 0) {
                    mUserClient.updateLoginTelephone(oldTelephone, newTelephone, Constants.RoleType.MEMBER, UpdateLogin);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
                }
            }

        }
    };
    //访问是否已注册手机号码
    JsonHttpResponseHandler IsTelRegisted = new JsonHttpResponseHandler() {
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {

            if (response != null) {
                String data = response.toString();
                Log.e("log", data);
                UserResult result = (UserResult) JsonParserUtil.getJson(data,
                        UserResult.class);
                // Maps the response JSON to a ResponseCode. Any non-OK code shows its message and
                // returns before super.onSuccess is called.
                Constants.ResponseCode code = Constants.ResponseCode
                        .build(response);
                // 如果返回数据不正确 ，
                if (code != Constants.ResponseCode.RESPONSE_OK) {

                    code.getResponseCode(mContext);
                    return;
                } else {
                    // A response that is OK but whose result code is not "0" starts no countdown
                    // and shows no message.
                    if (result.getCode().equalsIgnoreCase("0")) {
                        // The number is set on GetCodeButton just before start, replacing the
                        // empty string it was built with.
                        mGetCodeButton.setTelephone(newTelephone);
                        mGetCodeButton.start();
                    }
                }
            } else {
                Constants.ResponseCode code = Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL;
                code.getResponseCode(mContext);
            }
            super.onSuccess(statusCode, headers, response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e,
                              JSONObject response) {

            // A body is parsed when present, but both branches report the same HC_ON_FAILURE code.
            if (response != null) {
                String data = response.toString();
                UserResult result = (UserResult) JsonParserUtil.getJson(data,
                        UserResult.class);
                Constants.ResponseCode code = Constants.ResponseCode
                        .HC_ON_FAILURE;
                code.getResponseCode(mContext);
            } else {
                Constants.ResponseCode code = Constants.ResponseCode.HC_ON_FAILURE;
                code.getResponseCode(mContext);
            }
            super.onFailure(statusCode, headers, e, response);
        }
    };

    //修改登录手机号
    JsonHttpResponseHandler UpdateLogin  = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // A missing body is treated as an internal error rather than as success.
            Constants.ResponseCode code = response != null ? Constants.ResponseCode.build(response)
                    : Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL;
            if (code != Constants.ResponseCode.RESPONSE_OK) {
                code.getResponseCode(mContext);
                return;
            }
            // Closing the screen is the only visible sign that the number changed.
            finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
            // Any transport failure shows the generic failure message, and the screen stays open.
            Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
            super.onFailure(statusCode, headers, e, response);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_myinfo_tel_change);
        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_tel_change);
        actionBar.show();
        JinHomeApplication mJinHomeApplication = JinHomeApplication
                .getInstance();
        // Reads the current number before initView, so it is set before any click can reach
        // onSave.
        this.oldTelephone = mJinHomeApplication.getUserInfo().getTel();
        // Both response handlers are fields, so this single client serves the registration check
        // and the update.
        mUserClient = new UserClient(mContext);
        initView();
    }

    private void initView() {
        mBtnSave = (Button) findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(onSave);
        mPhoneEdit = (EditText) findViewById(R.id.tel);
        mCodeEdit = (EditText) findViewById(R.id.code);

        mPhoneEdit.addTextChangedListener(textWatcher);
        mCodeEdit.addTextChangedListener(textWatcher);
        // Starts disabled because both fields start empty; the watcher only reacts to later edits.
        mBtnSave.setEnabled(false);

        mBtnGetCode = (Button) findViewById(R.id.btn_getcode);
        // Built with an empty number and onClickListener as the click action. The real number is
        // supplied later by IsTelRegisted.
        mGetCodeButton = new GetCodeButton(mContext, mBtnGetCode, "",
                onClickListener);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Re-checks both fields whichever one changed, so clearing either field disables save
            // again.
            if (!TextUtils.isEmpty(mPhoneEdit.getText())
                    && !TextUtils.isEmpty(mCodeEdit.getText())) {
                mBtnSave.setEnabled(true);
            } else {
                mBtnSave.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up closes the screen and leaves the number unchanged. Every item is reported as
        // handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
