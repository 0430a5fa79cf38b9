/*
 * Drives the chat SDK end to end under Robolectric. setUp lets the app's start launch
 * MessageService, runs it, waits for BusinessManager to connect to ImServer, and logs in as c1.
 * Each test then works on the shared BusinessManager singleton and acts as the keeper k1 through
 * an ImClient socket or writes raw frames through ImServer, then waits for what the SDK reports. A
 * private Callback records every callback as a name-plus-arguments array in mCalls, and call()
 * polls that list, so assertions read arguments by position. tearDown destroys the service and
 * closes any keeper socket.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.dralatro.service.BusinessManager;
import com.dralatro.service.MessageService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.im.cache.CacheManager;
import com.sdk.im.cache.lru.LruFileCacheUtil;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.plugin.EventId;
import com.sdk.im.plugin.OnChatCallback;
import com.sdk.im.protocol.OF1Bean;
import com.sdk.im.protocol.ProtocolType;
import com.sdk.im.views.entity.ChatSessionEntity;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.event.ChatPictureCallbackEvent;
import com.sdk.im.views.event.ChatVoiceCallbackEvent;
import com.sdk.im.views.message.ConfirmCardButtonId;
import com.sdk.im.views.message.LayoutType;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.message.TextMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.ImServer;
import stubs.Stubs;

/** The chat SDK as the app's start joins it: MessageService connects BusinessManager to the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    /**
     * The SDK singleton, so every test here drives the same instance; setUp replaces its callback
     * each time.
     */
    private final BusinessManager mManager = BusinessManager.getInst();

    /** What reached the callback: the method name, then its arguments. */
    private final List<Object[]> mCalls = new CopyOnWriteArrayList<>();

    private ServiceController<MessageService> mService;

    /**
     * Set only by tests that act as the keeper k1; tearDown closes it only when one was opened.
     */
    private ImClient mKeeper;

    @Before
    public void setUp() throws Exception {
        // Runs first, before the service is created and starts connecting.
        Stubs.start();
        // Set before the service runs so that the first onConnectCallback is recorded too;
        // appStartConnectsAndLoginIsAnswered relies on it.
        mManager.setCallback(new Callback());
        // the app's start started the chat service; run it as the platform would
        Intent started;
        // Drains the queue of started services until it reaches the MessageService intent,
        // skipping any other service the app start launched.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MessageService.class.getName().equals(started.getComponent().getClassName()));
        // buildService(...).create() drives only onCreate, with the same intent the app used to
        // start the service.
        mService = Robolectric.buildService(MessageService.class, started).create();
        // Connect state 1 is read as connected, and login is sent only after it.
        Screens.waitFor(() -> mManager.getConnectState() == 1);
        mManager.sendlogin("c1");
        // Blocks until the login answer is recorded, so every test starts logged in as c1.
        call("onLoginCallback");
    }

    @After
    public void tearDown() throws Exception {
        // Destroys the service built in setUp; the keeper socket is closed too, which also ends
        // its reader thread.
        mService.destroy();
        if (mKeeper != null) {
            mKeeper.close();
        }
    }

    @Test
    public void appStartConnectsAndLoginIsAnswered() throws Exception {
        // call returns the first match, so this is the connect result recorded right after setUp
        // set the callback.
        assertArrayEquals(new Object[] {"onConnectCallback", true}, call("onConnectCallback"));
        // The expected values follow the callback's argument order: result, appKeyId, token, uuid.
        assertArrayEquals(new Object[] {"onLoginCallback", true, "1", "test-token", "c1"}, call("onLoginCallback"));
    }

    @Test
    public void textAndCustomMessagesTravelBothWaysAndAreStored() throws Exception {
        mKeeper = new ImClient("k1");
        TextMessage text = new TextMessage();
        text.setMessageContext("我想看房");
        // The keeper reads the text back from the jsonMessage string of the MF1 frame it receives.
        mManager.sendMessage("c1", "k1", "m1", "chat1", MessageType.MESSAGE_STYLE_TEXT, JSON.toJSONString(text), null);
        JsonObject mf1 = mKeeper.next("MF1");
        assertEquals("c1", mf1.get("userId").getAsString());
        assertEquals("text", mf1.get("msgType").getAsString());
        assertEquals("我想看房", JsonParser.parseString(mf1.get("jsonMessage").getAsString()).getAsJsonObject()
                .get("messageContext").getAsString());
        // A custom message goes out as MF2, with jsonId and jsonStr passed through as strings.
        mManager.sendCustomMessage("c1", "k1", "chat1", "0", "{\"senderName\":\"张三\"}");
        JsonObject mf2 = mKeeper.next("MF2");
        assertEquals("0", mf2.get("jsonId").getAsString());
        assertEquals("{\"senderName\":\"张三\"}", mf2.get("jsonStr").getAsString());

        mKeeper.send("MF1", keeperText("好的，什么时候方便？"));
        // Index 2 of the recorded call is the MessageEntity, after the name and the config.
        MessageEntity received = (MessageEntity) call("onReceiveMessage")[2];
        assertEquals("k1", received.getSenderUuid());
        // The reply is stored with the receive layout, and the session lookup below finds it only
        // because Callback.onReceiveMessage saves a session for it.
        TextMessage stored = JSON.parseObject(mManager.loadMessages("c1", "chat1", 0, 10).get(0).getJsonMessage(),
                TextMessage.class);
        assertEquals("好的，什么时候方便？", stored.getMessageContext());
        assertEquals(LayoutType.LAYOUT_RECEIVE.getValue(), stored.getLayoutType());
        assertEquals("k1", mManager.getAllChatSession("c1", 0, 10).get(0).getSendUuid());

        JsonObject custom = new JsonObject();
        custom.addProperty("userId", "k1");
        custom.addProperty("toUserId", "c1");
        custom.addProperty("chatUuid", "chat1");
        custom.addProperty("jsonId", "0");
        custom.addProperty("jsonStr", "{\"message\":\"欢迎\",\"sendTime\":\"1700000000000\"}");
        // The same fields as keeperText builds, but with jsonId and jsonStr for MF2.
        custom.addProperty("type", "MF2");
        mKeeper.send("MF2", custom);
        // Index 6 is data4, the last callback argument, which carries the jsonStr unchanged.
        assertEquals(custom.get("jsonStr").getAsString(), call("onCustomMessage")[6]);
        assertEquals(2, mManager.loadMessages("c1", "chat1", 0, 10).size());
    }

    @Test
    public void aCardFromTheKeeperIsReceivedAndStoredAsASystemLine() throws Exception {
        mKeeper = new ImClient("k1");
        JsonObject card = keeperText("李明 13800000001");
        // Only msgType differs from a keeper text, yet the SDK gives the card a system layout.
        card.addProperty("msgType", MessageType.MESSAGE_STYLE_CARD.getValue());
        mKeeper.send("MF1", card);
        MessageEntity received = (MessageEntity) call("onReceiveMessage")[2];
        assertEquals(MessageType.MESSAGE_STYLE_CARD, received.getMsgType());
        assertEquals(LayoutType.LAYOUT_SYSTEM.getValue(), JSON.parseObject(received.getJsonMessage(),
                TextMessage.class).getLayoutType());
    }

    @Test
    public void whatIsSentWhileTheConnectionIsBeingMadeAllGoesOutInOrder() throws Exception {
        mKeeper = new ImClient("k1");
        // Stopping and starting reopens the connection, so the login and both sends below are
        // issued before it is ready again.
        mManager.onStop();
        mManager.onStart();
        mManager.sendlogin("c1");
        for (String content : new String[] {"一", "二"}) {
            // Each body is the jsonMessage of a keeper text, that is, a serialized TextMessage
            // holding just that content.
            mManager.sendMessage("c1", "k1", "m-" + content, "chat1", MessageType.MESSAGE_STYLE_TEXT,
                    keeperText(content).get("jsonMessage").getAsString(), null);
        }
        // next takes frames in arrival order and fails on a wrong protocol, so the two MF1 frames
        // must arrive as 一 then 二.
        for (String content : new String[] {"一", "二"}) {
            assertEquals(content, JsonParser.parseString(mKeeper.next("MF1").get("jsonMessage").getAsString())
                    .getAsJsonObject().get("messageContext").getAsString());
        }
    }

    @Test
    public void messageForAnOfflineUserComesBackAsOF1() throws Exception {
        // No client has logged in as k9 in this test, so the server answers with OF1 and getType
        // gives the protocol the message was sent with.
        mManager.sendMessage("c1", "k9", "m1", "chat9", MessageType.MESSAGE_STYLE_TEXT, "{}", null);
        OF1Bean offline = (OF1Bean) call("onOfflineMessage")[2];
        assertEquals(ProtocolType.MF1, offline.getType());
        // getProtocolJson holds the original MF1 body, whose toUserId is still k9.
        assertEquals("k9", JSON.parseObject(offline.getProtocolJson()).getString("toUserId"));
    }

    @Test
    public void pictureAndVoiceUploadsAnswerWithTheUrlThatServesThem() throws Exception {
        Uploads uploads = new Uploads();
        // Upload results come through the default EventBus, not through the chat callback.
        EventBus.getDefault().register(uploads);
        try {
            byte[] picture = "picture bytes".getBytes(StandardCharsets.UTF_8);
            mManager.sendChatPicByte(file(picture), 1);
            Screens.waitFor(() -> uploads.picture != null);
            // The picture event must carry code 1 and a URL that serves the same bytes; for voice
            // only the URL is checked.
            assertEquals(1, uploads.picture.getBean().getCode());
            assertDownloads(picture, CacheManager.getInst().getImageCache(), uploads.picture.getBean().getUrl());

            byte[] voice = "voice bytes".getBytes(StandardCharsets.UTF_8);
            mManager.sendChatVoiceByte(file(voice), 3);
            Screens.waitFor(() -> uploads.voice != null);
            assertDownloads(voice, CacheManager.getInst().getAudioCache(), uploads.voice.getBean().getUrl());
        } finally {
            EventBus.getDefault().unregister(uploads);
        }
    }

    @Test
    public void unknownProtocolIsSkippedAndAFrameSplitAcrossReadsIsJoined() throws Exception {
        // An unknown protocol goes first, and the MF1 after it is reported only if the reader
        // skips ZZ1 and stays in step.
        ImServer.get().write("c1", ImServer.frame("ZZ1", "{}".getBytes(StandardCharsets.UTF_8)));
        byte[] frame = ImServer.frame("MF1", keeperText("分两次到达").toString().getBytes(StandardCharsets.UTF_8));
        // With the header ImClient reads ('$', int32 length, three-letter protocol, one more
        // byte), the cut at 6 ends inside the protocol name and the cut at 40 ends inside the
        // payload; the pauses let each piece arrive as a separate read.
        ImServer.get().write("c1", Arrays.copyOfRange(frame, 0, 6));
        Thread.sleep(300);
        ImServer.get().write("c1", Arrays.copyOfRange(frame, 6, 40));
        Thread.sleep(300);
        ImServer.get().write("c1", Arrays.copyOfRange(frame, 40, frame.length));
        // Only the reassembled MF1 is checked; nothing is expected for ZZ1.
        MessageEntity received = (MessageEntity) call("onReceiveMessage")[2];
        assertEquals("分两次到达", JSON.parseObject(received.getJsonMessage(), TextMessage.class).getMessageContext());
    }

    @Test
    public void connectivityLossDisconnectsAndItsReturnReconnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Saved so that the second half can put the original network back.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The broadcast is what tells receivers that the network changed; setting the shadow state
        // alone sends nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitFor(() -> mManager.getConnectState() == 0);
        // The last recorded call, not the first, because setUp already recorded a connected
        // callback.
        assertArrayEquals(new Object[] {"onConnectCallback", false}, mCalls.get(mCalls.size() - 1));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The test makes no connect or login call here, so the return to state 1 comes from the
        // broadcast alone.
        Screens.waitFor(() -> mManager.getConnectState() == 1);
    }

    /**
     * Builds the MF1 body that k1 sends to c1 in chat1, with the text inside as a fastjson
     * TextMessage string; callers may overwrite fields such as msgType.
     */
    private static JsonObject keeperText(String content) {
        TextMessage text = new TextMessage();
        text.setMessageContext(content);
        JsonObject mf1 = new JsonObject();
        mf1.addProperty("userId", "k1");
        mf1.addProperty("toUserId", "c1");
        mf1.addProperty("chatUuid", "chat1");
        // A fresh message id on each call, taken from the nanosecond clock.
        mf1.addProperty("msgUuid", "k1-" + System.nanoTime());
        mf1.addProperty("msgType", MessageType.MESSAGE_STYLE_TEXT.getValue());
        mf1.addProperty("jsonMessage", JSON.toJSONString(text));
        mf1.addProperty("type", "MF1");
        return mf1;
    }

    private static File file(byte[] bytes) throws Exception {
        // A temporary file holding the bytes, because the upload methods take a File.
        File file = File.createTempFile("chat", ".bin");
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The app's own download path for chat media fetches the uploaded bytes from the URL. */
    private static void assertDownloads(byte[] bytes, LruFileCacheUtil cache, String url) throws Exception {
        // The URL also serves as the failure message when the prefix does not match.
        assertTrue(url, url.startsWith("http://images.example/v1/tfs/"));
        // getDataFromHttp fetches into the given cache and returns a local path, whose content
        // must equal the uploaded bytes.
        String path = CacheManager.getInst().getDataFromHttp(cache, url, url);
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    }

    /** Waits for the callback's first call of that name. */
    private Object[] call(String name) throws Exception {
        // A one-element array so that the lambda can hand out the match.
        Object[][] found = new Object[1][];
        // waitFor retries the scan until a call of that name is present; among several, the
        // earliest is returned.
        Screens.waitFor(() -> {
            for (Object[] call : mCalls) {
                if (call[0].equals(name)) {
                    found[0] = call;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static class Uploads {
        /**
         * Volatile because they are written on whichever thread posts the event and read by
         * waitFor on the test thread.
         */
        volatile ChatPictureCallbackEvent picture;
        volatile ChatVoiceCallbackEvent voice;

        /**
         * EventBus 2 finds subscriber methods by the onEvent name and the parameter type, so these
         * methods must stay public.
         */
        public void onEvent(ChatPictureCallbackEvent event) {
            picture = event;
        }

        public void onEvent(ChatVoiceCallbackEvent event) {
            voice = event;
        }
    }

    /** The app's callback (JYChatCallback) belongs to the chat screen's issue; this one records and keeps sessions. */
    private class Callback implements OnChatCallback {

        private void record(Object... call) {
            // Each call is stored as one array: the callback name first, then its arguments in
            // order; tests index into it by those positions.
            mCalls.add(call);
        }

        @Override
        public void onLoginCallback(boolean result, String appKeyId, String token, String uuid) {
            record("onLoginCallback", result, appKeyId, token, uuid);
        }

        @Override
        public void onConnectCallback(boolean isConnected) {
            record("onConnectCallback", isConnected);
        }

        @Override
        public void onSendMessage(android.content.Context context, BusinessConfig config, MessageEntity entity) {
            record("onSendMessage", config, entity);
        }

        @Override
        public void onReceiveMessage(BusinessConfig config, MessageEntity entity) {
            // The session is saved before the call is recorded, so by the time call() sees the
            // call, getAllChatSession already finds the chat.
            ChatSessionEntity session = new ChatSessionEntity();
            session.setOwnerUuid(entity.getOwnerUuid());
            session.setChatUuid(entity.getChatUuid());
            session.setSendUuid(entity.getSenderUuid());
            session.setReceiveUuid(entity.getReceiveUuid());
            session.setTimestamp(entity.getTimestamp());
            mManager.saveChatSession(session);
            record("onReceiveMessage", config, entity);
        }

        @Override
        public void onConfirmBack(ConfirmCardButtonId confirmCardButtonId, BusinessConfig config, String param) {
            record("onConfirmBack", confirmCardButtonId, config, param);
        }

        /**
         * The device-token and generic event callbacks are ignored; no test waits on them.
         */
        @Override
        public void onGetDevicetokenCallBack(android.content.Context context, boolean success, int status,
                Serializable object) {
        }

        @Override
        public void onDevicetokenNull(android.content.Context context) {
        }

        @Override
        public void onEvent(android.content.Context context, EventId event, BusinessConfig config) {
        }

        @Override
        public void onEvent(android.content.Context context, EventId event, BusinessConfig config, String param) {
        }

        @Override
        public void onCustomMessage(BusinessConfig config, String type, String data1, String data2, String data3,
                String data4) {
            record("onCustomMessage", config, type, data1, data2, data3, data4);
        }

        @Override
        public void onOfflineMessage(BusinessConfig config, OF1Bean bean) {
            record("onOfflineMessage", config, bean);
        }
    }
}
