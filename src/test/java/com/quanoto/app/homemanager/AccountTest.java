/*
 * Runs the login, registration and password recovery screens in Robolectric against a backend
 * whose users, vcodes and bindings tables the tests read and edit directly as JSON. setUp adds one
 * user with tel TEL and password 123456, starts the chat service the app asked for, and records
 * every successful IM login through a proxy callback. tearDown destroys that service and removes
 * the user plus any user registered with NEW_TEL. The helpers type into screens, read the last SMS
 * code sent and wait for toasts, because most answers arrive after a round trip.
 */
package com.quanoto.app.homemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dralatro.service.BusinessManager;
import com.dralatro.service.MessageService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.quanoto.app.homemanager.activity.AccountSecurityActivity;
import com.quanoto.app.homemanager.activity.AgreementActivity;
import com.quanoto.app.homemanager.activity.FindPasswordFirstActivity;
import com.quanoto.app.homemanager.activity.FindPasswordSecondActivity;
import com.quanoto.app.homemanager.activity.LoginActivity;
import com.quanoto.app.homemanager.activity.RegisterActivity;
import com.quanoto.app.homemanager.activity.RegisterSecondActivity;
import com.quanoto.app.homemanager.activity.RegisterThirdActivity;
import com.sdk.im.plugin.OnChatCallback;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.Stubs;

