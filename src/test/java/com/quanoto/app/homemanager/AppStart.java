/*
 * Walks the app from its launcher screen onward and prints, for each screen reached, the
 * activity's class name and the texts in its window, or a dialog's texts if a dialog shows up
 * instead. The splash activity is launched after Stubs.start, the main looper is run until
 * something is started or shown, and a started activity is followed. If that activity is the
 * guide, its start button is clicked and the next screen is printed too.
 */
package com.quanoto.app.homemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.quanoto.app.homemanager.activity.GuideActivity;
import com.quanoto.app.homemanager.activity.SplashScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Stubs;

/**
 * The start command (README): the stand-ins come up, then the app starts from its launcher and is followed
 * screen by screen; each screen's class and visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Stubs.start();
        Activity screen = Screens.launch(SplashScreenActivity.class, new Intent());
        show(screen);
        // Advancing the main looper's clock by five seconds lets delayed work posted by the splash
        // screen run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = null;
        // Repeats until an activity has been started or a dialog is showing; each round runs what
        // the main looper has queued, takes any started activity, then sleeps 10 ms.
        while (next == null && Screens.dialog() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            next = Screens.nextStarted();
            Thread.sleep(10);
        }
        Dialog dialog = Screens.dialog();
        if (dialog != null) {
            System.out.println("[dialog] " + Screens.texts(dialog.getWindow().getDecorView()));
            return;
        }
        screen = Screens.follow(next);
        show(screen);
        if (screen instanceof GuideActivity) {
            screen.findViewById(R.id.start_btn).performClick();
            show(Screens.follow(Screens.waitStarted()));
        }
    }

    private static void show(Activity screen) {
        System.out.println("[screen] " + screen.getClass().getName() + " "
                + Screens.texts(screen.getWindow().getDecorView()));
    }
}
