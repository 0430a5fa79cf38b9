/*
 * Drives the app's messages screen end to end under Robolectric. Before each test the push and
 * chat services are bound and running. A new member is added to Backend's users table and logged
 * in through the Mine tab's messages row, and the messages-screen intent that log-in starts is
 * kept unlaunched in mMessages. Each test then either talks to a keeper through ImClient or stores
 * chat and notice records directly, shows MessageActivity once its data is in place, and reads the
 * rows of its two pages' ListViews. Every screen shown goes into mScreens, so tearDown can destroy
 * it before the services are destroyed and the member is removed.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dralatro.service.BusinessManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neusoft.saca.cloudpush.sdk.service.CloudPushService;
import com.neusoft.saca.cloudpush.sdk.service.aidl.ICloudPushService;
import com.quanoto.app.homemanager.activity.HomeChatActivty;
import com.quanoto.app.homemanager.activity.LoginActivity;
import com.quanoto.app.homemanager.activity.MessageActivity;
import com.quanoto.app.homemanager.dao.NoticeDao;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.app.homemanager.fragment.MessageInnerFragment;
import com.quanoto.app.homemanager.fragment.NotifyInnerFragment;
import com.quanoto.lib.bean.JsonFieldMF2;
import com.quanoto.lib.bean.PublishersData;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.chat.ChatDataHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;
import com.sdk.im.plugin.BusinessConfig;
import com.sdk.im.views.message.MessageType;
import com.sdk.im.views.message.TextMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.util.ReflectionHelpers;

import stubs.Backend;
import stubs.ImServer;
import stubs.Stubs;

/** My messages, entered from the Mine tab by a member who logs in: the chat sessions and the system notices. */
@RunWith(RobolectricTestRunner.class)
public class MyMessagesTest {

    /**
     * Shared by all tests in the JVM and only ever incremented, so each test's member gets its own
     * userId and phone. For example, the third test gets u-msg-3 and 13600000003.
     */
    private static int sCount;

    /**
     * Services started and bound in setUp; tearDown destroys them all.
     */
    private Services mServices;
    /**
     * The member's row exactly as it was added to the users table; tearDown removes this same
     * object, and me() reads its userId.
     */
    private JsonObject mUser;
    /** The messages screen the log-in opens (the Mine tab's row asked for it). */
    private Intent mMessages;
    /**
     * The keeper end of a chat, set only by tests that need one; it stays null otherwise, which is
     * why tearDown checks it.
     */
    private ImClient mKeeper;
    /**
     * Controllers of every screen launched through show(), kept in launch order so tearDown can
     * pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    /** A new process: the services the start asked for run; a member logs in from the Mine tab's messages row. */
    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // Sets HomeDBHelper's static mInstance to null by reflection, so no helper instance from
        // an earlier test in this JVM is reused.
        ReflectionHelpers.setStaticField(HomeDBHelper.class, "mInstance", null);
        BusinessManager.getInst().setCallback(null); // no chat opened in this process yet
        mServices = new Services();
        // Calls CloudPushService's onBind directly and wraps the returned binder with the AIDL
        // Stub, giving a handle whose isConnected the next wait can poll.
        ICloudPushService push = ICloudPushService.Stub.asInterface(
                mServices.bindable(CloudPushService.class).onBind(new Intent()));
        mServices.runStarted();
        // The log-in below starts only after both the push service reports connected and
        // BusinessManager's connect state is 1.
        Screens.waitFor(() -> push.isConnected() && BusinessManager.getInst().getConnectState() == 1);

