/*
 * Checks the settings screen reached through Tabs.mineMenu with a member set up by Members. The
 * tests cover the mute switch and its row in SettingMuteDao, the database shared by the two
 * helpers, the version check against the backend's versions table, the guide, about and score
 * screens, and log-out. setUp resets both database helper singletons before opening the screen.
 * tearDown removes the member and any version row a test published, since the backend outlives
 * each test.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.quanoto.app.homemanager.activity.GuideActivity;
import com.quanoto.app.homemanager.activity.NotificationUpdateActivity;
import com.quanoto.app.homemanager.activity.SettingAboutActivity;
import com.quanoto.app.homemanager.activity.SettingActivity;
import com.quanoto.app.homemanager.activity.SettingScoreActivity;
import com.quanoto.app.homemanager.dao.SettingMuteDao;
import com.quanoto.app.homemanager.db.HomeDBHelper;
import com.quanoto.app.homemanager.db.SettingMuteDBHelper;
import com.quanoto.lib.bean.UserInfo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.Backend;
import stubs.Stubs;

/** The settings screen, opened from the Mine tab's menu by a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Created in setUp and removed in tearDown.
     */
    private Members mMember;
    private SettingActivity mScreen;
    /**
     * Set only by the version test, so tearDown removes a version row only when one was added.
     */
    private JsonObject mPublished;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // Each test has its own data dir: the database helpers start again.
        ReflectionHelpers.setStaticField(HomeDBHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SettingMuteDBHelper.class, "mInstance", null);
        mMember = new Members();
        mScreen = Screens.follow(Tabs.mineMenu());
    }

    @After
    public void tearDown() {
        mMember.remove();
        if (mPublished != null) {
            Backend.get().table("versions").remove(mPublished);
        }
    }

    @Test
    public void newMessageSwitchIsStoredAndShownAgain() {
        CheckBox mute = mScreen.findViewById(R.id.item_checkbox);
        mute.performClick();
        // One tap stores mute as true in the single settings row.
        assertTrue(new SettingMuteDao(mScreen).isMute().get(0).isMute());
        // A second screen must read the stored value back when it starts.
        SettingActivity again = Screens.launch(SettingActivity.class, new Intent());
        assertTrue(((CheckBox) again.findViewById(R.id.item_checkbox)).isChecked());
        mute.performClick();
        // Tapping again updates the same row rather than adding a second one.
        assertEquals(1, new SettingMuteDao(mScreen).isMute().size());
        assertFalse(new SettingMuteDao(mScreen).isMute().get(0).isMute());
    }

    @Test
    public void theSharedDatabaseHasBothHelpersTablesWhicheverOpensFirstAndAfterAnUpgrade() throws Exception {
        // HomeDBHelper opens the shared database first, yet the mute table must exist and be
        // empty.
        HomeDBHelper.getHelper().getCountyDao().queryForAll();
        assertEquals(0, new SettingMuteDao(mScreen).isMute().size());

        ReflectionHelpers.setStaticField(HomeDBHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SettingMuteDBHelper.class, "mInstance", null);
        // Deleting the file and resetting both singletons makes the mute helper open the database
        // first this time.
        RuntimeEnvironment.getApplication().deleteDatabase("homedb");
        assertEquals(0, new SettingMuteDao(mScreen).isMute().size());
        assertEquals(0, HomeDBHelper.getHelper().getCountyDao().queryForAll().size());

        HomeDBHelper home = HomeDBHelper.getHelper();
        // Upgrades from 1 to 2 through each helper; both tables must stay queryable and empty
        // afterwards.
        home.onUpgrade(home.getWritableDatabase(), home.getConnectionSource(), 1, 2);
        SettingMuteDBHelper mute = SettingMuteDBHelper.getHelper();
        mute.onUpgrade(mute.getWritableDatabase(), mute.getConnectionSource(), 1, 2);
        assertEquals(0, home.getCountyDao().queryForAll().size());
        assertEquals(0, new SettingMuteDao(mScreen).isMute().size());
    }

    @Test
    public void checkVersionSaysCurrentOrOffersTheUpdate() throws Exception {
        Members.tapRow(mScreen, R.string.myinfo_check_version);
        // With no version published, the check ends in the up-to-date toast.
        Screens.waitFor(() -> mScreen.getString(R.string.current_version_no_update)
                .equals(ShadowToast.getTextOfLatestToast()));

        mPublished = new JsonObject();
        mPublished.addProperty("appAlias", "JIAYUAN_APP");
        mPublished.addProperty("platformType", "Android");
        mPublished.addProperty("version", "1.1");
        mPublished.addProperty("forceUpdate", "0");
        mPublished.addProperty("apk", "homemanager-1.1.apk");
        // Published as 1.1, above the V1.0 the about screen shows, so the next check offers the
        // update.
        Backend.get().table("versions").add(mPublished);
        Members.tapRow(mScreen, R.string.myinfo_check_version);
        Screens.waitFor(() -> Screens.dialog() != null && Screens.texts(Screens.dialog().getWindow().getDecorView())
                .contains(mScreen.getString(R.string.new_version_title)));
        // Confirming starts the download screen, whose URL ends in the row's apk value.
        Screens.dialog().findViewById(R.id.two_btn_ok).performClick();
        Intent update = Screens.nextStarted();
        assertEquals(NotificationUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("http://update.example/apk/homemanager-1.1.apk", update.getStringExtra("downloadUrl"));
    }

    @Test
    public void welcomeShowsTheGuideAndReturns() throws Exception {
        Members.tapRow(mScreen, R.string.myinfo_welcome);
        Activity guide = Screens.follow(Screens.nextStarted());
        assertTrue(guide instanceof GuideActivity);
        // Start finishes the guide without starting another screen, so the user lands back on
        // settings.
        guide.findViewById(R.id.start_btn).performClick();
        assertTrue(guide.isFinishing());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void aboutAndScoreOpenTheirScreens() throws Exception {
        Members.tapRow(mScreen, R.string.myinfo_jin_home);
        Activity about = Screens.follow(Screens.nextStarted());
        assertTrue(about instanceof SettingAboutActivity);
        assertTrue(Screens.texts(about.getWindow().getDecorView()).containsAll(
                Arrays.asList("家园管家", "V1.0")));

        Members.tapRow(mScreen, R.string.myinfo_grade);
        Activity score = Screens.follow(Screens.nextStarted());
        assertTrue(score instanceof SettingScoreActivity);
        // The score screen finishes at once, having started the store view for this package.
        assertTrue(score.isFinishing());
        Intent store = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.quanoto.app.homemanager", store.getDataString());
    }

    @Test
    public void logOutLeavesALoggedOutUserWithTheDeviceToken() throws Exception {
        // Read before log-out, since the token must survive it.
        String token = JinHomeApplication.getInstance().getUserInfo().getDeviceToken();
        Members.tapRow(mScreen, R.string.personal_information_exit);
        // Waits for the screen to finish, which follows the log-out.
        Screens.waitFor(mScreen::isFinishing);
        UserInfo user = JinHomeApplication.getInstance().getUserInfo();
        // The user id and phone are cleared, while the device token is kept.
        assertNull(user.getUserId());
        assertNull(user.getTel());
        assertEquals(token, user.getDeviceToken());
    }
}
