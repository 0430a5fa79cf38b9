/*
 * Drives the account security screen in Robolectric. Each test starts from the settings screen
 * reached through the mine tab, opens account security, and checks what was stored through a
 * Members record that setUp creates and tearDown removes. The password tests share modify, which
 * reopens the change-password screen on every call. The phone test verifies the current number
 * before setting a new one.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.quanoto.app.homemanager.activity.AccountSecurityActivity;
import com.quanoto.app.homemanager.activity.ModifyPasswordActivity;
import com.quanoto.app.homemanager.activity.MyinfoTelChangeActivity;
import com.quanoto.app.homemanager.activity.MyinfoVerifyTelActivity;
import com.quanoto.app.homemanager.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

/** Account security, entered from the settings: the login password and the login phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    private Members mMember;
    private AccountSecurityActivity mScreen;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        mMember = new Members();
        SettingActivity setting = Screens.follow(Tabs.mineMenu());
        Members.tapRow(setting, R.string.myinfo_account_security);
        mScreen = Screens.follow(Screens.nextStarted());
    }

    @After
    public void tearDown() {
        // Removing the member after each test keeps one test's changes from reaching the next.
        mMember.remove();
    }

    /**
     * Taps the password row again on each call, so every attempt starts on a fresh change-password
     * screen with the three boxes filled and save pressed.
     */
    private ModifyPasswordActivity modify(String old, String password, String again) throws Exception {
        Members.tapRow(mScreen, R.string.personal_information_login_password);
        ModifyPasswordActivity modify = Screens.follow(Screens.nextStarted());
        ((EditText) modify.findViewById(R.id.old_password)).setText(old);
        ((EditText) modify.findViewById(R.id.new_password)).setText(password);
        ((EditText) modify.findViewById(R.id.confirm_password)).setText(again);
        modify.findViewById(R.id.save).performClick();
        return modify;
    }

    @Test
    public void passwordIsChanged() throws Exception {
        ModifyPasswordActivity modify = modify("123456", "654321", "654321");
        // The stored password is read only after the screen finishes, because the change completes
        // after the click returns.
        Screens.waitFor(modify::isFinishing);
        assertEquals("654321", mMember.get("password"));
    }

    @Test
    public void passwordChangeIsRefusedForAWrongOldOneAShortOneOrOneNotRepeated() throws Exception {
        ModifyPasswordActivity modify = modify("000000", "654321", "654321");
        // A wrong old password is known only after a round trip, so this toast is awaited, while
        // the length and repeat checks below are asserted at once.
        Screens.waitFor(() -> mScreen.getString(R.string.modify_password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());

        // A five-character password is refused without a request, as the toast is checked with no
        // wait.
        modify = modify("123456", "65432", "65432");
        assertEquals(mScreen.getString(R.string.register_alert_password_too_short), ShadowToast.getTextOfLatestToast());

        modify = modify("123456", "654321", "654320");
        assertEquals(mScreen.getString(R.string.register_alert_password_not_same_error),
                ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts changed the stored password.
        assertEquals("123456", mMember.get("password"));
    }

    @Test
    public void phoneIsChangedOnlyAfterTheCurrentOneIsVerified() throws Exception {
        String tel = mMember.get("tel");
        Members.tapRow(mScreen, R.string.personal_information_tel);
        MyinfoVerifyTelActivity verify = Screens.follow(Screens.nextStarted());
        // The verify screen shows the number split 3-4-4, e.g. 13800000002 as 138-0000-0002.
        assertEquals(tel.substring(0, 3) + "-" + tel.substring(3, 7) + "-" + tel.substring(7),
                ((TextView) verify.findViewById(R.id.telephone_text)).getText().toString());
        Screens.waitFor(() -> Members.vcode(tel) != null);
        Screens.waitFor(() -> !verify.findViewById(R.id.btn_getcode).isEnabled());
        ((EditText) verify.findViewById(R.id.cleanableEditText1)).setText(Members.vcode(tel) + "0");
        verify.findViewById(R.id.btn_verification).performClick();
        assertEquals(mScreen.getString(R.string.code_input_error), ShadowToast.getTextOfLatestToast());
        // A wrong code must not open the next screen.
        assertNull(Screens.nextStarted());
        ((EditText) verify.findViewById(R.id.cleanableEditText1)).setText(Members.vcode(tel));
        verify.findViewById(R.id.btn_verification).performClick();

        MyinfoTelChangeActivity change = Screens.follow(Screens.nextStarted());
        // Swapping the first four digits keeps the length, e.g. 13800000002 becomes 13690000002.
        String newTel = "1369" + tel.substring(4);
        ((EditText) change.findViewById(R.id.tel)).setText(newTel);
        change.findViewById(R.id.btn_getcode).performClick();
        // The code has reached the screen when the button counts down.
        Screens.waitFor(() -> !change.findViewById(R.id.btn_getcode).isEnabled());
        ((EditText) change.findViewById(R.id.code)).setText(Members.vcode(newTel));
        change.findViewById(R.id.btn_save).performClick();
        Screens.waitFor(change::isFinishing);
        assertEquals(newTel, mMember.get("tel"));
    }
}
