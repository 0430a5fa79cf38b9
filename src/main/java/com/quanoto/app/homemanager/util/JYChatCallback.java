/*
 * Connects the chat SDK's callbacks to this app's local storage, push notifications and
 * house-viewing orders. Sent, received and custom messages update the stored session list and then
 * notify an optional listener, and offline messages trigger a push on the main thread.
 * Confirm-card events either open a dialog that places an order and then answers and relabels the
 * card through mHelper, or open house details. The shared fields come from setHouseInfo and
 * setHelper, so those calls must come before any card event. noLogState leaves the phone field and
 * card id in fields that the later asynchronous handlers read.
 */
package com.quanoto.app.homemanager.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.MainActivity;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.activity.AgreementActivity;
import com.quanoto.app.homemanager.activity.HouseDetailActivity;
import com.quanoto.app.homemanager.been.ChatFilingInfo;
import com.quanoto.lib.bean.ApartmentInfo;
import com.quanoto.lib.bean.HosekeeperData;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.bean.OrderData;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.chat.ChatCallBackTag;
import com.quanoto.lib.chat.ChatDataHelper;
import com.quanoto.lib.json.module.OrderResult;
import com.quanoto.lib.json.module.UserResult;
import com.quanoto.lib.listener.OnReceiveMessageListenner;
import com.quanoto.lib.server.ChatClient;
import com.quanoto.lib.server.TransactionClient;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;
import com.quanoto.lib.util.GetCodeButton;
import com.quanoto.lib.util.JsonParserUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.EventId;
import com.sdk.im.plugin.JYBusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.protocol.OF1Bean;
import com.sdk.im.views.ChatHelper;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.CardTypeState;
import com.sdk.im.views.message.ConfirmCardButtonId;
import com.dralatro.service.BusinessManager;

import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 客户端会话界面回调实现
 *
 */
public class JYChatCallback implements OnChatCallback, Serializable {
    /**
     * Fixed stream identifier for Java serialization of this Serializable callback; changing it
     * makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -8325644454815786091L;
    private static final String TAG = "ChatCallback";
    /**
     * Transaction type code set by setHouseInfo. getHouseType and getTabType call equals on it, so
     * it must be non-null before any order is placed or details are opened.
     */
    private String type;
    private final int ACTION_CUSTOMER_CALL = 0;

    public ChatHelper getHelper() {
        return mHelper;
    }

    /**
     * Every card answer and relabel in this class is skipped while the helper is null, so it has
     * to be set before the user acts on an invitation card.
     */
    public void setHelper(ChatHelper mHelper) {
        this.mHelper = mHelper;
    }

    //聊天界面帮助类
    private ChatHelper mHelper;

    private String mGoldenHousekeeperId;
    private String mBuildingId;
    private String mTansType;

    /**
     * Holds either a HouseSimpleInfo or an ApartmentInfo. getHouseName and getHouseId dispatch on
     * its runtime type and give null for null or for any other type.
     */
    private Serializable mHouseInfo;
    /**
     * Housekeeper whose id goes into every order request and push built here. The order handlers
     * dereference it without a check, so setHouseInfo must supply it before an invitation is
     * accepted or a callback is requested.
     */
    private HosekeeperData goldenKeeperInfo;
    //接受消息回调
    private OnReceiveMessageListenner mListenner;
    private UserInfo mUserinfo;
    /**
     * Card id saved by noLogState. The order and trade-id handlers run after the dialog has
     * closed, and they read this field instead of a method parameter.
     */
    private String msgUuidNoLog;
    /**
     * Phone field of the most recent not-logged-in dialog, kept as a field so isTelRegisted and
     * getChatTradeID can read it later. Both need noLogState to have run first, and opening
     * another such dialog replaces it.
     */
    private EditText OrderTel;

    //空构造方法
    public JYChatCallback() {
    }