/** Log in, register in three steps, find the password in two: the account screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The tel of the user setUp adds, used by the login and recovery tests.
     */
    private static final String TEL = "13800000002";
    /**
     * An unregistered tel for the registration tests; tearDown deletes any user created with it.
     */
    private static final String NEW_TEL = "13800000123";

    private ServiceController<MessageService> mChat;

    /** The user ids the IM stand-in answered a log-in for. */
    private final List<String> mImLogins = new CopyOnWriteArrayList<>();

    /**
     * Kept so tearDown removes exactly the row setUp added.
     */
    private JsonObject mUser;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        mUser = new JsonObject();
        mUser.addProperty("userId", "u-account");
        mUser.addProperty("tel", TEL);
        mUser.addProperty("password", "123456");
        mUser.addProperty("name", "李四");
        mUser.addProperty("roleId", "7");
        Backend.get().table("users").add(mUser);
        // the app's start asked for the chat service; run it as the platform would
        Intent started;
        // Started services are taken in order until the MessageService intent appears; any the app
        // started before it are skipped.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MessageService.class.getName().equals(started.getComponent().getClassName()));
        mChat = Robolectric.buildService(MessageService.class, started).create();
        // Every OnChatCallback method goes through this proxy and returns null; only a successful
        // onLoginCallback is recorded, with its fourth argument taken as the user id.
        BusinessManager.getInst().setCallback((OnChatCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OnChatCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoginCallback") && (Boolean) args[0]) {
                        mImLogins.add((String) args[3]);
                    }
                    return null;
                }));
        // Waits for connect state 1 before any test runs, so the IM login checks start from a
        // connected service.
        Screens.waitFor(() -> BusinessManager.getInst().getConnectState() == 1);
    }

    @After
    public void tearDown() {
        // Destroyed every time, since setUp builds a new service for each test.
        mChat.destroy();
        Backend.get().table("users").remove(mUser);
        // Only the registration test creates this user; elsewhere user returns null and nothing
        // more is removed.
        JsonObject registered = user(NEW_TEL);
        if (registered != null) {
            Backend.get().table("users").remove(registered);
        }
    }

    /**
     * Returns the first users row whose tel matches, or null.
     */
    private static JsonObject user(String tel) {
        for (JsonElement e : Backend.get().table("users")) {
            if (e.getAsJsonObject().get("tel").getAsString().equals(tel)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The SMS code the backend last sent to the tel. */
    private static String smsCode(String tel) {
        // Scans to the end, so when several codes went to the same tel the last row wins.
        String code = null;
        for (JsonElement e : Backend.get().table("vcodes")) {
            if (e.getAsJsonObject().get("tel").getAsString().equals(tel)) {
                code = e.getAsJsonObject().get("vcode").getAsString();
            }
        }
        return code;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits until the SMS code has come back to the screen (its button counts down), then types into the four boxes
     * the code the backend sent to the tel, or (right = false) another one.
     */
    private static void typeCode(Activity screen, String tel, boolean right) throws Exception {
        // A disabled button means the code request came back and the countdown runs, so smsCode
        // can then find the code.
        Screens.waitFor(() -> !screen.findViewById(R.id.btn_getcode).isEnabled());
        String code = smsCode(tel);
        if (!right) {
            // Adds one modulo 10000 and pads to four digits, so 1234 gives 1235 and 9999 gives
            // 0000, which always differs from the sent code.
            code = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        }
        int[] boxes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4};
        // One digit per box; nothing is pressed afterwards, as the callers expect the screen to
        // act once the fourth box is filled.
        for (int i = 0; i < boxes.length; i++) {
            type(screen, boxes[i], code.substring(i, i + 1));
        }
    }

    private static LoginActivity login(Intent intent, String tel, String password) {
        // Starts a new login screen on each call, so a test may log in several times with the same
        // intent.
        LoginActivity login = Screens.launch(LoginActivity.class, intent);
        type(login, R.id.tel_number, tel);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private static void waitToast(int text) throws Exception {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        // Waits rather than asserts because these toasts follow a server answer.
        Screens.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String userId() {
        // Read from the application's saved user info; the tests expect null while nobody is
        // logged in.
        return JinHomeApplication.getInstance().getUserInfo().getUserId();
    }

    private static String boundDevice(String userId) {
        for (JsonElement e : Backend.get().table("bindings")) {
            JsonObject b = e.getAsJsonObject();
            // Rows without a userID key are skipped before it is read; the first match wins.
            if (b.has("userID") && b.get("userID").getAsString().equals(userId)) {
                return b.get("deviceToken").getAsString();
            }
        }
        return null;
    }

    @Test
    public void logInBindsTheDeviceKeepsTheUserLogsInToImAndOpensTheScreenAsked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The extra names the screen login opens next, in place of the main screen the other tests
        // reach.
        intent.putExtra("Class", AccountSecurityActivity.class);
        LoginActivity login = login(intent, TEL, "123456");

        Intent next = Screens.waitStarted();
        assertEquals(AccountSecurityActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("u-account", userId());
        assertEquals(TEL, JinHomeApplication.getInstance().getUserInfo().getTel());
        // The push library's device id must be both bound to the user on the backend and saved in
        // the local user info.
        assertEquals(SacaCloudPush.getUdid(login), boundDevice("u-account"));
        assertEquals(SacaCloudPush.getUdid(login), JinHomeApplication.getInstance().getUserInfo().getDeviceToken());
        // The IM login is reported later through the proxy callback, so it is awaited.
        Screens.waitFor(() -> mImLogins.contains("u-account"));
    }

    @Test
    public void wrongPasswordAndUnknownTelAreRefusedWithTheMappedError() throws Exception {
        LoginActivity login = login(new Intent(), TEL, "654321");
        waitToast(R.string.error_uname_or_pass);
        // Clearing the toast keeps the second wait from passing on the first, identical message.
        ShadowToast.reset();
        type(login, R.id.tel_number, "13900000009");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login_btn).performClick();
        waitToast(R.string.error_uname_or_pass);
        // Neither failure may open a screen or leave a user id behind.
        assertNull(Screens.nextStarted());
        assertNull(userId());
    }

    @Test
    public void logInButtonIsOffWhileTelOrPasswordIsEmpty() {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        Button button = login.findViewById(R.id.login_btn);
        assertFalse(button.isEnabled());
        type(login, R.id.tel_number, TEL);
        assertFalse(button.isEnabled());
        // One character is enough here; only an empty box turns the button off.
        type(login, R.id.password, "1");
        assertTrue(button.isEnabled());
        type(login, R.id.tel_number, "");
        assertFalse(button.isEnabled());
    }

    @Test
    public void forgotPasswordOpensFindPasswordForARegisteredTelOnly() throws Exception {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.find_psw_btn).performClick();
        // An empty tel is refused at once without a request, so no wait is needed.
        assertEquals(login.getString(R.string.alert_message_find_password_not_input_tel_error),
                ShadowToast.getTextOfLatestToast());

        type(login, R.id.tel_number, "13900000009");
        login.findViewById(R.id.find_psw_btn).performClick();
        // An unknown tel is refused only after the backend answers.
        waitToast(R.string.login_not_exist_error);
        assertNull(Screens.nextStarted());

        type(login, R.id.tel_number, TEL);
        login.findViewById(R.id.find_psw_btn).performClick();
        Intent next = Screens.waitStarted();
        assertEquals(FindPasswordFirstActivity.class.getName(), next.getComponent().getClassName());
        // The registered tel is passed on under the extra name tel.
        assertEquals(TEL, next.getStringExtra("tel"));
    }

    @Test
    public void registerInThreeStepsLandsLoggedInOnMain() throws Exception {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.register).performClick();
        RegisterActivity first = Screens.follow(Screens.nextStarted());
        first.findViewById(R.id.userAgreement).performClick();
        Activity agreement = Screens.follow(Screens.nextStarted());
        assertTrue(agreement instanceof AgreementActivity);
        // The agreement screen must show the agreement text somewhere among its views.
        assertTrue(Screens.texts(agreement.getWindow().getDecorView()).contains(agreement.getString(R.string.agreement)));

        type(first, R.id.telephone, NEW_TEL);
        first.findViewById(R.id.getCode).performClick();
        Intent second = Screens.waitStarted();
        // The code step receives the tel under the extra name telNumber.
        assertEquals(NEW_TEL, second.getStringExtra("telNumber"));
        RegisterSecondActivity code = Screens.follow(second);
        typeCode(code, NEW_TEL, true);

        // Reaching the third step with no tap shows that a correct fourth digit moves the flow on.
        RegisterThirdActivity third = Screens.follow(Screens.nextStarted());
        type(third, R.id.register_psw, "abc123");
        type(third, R.id.register_confirm_psw, "abc123");
        third.findViewById(R.id.register_button).performClick();

        // Registering logs the new user in, so the main screen opens and an IM login follows.
        assertEquals(MainActivity.class.getName(), Screens.waitStarted().getComponent().getClassName());
        // The user id is whatever the backend assigned, read back from its new row.
        String userId = user(NEW_TEL).get("userId").getAsString();
        assertEquals("abc123", user(NEW_TEL).get("password").getAsString());
        assertEquals(userId, userId());
        Screens.waitFor(() -> mImLogins.contains(userId));
    }

    @Test
    public void registerRefusesARegisteredTelWithoutTheAgreementADifferentCodeAndBadPasswords() throws Exception {
        RegisterActivity first = Screens.launch(RegisterActivity.class, new Intent());
        Button getCode = first.findViewById(R.id.getCode);
        type(first, R.id.telephone, TEL);
        CheckBox agreement = first.findViewById(R.id.checkBox);
        // With the agreement box clicked once, the code button stays off even though a tel is
        // typed.
        agreement.performClick();
        assertFalse(getCode.isEnabled());
        // Retyping the tel must not turn the button back on while the agreement box is in that
        // state.
        type(first, R.id.telephone, TEL);
        assertFalse(getCode.isEnabled());
        agreement.performClick();
        getCode.performClick();
        // Only the backend knows TEL is taken, so the error is awaited.
        waitToast(R.string.error_exist_tel);
        assertNull(Screens.nextStarted());

        Intent intent = new Intent().putExtra("telNumber", NEW_TEL);
        // Launched directly with NEW_TEL; nothing here taps for a code, so typeCode relies on one
        // having been sent to that tel.
        RegisterSecondActivity second = Screens.launch(RegisterSecondActivity.class, intent);
        typeCode(second, NEW_TEL, false);
        assertEquals(second.getString(R.string.code_input_error), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());

        RegisterThirdActivity third = Screens.launch(RegisterThirdActivity.class, intent);
        // Five matching characters still draw the too-short message.
        type(third, R.id.register_psw, "abc12");
        type(third, R.id.register_confirm_psw, "abc12");
        third.findViewById(R.id.register_button).performClick();
        assertEquals(third.getString(R.string.register_alert_password_too_short), ShadowToast.getTextOfLatestToast());
        // Six characters in each box but different ones, so the length check passes and the
        // mismatch message appears.
        type(third, R.id.register_confirm_psw, "abc124");
        type(third, R.id.register_psw, "abc123");
        third.findViewById(R.id.register_button).performClick();
        assertEquals(third.getString(R.string.register_alert_password_not_same_error),
                ShadowToast.getTextOfLatestToast());
        // None of the refused steps created a user for the new tel.
        assertNull(user(NEW_TEL));
    }

    @Test
    public void findPasswordSetsTheNewPasswordAndOnlyItLogsIn() throws Exception {
        LoginActivity login = Screens.launch(LoginActivity.class, new Intent());
        type(login, R.id.tel_number, TEL);
        login.findViewById(R.id.find_psw_btn).performClick();
        FindPasswordFirstActivity first = Screens.follow(Screens.waitStarted());
        // The recovery code goes to the registered tel, and typing it right opens the second step.
        typeCode(first, TEL, true);

        FindPasswordSecondActivity second = Screens.follow(Screens.nextStarted());
        type(second, R.id.register_psw, "newpass");
        type(second, R.id.register_confirm_psw, "newpass");
        second.findViewById(R.id.confirm_button).performClick();
        // Saving the new password closes this step and sends the user back to login.
        Intent back = Screens.waitStarted();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(second.isFinishing());

        // The old password no longer works after recovery.
        login(back, TEL, "123456");
        waitToast(R.string.error_uname_or_pass);
        assertNull(Screens.nextStarted());
        // Only the new password logs in, and as the same user id.
        login(back, TEL, "newpass");
        assertEquals(MainActivity.class.getName(), Screens.waitStarted().getComponent().getClassName());
        assertEquals("u-account", userId());
    }

    @Test
    public void findPasswordRefusesADifferentCodeAndBadPasswords() throws Exception {
        FindPasswordFirstActivity first = Screens.launch(FindPasswordFirstActivity.class,
                new Intent().putExtra("tel", TEL));
        // A code one above the sent one is refused and no step follows.
        typeCode(first, TEL, false);
        assertEquals(first.getString(R.string.code_input_error), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());

        FindPasswordSecondActivity second = Screens.launch(FindPasswordSecondActivity.class,
                new Intent().putExtra("telNumber", TEL));
        type(second, R.id.register_psw, "12345");
        type(second, R.id.register_confirm_psw, "12345");
        second.findViewById(R.id.confirm_button).performClick();
        assertEquals(second.getString(R.string.register_alert_password_too_short), ShadowToast.getTextOfLatestToast());
        // With seven characters in the first box and five in the second, the mismatch message
        // shows.
        type(second, R.id.register_psw, "1234567");
        second.findViewById(R.id.confirm_button).performClick();
        assertEquals(second.getString(R.string.register_alert_password_not_same_error),
                ShadowToast.getTextOfLatestToast());
        // The stored password keeps its value from setUp after every refusal.
        assertEquals("123456", user(TEL).get("password").getAsString());
    }
}