        mUser = new JsonObject();
        // The pre-increment runs before the phone number on the next line is formatted, so userId
        // and tel use the same count.
        mUser.addProperty("userId", "u-msg-" + ++sCount);
        mUser.addProperty("tel", String.format("1360000%04d", sCount));
        mUser.addProperty("password", "123456");
        mUser.addProperty("name", "张三");
        mUser.addProperty("roleId", "7");
        // The member must be in the users table before log-in, so the tel and password typed below
        // can be matched.
        Backend.get().table("users").add(mUser);
        // logged out, the Mine tab's messages row asks to log in first
        LoginActivity screen = Screens.follow(Tabs.mine(R.string.myinfo_message));
        ((EditText) screen.findViewById(R.id.tel_number)).setText(mUser.get("tel").getAsString());
        ((EditText) screen.findViewById(R.id.password)).setText("123456");
        screen.findViewById(R.id.login_btn).performClick();
        // The next screen the log-in starts is the messages screen that the Mine row asked for;
        // its intent is kept rather than launched, so each test decides when the list loads.
        mMessages = Screens.waitStarted();
        // the log-in's IM log-in has reached the IM server, so the keeper's messages are relayed to this member
        Screens.waitFor(() -> ImServer.get().online(me()));
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : mScreens) {
            // Each shown screen is taken through its full shutdown while the services it uses are
            // still running.
            screen.pause().stop().destroy();
        }
        // Clears the listener left on the static callback, so nothing registered by this test's
        // screens stays attached to it.
        JinHomeApplication.callback.setReceiveMessageListenner(null);
        mServices.destroyAll();
        if (mKeeper != null) {
            mKeeper.close();
        }
        // Removes the member so the users table does not grow from test to test.
        Backend.get().table("users").remove(mUser);
    }

    private String me() {
        return mUser.get("userId").getAsString();
    }

    private <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; idling the main looper then lets posted work,
        // such as list loads, finish before the caller reads any views.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mScreens.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** What a house page does on "see the house": the chat with its keeper; returns the chat screen. */
    private HomeChatActivty chatWith(String keeperId) throws Exception {
        ImClient.chatWith(keeperId);
        // The chat screen is the next intent started after ImClient.chatWith; waitStarted picks it
        // up and show() launches it.
        return show(HomeChatActivty.class, Screens.waitStarted());
    }

    private static void say(HomeChatActivty chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_msg_edit)).setText(text);
        chat.findViewById(R.id.chat_sendbtn).performClick();
    }

    /** The list of the page (0 chat sessions, 1 system notices). */
    private static ListView page(MessageActivity screen, int index) {
        // The outer fragment sits in R.id.container and holds the two pages as child fragments.
        Fragment messages = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment inner : messages.getChildFragmentManager().getFragments()) {
            // Comparing the instanceof result with (index == 0) picks the MessageInnerFragment
            // child for page 0 and the first child of any other type for page 1.
            if (inner instanceof MessageInnerFragment == (index == 0)) {
                return (ListView) inner.getView().findViewById(R.id.content_list);
            }
        }
        // Reached when no child fragment matches, for instance if the children are not yet
        // attached.
        throw new AssertionError("no page " + index);
    }

    private static int rows(ListView list) {
        // The adapter's count includes header and footer views. With one header and one footer,
        // for example, a count of 12 means 10 session rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // Positions here are data rows, so the header count is added to make row 0 the first
        // session; a null convertView makes the adapter build a fresh view.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theChatWithTheKeeperIsListedAndATapMarksItReadAndReopensIt() throws Exception {
        // The keeper client exists before the chat opens, so the MF2 the new chat sends reaches
        // it; the chatUuid in that MF2 identifies the session checked later.
        mKeeper = new ImClient("k1");
        HomeChatActivty chat = chatWith("k1");
        String chatUuid = mKeeper.next("MF2").get("chatUuid").getAsString();
        say(chat, "周六可以看房吗？");
        // Waiting for the MF1 makes sure the text has gone out before the list is shown.
        mKeeper.next("MF1");

        MessageActivity screen = show(MessageActivity.class, mMessages);
        ListView sessions = page(screen, 0);
        assertEquals(1, rows(sessions));
        View row = row(sessions, 0);
        assertEquals("李明", text(row, R.id.message_title));
        assertEquals("周六可以看房吗？", text(row, R.id.message_content));
        // The pattern accepts both a plain HH:mm and one prefixed with 昨天, so the check holds
        // whatever the time of day the test runs.
        assertTrue(text(row, R.id.message_time).matches("(昨天 )?\\d\\d:\\d\\d"));
        assertTrue(((ImageView) row.findViewById(R.id.message_photo)).getDrawable() != null);
        // The red icon marks the session as unread at this point.
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_red_icon).getVisibility());

        // ListView item positions count header views, so the header count is passed as the
        // position of the first session.
        sessions.performItemClick(row, sessions.getHeaderViewsCount(), 0);
        Intent reopened = Screens.waitStarted();
        assertEquals(HomeChatActivty.class.getName(), reopened.getComponent().getClassName());
        BusinessConfig config = (BusinessConfig) reopened.getSerializableExtra("businessConfig");
        assertEquals(chatUuid, config.getChatUuid());
        assertEquals("k1", config.getReceiverUUID());
        assertEquals(me(), config.getSenderUUID());
        // The tap both marks the session read in BusinessManager and hides the red icon on the
        // same row view the test already holds.
        assertTrue(BusinessManager.getInst().getSingleChatSession(chatUuid).isReaded());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.message_red_icon).getVisibility());

        // A message from the reopened chat must go out under the original chatUuid and to k1.
        say(show(HomeChatActivty.class, reopened), "我到了");
        JsonObject mf1 = mKeeper.next("MF1");
        assertEquals(chatUuid, mf1.get("chatUuid").getAsString());
        assertEquals("k1", mf1.get("toUserId").getAsString());
    }

    /** The keeper's app starts a chat (its card in an MF2), then writes in it. */
    @Test
    public void aChatStartedByTheKeeperWhileThePageIsShownAppearsAndHisMessagesReloadIt() throws Exception {
        MessageActivity screen = show(MessageActivity.class, mMessages);
        ListView sessions = page(screen, 0);
        // The list starts empty, so the row that appears later can only come from the keeper's
        // MF2.
        assertEquals(0, rows(sessions));

        mKeeper = new ImClient("k2");
        // Built field by field as the keeper's app would send it: the chatUuid combines k2 and the
        // member id, and jsonStr carries a keeper card stamped with the current time.
        JsonObject mf2 = new JsonObject();
        mf2.addProperty("userId", "k2");
        mf2.addProperty("toUserId", me());
        mf2.addProperty("chatUuid", "chat-k2-" + me());
        mf2.addProperty("jsonId", "0");
        mf2.addProperty("jsonStr", keeperCard("王芳", System.currentTimeMillis()));
        mf2.addProperty("type", "MF2");
        mKeeper.send("MF2", mf2);
        // Delivery is asynchronous, so the test polls until the new session shows as one row.
        Screens.waitFor(() -> rows(sessions) == 1);
        assertEquals("王芳", text(row(sessions, 0), R.id.message_title));

        // The message body is a TextMessage serialized with fastjson, with msgType set to the text
        // style's value.
        TextMessage text = new TextMessage();
        text.setMessageContext("您好，我是金管家王芳");
        JsonObject mf1 = new JsonObject();
        mf1.addProperty("userId", "k2");
        mf1.addProperty("toUserId", me());
        mf1.addProperty("chatUuid", "chat-k2-" + me());
        mf1.addProperty("msgUuid", "k2-1");
        mf1.addProperty("msgType", MessageType.MESSAGE_STYLE_TEXT.getValue());
        mf1.addProperty("jsonMessage", JSON.toJSONString(text));
        mf1.addProperty("type", "MF1");
        mKeeper.send("MF1", mf1);
        // The same first row must come to show the keeper's text, which means the list reloaded
        // after the MF1 arrived.
        Screens.waitFor(() -> "您好，我是金管家王芳".equals(text(row(sessions, 0), R.id.message_content)));
    }

    @Test
    public void sessionsComeNewestFirstTenAtATimeAndPullingDownReloads() throws Exception {
        long now = System.currentTimeMillis();
        // Twelve cards one minute apart: chat-1 is 11 minutes old and chat-12 is stamped now.
        // Newest first, the first page of 10 therefore runs from 管家12 down to 管家3.
        for (int i = 1; i <= 12; i++) {
            storeKeeperCard("chat-" + i, "管家" + i, now - (12 - i) * 60000L);
        }
        MessageActivity screen = show(MessageActivity.class, mMessages);
        ListView sessions = page(screen, 0);
        assertEquals(10, rows(sessions));
        assertEquals("管家12", text(row(sessions, 0), R.id.message_title));
        assertEquals("管家3", text(row(sessions, 9), R.id.message_title));

        // The footer is the adapter's last item; clicking its content loads the next page, which
        // holds the remaining 2 sessions.
        sessions.getAdapter().getView(sessions.getAdapter().getCount() - 1, null, sessions)
                .findViewById(R.id.xlistview_footer_content).performClick(); // load more
        assertEquals(12, rows(sessions));
        assertEquals("管家2", text(row(sessions, 10), R.id.message_title));
        assertEquals("管家1", text(row(sessions, 11), R.id.message_title));

        // Stamped one minute ahead of now so it is the newest; pulling down reloads from the first
        // page, giving 10 rows again with 管家13 on top.
        storeKeeperCard("chat-13", "管家13", now + 60000L);
        pullDown(sessions);
        assertEquals(10, rows(sessions));
        assertEquals("管家13", text(row(sessions, 0), R.id.message_title));
    }

    /** The card a keeper's app sends when it starts a chat. */
    private static String keeperCard(String name, long time) {
        // The card's send time is the epoch-millisecond string, and its role is the golden house
        // keeper role code; the Gson JSON is used as an MF2 jsonStr or stored directly.
        JsonFieldMF2 card = new JsonFieldMF2();
        card.setSendTime(String.valueOf(time));
        card.setSenderName(name);
        card.setSenderRoleId(String.valueOf(Constants.RoleType.GOLDEN_HOUSE_KEEPER.getRoleCode()));
        card.setSenderFrom("app");
        card.setHousingType(Constants.HouseType.NEW_HOUSE.getType());
        return new Gson().toJson(card);
    }

    /** A keeper's start-chat card stored as the chat stores one that arrives. */
    private void storeKeeperCard(String chatUuid, String name, long time) {
        // Every stored card names k1 as sender, but each chatUuid differs, so each call produces
        // its own session.
        ChatDataHelper.saveReceiverMF2Message(chatUuid, "k1", me(), keeperCard(name, time));
    }

    private static void pullDown(ListView list) {
        // All three events share one timestamp; only the y coordinate changes, from 0 to 500,
        // between down and up.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 500, 0));
    }

    /** The system kills the app while the screen is away; coming back rebuilds it from its saved state. */
    @Test
    public void theScreenComesBackAfterTheProcessWasKilled() throws Exception {
        mKeeper = new ImClient("k1");
        HomeChatActivty chat = chatWith("k1");
        mKeeper.next("MF2");
        say(chat, "周六可以看房吗？");
        mKeeper.next("MF1");
        // The first screen is built, its state saved into the bundle, and then shut down at once;
        // it is not added to mScreens because it is already destroyed.
        Bundle saved = new Bundle();
        Robolectric.buildActivity(MessageActivity.class, mMessages).setup().saveInstanceState(saved)
                .pause().stop().destroy();
        // A second screen from the same intent, restored from the saved bundle, as Android
        // rebuilds an activity after its process is killed.
        ActivityController<MessageActivity> again = Robolectric.buildActivity(MessageActivity.class, mMessages)
                .setup(saved);
        mScreens.add(again);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(page(again.get(), 0)));
        ((RadioButton) again.get().findViewById(R.id.radio_btn_system_message)).setChecked(true);
        // No notice was pushed in this test, so the notice page must be empty.
        assertEquals(0, rows(page(again.get(), 1)));
    }

    @Test
    public void theNoticesPushedToTheUserAreListedNewestFirstAndAnOrderNoticeCallsTheCustomer() throws Exception {
        // the housekeeper's app tells of a message the member missed
        new CloudPushHandler().sendOfflineMessageNotification(RuntimeEnvironment.getApplication(), "k1",
                Constants.RoleType.MEMBER, me());
        // Polls the notice store for this member until the pushed notice has been stored.
        Screens.waitFor(() -> new NoticeDao().queryPushInfo(null, 0, 10, me()).size() == 1);
        // another member's app books a visit of a house this member published
        JsonObject published = new JsonObject();
        // The publisher is built from JSON so that its id, role and tel are this member's, making
        // this member the recipient of the booking notice.
        published.addProperty("publisherId", me());
        published.addProperty("publisherRoleId", String.valueOf(Constants.RoleType.MEMBER.getRoleCode()));
        published.addProperty("publisherTel", mUser.get("tel").getAsString());
        PublishersData publisher = new Gson().fromJson(published, PublishersData.class);
        UserInfo customer = new UserInfo();
        customer.setName("孙丽");
        customer.setTel("13700000003");
        new CloudPushHandler().sendHouseBeOrderedNotification(RuntimeEnvironment.getApplication(), publisher,
                customer, null, "阳光花园");
        Screens.waitFor(() -> new NoticeDao().queryPushInfo(null, 0, 10, me()).size() == 2);

        MessageActivity screen = show(MessageActivity.class, mMessages);
        ((RadioButton) screen.findViewById(R.id.radio_btn_system_message)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        ListView notices = page(screen, 1);
        assertEquals(2, rows(notices));
        // The booking notice was pushed last, so newest-first puts it at row 0 and the
        // missed-message notice at row 1.
        View order = row(notices, 0);
        assertEquals("阳光花园被预约看房", text(order, R.id.tv_type));
        assertTrue(text(order, R.id.tv_message).contains("孙丽"));
        View missed = row(notices, 1);
        assertEquals("新消息", text(missed, R.id.tv_type));
        assertEquals("您有一条新消息", text(missed, R.id.tv_message));
        // Only the booking notice offers a call button, and its click dials the customer's tel.
        assertEquals(View.GONE, missed.findViewById(R.id.notice_cell_imgbtn_call).getVisibility());

        assertEquals(View.VISIBLE, order.findViewById(R.id.notice_cell_imgbtn_call).getVisibility());
        order.findViewById(R.id.notice_cell_imgbtn_call).performClick();
        Intent call = Screens.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000003", call.getDataString());
    }

    /** The keeper's app registers its device with the push server and gets the messages held for it. */
    private static List<JsonObject> keeperDeviceGets(String device) throws Exception {
        // Registers the device id with the push server by POSTing JSON, then returns the entries
        // of the msgs array in the response.
        HttpURLConnection http = (HttpURLConnection) new URL("http://cloudpush.example:8083/CloudPushANC/register")
                .openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        JsonObject reg = new JsonObject();
        reg.addProperty("appKey", "JINGUANJIA_APP");
        reg.addProperty("uniqueId", device);
        reg.addProperty("appPackageName", "com.quanoto.app.jinmanager");
        try (OutputStream out = http.getOutputStream()) {
            out.write(reg.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonArray msgs = JsonParser.parseString(new String(http.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("msgs");
        List<JsonObject> got = new ArrayList<>();
        msgs.forEach(m -> got.add(m.getAsJsonObject()));
        return got;
    }

    @Test
    public void aMessageTheOfflineKeeperCannotGetSendsTheOfflineNoticeToTheKeeper() throws Exception {
        // Registers k2's device before the chat starts; this call's result is ignored.
        keeperDeviceGets("jgj-device-k2");
        HomeChatActivty chat = chatWith("k2"); // k2's app is not connected to the chat
        say(chat, "在吗？");
        List<JsonObject> notices = new ArrayList<>();
        // Each poll appends whatever the server returns, and addAll runs first, so results from
        // every poll are kept until at least two notices have been collected.
        Screens.waitFor(() -> notices.addAll(keeperDeviceGets("jgj-device-k2")) && notices.size() >= 2);
        for (JsonObject notice : notices) {
            assertEquals("新消息", notice.get("title").getAsString());
            // extras is a JSON string holding an array; its first element's Content field is
            // itself a JSON string, so the value is parsed twice.
            JsonObject content = JsonParser.parseString(JsonParser.parseString(notice.get("extras").getAsString())
                    .getAsJsonArray().get(0).getAsJsonObject().get("Content").getAsString()).getAsJsonObject();
            // Each notice must name this member as the sender of the missed message.
            assertEquals(me(), content.get("senderUuid").getAsString());
        }
    }
}
