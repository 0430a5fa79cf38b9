package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanoto.app.homemanager.activity.GuideActivity;
import com.quanoto.app.homemanager.activity.NotificationUpdateActivity;
import com.quanoto.app.homemanager.activity.SplashScreenActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.Backend;
import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The row that publish added, kept so tearDown can remove that same object from the shared
     * "versions" table; it stays null in tests that publish nothing.
     */
    private JsonObject mPublished;

    @Before
    public void setUp() {
        Stubs.start();
    }

    @After
    public void tearDown() {
        if (mPublished != null) {
            Backend.get().table("versions").remove(mPublished);
        }
    }

    /**
     * forceUpdate is "0" for an optional update and "1" for a mandatory one, as the tests pass it;
     * the apk name is what the download test expects at the end of the download URL.
     */
    private void publish(String forceUpdate) {
        mPublished = new JsonObject();
        mPublished.addProperty("appAlias", "JIAYUAN_APP");
        mPublished.addProperty("platformType", "Android");
        mPublished.addProperty("version", "1.1");
        mPublished.addProperty("forceUpdate", forceUpdate);
        mPublished.addProperty("apk", "homemanager-1.1.apk");
        Backend.get().table("versions").add(mPublished);
    }

    private SplashScreenActivity splash() {
        SplashScreenActivity splash = Screens.launch(SplashScreenActivity.class, new Intent());
        // Advances the main looper's clock by five seconds, so work the splash screen posted with
        // a delay of up to that long has run before the caller looks for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return splash;
    }

    @Test
    public void firstRunShowsGuideThenMainAndLaterRunsGoStraightToMain() throws Exception {
        splash();
        Activity guide = Screens.follow(Screens.waitStarted());
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.start_btn).performClick();
        assertTrue(guide.isFinishing());
        Activity main = Screens.follow(Screens.nextStarted());
        assertTrue(main instanceof MainActivity);

        // This second run sees what the first run left behind in the same test, so it must skip
        // the guide.
        splash();
        assertEquals(MainActivity.class.getName(), Screens.waitStarted().getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        publish("0");
        SplashScreenActivity splash = splash();
        // The dialog appears only after the version check is answered over HTTP on another thread,
        // so the test polls for it instead of idling once.
        Screens.waitFor(() -> Screens.dialog() != null);
        TextView message = Screens.dialog().findViewById(R.id.textView_msg);
        assertTrue(message.getText().toString().contains("1.1"));

        Screens.dialog().findViewById(R.id.two_btn_ok).performClick();
        assertTrue(splash.isFinishing());
        Intent download = Screens.nextStarted();
        assertEquals("http://update.example/apk/homemanager-1.1.apk", download.getStringExtra("downloadUrl"));

        Screens.follow(download);
        Intent install = Screens.waitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(new File(Backend.DIR, "files/homemanager-1.1.apk").length(),
                new File(install.getData().getPath()).length());
    }

    @Test
    public void cancellingAMandatoryUpdateClosesTheApp() throws Exception {
        publish("1");
        SplashScreenActivity splash = splash();
        Screens.waitFor(() -> Screens.dialog() != null);
        Screens.dialog().findViewById(R.id.two_btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void anErrorPageFromTheUpdateServerStillGoesOnAndBackDuringTheSplashGoesNowhere() throws Exception {
        Backend.get().route("POST", "/api/version/UpdateURL", request -> new Backend.Response(502, "text/html",
                "<html><body>502 Bad Gateway</body></html>".getBytes()));
        // dispatch answers with the first route in list order that matches, and route() appends,
        // so the error route is moved to the front to win over the version route that was
        // registered when the backend was built.
        List<Object> routes = ReflectionHelpers.getField(Backend.get(), "mRoutes");
        Object errorPage = routes.remove(routes.size() - 1);
        routes.add(0, errorPage);
        try {
            splash();
            assertEquals(GuideActivity.class.getName(), Screens.waitStarted().getComponent().getClassName());
        } finally {
            // Restores the route list even when an assertion fails, because mRoutes belongs to the
            // one backend every later test uses.
            routes.remove(errorPage);
        }

        SplashScreenActivity splash = Screens.launch(SplashScreenActivity.class, new Intent());
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // idleFor only moves the looper's fake clock, while the HTTP answer arrives on a real
        // thread, so the loop keeps draining the main looper for two seconds of wall time.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) { // the version check would answer within this
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(Screens.nextStarted());
    }
}
