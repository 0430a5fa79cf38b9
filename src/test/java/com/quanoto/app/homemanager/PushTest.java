/*
 * Drives the push SDK end to end under Robolectric. setUp resets the database helper singleton and
 * binds the SDK's push service through Services. It then delivers the service starts the
 * application asked for and waits until the service reports a live connection to PushServer. Tests
 * make the server register, send to, drop or ping the device, then check the broadcasts,
 * MessageTable rows, alarms and notifications that follow. The later tests bind the device to a
 * user through Backend and read the notices NoticeDao stored. Every wait goes through
 * Screens.waitFor, which idles the main looper between polls because the server answers on other
 * threads.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.neusoft.saca.cloudpush.sdk.database.CloudPushDatabaseManager;
import com.neusoft.saca.cloudpush.sdk.database.MessageTable;
import com.neusoft.saca.cloudpush.sdk.service.CloudPushService;
import com.neusoft.saca.cloudpush.sdk.service.aidl.ICloudPushService;
import com.quanoto.app.homemanager.dao.NoticeDao;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.CloudPushHandler;
import com.quanoto.lib.util.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.Backend;
import stubs.PushServer;
import stubs.Stubs;

/** The push SDK as the application's start runs it, against the push server stand-in; notices sent to the user through the backend. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application mApp;
    /**
     * Holds each service created by bind or start so tearDown can destroy them. runStarted must be
     * called again whenever the app starts a service, since Robolectric only records the request.
     */
    private Services mServices;
    /**
     * The device id the SDK reports. The server's device, push, send and drop calls are keyed by
     * it, and binding() matches it against a row's deviceToken.
     */
    private String mUdid;
    /** The SDK's push service, as CloudPushManager binds it. */
    private ICloudPushService mPush;

    /** The application has started (onCreate asked for the push service); the services run and register. */
    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // Clearing the helper's static instance makes the database helper open again for this
        // test's application instead of reusing one built for an earlier test.
        ReflectionHelpers.setStaticField(HomeDBHelper.class, "mInstance", null);
        mApp = RuntimeEnvironment.getApplication();
        mServices = new Services();
        // The service is created and its binder registered before runStarted, so the bind the
        // application already requested gets this binder. asInterface gives the same interface the
        // app's bind sees.
        mPush = ICloudPushService.Stub.asInterface(mServices.bindable(CloudPushService.class).onBind(new Intent()));
        // Delivers the starts queued by the application's onCreate. Without it the service never
        // gets onStartCommand and never connects.
        mServices.runStarted();
        // Read after the service has run, since every server call below looks the device up by
        // this id.
        mUdid = SacaCloudPush.getUdid(mApp);
        Screens.waitFor(() -> mPush.isConnected());
    }

    @After
    public void tearDown() {
        // Destroys every service created in this test, by bind or by start, so none carries over
        // into the next test.
        mServices.destroyAll();
    }

    private static PushServer server() {
        return PushServer.get();
    }

    /**
     * Reads MsgId from a pushed JSON line. A line that is not a JSON object with a numeric MsgId
     * makes this throw, so it is only called on lines that push returned.
     */
    private static long id(String line) {
        return JsonParser.parseString(line).getAsJsonObject().get("MsgId").getAsLong();
    }

    /** The ids of the messages the SDK has broadcast, in order. */
    private List<Long> broadcastIds() {
        List<Long> ids = new ArrayList<>();
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            // Only intents carrying EXTRA_NOTIFICATION_ID count, so the register broadcast and
            // other broadcasts are skipped and never read as id 0.
            if (intent.hasExtra("EXTRA_NOTIFICATION_ID")) {
                ids.add(intent.getLongExtra("EXTRA_NOTIFICATION_ID", 0));
            }
        }
        return ids;
    }

    private AlarmManager alarms() {
        return (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
    }

    /** Waits for the SDK to set the alarm that fires this action. */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) throws Exception {
        // The one-element array lets the lambda store its match, since a lambda may only capture
        // effectively final locals.
        ShadowAlarmManager.ScheduledAlarm[] found = new ShadowAlarmManager.ScheduledAlarm[1];
        Screens.waitFor(() -> {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
                // Matches the action of the intent saved in the alarm's PendingIntent. If several
                // alarms share the action, the last one in the list wins.
                if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    found[0] = alarm;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private MessageTable stored(long id) {
        // Returns the SDK's stored row for the id; the tests read null as never stored.
        return CloudPushDatabaseManager.getInstance(mApp).findMessage(id);
    }

    @Test
    public void theStartRegistersTheDeviceAndHoldsTheStream() throws Exception {
        // Registration happened during setUp, so the server already knows the device by its udid.
        PushServer.Device device = server().device(mUdid);
        assertEquals("JIAYUAN_APP", device.appKey);
        assertEquals(mApp.getPackageName(), device.packageName);
        // Waits until the token the server issued is the one the SDK saved locally.
        Screens.waitFor(() -> device.token.equals(SacaCloudPush.getDeviceToken(mApp)));
        // The application's user carries the udid as its device token, not the server token
        // checked above.
        assertEquals(mUdid, JinHomeApplication.getInstance().getUserInfo().getDeviceToken());
        Intent[] registered = new Intent[1];
        Screens.waitFor(() -> {
            for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
                if (SacaCloudPush.ACTION_REGISTER_ID.equals(intent.getAction())) {
                    registered[0] = intent;
                }
            }
            return registered[0] != null;
        });
        assertEquals(mApp.getPackageName(), registered[0].getPackage()); // the token goes to this app alone

        // Snapshot of the ack count. The heartbeat must raise it by exactly one, which shows the
        // SDK answered the ping over the open stream.
        int acks = device.acks;
        server().heartbeat();
        Screens.waitFor(() -> device.acks == acks + 1);
        assertTrue(device.connected());
    }

    @Test
    public void aMessageHandedToTheDeviceIsStoredAndBroadcast() throws Exception {
        // push returns the JSON line it sent, and the assertions follow its MsgId. The last
        // argument is the extras array.
        String line = server().push(mUdid, 1, "系统通知", "您有一条新消息", "[{\"Content\":\"{}\"}]");
        long id = id(line);
        Screens.waitFor(() -> broadcastIds().contains(id));
        Intent broadcast = null;
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (intent.getLongExtra("EXTRA_NOTIFICATION_ID", 0) == id) {
                broadcast = intent; // the message's own broadcast, whatever the SDK broadcast after it
            }
        }
        assertEquals(SacaCloudPush.ACTION_NOTIFICATION_RECEIVED, broadcast.getAction());
        assertEquals("JIAYUAN_APP", broadcast.getStringExtra("APPKEY"));
        assertEquals(line, broadcast.getStringExtra("EXTRA_MESSAGE"));
        assertEquals(mApp.getPackageName(), broadcast.getPackage());
        assertEquals(line, stored(id).getContent());
        // The ack is written after storing, so it is polled rather than asserted at once.
        Screens.waitFor(() -> stored(id).getAck() == 1); // the SDK's receiver has taken it
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first notification; this test pushes one message, so it is the one for this
        // id.
        assertEquals("您有一条新消息", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void linesThatAreNotMessagesAreIgnoredAndARepeatedIdIsStoredOnce() throws Exception {
        // Neither line parses as a message with a MsgId. The SDK must skip both without dropping
        // the stream, which the final connected check confirms.
        server().send(mUdid, "not a message");
        server().send(mUdid, "{\"MsgId\":not json");
        String first = server().push(mUdid, 3, "消息", "第一条", "[]");
        // Resends the first message's line unchanged, so the same MsgId arrives twice.
        server().send(mUdid, first);
        String second = server().push(mUdid, 3, "消息", "第二条", "[]");
        Screens.waitFor(() -> broadcastIds().contains(id(second)));
        List<Long> expected = new ArrayList<>();
        expected.add(id(first));
        expected.add(id(second));
        // Exactly two ids in order: the bad lines gave none and the repeated line gave none. For
        // example, first and second yield [idFirst, idSecond], not [idFirst, idFirst, idSecond].
        assertEquals(expected, broadcastIds());
        assertNotNull(stored(id(first)));
        assertTrue(server().device(mUdid).connected());
    }

    @Test
    public void aDroppedStreamReconnectsAndGetsTheMessagesHeldMeanwhile() throws Exception {
        // Cuts the device's stream on the server side; the SDK is expected to answer by scheduling
        // the reconnect alarm.
        server().drop(mUdid);
        ShadowAlarmManager.ScheduledAlarm reconnect = alarm(SacaCloudPush.ACTION_RECONNECT);
        assertFalse(server().device(mUdid).connected());
        long id = id(server().push(mUdid, 1, "系统通知", "断线时发出", "[]"));
        // Pushed while disconnected, so the SDK has not seen it and holds no row for it.
        assertNull(stored(id));

        // Firing the alarm sends its saved intent, which asks for a service start. The next line
        // waits for that request and runStarted delivers it.
        shadowOf(alarms()).fireAlarm(reconnect);
        Screens.waitFor(() -> shadowOf(mApp).peekNextStartedService() != null);
        mServices.runStarted();
        // Both conditions are polled together because the reconnect and the held message arrive
        // asynchronously.
        Screens.waitFor(() -> mPush.isConnected() && broadcastIds().contains(id));
        assertTrue(server().device(mUdid).connected());
        assertNotNull(stored(id));
    }

    @Test
    public void theHeartbeatAlarmDropsAStreamSilentForMoreThanTwoMinutes() throws Exception {
        // Waits for the heartbeat alarm the connected service schedules.
        ShadowAlarmManager.ScheduledAlarm heartbeat = alarm(SacaCloudPush.ACTION_HEART_BEAT);
        Calendar silentSince = Calendar.getInstance();
        silentSince.add(Calendar.MINUTE, -3);
        // Sets the connection object's private heartbeatTime to three minutes ago by reflection,
        // so the next heartbeat check finds the stream silent for longer than two minutes.
        ReflectionHelpers.setField(ReflectionHelpers.getField(mPush, "connection"), "heartbeatTime", silentSince);

        shadowOf(alarms()).fireAlarm(heartbeat);
        Screens.waitFor(() -> shadowOf(mApp).peekNextStartedService() != null);
        mServices.runStarted();
        // Both sides must show the stream closed: the service reports no connection and the server
        // no longer sees the device as connected.
        Screens.waitFor(() -> !mPush.isConnected() && !server().device(mUdid).connected());
        // A dropped silent stream leads to the same reconnect alarm as a server-side drop.
        assertNotNull(alarm(SacaCloudPush.ACTION_RECONNECT));
    }

    /** The backend's binding of this device in the app, or null. */
    private JsonObject binding() {
        // Scans the backend's bindings table. A row must match both deviceToken and the app alias,
        // so this device's bindings for other apps are ignored.
        for (JsonElement e : Backend.get().table("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("deviceToken").getAsString().equals(mUdid) && b.get("appAlias").getAsString().equals("JIAYUAN_APP")) {
                return b;
            }
        }
        return null;
    }

    /** Binds the device to the user as LoginActivity does; a bound log-in sets the user on the application. */
    private void logIn(final String userId) throws Exception {
        final UserInfo user = new UserInfo();
        user.setUserId(userId);
        // Binds through the backend with the device's udid. On success the callback sets the user,
        // which the wait below takes as the sign the bind finished. On failure nothing is set and
        // the wait fails after its 30 second limit.
        AndroidHelper.bindDeivceTokenAndUserID("JIAYUAN_APP", mApp, userId, SacaCloudPush.getUdid(mApp),
                new AndroidHelper.OnDeviceTokenBindCallBack() {
                    @Override
                    public void onBindSuccess(int statusCode) {
                        JinHomeApplication.getInstance().setUserInfo(user);
                    }

                    @Override
                    public void onBindFailed(int statusCode) {
                    }
                });
        // Compares by identity, so only the user built in this call ends the wait.
        Screens.waitFor(() -> JinHomeApplication.getInstance().getUserInfo() == user);
    }

    private List<PushInfo> notices(String userId) {
        // Queries NoticeDao for the user's stored notices; the tests check only emptiness, size
        // and the first entry.
        return new NoticeDao().queryPushInfo(null, 0, 10, userId);
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void theDeviceIsBoundAloneBeforeLogInAndToTheUserAtLogIn() throws Exception {
        Backend.get().table("bindings").remove(binding()); // the backend outlives the app: a new install
        final boolean[] bound = new boolean[1];
        AndroidHelper.bindDeviceToken("JIAYUAN_APP", mApp, SacaCloudPush.getUdid(mApp),
                new AndroidHelper.OnDeviceTokenBindCallBack() {
                    @Override
                    public void onBindSuccess(int statusCode) {
                        bound[0] = true;
                    }

                    @Override
                    public void onBindFailed(int statusCode) {
                    }
                });
        Screens.waitFor(() -> bound[0]);
        // A bind made without a user leaves no userID field in the device's row.
        assertFalse(binding().has("userID"));

        logIn("u1");
        // The log-in writes the user id into the same device row that binding() finds.
        assertEquals("u1", binding().get("userID").getAsString());
    }

    @Test
    public void aNoticeSentToTheUserIsStoredForHimAndNotifiedToOpenTheMainScreen() throws Exception {
        logIn("u1");
        // the housekeeper's app tells the member of a message he missed
        new CloudPushHandler().sendOfflineMessageNotification(mApp, "k1", Constants.RoleType.MEMBER, "u1");
        // The notice comes back through the push stream, so the test polls until NoticeDao has
        // stored it.
        Screens.waitFor(() -> !notices("u1").isEmpty());

        PushInfo notice = notices("u1").get(0);
        assertEquals("新消息", notice.getTitle());
        assertEquals("您有一条新消息", notice.getMessage());
        assertEquals(PushInfo.NOTIFICATION_TYPE_SYSTEM, notice.getNotificationType());
        // Exactly one notification, so the notice is shown once.
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("新消息", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您有一条新消息", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // contentIntent is a PendingIntent; its saved intent is what a tap would start, which must
        // be MainActivity with push_type set to notification.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("notification", opens.getStringExtra("push_type"));
    }

    @Test
    public void aMessageForAnotherAppKeyIsIgnored() throws Exception {
        logIn("u1");
        PushInfo info = new PushInfo();
        info.setMessage("给金管家的消息");
        JsonObject content = new JsonObject();
        content.addProperty("Content", new Gson().toJson(info));
        JsonArray extras = new JsonArray();
        extras.add(content);
        JsonObject other = new JsonObject();
        // Shaped like the app's own notice, with a Content extra holding a serialized PushInfo,
        // but carrying a different appKey.
        other.addProperty("MsgId", 900000001L);
        other.addProperty("appKey", "JINGUANJIA_APP");
        other.addProperty("type", 3);
        other.addProperty("title", "新消息");
        other.addProperty("content", "给金管家的消息");
        other.addProperty("extras", extras.toString());
        // Sent raw rather than through push, so the line keeps the foreign appKey.
        server().send(mUdid, other.toString());
        // The proper notice sent after it gives the test something to wait on before checking that
        // the foreign message left no trace.
        new CloudPushHandler().sendOfflineMessageNotification(mApp, "k1", Constants.RoleType.MEMBER, "u1");
        Screens.waitFor(() -> !notices("u1").isEmpty());

        // The SDK broadcast the foreign message, yet only the proper notice was stored and shown.
        assertTrue(broadcastIds().contains(900000001L));
        assertEquals(1, notices("u1").size());
        assertEquals("您有一条新消息", notices("u1").get(0).getMessage());
        assertEquals(1, notifications().size());
    }
}
