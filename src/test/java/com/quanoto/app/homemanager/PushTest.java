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

import com.google.gson.JsonParser;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.neusoft.saca.cloudpush.sdk.database.CloudPushDatabaseManager;
import com.neusoft.saca.cloudpush.sdk.database.MessageTable;
import com.neusoft.saca.cloudpush.sdk.service.CloudPushService;
import com.neusoft.saca.cloudpush.sdk.service.aidl.ICloudPushService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.PushServer;
import stubs.Stubs;

/** The push SDK as the application's start runs it, against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application mApp;
    private Services mServices;
    private String mUdid;
    /** The SDK's push service, as CloudPushManager binds it. */
    private ICloudPushService mPush;

    /** The application has started (onCreate asked for the push service); the services run and register. */
    @Before
    public void setUp() throws Exception {
        Stubs.start();
        mApp = RuntimeEnvironment.getApplication();
        mServices = new Services();
        mPush = ICloudPushService.Stub.asInterface(mServices.bindable(CloudPushService.class).onBind(new Intent()));
        mServices.runStarted();
        mUdid = SacaCloudPush.getUdid(mApp);
        Screens.waitFor(() -> mPush.isConnected());
    }

    @After
    public void tearDown() {
        mServices.destroyAll();
    }

    private static PushServer server() {
        return PushServer.get();
    }

    private static long id(String line) {
        return JsonParser.parseString(line).getAsJsonObject().get("MsgId").getAsLong();
    }

    /** The ids of the messages the SDK has broadcast, in order. */
    private List<Long> broadcastIds() {
        List<Long> ids = new ArrayList<>();
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (intent.hasExtra("EXTRA_NOTIFICATION_ID")) {
                ids.add(intent.getLongExtra("EXTRA_NOTIFICATION_ID", 0));
            }
        }
        return ids;
    }

    private MessageTable stored(long id) {
        return CloudPushDatabaseManager.getInstance(mApp).findMessage(id);
    }

    @Test
    public void theStartRegistersTheDeviceAndHoldsTheStream() throws Exception {
        PushServer.Device device = server().device(mUdid);
        assertEquals("JIAYUAN_APP", device.appKey);
        assertEquals(mApp.getPackageName(), device.packageName);
        Screens.waitFor(() -> device.token.equals(SacaCloudPush.getDeviceToken(mApp)));
        assertEquals(mUdid, JinHomeApplication.getInstance().getUserInfo().getDeviceToken());

        int acks = device.acks;
        server().heartbeat();
        Screens.waitFor(() -> device.acks == acks + 1);
        assertTrue(device.connected());
    }

    @Test
    public void aMessageHandedToTheDeviceIsStoredAndBroadcast() throws Exception {
        String line = server().push(mUdid, 1, "系统通知", "您有一条新消息", "[{\"Content\":\"{}\"}]");
        long id = id(line);
        Screens.waitFor(() -> broadcastIds().contains(id));
        Intent broadcast = shadowOf(mApp).getBroadcastIntents().get(shadowOf(mApp).getBroadcastIntents().size() - 1);
        assertEquals(SacaCloudPush.ACTION_NOTIFICATION_RECEIVED, broadcast.getAction());
        assertEquals("JIAYUAN_APP", broadcast.getStringExtra("APPKEY"));
        assertEquals(line, broadcast.getStringExtra("EXTRA_MESSAGE"));
        assertEquals(mApp.getPackageName(), broadcast.getPackage());
        assertEquals(line, stored(id).getContent());
        Screens.waitFor(() -> stored(id).getAck() == 1); // the SDK's receiver has taken it
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("您有一条新消息", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void linesThatAreNotMessagesAreIgnoredAndARepeatedIdIsStoredOnce() throws Exception {
        server().send(mUdid, "not a message");
        server().send(mUdid, "{\"MsgId\":not json");
        String first = server().push(mUdid, 3, "消息", "第一条", "[]");
        server().send(mUdid, first);
        String second = server().push(mUdid, 3, "消息", "第二条", "[]");
        Screens.waitFor(() -> broadcastIds().contains(id(second)));
        List<Long> expected = new ArrayList<>();
        expected.add(id(first));
        expected.add(id(second));
        assertEquals(expected, broadcastIds());
        assertNotNull(stored(id(first)));
        assertTrue(server().device(mUdid).connected());
    }

    @Test
    public void aDroppedStreamReconnectsAndGetsTheMessagesHeldMeanwhile() throws Exception {
        server().drop(mUdid);
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm[] reconnect = new ShadowAlarmManager.ScheduledAlarm[1];
        Screens.waitFor(() -> {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if (SacaCloudPush.ACTION_RECONNECT.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    reconnect[0] = alarm;
                }
            }
            return reconnect[0] != null;
        });
        assertFalse(server().device(mUdid).connected());
        long id = id(server().push(mUdid, 1, "系统通知", "断线时发出", "[]"));
        assertNull(stored(id));

        shadowOf(alarms).fireAlarm(reconnect[0]);
        Screens.waitFor(() -> shadowOf(mApp).peekNextStartedService() != null);
        mServices.runStarted();
        Screens.waitFor(() -> mPush.isConnected() && broadcastIds().contains(id));
        assertTrue(server().device(mUdid).connected());
        assertNotNull(stored(id));
    }
}
