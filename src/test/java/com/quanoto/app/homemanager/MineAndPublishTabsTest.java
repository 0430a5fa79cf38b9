/*
 * Checks where the main screen's Mine and Publish tabs send the user, first with no one logged in
 * and then with a member created through Members. Logged out, every row, the settings menu item
 * and both publish buttons start LoginActivity, which carries the requested screen in its Class
 * extra. Logged in, the same taps start that screen directly. ROWS pairs each Mine row's label
 * with its screen, and tapRow finds the row by that label's text. A member a test creates is kept
 * in mMember so tearDown removes it from the backend's users.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanoto.app.homemanager.activity.LoginActivity;
import com.quanoto.app.homemanager.activity.MessageActivity;
import com.quanoto.app.homemanager.activity.MyOrderActivity;
import com.quanoto.app.homemanager.activity.PersonalInformationActivity;
import com.quanoto.app.homemanager.activity.PublishHouseRentActivity;
import com.quanoto.app.homemanager.activity.PublishHouseSecondActivity;
import com.quanoto.app.homemanager.activity.PublishedRentalHouseActivity;
import com.quanoto.app.homemanager.activity.PublishedSecondHouseActivity;
import com.quanoto.app.homemanager.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Stubs;

/** The main screen's Mine and Publish tabs: where each row, the header, the menu and the buttons lead, logged out or in. */
@RunWith(RobolectricTestRunner.class)
public class MineAndPublishTabsTest {

    /** The Mine tab's rows and the screens they open. */
    private static final Object[][] ROWS = {
            {R.string.myinfo_message, MessageActivity.class},
            {R.string.myinfo_order, MyOrderActivity.class},
            {R.string.myinfo_publish_second_hand_house, PublishedSecondHouseActivity.class},
            {R.string.myinfo_publish_rental_house, PublishedRentalHouseActivity.class}};

    /**
     * Null in the logged-out test; tests that create a member set it so tearDown can remove the
     * record.
     */
    private Members mMember;

    @Before
    public void setUp() {
        Stubs.start();
    }

    @After
    public void tearDown() {
        if (mMember != null) {
            mMember.remove();
        }
    }

    /**
     * Compares class names, because the started intent only names its target component.
     */
    private static void assertStarted(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void mineLoggedOutSendsEachRowTheMenuAndTheHeaderToLogInFirst() throws Exception {
        // Opens MainActivity on the Mine tab; with no one logged in it shows the no-login layout.
        MainActivity main = Tabs.open(R.id.navi_switcher_item_mine);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nologin_layout).getVisibility());
        for (Object[] row : ROWS) {
            Members.tapRow(main, (Integer) row[0]);
            Intent login = Screens.nextStarted();
            assertStarted(LoginActivity.class, login);
            // The log-in intent carries the screen to open afterwards in its Class extra.
            assertEquals(row[1], login.getSerializableExtra("Class"));
        }
        shadowOf(main).clickMenuItem(R.id.action_setting);
        assertStarted(LoginActivity.class, Screens.nextStarted());

        // The log-in button starts the log-in screen and also finishes the main screen.
        main.findViewById(R.id.login_btn).performClick();
        assertStarted(LoginActivity.class, Screens.nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void mineLoggedInShowsTheMemberAndOpensEachRowTheMenuAndThePersonalInformation() throws Exception {
        mMember = new Members();
        // The name is cleared so the header falls back to the member's phone, and a face id is set
        // for the header image.
        JinHomeApplication.getInstance().getUserInfo().setName(null);
        JinHomeApplication.getInstance().getUserInfo().setFace("f-1");
        MainActivity main = Tabs.open(R.id.navi_switcher_item_mine);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        assertEquals(mMember.get("tel"), ((TextView) main.findViewById(R.id.item_title)).getText().toString());
        // the face the image loader is showing (its key: the address and the size)
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) main.findViewById(R.id.head_image))
                .startsWith("http://image2.company.example/v1/tfs/f-1_"));
        // a name given meanwhile shows when the tab comes back
        JinHomeApplication.getInstance().getUserInfo().setName("李四");
        ((RadioGroup) main.findViewById(R.id.navi_switcher)).check(R.id.navi_switcher_item_publish);
        // Switching to Publish and back, idling the looper each time, makes the tab read the
        // user's name again.
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) main.findViewById(R.id.navi_switcher)).check(R.id.navi_switcher_item_mine);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李四", ((TextView) main.findViewById(R.id.item_title)).getText().toString());

        for (Object[] row : ROWS) {
            Members.tapRow(main, (Integer) row[0]);
            assertStarted((Class<?>) row[1], Screens.nextStarted());
        }
        shadowOf(main).clickMenuItem(R.id.action_setting);
        assertStarted(SettingActivity.class, Screens.nextStarted());
        main.findViewById(R.id.login_layout).performClick();
        assertStarted(PersonalInformationActivity.class, Screens.nextStarted());
        // No screen was started beyond the ones already checked.
        assertNull(Screens.nextStarted());
    }

    @Test
    public void publishButtonsOpenThePublishScreensBehindTheLogIn() throws Exception {
        Activity main = Tabs.open(R.id.navi_switcher_item_publish);
        Object[][] buttons = {{R.id.button1, PublishHouseSecondActivity.class}, {R.id.button2, PublishHouseRentActivity.class}};
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            Intent login = Screens.nextStarted();
            assertStarted(LoginActivity.class, login);
            assertEquals(button[1], login.getSerializableExtra("Class"));
        }
        // Logging a member in between the two loops turns the same buttons from log-in prompts
        // into direct openers.
        mMember = new Members();
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            assertStarted((Class<?>) button[1], Screens.nextStarted());
        }
    }
}
