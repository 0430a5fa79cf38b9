/*
 * Shows one checkbox bound to the user's sex value and sends each toggle to the server. The box is
 * checked when the UserInfo sex string is "0". A click builds an update carrying "0" or "1" from
 * the new checked state and sends it through UserClient. The shared UserInfo changes only on a
 * RESPONSE_OK reply; any other code, or a transport failure, resets the box from the unchanged
 * UserInfo. getView must run before any click, since it creates the checkbox reference, the update
 * object and the dialog that the listener uses.
 */
package com.quanoto.app.homemanager.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.quanoto.app.homemanager.R;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.bean.UserInfoJYUpdate;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.view.ViewVu;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyinfoSexVu extends ViewVu {
    private UserInfo info;
    private Context mContext;
    private CheckBox mSex;
    private UserInfoJYUpdate update;
    private ProgressDialog mProgressDialog;
    public MyinfoSexVu(Context context, UserInfo info) {
        super(R.layout.myinfo_item_button);
        this.info = info;
        this.mContext = context;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, View view) {
        View v = super.getView(inflater, container, view);
        mSex = (CheckBox) v.findViewById(R.id.sex);
        update = new UserInfoJYUpdate();
        mProgressDialog = new ProgressDialog(mContext);
        // info.getSex() must not be null here or equals throws; any value other than "0", "1"
        // included, leaves the box unchecked.
        mSex.setChecked(info.getSex().equals("0"));
        mSex.setOnClickListener(onClickListener);
        return v;
    }

    /**
     * Runs after the CheckBox has already flipped itself, so isChecked() gives the value the user
     * asked for, not the one stored in info.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserClient userClient = new UserClient(mContext);
            // The same UserInfoJYUpdate instance is reused for every click; only sex and userid
            // are set on it here.
            update.setSex((mSex.isChecked()) ? "0" : "1");
            update.setUserid(info.getUserId());
            userClient.updateJYUserInfo(update, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    mProgressDialog.hide();
                    super.onSuccess(statusCode, headers, response);
                    Constants.ResponseCode code = Constants.ResponseCode.build(response);
                    if (code == Constants.ResponseCode.RESPONSE_OK) {
                        // The new value is written into the shared UserInfo only after the server
                        // accepts it, keeping the two in step.
                        info.setSex((mSex.isChecked()) ? "0" : "1");
                    } else {
                        // Rejected update: restore the box from info, which still holds the last
                        // accepted value, then let the response code report itself through the
                        // context.
                        mSex.setChecked(info.getSex().equals("0"));
                        code.getResponseCode(mContext);
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    mProgressDialog.hide();
                    // A network or HTTP failure is handled like a rejection: the box is reset from
                    // info and HC_ON_FAILURE is reported, whether or not a JSON error body
                    // arrived.
                    mSex.setChecked(info.getSex().equals("0"));
                    if (errorResponse != null) {
                        Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                    } else {
                        Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                    }
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        }
    };
}
