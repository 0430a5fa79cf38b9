package com.quanoto.app.homemanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.quanoto.app.homemanager.dao.CountryBusinessDao;

import org.robolectric.RuntimeEnvironment;

/** The main screen as the app's start shows it, and where a tap on its Mine and Publish tabs leads. */
public class Tabs {

    /** The main screen, once the app's start has filled the city tables (business areas come last). */
    public static MainActivity main() throws Exception {
        final CountryBusinessDao areas = new CountryBusinessDao(RuntimeEnvironment.getApplication());
        Screens.waitFor(() -> areas.getALLBusinessData("10").size() == 4);
        return Screens.launch(MainActivity.class, new Intent());
    }

    /** The main screen with the tab checked. */
    public static MainActivity open(int tab) throws Exception {
        MainActivity main = main();
        ((RadioGroup) main.findViewById(R.id.navi_switcher)).check(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the Mine tab's row with the text; returns the screen it starts. */
    public static Intent mine(int row) throws Exception {
        Members.tapRow(open(R.id.navi_switcher_item_mine), row);
        return Screens.nextStarted();
    }

    /** Chooses the Mine tab's settings menu item; returns the screen it starts. */
    public static Intent mineMenu() throws Exception {
        shadowOf(open(R.id.navi_switcher_item_mine)).clickMenuItem(R.id.action_setting);
        return Screens.nextStarted();
    }

    /** Taps the Publish tab's button (button1 sell, button2 rent out); returns the screen it starts. */
    public static Intent publish(int button) throws Exception {
        open(R.id.navi_switcher_item_publish).findViewById(button).performClick();
        return Screens.nextStarted();
    }
}
