/*
 * Drives the housekeeper chat screen end to end under Robolectric, with a second IM client acting
 * as the keeper. Each test starts the stubbed environment, creates the app's MessageService from
 * the intent the app itself started, and waits until the business manager reports it connected.
 * Outgoing traffic is checked by reading the next MF1, MF2 or CF1 frame the keeper's client
 * receives. Incoming traffic is produced by keeperSends, and results are checked in the list rows,
 * the local message store and the backend's tables. Every screen built through show is kept in
 * mChats so tearDown can take each one down before the service and the keeper's client close.
 * openChat has to run before me, chatUuid or keeperSends, because those read the start-chat frame
 * it captures.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dralatro.service.BusinessManager;
import com.dralatro.service.MessageService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.quanoto.app.homemanager.activity.HomeChatActivty;
import com.sdk.im.cache.CacheManager;
import com.sdk.im.views.MessageAdapter;
import com.sdk.im.views.entity.MessageEntity;
import com.sdk.im.views.message.BaseMessage;
import com.sdk.im.views.message.CardTypeState;
import com.sdk.im.views.message.ConfirmCardMessage;
import com.sdk.im.views.message.LayoutType;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.message.PlayStateType;
import com.sdk.im.views.message.TextMessage;
import com.sdk.im.views.message.VoiceMessage;
import com.sdk.im.voice.AudioRecordMp3;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.Backend;
import stubs.Stubs;

/** The chat with a house's golden housekeeper, entered as the house detail enters it; the keeper is a second IM client. */
@RunWith(RobolectricTestRunner.class)
public class KeeperChatTest {

    /**
     * Built in setUp from the app's own start intent and destroyed in tearDown only after every
     * chat screen is gone.
     */
    private ServiceController<MessageService> mService;

    /**
     * Every controller that show builds, so tearDown can run pause, stop and destroy on each one;
     * a test that reopens a chat holds two.
     */
    private final List<ActivityController<HomeChatActivty>> mChats = new ArrayList<>();

    /**
     * Null unless the test called openChat; tearDown closes the client only when it was set.
     */
    private ImClient mKeeper;

    /** The start-chat message the keeper received. */
    private JsonObject mStart;

    @Before
    public void setUp() throws Exception {
        // The stubbed environment is started first because the loop below expects MessageService
        // to be among the services the app has already asked to start.
        Stubs.start();
        Intent started;
        // Skips any other started services until the MessageService intent comes up; if it never
        // does, getNextStartedService returns null and the loop fails on getComponent.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MessageService.class.getName().equals(started.getComponent().getClassName()));
        // The service is created from the app's own intent rather than a bare one, so it receives
        // whatever the app put in that intent.
        mService = Robolectric.buildService(MessageService.class, started).create();
        // No chat may be opened before the connection is up, so this waits until the business
        // manager's connect state reads 1.
        Screens.waitFor(() -> BusinessManager.getInst().getConnectState() == 1);
    }

    @After
    public void tearDown() throws Exception {
        // The screens are destroyed before the service, in the order they were built.
        for (ActivityController<HomeChatActivty> chat : mChats) {
            chat.pause().stop().destroy();
        }
        mService.destroy();
        if (mKeeper != null) {
            mKeeper.close();
        }
    }

    /** Opens the chat with k1, whose client is online, and returns the chat screen. */
    private HomeChatActivty openChat() throws Exception {
        // The keeper's client connects as k1 before the chat is requested, so the app finds the
        // keeper online and the start-chat frame has a receiver.
        mKeeper = new ImClient("k1");
        ImClient.chatWith("k1");
        // The started intent is built into a real screen through show, which also registers it for
        // tearDown.
        HomeChatActivty chat = show(Screens.waitStarted());
        // Waits for the keeper's MF2 and keeps it; me() and chatUuid() read their values from this
        // frame, so they only work after this line.
        mStart = mKeeper.next("MF2");
        return chat;
    }