    /**
     * Stores the chat context only. House data, housekeeper data and the helper still have to be
     * supplied through setHouseInfo and setHelper.
     */
    public JYChatCallback(String GoldenHousekeeperId, String BuildingId, String TansType, UserInfo userinfo) {
        this.mGoldenHousekeeperId = GoldenHousekeeperId;
        this.mBuildingId = BuildingId;
        this.mTansType = TansType;
        this.mUserinfo = userinfo;
    }

    //给消息接受回调监听器
    public void setReceiveMessageListenner(OnReceiveMessageListenner listenner) {
        this.mListenner = listenner;
    }

    /**
     * Replaces all three values together. Dialog listeners read these fields when a button is
     * tapped, not when the dialog opens, so a later call also changes requests from dialogs that
     * are already showing.
     */
    public void setHouseInfo(String type, Serializable houseInfo, HosekeeperData goldenKeeperInfo) {
        this.mHouseInfo = houseInfo;
        this.goldenKeeperInfo = goldenKeeperInfo;
        this.type = type;

    }

    /**
     * Keeps the local session list in step with an outgoing message. The message is converted to a
     * session record, and then either the existing session's last content is updated or a new
     * session is saved.
     */
    @Override
    public void onSendMessage(Context context, BusinessConfig busConfig, MessageEntity messageEntity) {
        ChatSessionEntity chatSession = new ChatSessionEntity();
        chatSession = ChatDataHelper.parseMessageEntityToChat(messageEntity);
        // Existence is keyed by the sender UUID from the config, while onReceiveMessage keys it by
        // the message's owner UUID.
        if (ChatBusinessHelper.getInstance().isChatSessionExist(busConfig.getSenderUUID(),
                messageEntity.getChatUuid())) {
            BusinessManager.getInst().updateChatSession(messageEntity.getChatUuid(),
                    chatSession.getMessageContent());
        } else {
            BusinessManager.getInst().saveChatSession(chatSession);
        }
    }

    /**
     * Does the same update-or-insert as onSendMessage, then tells the listener, if one is set. The
     * listener is called only after the session is stored, so a refresh triggered by it sees the
     * new content.
     */
    @Override
    public void onReceiveMessage(BusinessConfig busConfig, MessageEntity messageEntity) {
        ChatSessionEntity chatSession = new ChatSessionEntity();
        chatSession = ChatDataHelper.parseMessageEntityToChat(messageEntity);
        if (ChatBusinessHelper.getInstance().isChatSessionExist(messageEntity.getOwnerUuid(),
                messageEntity.getChatUuid())) {
            BusinessManager.getInst().updateChatSession(messageEntity.getChatUuid(),
                    chatSession.getMessageContent());
        } else {
            BusinessManager.getInst().saveChatSession(chatSession);
        }
        if (mListenner != null) {
            mListenner.onReceiveMessage();
        }
    }

    public static void main(String[] args) {
    }

