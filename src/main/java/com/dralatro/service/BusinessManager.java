/*
 * Connects an Android app to an instant-messaging server through the SDK's singleton Sender, and
 * stores chat messages and sessions in a local database through ORMLite. Call init(context) first:
 * it builds the database helper and may override the host, and every storage method needs it.
 * onStart or onNetworkConnect registers the protocol package, points the Sender at this singleton
 * and opens the connection. Send methods build protocol beans or packed byte payloads and hand
 * them to the Sender. The onRecv methods decode incoming beans, save messages, post EventBus
 * events and then notify the optional OnChatCallback, passing along the shared businessConfig.
 */
package com.dralatro.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sdk.im.communicate.BaseProtocol;
import com.sdk.im.communicate.ProtocolWrapper;
import com.sdk.im.communicate.Receiver;
import com.sdk.im.communicate.Sender;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.protocol.CF1Bean;
import com.sdk.im.protocol.L99Bean;
import com.sdk.im.protocol.MF0Bean;
import com.sdk.im.protocol.MF1Bean;
import com.sdk.im.protocol.MF2Bean;
import com.sdk.im.protocol.OF1Bean;
import com.sdk.im.protocol.ProtocolType;
import com.sdk.im.protocol.YY1Bean;
import com.sdk.im.protocol.YY2Bean;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.event.ChatPictureCallbackEvent;
import com.sdk.im.views.event.ChatVoiceCallbackEvent;
import com.sdk.im.views.message.BaseMessage;
import com.sdk.im.views.message.ConfirmCardButtonId;
import com.sdk.im.views.message.ConfirmCardMessage;
import com.sdk.im.views.message.LayoutType;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.message.PictureMessage;
import com.sdk.im.views.message.SystemMessage;
import com.sdk.im.views.message.TextMessage;
import com.sdk.im.views.message.VoiceMessage;
import com.sdk.im.views.utils.ChatUpdateEvent;
import com.sdk.im.views.utils.DatabaseHelper;
import com.sdk.im.voice.VoiceByteUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A single shared instance serves as both the Receiver given to the Sender and the store for
 * messages and sessions, so its fields are shared by the network callbacks and the database
 * methods.
 */
public class BusinessManager implements Receiver
{

    // 聊天服务器地址：init() 从 assets/config/im.properties（host=）读取
    private static String IM_HOST = "203.0.113.10";

    /**
     * Unlike the host, the port is fixed and cannot be changed from the properties file.
     */
    private final static int IM_PORT = 9997;

    private static final String TAG = "BusinessManager";

    private static BusinessManager manager = null;

    /**
     * Every use is null-checked, so the manager works without a listener and events are simply not
     * forwarded.
     */
    private OnChatCallback callback = null;

    /**
     * Passed unchanged to the confirm, receive, custom and offline callbacks; nothing in this
     * class reads its fields except sendConfirm, which takes its own BusinessConfig argument.
     */
    private BusinessConfig businessConfig = null;

    /**
     * Captured once when the singleton is built; getConnectState asks Sender.getInst() directly
     * instead.
     */
    private Sender sender = Sender.getInst();

    // 扩展协议
    private String[] extendProctocol = new String[] {};

    public OnChatCallback getCallback()
    {
        return callback;
    }

    public void setCallback(OnChatCallback callback)
    {
        this.callback = callback;
    }

    public BusinessConfig getBusinessConfig()
    {
        return businessConfig;
    }

    public void setBusinessConfig(BusinessConfig _businessConfig)
    {
        this.businessConfig = _businessConfig;
    }

    /**
     * Stays null until init runs; every database method below dereferences it.
     */
    private DatabaseHelper databaseHelper = null;

    private BusinessManager()
    {}

    /**
     * Creates the instance on the first call and returns that same object afterwards, so getInst()
     * inside this class always means this.
     */
    public static BusinessManager getInst()
    {
        if (manager == null)
        {
            manager = new BusinessManager();
        }
        return manager;
    }

