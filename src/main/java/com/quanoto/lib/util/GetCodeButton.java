/*
 * Requests a verification code from the server for a stored telephone number and runs a 60-second
 * countdown on the button once the request succeeds. Every constructor goes through setCodeButton,
 * which stores the context, button and message, installs the click listener, and creates the timer
 * and MobileClient. A click calls start(), which sends the request; the success handler keeps the
 * returned code in vcode and starts the timer. TimeCount disables the button and shows the
 * remaining seconds, then re-enables it at the end. The telephone field is null unless the
 * telephone constructor or setTelephone sets it before start().
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quanoto.lib.jinmanager.R;
import com.quanoto.lib.json.module.MobileResult;
import com.quanoto.lib.server.MobileClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class GetCodeButton {

    private Context mContext;
    private Button mBtnGetCode;
    private MobileClient mMobileClient;
    private String vcode = null;
    private TimeCount time;
    private String mMessage;
    private String telephone;//电话号码

    /**
     * Default listener. setCodeButton installs whatever this field holds at that moment, so a
     * replacement must be assigned before setCodeButton runs, as the listener constructor does.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            start();
        }
    };

    /**
     * 发送验证码
     *
     * @param context
     * @param btn
     */
    public GetCodeButton(Context context, Button btn) {
        // Passes an empty message, and telephone stays null until setTelephone is called.
        setCodeButton(context, btn,"");
    }

    /**
     * 有点击事件的
     *
     * @param context
     * @param btn
     * @param message
     * @param onClickListener
     */
    public GetCodeButton(Context context, Button btn, String message, View.OnClickListener onClickListener) {
        this.onClickListener=onClickListener;
        setCodeButton(context, btn, message);
    }

    public GetCodeButton(Context context, Button btn, String telephone, String message) {
        setCodeButton(context, btn, message);
        // Assigned after setCodeButton, which is harmless because setCodeButton never reads
        // telephone.
        this.telephone=telephone;
    }

    private void setCodeButton(Context context, Button btn, String message) {
        mContext = context;
        mBtnGetCode = btn;
        mMessage = message;
        mBtnGetCode.setOnClickListener(onClickListener);
        // 60000 ms in total with one tick per 1000 ms. This single timer is restarted on each
        // successful send.
        time = new TimeCount(60000, 1000);
        mMobileClient = new MobileClient(mContext);
    }

    /**
     * Null until a send succeeds. Each later successful send overwrites it.
     */
    public String getVcode() {
        return vcode;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void start() {
        sendIdentifyingCode(telephone);
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so the button keeps its disabled state and its
     * last countdown text.
     */
    public void cancel() {
        time.cancel();
    }

    /**
     * Updates the live button listener as well as the field, unlike a plain field assignment,
     * which only takes effect through setCodeButton.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        mBtnGetCode.setOnClickListener(onClickListener);
    }

    // 验证码倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mBtnGetCode.setText(mContext
                    .getResources().getString(R.string.re_acquisition_code));
            mBtnGetCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled on every tick so the button cannot trigger another send while counting
            // down.
            mBtnGetCode.setEnabled(false);
            // Integer division truncates. For example, 45300 ms left gives "(45) " followed by the
            // localized text.
            SpannableString showText = new SpannableString("("
                    + millisUntilFinished / 1000 + ") "
                    + mContext.getResources().getString(R.string.re_acquisition));
            // Colors characters 0 to 3. With two digits this is exactly "(45)"; with one digit, as
            // in "(5) ", it also takes in the trailing space.
            showText.setSpan(
                    new ForegroundColorSpan(mContext.getResources().getColor(
                            R.color.result_minor_text)), 0, 4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBtnGetCode.setText(showText);
        }
    }

    /**
     * 发送验证码
     *
     * @param tel
     */
    private void sendIdentifyingCode(String tel) {
        mMobileClient.sendCode(tel,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A missing JSON body is reported as an internal error, and the timer is not
                // started.
                if(response==null){
                    Constants.ResponseCode.HC_CUSTOM_ERROR_PROGRAM_INTERNAL.getResponseCode(mContext);
                    return;
                }
                Constants.ResponseCode responseCode =  Constants.ResponseCode.build(response);
                // Any code other than OK is reported, and the button stays enabled so the user can
                // retry.
                if(responseCode!=Constants.ResponseCode.RESPONSE_OK){
                    responseCode.getResponseCode(mContext);
                    return;
                }
                String json=response.toString();
                // JSONObject.toString yields at least "{}", so getJson receives a non-empty string
                // here.
                MobileResult result= (MobileResult) JsonParserUtil.getJson(json, MobileResult.class);
                vcode = result.getVcode();
                // The countdown begins only after an OK response, so failed requests never lock
                // the button.
                time.start();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Reports the network failure before delegating to the base handler.
                Constants.ResponseCode.HC_ON_FAILURE.getResponseCode(mContext);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 发送短信
     * @param tel 电话号码
     * @param code 验证码
     * @param message 活动
     */
    private void sendTelMessage(String tel, final String code, String message){
        // The request carries tel and message. On success, only a result code of "0" is logged; a
        // null body shows a toast containing the status code.
        mMobileClient.sendTelMessage(tel, message,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    String json=response.toString();
                    MobileResult result= (MobileResult) JsonParserUtil.getJson(json, MobileResult.class);
                    if ("0".equals(result.getCode())) {
                        Log.e("log", "验证码发送成功");
                    }
                } else {
                    Toast.makeText(mContext, "verify " + "onSuccess statusCode : " + statusCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