    /**
     * Asks the push service to tell the receiver that a message arrived while they were offline,
     * passing the sender and receiver UUIDs and the role read from the config's tag.
     */
    @Override
    public void onOfflineMessage(final BusinessConfig busConfig, OF1Bean of1Bean) {
        // 聊天回调在收消息线程上，推送请求（android-async-http）要在有 Looper 的主线程发出
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tag must be a ChatCallBackTag. A null or different tag throws inside the
                    // try, the empty catch drops it, and then no push is sent and nothing is
                    // logged.
                    ChatCallBackTag chatCallBackTag = (ChatCallBackTag) busConfig.getTag();
                    Constants.RoleType roleType = chatCallBackTag.getRoleType();
                    CloudPushHandler cloudPushHandler = new CloudPushHandler();
                    // Uses the application context, because this callback receives no Context of
                    // its own.
                    cloudPushHandler.sendOfflineMessageNotification(JinHomeApplication.getInstance().getApplicationContext(), busConfig.getSenderUUID(),
                            roleType, busConfig.getReceiverUUID());
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Accept path for a logged-in user. The phone is prefilled from the stored profile, and
     * confirming saves any edit back and places an order. A successful response answers the card
     * with the order data, relabels it and sends two pushes.
     */
    private void acceptToSeeHouse(final Context context, final BusinessConfig busConfig, final String msgUuid) {
        // The cast is needed for getName. A config that is not a JYBusinessConfig throws
        // ClassCastException before the dialog is built.
        final JYBusinessConfig jYBusinessConfig = (JYBusinessConfig) busConfig;
        AlertDialog.Builder Dialog = new AlertDialog.Builder(context);
        View innerView = View.inflate(context, R.layout.dialog_order_see_house, null);
        final EditText OrderTel = (EditText) innerView.findViewById(R.id.order_see_house_tel);
        TextView OrderName = (TextView) innerView.findViewById(R.id.order_see_house_msg);
        String name = String.format(context.getString(R.string.dialog_order_see_house), jYBusinessConfig.getName());
        OrderName.setText(name);
        final JinHomeApplication app = JinHomeApplication.getInstance();

        // onEvent reaches this method only when getUserInfo() and its user id are both non-null,
        // so the profile can be read without a check.
        OrderTel.setText(app.getUserInfo().getTel());
        Dialog.setView(innerView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The edited number is written into the shared profile before the request. The
                // order, the card payload and both pushes then carry it, and it stays in the
                // profile even if the request fails.
                app.getUserInfo().setTel(OrderTel.getText().toString());
                TransactionClient client = new TransactionClient(context);
                OrderData data = new OrderData();
                data.setGoldenHousekeeperId(goldenKeeperInfo.getGoldenHousekeeperId());
                data.setBuildingHousingID(getHouseId());
                data.setName(app.getUserInfo().getName());
                data.setTel(app.getUserInfo().getTel());
                // The transaction type comes from the type field through getHouseType. For
                // example, type "210" sends RENTAL_HOUSE's type.
                data.setTranscationType(getHouseType().getType());
                client.getOrder(data, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Shows the raw error JSON, or the text "null" when no body came back,
                        // after a fixed prefix.
                        Toast.makeText(context, "onFailure" + errorResponse, Toast.LENGTH_SHORT).show();
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // A success status with no JSON body skips both the card update and the
                        // pushes.
                        if (response != null) {
                            ChatFilingInfo result = (ChatFilingInfo) JsonParserUtil.getJson(response.toString(), ChatFilingInfo.class);
                            // With no helper, or when the body does not parse to ChatFilingInfo,
                            // the card stays unchanged, but the pushes below are still sent.
                            if (mHelper != null && result != null) {
                                result.setSenderMobile(app.getUserInfo().getTel());
                                // The parsed response, with the sender's mobile added, is
                                // serialized as the JSON payload attached to the right-button
                                // selection.
                                String josnString = new Gson().toJson(result);
                                mHelper.sendChatConfirmCardSelectedMessage(busConfig, msgUuid,
                                        ConfirmCardButtonId.RIGHT_BUTTON, josnString);
                                // Moves the card to the NO_BUTTON state with acceptance text, once
                                // the selection message has been sent.
                                mHelper.updateChatConfirmCard(msgUuid, CardTypeState.NO_BUTTON,
                                        "您已接受对方的看房邀请");
                            }
                            CloudPushHandler cloudPushHandler = new CloudPushHandler();
                            // The housekeeper id is stored in the profile before the pushes,
                            // because both pushes receive that same profile object.
                            app.getUserInfo().setGoldenHousekeeperId(goldenKeeperInfo.getGoldenHousekeeperId());
                            cloudPushHandler.sendAcceptLookHouseNotification(context, app.getUserInfo(), goldenKeeperInfo, null, getHouseName(), MainActivity.class);
                            cloudPushHandler.sendAllocationCustomerNotification(context, app.getUserInfo(), getHouseType(), getHouseName());
                        }
                        super.onSuccess(statusCode, headers, response);
                    }
                });
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Accept path for a visitor with no user id. The phone must be confirmed with an SMS code
     * before the order is placed. The outcome matches acceptToSeeHouse, but the pushes carry a
     * separately built anonymous profile instead of the stored one.
     */
    private void noLogState(final Context context, final BusinessConfig busConfig, final String msgUuid) {
        msgUuidNoLog = msgUuid;
        final JYBusinessConfig jYBusinessConfig = (JYBusinessConfig) busConfig;
        AlertDialog.Builder Dialog = new AlertDialog.Builder(context);
        View innerView = View.inflate(context, R.layout.dialog_not_logged, null);
        // Assigned to the field rather than a local so that handlers running after the dialog
        // closes read this same view.
        OrderTel = (EditText) innerView.findViewById(R.id.order_tel);
        TextView OrderName = (TextView) innerView.findViewById(R.id.see_house_msg);
        final EditText OrderAuth_Code = (EditText) innerView.findViewById(R.id.auth_code);
        final Button mBtnGetCode = (Button) innerView.findViewById(R.id.get_auth_code);
        String name = String.format(context.getString(R.string.dialog_order_see_house), jYBusinessConfig.getName());
        OrderName.setText(name);
        final GetCodeButton getCodeButton = new GetCodeButton(context, mBtnGetCode);
        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the phone field at the moment of the tap and hands it to GetCodeButton
                // before starting it, so the code goes to the number shown then.
                getCodeButton.setTelephone(OrderTel.getText().toString());
                getCodeButton.start();
            }
        });

        final JinHomeApplication app = JinHomeApplication.getInstance();
        Dialog.setView(innerView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String vcode = getCodeButton.getVcode();
                // Goes on only when GetCodeButton holds a code and it equals the typed text
                // exactly. For example, held 4821 and typed 4821 places the order, while typed
                // 4822 or no code requested shows the error toast and sends nothing.
                if (vcode != null && vcode.equals(OrderAuth_Code.getText().toString())) {
                    TransactionClient client = new TransactionClient(context);
                    OrderData data = new OrderData();
                    data.setGoldenHousekeeperId(goldenKeeperInfo.getGoldenHousekeeperId());
                    data.setBuildingHousingID(getHouseId());
                    // Only the phone number identifies the customer on this order; no name is set,
                    // unlike the logged-in path.
                    data.setTel(OrderTel.getText().toString());
                    data.setTranscationType(getHouseType().getType());
                    client.getOrder(data, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            Toast.makeText(context, "onFailure" + errorResponse, Toast.LENGTH_SHORT).show();
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (response != null) {
                                ChatFilingInfo result = (ChatFilingInfo) JsonParserUtil.getJson(response.toString(), ChatFilingInfo.class);
                                if (mHelper != null && result != null) {
                                    // The phone is read from the field again when the response
                                    // arrives, not when the confirm button was tapped.
                                    result.setSenderMobile(OrderTel.getText().toString());
                                    String josnString = new Gson().toJson(result);
                                    // Uses the saved card id in msgUuidNoLog. If a newer
                                    // not-logged-in dialog was opened in the meantime, that newer
                                    // card is the one answered.
                                    mHelper.sendChatConfirmCardSelectedMessage(busConfig, msgUuidNoLog,
                                            ConfirmCardButtonId.RIGHT_BUTTON, josnString);
                                    mHelper.updateChatConfirmCard(msgUuidNoLog, CardTypeState.NO_BUTTON,
                                            "您已接受对方的看房邀请");
                                }

                                CloudPushHandler cloudPushHandler = new CloudPushHandler();
                                // Builds a separate profile for the pushes with a fixed anonymous
                                // display name, the entered phone and the housekeeper id. Only the
                                // device token comes from the stored profile.
                                UserInfo userinfo = new UserInfo();
                                userinfo.setName("匿名用户");
                                userinfo.setTel(OrderTel.getText().toString());
                                userinfo.setGoldenHousekeeperId(goldenKeeperInfo.getGoldenHousekeeperId());
                                String deviceToken = JinHomeApplication.getInstance().getUserInfo().getDeviceToken();
                                // Unlike acceptToSeeHouse, this call passes an explicit device
                                // token where that path passes null.
                                cloudPushHandler.sendAcceptLookHouseNotification(context, userinfo, goldenKeeperInfo, deviceToken, getHouseName(), MainActivity.class);
                                cloudPushHandler.sendAllocationCustomerNotification(context, userinfo, getHouseType(), getHouseName());
                            }
                            super.onSuccess(statusCode, headers, response);
                        }
                    });
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.code_input_error), Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Checks whether the number in the not-logged-in dialog's phone field is registered, then
     * branches on the response code. "0" binds the stored device token to the number, and a
     * successful bind goes on to getChatTradeID. "-25" goes straight to getChatTradeID and shows a
     * toast, and any other code does nothing.
     */
    protected void isTelRegisted(final Context context, final BusinessConfig config) {
        UserClient mUserClient = new UserClient(context);
        mUserClient.verifyIsTelRegisted(OrderTel.getText().toString(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (response != null) {
                            String responseString = response.toString();
                            Log.e("log", responseString);
                            // Assumes the body parses to a UserResult with a non-null code;
                            // otherwise the equals calls below throw inside the handler.
                            UserResult userResult = (UserResult) JsonParserUtil.getJson(responseString, UserResult.class);
                            if (userResult.getCode().equals("0")) {
                                JinHomeApplication jinHomeApplication = new JinHomeApplication();
                                bindDeviceToken(context, OrderTel.getText().toString(), jinHomeApplication.getInstance().getUserInfo().getDeviceToken(), config);
                            }
                            if (userResult.getCode().equals("-25")) {
                                ChatClient chatClient = new ChatClient(context);
                                getChatTradeID(context, OrderTel.getText().toString(), config);
                                Toast.makeText(context, "该手机号已经注册过。 " + statusCode, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "verify onSuccess statusCode : " + statusCode, Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e("log", "throwable=" + throwable.toString());
                        Toast.makeText(context, "errorResponse is null. 请确认网络.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Registers the device token against the phone number on the chat server. Only a success with
     * a JSON body goes on to fetch the trade id; an empty success shows a toast and ends the
     * chain.
     */
    protected void bindDeviceToken(final Context context, final String phoneNumber, String mDeviceToken, final BusinessConfig config) {
        ChatClient chatClient = new ChatClient(context);
        chatClient.bindDeviceToken(phoneNumber, mDeviceToken, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (response != null) {
                            getChatTradeID(context, phoneNumber, config);
                        } else {
                            Toast.makeText(context, "verify onSuccess statusCode : " + statusCode, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        Log.e("log", "throwable=" + throwable.toString());
                        Toast.makeText(context, "errorResponse is null. 请确认网络.", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /**
     * Fetches a transaction id for the phone number. It then answers the card saved in
     * msgUuidNoLog with a right-button selection whose payload holds that id and the phone field's
     * current number. Unlike the order paths, the card is not relabelled.
     */
    protected void getChatTradeID(final Context context, String moblie, final BusinessConfig businessConfig) {
        ChatClient chatClient = new ChatClient();
        chatClient.getChatTradeId(moblie, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response != null) {
                    // The parsed result is dereferenced only when a helper exists, and it must be
                    // non-null then.
                    OrderResult orderResult = (OrderResult) JsonParserUtil.getJson(response.toString(), OrderResult.class);
                    if (mHelper != null) {
                        ChatFilingInfo result = new ChatFilingInfo();
                        result.setTranscationId(orderResult.getTranscationId());
                        result.setSenderMobile(OrderTel.getText().toString());
                        String josnString = new Gson().toJson(result);
                        mHelper.sendChatConfirmCardSelectedMessage(businessConfig, msgUuidNoLog,
                                ConfirmCardButtonId.RIGHT_BUTTON, josnString);
                    }
                } else {
                    Toast.makeText(context, "verify onSuccess statusCode : " + statusCode, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("log", "throwable=" + throwable.toString());
                Toast.makeText(context, "errorResponse is null. 请确认网络.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * This overload handles no events; all card handling in this class is in the overload that
     * carries a message id.
     */
    @Override
    public void onEvent(Context context, EventId eventId, BusinessConfig busConfig) {

    }

    /**
     * Routes confirm-card events. Accept opens the logged-in or not-logged-in dialog, details
     * opens HouseDetailActivity for the current house, and refuse answers the card with the left
     * button and relabels it. Any other event id does nothing.
     */
    @Override
    public void onEvent(Context context, EventId eventId, BusinessConfig busConfig, String msgUuid) {
        if (EventId.ACCEPT_HOUSE_INVITATION == eventId) {
            // 接受看房邀请
            CloudPushHandler cloudPushHandler = new CloudPushHandler();
            JinHomeApplication app = JinHomeApplication.getInstance();
            // A stored profile without a user id counts as not logged in, the same as having no
            // profile.
            if (app.getUserInfo() == null || app.getUserInfo().getUserId() == null) {
                noLogState(context, busConfig, msgUuid);
            } else {
                acceptToSeeHouse(context, busConfig, msgUuid);
            }
        } else if (EventId.SHOW_HOUSE_DETAILS_IN_HTML5 == eventId) {
            // 查看楼盘详情
            Intent intent = new Intent();
            // Both extras come from setHouseInfo's data. getTabType returns null for any type
            // other than "101", "210" and "310", so this event needs type to be one of those three
            // for getValue() to be reached.
            intent.putExtra("mDetailId", getHouseId());
            intent.putExtra("mTabType", getTabType().getValue());
            intent.setClass(context, HouseDetailActivity.class);
            context.startActivity(intent);
        } else if (EventId.REFUSE_HOUSE_INVITATION == eventId) {

            //拒绝看房邀请时，更新状态
            if (mHelper != null) {
                // Refusal sends the left-button choice with a null payload and then relabels the
                // card. With no helper set, the tap has no effect on the card.
                mHelper.sendChatConfirmCardSelectedMessage(busConfig, msgUuid,
                        ConfirmCardButtonId.LEFT_BUTTON, null);
                mHelper.updateChatConfirmCard(msgUuid, CardTypeState.NO_BUTTON,
                        "您已拒绝对方的看房邀请");
            }
        }
    }

    public void sendInvateSuccessPushMessage(Context context, String transactionId) {
        CloudPushHandler cloudPushHandler = new CloudPushHandler();
        mGoldenHousekeeperId = "1";
    }

    /**
     * Stores the raw JSON of a custom message under the chat id with its sender and receiver, then
     * tells the listener in the same way as onReceiveMessage.
     */
    @Override
    public void onCustomMessage(BusinessConfig busConfig, String senderId, String receiveId, String chatUuid,
                                String jsonId, String jsonStr) {
        ChatDataHelper.saveReceiverMF2Message(chatUuid, senderId, receiveId, jsonStr);
        if (mListenner != null) {
            mListenner.onReceiveMessage();
        }
    }

    @Override
    public void onLoginCallback(boolean isLogin, String token, String appKeyId, String senderUuid) {

    }

    @Override
    public void onConnectCallback(boolean isConnect) {

    }

    @Override
    public void onConfirmBack(ConfirmCardButtonId buttonId, BusinessConfig busConfig, String jsonStr) {

    }

    /**
     * 获取楼盘名称
     *
     * @return
     */
    private String getHouseName() {
        // Returns the title of a HouseSimpleInfo or an ApartmentInfo, and null otherwise. That
        // null is passed on unchanged as the house name in the pushes.
        String houseName = null;
        if (mHouseInfo instanceof HouseSimpleInfo) {
            houseName = ((HouseSimpleInfo) mHouseInfo).getTitle();
        } else if (mHouseInfo instanceof ApartmentInfo) {
            houseName = ((ApartmentInfo) mHouseInfo).getTitle();
        }

        return houseName;
    }

    /**
     * 获取楼盘id
     *
     * @return
     */
    private String getHouseId() {
        // For a HouseSimpleInfo the building id is used first and the housing id is the fallback,
        // so building null and housing "H9" gives "H9". An ApartmentInfo gives its apartment id,
        // and anything else gives null.
        String houseId = null;
        if (mHouseInfo instanceof HouseSimpleInfo) {
            houseId = ((HouseSimpleInfo) mHouseInfo).getBuildingId();
            if (houseId == null) {
                houseId = ((HouseSimpleInfo) mHouseInfo).getHousingId();
            }
        } else if (mHouseInfo instanceof ApartmentInfo) {
            houseId = ((ApartmentInfo) mHouseInfo).getApartmentId();
        }

        return houseId;
    }

    /**
     * Maps type to a house type by exact string match: "101" gives NEW_HOUSE, "210" gives
     * RENTAL_HOUSE and "310" gives USED_HOUSE. Every other non-null value falls through to
     * NEW_APARTMENT, and a null type throws NullPointerException.
     */
    private Constants.HouseType getHouseType() {
        return type.equals("101")
                ? Constants.HouseType.NEW_HOUSE
                : type.equals("210")
                ? Constants.HouseType.RENTAL_HOUSE
                : type.equals("310")
                ? Constants.HouseType.USED_HOUSE
                : Constants.HouseType.NEW_APARTMENT;
    }

    // 判断tabtype
    private Constants.TabType getTabType() {
        // Uses the same three codes as getHouseType, but "310" maps to SECOND_HOUSE and there is
        // no apartment tab, so any other type gives null instead of a default.
        return type.equals("101")
                ? Constants.TabType.NEW_HOUSE
                : type.equals("210") ? Constants.TabType.RENTAL_HOUSE
                : type.equals("310") ? Constants.TabType.SECOND_HOUSE
                : null;
    }

    @Override
    public void onDevicetokenNull(Context context) {
        // Shows the app's device-token-missing message as a long toast.
        Toast.makeText(context, context.getResources().getString(R.string.devicetoken_null), Toast.LENGTH_LONG).show();
    }


    /**
     * Acts only when isSuccess is false. It shows a custom dialog naming the housekeeper from the
     * passed data, with two buttons that each close it: one opens the callback form and the other
     * offers a direct phone call.
     */
    @Override
    public void onGetDevicetokenCallBack(final Context context,
                                         final boolean isSuccess, int roleType, final Serializable hoseKeeperData) {
        if (!isSuccess) {
            // The Serializable must be a HosekeeperData; any other type throws ClassCastException
            // here, before the dialog is built.
            final HosekeeperData data = (HosekeeperData) hoseKeeperData;
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            // show() comes before setContentView because AlertDialog installs its own content when
            // it is first shown, which would overwrite a view set earlier.
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.dialog_chat_devicetokennull);
            TextView name = (TextView) window.findViewById(R.id.name);
            Button called = (Button) window.findViewById(R.id.called);
            Button phone_manager = (Button) window.findViewById(R.id.phone_manager);
            String sFinalInfo2 = String.format(context.getString(R.string.alert3), data.getName(), data.getTel());
            name.setText(sFinalInfo2);
            called.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    calledGoldenkeeper(context, data);
                    alertDialog.dismiss();
                }
            });

            phone_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callTheGoldenkeeper(context, data.getName(), data.getTel());
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Collects a name and phone so the housekeeper can call back, then places an order with them.
     * Logged-in users get prefilled fields, a hidden code row and no code check, while visitors
     * must request and enter a matching SMS code. The apply button follows the agreement checkbox.
     */
    private void calledGoldenkeeper(final Context context, final HosekeeperData data) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_chat_called);
        // Clearing these flags lets the EditTexts in this custom window take focus and show the
        // soft keyboard, which AlertDialog otherwise blocks when its own content has no input
        // field.
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText name = (EditText) window.findViewById(R.id.name);
        final EditText tell = (EditText) window.findViewById(R.id.tell);
        final EditText code = (EditText) window.findViewById(R.id.code);
        LinearLayout linear = (LinearLayout) window.findViewById(R.id.linear);
        View view = window.findViewById(R.id.view);
        final Button apply = (Button) window.findViewById(R.id.apply);
        Button getCode = (Button) window.findViewById(R.id.btn_getcode);
        TextView mReadUserAgreement = (TextView) window.findViewById(R.id.userAgreement);// 查看用户协议
        final CheckBox mCheckBox = (CheckBox) window.findViewById(R.id.checkBox);

        final JinHomeApplication app = JinHomeApplication.getInstance();
        if (app.getUserInfo() != null && app.getUserInfo().getUserId() != null) {
            // Shows the user id in the name field when the profile has no name.
            if (app.getUserInfo().getName() == null) {
                name.setText(app.getUserInfo().getUserId());
            } else {
                name.setText(app.getUserInfo().getName());
            }

            tell.setText(app.getUserInfo().getTel());
            linear.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        // apply's enabled state follows the checkbox only after the box is tapped; before that,
        // its state comes from the layout.
        mCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCheckBox.isChecked()) {
                    apply.setEnabled(true);
                } else {
                    apply.setEnabled(false);
                }
            }
        });

        mReadUserAgreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AgreementActivity.class);
                context.startActivity(intent);
            }
        });

        final GetCodeButton getCodeButton = new GetCodeButton(
                context, getCode);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is requested only for a number AndroidHelper.isMobile accepts; otherwise
                // a toast is shown and no code is sent.
                if (AndroidHelper.isMobile(tell.getText().toString())) {
                    getCodeButton.setTelephone(tell.getText().toString());
                    getCodeButton.start();
                } else {
                    Toast.makeText(context,
                            R.string.alert_message_edit_tel_number_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the stored profile again at tap time, and the code is required only while
                // there is no user id. A matching code falls through to the field checks below.
                if (app.getUserInfo() == null
                        || app.getUserInfo().getUserId() == null) {
                    String vcode = getCodeButton.getVcode();
                    if (vcode != null
                            && vcode.equals(code.getText().toString())) {

                    } else {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.code_input_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Name and phone must both be non-empty. Otherwise the dialog stays open for
                // correction, and it closes only just before the order is sent.
                if (TextUtils.isEmpty(name.getText().toString()) || TextUtils.isEmpty(tell.getText().toString())) {
                    Toast.makeText(context, context.getResources().getString(R.string.chat_complete), Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    TransactionClient client = new TransactionClient(context);
                    OrderData data = new OrderData();
                    data.setGoldenHousekeeperId(goldenKeeperInfo.getGoldenHousekeeperId());
                    data.setBuildingHousingID(getHouseId());
                    data.setTel(tell.getText().toString());
                    data.setName(name.getText().toString());
                    data.setTranscationType(getHouseType().getType());
                    client.getOrder(data, new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            Toast.makeText(context,
                                    "onFailure" + errorResponse, Toast.LENGTH_SHORT)
                                    .show();
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            // A successful order only shows a notice toast; no card is answered
                            // and no push is sent on this path.
                            if (response != null) {
                                Toast.makeText(
                                        context,
                                        context.getResources().getString(
                                                R.string.chat_notice_manager),
                                        Toast.LENGTH_LONG).show();
                            }
                            super.onSuccess(statusCode, headers, response);
                        }
                    });
                }
            }
        });

    }

    /**
     * Asks for confirmation before dialing, using a title and message formatted from string
     * resources with the name and number. Confirming starts ACTION_CALL with a tel: URI, for
     * example "tel:555", which dials directly and needs the CALL_PHONE permission.
     */
    private void callTheGoldenkeeper(final Context context, String name, final String tell) {
        String sFinalInfo = String.format(context.getString(R.string.alert2), name);
        String sFinalInfo2 = String.format(context.getString(R.string.alert3), name, tell);
        new AlertDialog.Builder(context)
                .setTitle(sFinalInfo)
                .setMessage(sFinalInfo2)
                .setPositiveButton(context.getString(R.string.call_sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + tell);
                        intent.setData(data);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(context.getString(R.string.call_cancle), null)
                .show();
    }

}