    /**
     * Registers the MessageEntity and ChatSessionEntity tables with the helper before reading the
     * optional host setting.
     */
    public void init(Context context)
    {
        Class[] clazz = {MessageEntity.class, ChatSessionEntity.class};
        databaseHelper = DatabaseHelper.getHelper(context, clazz);
        Properties config = new Properties();
        // try-with-resources closes the asset stream; on IOException the database helper is
        // already set and the host keeps its previous value.
        try (InputStream in = context.getAssets().open("config/im.properties"))
        {
            config.load(in);
            IM_HOST = config.getProperty("host", IM_HOST);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecvH01(BaseProtocol bp)
    {}

    @Override
    public void onConnectSuccess()
    {
        // 连接成功
        Log.d(TAG, "连接成功");
        // Stopping before starting means each successful connection restarts the heartbeat instead
        // of adding a second one alongside it.
        sender.stopHeartBeep();
        sender.startHeartBeep();
        if (callback != null)
        {
            this.callback.onConnectCallback(true);
        }
    }

    @Override
    public void onConnectFailed()
    {
        // 网络连接不稳定
        Log.d(TAG, "网络连接不稳定，请稍后再试！！");
        // A failure only stops the heartbeat and reports false; no reconnect is attempted here.
        sender.stopHeartBeep();
        if (callback != null)
        {
            this.callback.onConnectCallback(false);
        }
    }

    @Override
    public void onNetworkConnect()
    {
        Log.d(TAG, "连接成功!!");

        // Same steps as onStart: the protocol base is registered and the Sender initialised before
        // the receiver is set and the connection is started with the current host and port.
        ProtocolWrapper.setProtoclBase("com.sdk.im.protocol", extendProctocol);
        sender.init();
        sender.setReceiver(getInst());
        sender.start(BusinessManager.IM_HOST, BusinessManager.IM_PORT);

    }

    // manual connect // 手动连接
    public void onStart()
    {
        ProtocolWrapper.setProtoclBase("com.sdk.im.protocol", extendProctocol);
        sender.init();
        sender.setReceiver(getInst());
        sender.start(BusinessManager.IM_HOST, BusinessManager.IM_PORT);
        Log.d(TAG, "手动连接！！");
    }

    // manual disconnect // 手动断开
    public void onStop()
    {
        // Unlike onNetworkDisconnect, a manual stop does not report the disconnection to the
        // callback.
        sender.stop();
        Log.d(TAG, "手动断开！！");
    }

    @Override
    public void onNetworkDisconnect()
    {
        sender.stop();
        Log.d(TAG, "请检查您的网络连接！！");
        if (callback != null)
        {
            this.callback.onConnectCallback(false);
        }
    }

    @Override
    public void onSendFailed()
    {
    }

    public int getConnectState()
    {
        return Sender.getInst().getConnectState();
    }

    // 登陆
    public void onRecvL99(BaseProtocol bp)
    {
        // Login counts as successful only when the code equals 1; the app key id, token and user
        // id from the reply are passed on either way.
        L99Bean l99Bean = (L99Bean)ProtocolWrapper.decode(bp);
        if (callback != null)
        {
            this.callback.onLoginCallback(l99Bean.getCode() == 1, l99Bean.getAppKeyId(), l99Bean.getToken(),
                l99Bean.getUserId());
        }
    }

    // 重复登陆
    public void onRecvMF0(BaseProtocol bp)
    {
        MF0Bean mf0Bean = (MF0Bean)ProtocolWrapper.decode(bp);
        mf0Bean.getCode();
    }

    // 发送登陆消息
    public void sendlogin(String senderUuid)
    {
        // Only the user id varies between calls; the app key id and token are fixed literals.
        L99Bean l99Bean = new L99Bean();
        l99Bean.setUserId(senderUuid);
        l99Bean.setAppKeyId("1");
        l99Bean.setToken("test-token");
        sender.send(l99Bean);
    }

    /**
     * Reads the audio file, packs it with its duration through VoiceByteUtils and sends the raw
     * bytes under code YY2; if reading or packing throws, the error is printed and nothing is
     * sent. The server's reply arrives in onRecvYY2.
     */
    public void sendChatVoiceByte(File file, int time)
    {
        byte[] voiceByte = null;
        try
        {
            // 得到语音文件byte[]
            byte[] fileByte = VoiceByteUtils.getByte(file);
            // 将音频文件与时间一起转换成byte[]
            voiceByte = VoiceByteUtils.getVoiceByte(fileByte, time);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        sender.send("YY2", voiceByte);
    }

    // 语音回调
    public void onRecvYY2(BaseProtocol bp)
    {
        YY2Bean yy2Bean = (YY2Bean)ProtocolWrapper.decode(bp);
        // Replies with any code other than 1 are dropped without an event or callback.
        if (yy2Bean.getCode() == 1) // 语音返回成功
        {
            EventBus.getDefault().post(new ChatVoiceCallbackEvent(yy2Bean));
        }
    }

    // 发送聊天图片
    public void sendChatPicByte(File file, int extType)
    {
        byte[] voiceByte = null;
        try
        {
            // 得到图片文件byte[]
            byte[] fileByte = VoiceByteUtils.getByte(file);
            // 以固定值1代替时长转换成byte[]
            voiceByte = VoiceByteUtils.getVoiceByte(fileByte, 1);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        sender.send("YY1", voiceByte);
    }

    public void onRecvYY1(BaseProtocol bp)
    {
        YY1Bean yy1Bean = (YY1Bean)ProtocolWrapper.decode(bp);
        if (yy1Bean.getCode() == 1) // 回调成功
        {
            EventBus.getDefault().post(new ChatPictureCallbackEvent(yy1Bean));
        }
    }

    /**
     * Confirm Button call back 收到确定按钮回调
     * 
     * @param bp 收到的协议
     */
    public void onRecvCF1(BaseProtocol bp)
    {
        CF1Bean cf1bean = (CF1Bean)ProtocolWrapper.decode(bp);
        // The numeric code is mapped to a button id; the callback receives the manager's own
        // businessConfig, not the one given to sendConfirm.
        ConfirmCardButtonId buttonId = ConfirmCardButtonId.build(cf1bean.getCode()); // 点击按钮类型

        if (getCallback() != null)
        {
            getCallback().onConfirmBack(buttonId, getBusinessConfig(), cf1bean.getTag());
        }
    }

    /**
     * Confirm Button call back 点击确定按钮回调发送
     * 
     * @param code 确定代码
     * @param msgUuid 消息id
     * @param busConfig 业务配置类
     * @param tag 业务数据域
     */
    public void sendConfirm(int code, String msgUuid, BusinessConfig busConfig, String tag)
    {
        // The chat, sender and receiver ids all come from busConfig, so it must not be null.
        CF1Bean cf1bean = new CF1Bean();
        cf1bean.setCode(code);
        cf1bean.setChatUuid(busConfig.getChatUuid());
        cf1bean.setUserId(busConfig.getSenderUUID());
        cf1bean.setToUserId(busConfig.getReceiverUUID());
        cf1bean.setType(ProtocolType.CF1);
        cf1bean.setMsgUuid(msgUuid);
        cf1bean.setTag(tag);
        sender.send(cf1bean);
    }

    public void sendMessage(String senderId, String receiveId, String msgUuid, String chatUuid,
        MessageType messageType, String jsonMessage, String tag)
    {
        // 消息发送
        MF1Bean mf1Bean = new MF1Bean();
        mf1Bean.setUserId(senderId);
        mf1Bean.setToUserId(receiveId);
        mf1Bean.setJsonMessage(jsonMessage);
        mf1Bean.setType(ProtocolType.MF1);
        // The enum's int value is sent so that the receiving side can rebuild the type with
        // MessageType.build, as onRecvMF1 does.
        mf1Bean.setMsgType(messageType.getValue());
        mf1Bean.setMsgUuid(msgUuid);
        mf1Bean.setChatUuid(chatUuid);
        mf1Bean.setTag(tag);
        sender.send(mf1Bean);
    }

    public void onRecvMF1(BaseProtocol bp)
    {
        MF1Bean mf1Bean = (MF1Bean)ProtocolWrapper.decode(bp);

        MessageType msgType = MessageType.build(mf1Bean.getMsgType());
        String jsonMsg = mf1Bean.getJsonMessage();
        // getMessage picks the concrete message class from the type; for example a text type
        // yields a TextMessage parsed from jsonMsg.
        BaseMessage baseMessage = getMessage(msgType, jsonMsg);

        // Confirm, card and system messages use the system layout, and all other types are laid
        // out as received messages.
        if (msgType == MessageType.MESSAGE_STYLE_CONFIRM || msgType == MessageType.MESSAGE_STYLE_CARD
            || msgType == MessageType.MESSAGE_STYLE_SYSTEM) // 确认消息
        {
            baseMessage.setLayoutType(LayoutType.LAYOUT_SYSTEM.getValue());
        }
        else
        {
            baseMessage.setLayoutType(LayoutType.LAYOUT_RECEIVE.getValue()); // 接收消息
        }
        // The read flag and layout are set locally and the JSON is serialized again, so the stored
        // entity and the broadcast bean carry the receiver's view instead of the sender's JSON.
        baseMessage.setReaded(false); // 设置未读
        jsonMsg = JSON.toJSONString(baseMessage);
        mf1Bean.setJsonMessage(jsonMsg); // 重设消息

        MessageEntity messageEntity =
            new MessageEntity(mf1Bean.getUserId(), mf1Bean.getToUserId(), mf1Bean.getToUserId(),
                mf1Bean.getChatUuid(), mf1Bean.getMsgUuid(), msgType, jsonMsg);
        // The message is saved before the EventBus post and the callback, so code reacting to
        // either can already load it with getSingleMessage or loadMessages.
        getInst().saveMessage(messageEntity); // 先把消息存起来

        EventBus.getDefault().post(new ChatUpdateEvent(mf1Bean, messageEntity));
        if (callback != null)
        {
            callback.onReceiveMessage(businessConfig, messageEntity);
        }
    }

    /**
     * @param senderId 发送方ID
     * @param receiveId 接收方ID
     * @param chatUuid 会话ID
     * @param jsonId custom json id 自定义json id
     * @param jsonStr custom json 自定义json param
     */
    public void sendCustomMessage(String senderId, String receiveId, String chatUuid, String jsonId, String jsonStr)
    {
        // 自定义消息发送
        MF2Bean mf2Bean = new MF2Bean();
        mf2Bean.setUserId(senderId);
        mf2Bean.setToUserId(receiveId);
        mf2Bean.setType(ProtocolType.MF2);
        mf2Bean.setJsonId(jsonId);
        mf2Bean.setJsonStr(jsonStr);
        mf2Bean.setChatUuid(chatUuid);

        sender.send(mf2Bean);
    }

    public void onRecvMF2(BaseProtocol bp)
    {
        // A custom message whose JSON holds a "message" string is also turned into an incoming
        // text message, saved and broadcast; the callback always gets the raw custom fields.
        MF2Bean mf2Bean = (MF2Bean)ProtocolWrapper.decode(bp);
        String mf2JsonStr = mf2Bean.getJsonStr();

        String message = null;
        String time = null;
        try
        {
            // org.json's get throws when a key is missing. If "message" is present but "sendTime"
            // is not, message stays set and time stays null, so a text message is still built,
            // just without a date; a parse error leaves both null.
            JSONObject obj = (JSONObject)new JSONTokener(mf2JsonStr).nextValue();
            message = (String)obj.get("message");
            time = (String)obj.get("sendTime");
        }
        catch (JSONException e)
        {

        }

        if (!TextUtils.isEmpty(message))
        {
            TextMessage textMessage = new TextMessage();
            if (!TextUtils.isEmpty(time))
            {
                // sendTime arrives as a decimal string and is converted to a long timestamp.
                textMessage.setDate(Long.valueOf(time));
            }
            textMessage.setMsgType(MessageType.MESSAGE_STYLE_TEXT.getValue());
            textMessage.setLayoutType(LayoutType.LAYOUT_RECEIVE.getValue());
            textMessage.setMessageContext(message);
            // The custom bean carries no message id, so one is built locally from the chat id and
            // the sender's id.
            textMessage.setMsgUuid(textMessage.buildMsgUuid(mf2Bean.getChatUuid(), mf2Bean.getUserId()));
            String jsonMsgLocal = JSON.toJSONString(textMessage);
            MessageEntity messageEntity =
                new MessageEntity(mf2Bean.getUserId(), mf2Bean.getToUserId(), mf2Bean.getToUserId(),
                    mf2Bean.getChatUuid(), textMessage.getMsgUuid(), MessageType.MESSAGE_STYLE_TEXT, jsonMsgLocal);
            getInst().saveMessage(messageEntity); // 先把消息存起来
            // 构造文本消息通知界面更新
            MF1Bean mf1Bean = new MF1Bean();
            mf1Bean.setChatUuid(mf2Bean.getChatUuid());
            mf1Bean.setJsonMessage(jsonMsgLocal);
            mf1Bean.setMsgType(MessageType.MESSAGE_STYLE_TEXT.getValue());
            mf1Bean.setMsgUuid(textMessage.getMsgUuid());
            mf1Bean.setToUserId(mf2Bean.getToUserId());
            mf1Bean.setType(mf2Bean.getType());
            mf1Bean.setUserId(mf2Bean.getUserId());
            EventBus.getDefault().post(new ChatUpdateEvent(mf1Bean, messageEntity));
        }
        // This runs whether or not a text message was extracted above.
        if (callback != null)
        {
            callback.onCustomMessage(businessConfig, mf2Bean.getUserId(), mf2Bean.getToUserId(),
                mf2Bean.getChatUuid(), mf2Bean.getJsonId(), mf2Bean.getJsonStr());
        }
    }

    public void onRecvOF1(BaseProtocol bp)
    {
        OF1Bean of1Bean = (OF1Bean)ProtocolWrapper.decode(bp);

        if (callback != null)
        {
            // The offline bean is forwarded whole, without decoding or storing its contents.
            callback.onOfflineMessage(businessConfig, of1Bean);
        }
    }

    // get data base

    /**
     * 保存单条消息
     * 
     * @param entity
     */
    public void saveMessage(MessageEntity entity)
    {
        // createOrUpdate inserts a new row or updates the row with the same id; a SQLException is
        // printed and not passed on, so the caller cannot tell the save failed.
        try
        {
            Dao<MessageEntity, Long> itemDao = databaseHelper.getDao(MessageEntity.class);
            itemDao.createOrUpdate(entity);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 分页加载聊天消息
     * 
     * @param ownerUuid
     * @param chatUuid
     * @param offset
     * @param num
     */
    public List<MessageEntity> loadMessages(String ownerUuid, String chatUuid, long offset, long num)
    {
        // Newest first by timestamp within one chat and owner; for example offset 20 with num 20
        // returns the 21st to 40th newest messages. Returns null if the query throws.
        List<MessageEntity> list = null;
        try
        {
            Dao<MessageEntity, Long> itemDao = databaseHelper.getDao(MessageEntity.class);
            QueryBuilder<MessageEntity, Long> queryBuilder = itemDao.queryBuilder();
            queryBuilder.offset(offset);
            queryBuilder.limit(num);
            queryBuilder.orderBy("timestamp", false);
            queryBuilder.where().eq("chatUuid", chatUuid).and().eq("ownerUuid", ownerUuid);
            list = queryBuilder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    public MessageEntity getSingleMessage(String msgUuid)
    {
        MessageEntity msg = null;
        try
        {
            final Dao<MessageEntity, Long> itemDao = databaseHelper.getDao(MessageEntity.class);
            // If several rows share the msgUuid, the first one returned wins; returns null when
            // there is no match or the query fails.
            List<MessageEntity> list = itemDao.queryForEq("msgUuid", msgUuid);
            if (list != null && list.size() > 0)
            {
                msg = list.get(0);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return msg;

    }

    public BaseMessage getMessage(MessageType msgType, String jsonMsg)
    {
        // Parses with fastjson into the class for the type; any type not listed here returns null.
        BaseMessage msg = null;
        if (msgType == MessageType.MESSAGE_STYLE_TEXT)
        {
            msg = JSON.parseObject(jsonMsg, TextMessage.class);
        }
        else if (msgType == MessageType.MESSAGE_STYLE_CONFIRM)
        {
            msg = JSON.parseObject(jsonMsg, ConfirmCardMessage.class);
        }
        else if (msgType == MessageType.MESSAGE_STYLE_VOICE)
        {
            msg = JSON.parseObject(jsonMsg, VoiceMessage.class);
        }
        else if (msgType == MessageType.MESSAGE_STYLE_SYSTEM || msgType == MessageType.MESSAGE_STYLE_CARD)
        {
            msg = JSON.parseObject(jsonMsg, SystemMessage.class);
        }
        else if (msgType == MessageType.MESSAGE_STYLE_CAMERA)
        {
            msg = JSON.parseObject(jsonMsg, PictureMessage.class);
        }
        return msg;
    }

    /**
     * 聊天数据转移
     * 
     * @param oldChatUuid
     * @param newChatUuid
     * @param newOwnerUuid
     * @param newSenderUuid
     * @param newReceiveUuid
     */
    public void transferChat(String oldChatUuid, String newChatUuid, String newOwnerUuid, String newSenderUuid,
        String newReceiveUuid)
    {
        // Moves every row of the old chat to the new chat id and owner; sender and receiver change
        // only when non-null. Rows are updated one at a time, so an exception partway through
        // leaves the earlier rows moved.
        try
        {
            final Dao<MessageEntity, Long> itemDao = databaseHelper.getDao(MessageEntity.class);
            List<MessageEntity> list = itemDao.queryForEq("chatUuid", oldChatUuid);
            for (MessageEntity msg : list)
            {
                msg.setChatUuid(newChatUuid);
                msg.setOwnerUuid(newOwnerUuid);
                if (newSenderUuid != null)
                {
                    msg.setSenderUuid(newSenderUuid);
                }
                if (newReceiveUuid != null)
                {
                    msg.setReceiveUuid(newReceiveUuid);
                }
                itemDao.update(msg);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 根据关键字查询相关聊天记录
     * 
     * @param ownerUuid
     * @param keywords
     * @return
     */
    public List<MessageEntity> queryMessages(String ownerUuid, String[] keywords)
    {
        // Matches keywords against the stored message JSON text, so field names as well as content
        // can match; for example {"a","b"} gives jsonMessage LIKE '%a%' OR jsonMessage LIKE '%b%'.
        List<MessageEntity> list = null;
        List<MessageEntity> listNeed = new ArrayList<MessageEntity>();
        try
        {
            Dao<MessageEntity, Long> itemDao = databaseHelper.getDao(MessageEntity.class);
            QueryBuilder<MessageEntity, Long> queryBuilder = itemDao.queryBuilder();
            Where<MessageEntity, Long> where = queryBuilder.where();
            for (int i = 0; i < keywords.length; i++)
            {
                where.like("jsonMessage", "%" + keywords[i] + "%");
                // or() is added only between terms, so the last keyword closes the expression
                // without a trailing operator.
                if (i < keywords.length - 1)
                {
                    where.or();
                }
            }
            list = queryBuilder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            // Unlike loadMessages, a failure here returns an empty list rather than null.
            return listNeed;
        }

        for (MessageEntity entiry : list)
        {
            // Ownership is filtered in memory after the keyword query, not in the SQL.
            if (entiry.getOwnerUuid().equals(ownerUuid))
            {
                listNeed.add(entiry);
            }
        }
        return listNeed;
    }

    /**
     * 查询所有会话
     * 
     * @param ownerUuid
     * @return
     */
    public List<ChatSessionEntity> getAllChatSession(String ownerUuid, int offset, int num)
    {
        // Uses the same newest-first offset and limit paging as loadMessages, filtered only by
        // owner; returns null if the query throws.
        List<ChatSessionEntity> list = null;
        try
        {
            Dao<ChatSessionEntity, Long> itemDao = databaseHelper.getDao(ChatSessionEntity.class);
            QueryBuilder<ChatSessionEntity, Long> queryBuilder = itemDao.queryBuilder();
            queryBuilder.offset(offset);
            queryBuilder.limit(num);
            queryBuilder.orderBy("timestamp", false);
            queryBuilder.where().eq("ownerUuid", ownerUuid);
            list = queryBuilder.query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存单条会话
     * 
     * @param entity
     */
    public void saveChatSession(ChatSessionEntity entity)
    {
        try
        {
            Dao<ChatSessionEntity, Long> itemDao = databaseHelper.getDao(ChatSessionEntity.class);
            // Inserts the session or updates the row with the same id.
            itemDao.createOrUpdate(entity);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void updateChatSession(String chatUuid, String messageContent)
    {
        try
        {
            final Dao<ChatSessionEntity, Long> itemDao = databaseHelper.getDao(ChatSessionEntity.class);
            // Only the first session with this chatUuid gets the new content; if there is none,
            // nothing changes.
            List<ChatSessionEntity> list = itemDao.queryForEq("chatUuid", chatUuid);
            if (list != null && list.size() > 0)
            {
                ChatSessionEntity msg = list.get(0);
                msg.setMessageContent(messageContent);
                itemDao.update(msg);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void updateChatSessionAll(String chatUuid, ChatSessionEntity entity)
    {
        try
        {
            final Dao<ChatSessionEntity, Long> itemDao = databaseHelper.getDao(ChatSessionEntity.class);
            // The lookup only checks that a session with chatUuid exists; update then writes the
            // passed entity by its own id, so that id decides which row changes.
            List<ChatSessionEntity> list = itemDao.queryForEq("chatUuid", chatUuid);
            if (list != null && list.size() > 0)
            {
                itemDao.update(entity);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取单个具体会话
     * 
     * @param chatUuid
     * @return
     */
    public ChatSessionEntity getSingleChatSession(String chatUuid)
    {
        ChatSessionEntity session = null;
        try
        {
            final Dao<ChatSessionEntity, Long> itemDao = databaseHelper.getDao(ChatSessionEntity.class);
            // Returns the first session with this chatUuid, or null when there is none or the
            // query fails.
            List<ChatSessionEntity> list = itemDao.queryForEq("chatUuid", chatUuid);
            if (list != null && list.size() > 0)
            {
                session = list.get(0);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return session;
    }

}