    private HomeChatActivty show(Intent intent) {
        // setup takes the screen through create, start, resume and visible, so its views are
        // inflated and laid out before the test touches them.
        ActivityController<HomeChatActivty> controller = Robolectric.buildActivity(HomeChatActivty.class, intent).setup();
        mChats.add(controller);
        return controller.get();
    }

    private String me() {
        // This is the user's id as the app sent it: the push UDID when logged out, the member id
        // (u1) after Members.logIn.
        return mStart.get("userId").getAsString();
    }

    private String chatUuid() {
        return mStart.get("chatUuid").getAsString();
    }

    /** The keeper's app sends an MF1 of the chat. */
    private String keeperSends(MessageType type, BaseMessage message) throws Exception {
        // The nanoTime suffix gives each message a test sends its own msgUuid, so the assertions
        // can tell two messages apart.
        String msgUuid = "k1-" + System.nanoTime();
        JsonObject mf1 = new JsonObject();
        mf1.addProperty("userId", "k1");
        mf1.addProperty("toUserId", me());
        mf1.addProperty("chatUuid", chatUuid());
        mf1.addProperty("msgUuid", msgUuid);
        mf1.addProperty("msgType", type.getValue());
        // The payload travels as a JSON string nested inside the frame, serialized with fastjson;
        // jsonMessage() below parses it back the same way.
        mf1.addProperty("jsonMessage", JSON.toJSONString(message));
        mf1.addProperty("type", "MF1");
        mKeeper.send("MF1", mf1);
        return msgUuid;
    }

    private static ListView list(Activity chat) {
        return (ListView) chat.findViewById(R.id.chat_text_listview);
    }

    /** The row of the chat's list at that position, as its adapter shows it. */
    private static View row(Activity chat, int position) {
        ListView list = list(chat);
        // Asks the adapter for a fresh view with no convertView, so the result reflects the
        // adapter's current item even if the list has not laid that row out.
        return list.getAdapter().getView(position, null, list);
    }

    private static View lastRow(Activity chat) {
        // This is count minus one, so on an empty list it asks for position -1; callers wait for
        // rows before calling it.
        return row(chat, list(chat).getAdapter().getCount() - 1);
    }

    private static void waitForRows(Activity chat, int count) throws Exception {
        // Rows can arrive after a frame is received, so tests wait for an exact count instead of
        // reading it once.
        Screens.waitFor(() -> list(chat).getAdapter().getCount() == count);
    }

    private static JsonObject jsonMessage(JsonObject mf1) {
        // Parses the nested jsonMessage string of a frame, undoing what keeperSends did when it
        // built the frame.
        return JsonParser.parseString(mf1.get("jsonMessage").getAsString()).getAsJsonObject();
    }

    private static byte[] download(String url) throws Exception {
        // Fetches the URL through the app's own cache manager into its image cache, using the URL
        // as the key, then reads the file it returns; this compares exactly the bytes the app can
        // get back.
        String path = CacheManager.getInst().getDataFromHttp(CacheManager.getInst().getImageCache(), url, url);
        return Files.readAllBytes(new File(path).toPath());
    }

