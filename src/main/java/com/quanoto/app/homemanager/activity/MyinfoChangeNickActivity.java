/*
 * Lets the signed-in user change their display name. The edit field is prefilled from the name in
 * the application's UserInfo. Save sends a request only when the text is non-empty and differs
 * from that name. modifyLoginName sends the new name and the user id through UserClient. On result
 * code "0" it writes the name back into UserInfo and closes the screen. Other outcomes leave the
 * screen open. The progress dialog is shown for the duration of the request.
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

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.bean.UserInfoJYUpdate;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.UserResult;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyinfoChangeNickActivity extends BaseActivity {
    private Context mContext;
    private String newLoginName;
    private String oldLoginName;
    private EditText mCleanableEditText;
    private Button mSaveButton;
    private ProgressDialog mProgressDialog;
    private JinHomeApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_myinfo_change_nick);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_change_nick);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.show();
        app = new JinHomeApplication();
        // A single dialog is created here and shown again for each save attempt.
        mProgressDialog = new ProgressDialog(this);
        initView();
    }

    private void initView() {
        mCleanableEditText = (EditText) findViewById(R.id.cleanableEditText1);
        JinHomeApplication app = JinHomeApplication.getInstance();
        UserInfo userInfo = app.getUserInfo();
        // Snapshot of the name when the screen opens, used to skip saves that change nothing.
        this.oldLoginName = userInfo.getName();
        mCleanableEditText.setText(oldLoginName);
        mSaveButton = (Button) findViewById(R.id.save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newLoginName = mCleanableEditText.getText().toString();
                // getText().toString() does not return null here, so the checks that matter are
                // the empty check and the equality check. With old name "Li", pressing save on
                // "Li" or on an empty field sends nothing.
                if (newLoginName != null && !newLoginName.isEmpty()
                        && !newLoginName.equals(oldLoginName)) {
                    modifyLoginName();
                }

            }
        });
    }

    /**
     * 修改登录名
     */
    private void modifyLoginName() {
        // Shown before the request starts; each response path below hides it.
        mProgressDialog.show();
        final UserInfoJYUpdate userInfoJYUpdate = new UserInfoJYUpdate();
        // Sends only the new name and the current user's id.
        userInfoJYUpdate.setUsername(newLoginName);
        userInfoJYUpdate.setUserid(app.getUserInfo().getUserId());
        UserClient userClient = new UserClient(this);

        userClient.updateJYUserInfo(userInfoJYUpdate,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {

                        if (response != null) {
                            String data = response.toString();
                            UserResult result = (UserResult) JsonParserUtil
                                    .getJson(data, UserResult.class);

                            // Only code "0" counts as success. Any other code shows no message,
                            // hides the dialog below and leaves the screen open for another try.
                            if (result.getCode().equalsIgnoreCase("0")) {
                                JinHomeApplication app = JinHomeApplication.getInstance();
                                UserInfo userInfo = app.getUserInfo();
                                // Sets the name on the UserInfo object held by the application
                                // instance, before the screen closes.
                                userInfo.setName(newLoginName);
                                mProgressDialog.dismiss();
                                finish();
                            }
                        } else {
                            // An empty success body is reported through the internal-error
                            // response code.
                            Constants.ResponseCode code = Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL;
                            code.getResponseCode(mContext);
                        }
                        mProgressDialog.hide();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e, JSONObject response) {
                        // Whether or not a body came back, the same HC_ON_FAILURE code is
                        // reported.
                        if (response != null) {
                            String data = response.toString();
                            UserResult result = (UserResult) JsonParserUtil
                                    .getJson(data, UserResult.class);
                            Constants.ResponseCode code = Constants.ResponseCode.HC_ON_FAILURE;
                            code.getResponseCode(mContext);
                        } else {
                            Constants.ResponseCode code = Constants.ResponseCode.HC_ON_FAILURE;
                            code.getResponseCode(mContext);
                        }
                        mProgressDialog.hide();
                        super.onFailure(statusCode, headers, e, response);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/up closes the screen without saving. Every item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