    private static File file(byte[] bytes) throws Exception {
        // A temporary file holding known bytes, handed to the screen as a picked or uploaded file.
        File file = File.createTempFile("chat", ".bin");
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void openingTheChatStartsItWithTheKeeperAndShowsTheKeepersCard() throws Exception {
        HomeChatActivty chat = openChat();
        // The header card shows k1's name and phone number, and the screen title is the
        // message-detail one.
        assertEquals("李明", ((TextView) chat.findViewById(R.id.tv_jgj_name)).getText().toString());
        assertEquals("13900000001", ((TextView) chat.findViewById(R.id.tv_jgj_desc)).getText().toString());
        assertEquals("消息详情", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // the start-chat MF2 reached the keeper, in the chat the backend gave this pair and house
        assertEquals("0", mStart.get("jsonId").getAsString());
        // While logged out, the user's id in the frame is this device's push UDID.
        assertEquals(SacaCloudPush.getUdid(chat), me());
        // The chat's row index is read from the chatUuid after its first four characters, counted
        // from 1; a tail of 3, for example, maps to table index 2. That row must carry house b1.
        JsonObject chatRow = Backend.get().table("chats").get(Integer.parseInt(chatUuid().substring(4)) - 1).getAsJsonObject();
        assertEquals("b1", chatRow.get("housingId").getAsString());
        // the local session holds the keeper's card
        String card = BusinessManager.getInst().getSingleChatSession(chatUuid()).getExtContent();
        assertEquals("李明", JsonParser.parseString(card).getAsJsonObject().get("senderName").getAsString());
    }

    @Test
    public void aKeeperWithoutDeviceOffersACallOrLeavingOnesDetails() throws Exception {
        // k3 has no connected client, so the app shows the offline dialog in place of the chat
        // screen.
        ImClient.chatWith("k3");
        Screens.waitFor(() -> Screens.dialog() != null);
        Dialog offline = Screens.dialog();
        assertEquals("金管家赵强：13900000003", ((TextView) offline.findViewById(R.id.name)).getText().toString());
        // The called button swaps the offline dialog for the form that asks for the user's
        // details.
        offline.findViewById(R.id.called).performClick();

        Dialog details = Screens.dialog();
        ((EditText) details.findViewById(R.id.name)).setText("孙丽");
        ((EditText) details.findViewById(R.id.tell)).setText("13700000003");
        // The code has to be requested before it appears in the backend's vcodes table for sms()
        // to read.
        getCode(details.findViewById(R.id.btn_getcode));
        JsonObject sms = sms("13700000003");
        ((EditText) details.findViewById(R.id.code)).setText(sms.get("vcode").getAsString());
        details.findViewById(R.id.apply).performClick();
        // The toast means the booking request was answered; only after it appears is the bookings
        // table read.
        Screens.waitFor(() -> "已通知金管家，请保持电话畅通".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject booking = lastBooking();
        assertEquals("k3", booking.get("goldenHousekeeperId").getAsString());
        assertEquals("孙丽", booking.get("name").getAsString());
        assertEquals("13700000003", booking.get("tel").getAsString());
        assertEquals("b1", booking.get("buildingHousingId").getAsString());
        assertEquals("new", booking.get("transcationType").getAsString());
        // No screen was started: a keeper with no device never gets a chat opened.
        assertTrue(Screens.nextStarted() == null);
    }

    /** Asks for the SMS code and waits until the app has it (the button counts down). */
    private static void getCode(View button) throws Exception {
        button.performClick();
        // The button turns disabled once the countdown starts, which the app does only after it
        // has asked for the code.
        Screens.waitFor(() -> !button.isEnabled());
    }

    /** The SMS code the backend sent to that phone. */
    private static JsonObject sms(String tel) throws Exception {
        // A one-element array lets the lambda hand back the row it found; the loop keeps the last
        // match, so a later code for the same phone replaces an earlier one.
        JsonObject[] sent = new JsonObject[1];
        Screens.waitFor(() -> {
            for (JsonElement e : Backend.get().table("vcodes")) {
                if (e.getAsJsonObject().get("tel").getAsString().equals(tel)) {
                    sent[0] = e.getAsJsonObject();
                }
            }
            return sent[0] != null;
        });
        return sent[0];
    }

    private static JsonObject lastBooking() {
        List<JsonElement> bookings = new ArrayList<>();
        Backend.get().table("bookings").forEach(bookings::add);
        // The last row in the table is the booking this test made; an empty table fails here with
        // index -1.
        return bookings.get(bookings.size() - 1).getAsJsonObject();
    }

    @Test
    public void typedTextGoesToTheKeeper() throws Exception {
        HomeChatActivty chat = openChat();
        EditText edit = (EditText) chat.findViewById(R.id.chat_msg_edit);
        edit.setText("周六可以看房吗？");
        // Tapping send should both transmit the text and add it to the list.
        chat.findViewById(R.id.chat_sendbtn).performClick();

        // The next MF1 the keeper receives is checked for sender, receiver, chat, type and text.
        JsonObject mf1 = mKeeper.next("MF1");
        assertEquals(me(), mf1.get("userId").getAsString());
        assertEquals("k1", mf1.get("toUserId").getAsString());
        assertEquals(chatUuid(), mf1.get("chatUuid").getAsString());
        assertEquals("text", mf1.get("msgType").getAsString());
        assertEquals("周六可以看房吗？", jsonMessage(mf1).get("messageContext").getAsString());
        // The input box is cleared after sending, and the text becomes the only row.
        assertEquals("", edit.getText().toString());
        assertEquals(1, list(chat).getAdapter().getCount());
        assertEquals("周六可以看房吗？", ((TextView) lastRow(chat).findViewById(R.id.chat_content)).getText().toString());
    }

    @Test
    public void theKeepersRepliesShowAndAreStored() throws Exception {
        HomeChatActivty chat = openChat();
        TextMessage reply = new TextMessage();
        reply.setMessageContext("可以，上午十点见");
        keeperSends(MessageType.MESSAGE_STYLE_TEXT, reply);
        waitForRows(chat, 1);
        assertEquals("可以，上午十点见", ((TextView) lastRow(chat).findViewById(R.id.chat_content)).getText().toString());
        // Page 0 with size 10 returns the reply as its first entry, stored with k1 as the sender.
        MessageEntity stored = BusinessManager.getInst().loadMessages(me(), chatUuid(), 0, 10).get(0);
        assertEquals("k1", stored.getSenderUuid());
        assertEquals("可以，上午十点见", JSON.parseObject(stored.getJsonMessage(), TextMessage.class).getMessageContext());
        // The session's last-message text is updated to the reply.
        assertEquals("可以，上午十点见", BusinessManager.getInst().getSingleChatSession(chatUuid()).getMessageContent());
    }

    @Test
    public void reopeningShowsTheLatestPageAndOlderPagesAtTheTop() throws Exception {
        HomeChatActivty chat = openChat();
        Intent intent = chat.getIntent();
        // Twenty-five messages are saved straight into the store without going over the wire; the
        // 2 ms sleep keeps any two from sharing a millisecond, which fixes their order.
        for (int i = 1; i <= 25; i++) {
            TextMessage text = new TextMessage();
            text.setMessageContext("消息" + i);
            text.setMsgType(MessageType.MESSAGE_STYLE_TEXT.getValue());
            MessageEntity entity = new MessageEntity("k1", me(), me(), chatUuid(), "m" + i, MessageType.MESSAGE_STYLE_TEXT,
                    JSON.toJSONString(text));
            BusinessManager.getInst().saveMessage(entity);
            Thread.sleep(2);
        }
        // A second screen built from the same intent loads the chat from the store.
        HomeChatActivty reopened = show(intent);
        // The first page holds 20 messages, 6 to 25, with the oldest at the top.
        assertEquals(20, list(reopened).getAdapter().getCount());
        assertEquals("消息6", ((TextView) row(reopened, 0).findViewById(R.id.chat_content)).getText().toString());
        assertEquals("消息25", ((TextView) lastRow(reopened).findViewById(R.id.chat_content)).getText().toString());

        list(reopened).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not scroll, so the test selects row 0 and reports an idle scroll to the
        // list's own listener by hand; this is what loads the older page.
        shadowOf(list(reopened)).getOnScrollListener().onScrollStateChanged(list(reopened),
                android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The remaining 5 messages are added at the top: 20 + 5 = 25, with message 1 now at row 0.
        assertEquals(25, list(reopened).getAdapter().getCount());
        assertEquals("消息1", ((TextView) row(reopened, 0).findViewById(R.id.chat_content)).getText().toString());
    }

    @Test
    public void aPictureFromTheGalleryOrTheCameraIsUploadedAndSent() throws Exception {
        HomeChatActivty chat = openChat();
        // The more button opens the second bottom panel, which holds the gallery and camera
        // buttons.
        chat.findViewById(R.id.chat_morebtn).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_bottom_loyout2).getVisibility());

        byte[] picked = "picked picture".getBytes(StandardCharsets.UTF_8);
        chat.findViewById(R.id.chat_btn_photos).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result is a file URI with known bytes, so the uploaded copy can be compared
        // byte for byte.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(picked))));
        waitForRows(chat, 1);
        JsonObject mf1 = mKeeper.next("MF1");
        // A picture picked from the gallery is sent with msgType camera.
        assertEquals("camera", mf1.get("msgType").getAsString());
        assertArrayEquals(picked, download(jsonMessage(mf1).get("url").getAsString()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera path needs mounted external storage and a media provider; MediaScanner below
        // answers the provider's call.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        byte[] taken = "taken picture".getBytes(StandardCharsets.UTF_8);
        chat.findViewById(R.id.chat_btn_carema).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera app: it writes the picture into the file the request named in
        // EXTRA_OUTPUT, then returns OK with no data.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), taken);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitForRows(chat, 2);
        mf1 = mKeeper.next("MF1");
        assertArrayEquals(taken, download(jsonMessage(mf1).get("url").getAsString()));
        assertTrue(lastRow(chat).findViewById(R.id.chat_camera_iv) != null);
    }

    @Test
    public void holdingTheVoiceButtonRecordsAndSendsAVoiceMessage() throws Exception {
        HomeChatActivty chat = openChat();
        // the platform tells the views their window shows (Robolectric does not); the recording's clock ticks only then
        chat.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Switches the input bar from text to the hold-to-talk button.
        chat.findViewById(R.id.chat_switchvoice_btn).performClick();
        View voiceButton = chat.findViewById(R.id.chat_sendvoice_btn);
        assertTrue(voiceButton.isShown());

        long down = SystemClock.uptimeMillis();
        // Pressing down starts the recording, and the button's text changes to its release prompt.
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("松开 发送", ((TextView) voiceButton).getText().toString());
        byte[] voice = "recorded voice".getBytes(StandardCharsets.UTF_8);
        // The recorder's private file field is read by reflection and filled with known bytes, so
        // the upload can be compared.
        Files.write(((File) ReflectionHelpers.getField(AudioRecordMp3.getInst(), "file")).toPath(), voice);
        // 3.5 s of main-looper time pass, and the recording is sent as 3, so only whole seconds
        // count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // A real 1.1 s sleep also lets wall-clock time pass alongside the looper's.
        Thread.sleep(1100);
        // Releasing with the same downTime ends the gesture, which sends the recording.
        voiceButton.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        waitForRows(chat, 1);
        JsonObject mf1 = mKeeper.next("MF1");
        assertEquals("voice", mf1.get("msgType").getAsString());
        assertEquals(3, jsonMessage(mf1).get("time").getAsInt());
        assertArrayEquals(voice, download(jsonMessage(mf1).get("url").getAsString()));
        // The row shows the length as the seconds followed by a double quote.
        assertEquals("3\"", ((TextView) lastRow(chat).findViewById(R.id.voice_time)).getText().toString());
    }

    @Test
    public void aReceivedVoiceIsDownloadedIntoTheCacheAndPlayed() throws Exception {
        HomeChatActivty chat = openChat();
        byte[] bytes = "keeper voice".getBytes(StandardCharsets.UTF_8);
        VoiceMessage voice = new VoiceMessage();
        // The keeper uploads the bytes first and sends only the returned URL; the arguments YY2
        // and 4 go to upload as they stand.
        voice.setUrl(mKeeper.upload("YY2", 4, bytes));
        voice.setTime(4);
        String msgUuid = keeperSends(MessageType.MESSAGE_STYLE_VOICE, voice);
        waitForRows(chat, 1);
        // Robolectric's media player needs media info for any source: a 4000 ms duration with no
        // preparation delay, so playback ends within the 5 s idled below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));

        lastRow(chat).findViewById(R.id.chat_content_voice).performClick();
        // Item 0 is the voice message whose play state the test polls.
        VoiceMessage shown = (VoiceMessage) list(chat).getAdapter().getItem(0);
        Screens.waitFor(() -> shown.getPlayState() == PlayStateType.PLAYING.getValue());
        // The adapter's static msgUuid_timecount holds the msgUuid of the voice that was tapped.
        assertEquals(msgUuid, MessageAdapter.msgUuid_timecount);
        // The audio cache holds the downloaded file under the msgUuid, and its bytes are the
        // keeper's.
        assertArrayEquals(bytes, Files.readAllBytes(new File(CacheManager.getInst().getAudioCache()
                .getCachePath(msgUuid)).toPath()));
        // Five seconds of looper time run past the 4000 ms duration, so the state goes back to
        // NO_PLAY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(PlayStateType.NO_PLAY.getValue().intValue(), shown.getPlayState());
    }

    /** The keeper invites the user to see the house: a confirm card with two buttons. */
    private String invitation(HomeChatActivty chat) throws Exception {
        ConfirmCardMessage card = new ConfirmCardMessage();
        card.setHouseName("阳光花园");
        card.setHouseDesc("[ 朝阳区 望京 ] 望京街1号");
        String msgUuid = keeperSends(MessageType.MESSAGE_STYLE_CONFIRM, card);
        waitForRows(chat, 1);
        View row = lastRow(chat);
        assertEquals("阳光花园", ((TextView) row.findViewById(R.id.tv_confirm_house_name)).getText().toString());
        // A fresh invitation shows the button bar and hides the answer bar.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_confirm_functions_ex).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_confirm_functions_ex1).getVisibility());
        return msgUuid;
    }

    /** Waits until the booking is answered and the card shows it. */
    private static void waitForAnswer(HomeChatActivty chat) throws Exception {
        // getStateDesc stays null until the invitation is answered; any non-null text ends the
        // wait.
        Screens.waitFor(() -> ((ConfirmCardMessage) list(chat).getAdapter().getItem(0)).getStateDesc() != null);
    }

    /** The card as the chat shows it after the answer: no buttons, the answer's text; and so it is stored. */
    private void assertAnswered(HomeChatActivty chat, String msgUuid, String stateDesc) {
        View row = lastRow(chat);
        assertEquals(View.GONE, row.findViewById(R.id.ll_confirm_functions_ex).getVisibility());
        assertEquals(stateDesc, ((TextView) row.findViewById(R.id.tv_confirm_functions_ex1_desc)).getText().toString());
        // The stored copy is read back by msgUuid. Having no buttons and a system layout in
        // storage is what keeps the card answered after a reopen.
        ConfirmCardMessage stored = JSON.parseObject(BusinessManager.getInst().getSingleMessage(msgUuid).getJsonMessage(),
                ConfirmCardMessage.class);
        assertEquals(CardTypeState.NO_BUTTON.getValue(), stored.getCardState());
        assertEquals(LayoutType.LAYOUT_SYSTEM.getValue(), stored.getLayoutType());
    }

    @Test
    public void acceptingTheInvitationBooksTheVisitAndAnswersTheKeeper() throws Exception {
        // Logs in u1 before opening the chat, so frames carry u1 instead of the device id and the
        // dialog fills in the member's phone.
        Members.logIn();
        HomeChatActivty chat = openChat();
        assertEquals("u1", me());
        String msgUuid = invitation(chat);

        // The right button accepts; it opens the booking dialog before anything is sent.
        lastRow(chat).findViewById(R.id.tv_confirm_btn_right).performClick();
        AlertDialog dialog = (AlertDialog) Screens.dialog();
        assertEquals("预约金管家李明带您看房", ((TextView) dialog.findViewById(R.id.order_see_house_msg)).getText().toString());
        assertEquals("13800000001", ((EditText) dialog.findViewById(R.id.order_see_house_tel)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForAnswer(chat);

        JsonObject cf1 = mKeeper.next("CF1");
        // Code 1 answers an acceptance, and the tag carries the filing as a JSON string.
        assertEquals(1, cf1.get("code").getAsInt());
        assertEquals(msgUuid, cf1.get("msgUuid").getAsString());
        JsonObject filing = JsonParser.parseString(cf1.get("tag").getAsString()).getAsJsonObject();
        JsonObject booking = lastBooking();
        // The filing points to the booking the backend just stored, matched by transaction id.
        assertEquals(booking.get("transcationId").getAsString(), filing.get("transcationId").getAsString());
        assertEquals("u1", filing.get("changeUserId").getAsString());
        assertEquals("13800000001", filing.get("senderMobile").getAsString());
        assertEquals("张三", booking.get("name").getAsString());
        assertEquals("k1", booking.get("goldenHousekeeperId").getAsString());
        assertAnswered(chat, msgUuid, "您已接受对方的看房邀请");
        // A notification for the visit is posted, with the house name in its title.
        Notification notice = shadowOf(chat.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("预约看房：阳光花园", notice.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void acceptingWithoutLoggingInAsksForThePhoneAndItsSmsCodeFirst() throws Exception {
        HomeChatActivty chat = openChat();
        String msgUuid = invitation(chat);

        lastRow(chat).findViewById(R.id.tv_confirm_btn_right).performClick();
        AlertDialog dialog = (AlertDialog) Screens.dialog();
        ((EditText) dialog.findViewById(R.id.order_tel)).setText("13700000008");
        // Logged out, the dialog asks for a phone number and its SMS code before it accepts.
        getCode(dialog.findViewById(R.id.get_auth_code));
        ((EditText) dialog.findViewById(R.id.auth_code)).setText(sms("13700000008").get("vcode").getAsString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForAnswer(chat);

        JsonObject cf1 = mKeeper.next("CF1");
        assertEquals(1, cf1.get("code").getAsInt());
        JsonObject filing = JsonParser.parseString(cf1.get("tag").getAsString()).getAsJsonObject();
        assertEquals("13700000008", filing.get("senderMobile").getAsString());
        assertEquals(lastBooking().get("transcationId").getAsString(), filing.get("transcationId").getAsString());
        // The filing has no changeUserId when no member is logged in.
        assertFalse(filing.has("changeUserId"));
        assertAnswered(chat, msgUuid, "您已接受对方的看房邀请");
    }

    @Test
    public void refusingAnswersTheKeeperAndTheCardStaysRefused() throws Exception {
        HomeChatActivty chat = openChat();
        String msgUuid = invitation(chat);
        // The booking count before the refusal, to show that refusing books nothing.
        int bookings = Backend.get().table("bookings").size();

        lastRow(chat).findViewById(R.id.tv_confirm_btn_left).performClick();
        JsonObject cf1 = mKeeper.next("CF1");
        // Code 0 with no tag means a refusal.
        assertEquals(0, cf1.get("code").getAsInt());
        assertEquals(msgUuid, cf1.get("msgUuid").getAsString());
        assertFalse(cf1.has("tag"));
        assertAnswered(chat, msgUuid, "您已拒绝对方的看房邀请");
        assertEquals(bookings, Backend.get().table("bookings").size());

        // Reopening reads the card from the store, so it has to show the refusal again.
        HomeChatActivty reopened = show(chat.getIntent());
        assertAnswered(reopened, msgUuid, "您已拒绝对方的看房邀请");
    }

    /** The platform's media scanner, which hands a camera request's file on (Robolectric has none). */
    public static class MediaScanner extends ContentProvider {

        /**
         * Whatever the method, this returns the path given as arg as a file URI under
         * EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        /**
         * The remaining operations do nothing and return null or zero.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
