package com.quanoto.app.homemanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.server.UserClient;
import com.quanoto.lib.util.Constants;

import org.robolectric.RuntimeEnvironment;

import stubs.Backend;

/** A member of the backend stand-in for one test, logged in as a log-in leaves the app; the seeded member's log-in; taps on Vu rows. */
public class Members {

    private static int sCount;

    public final JsonObject record = new JsonObject();

    /** A new member in the backend's users, logged in on this device. */
    public Members() {
        int n = ++sCount;
        record.addProperty("userId", "h1-" + n);
        record.addProperty("tel", String.format("1370000%04d", n));
        record.addProperty("password", "123456");
        record.addProperty("name", "李四");
        record.addProperty("sex", "0");
        record.addProperty("roleId", "7");
        Backend.get().table("users").add(record);
        // The user as the login answer gives it, without a push token.
        JinHomeApplication.getInstance().setUserInfo(new Gson().fromJson(record, UserInfo.class));
    }

    public String get(String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public void remove() {
        Backend.get().table("users").remove(record);
    }

    /** The seeded member 13800000001 (u1), logged in through the app's UserClient as the log-in page does. */
    public static void logIn() throws Exception {
        UserInfo[] login = new UserInfo[1];
        new UserClient(RuntimeEnvironment.getApplication()).login("13800000001", "123456", Constants.RoleType.MEMBER,
                new UserClient.OnLoadUserInfoCallBack() {
                    @Override
                    public void onLoadSuccess(UserInfo userInfo) {
                        login[0] = userInfo;
                    }

                    @Override
                    public void onLoadFailed(Constants.ResponseCode errorCode) {
                    }
                });
        Screens.waitFor(() -> login[0] != null);
        JinHomeApplication.getInstance().setUserInfo(login[0]);
    }

    /** The last SMS code the backend sent to the tel, or null. */
    public static String vcode(String tel) {
        String code = null;
        for (JsonElement e : Backend.get().table("vcodes")) {
            if (e.getAsJsonObject().get("tel").getAsString().equals(tel)) {
                code = e.getAsJsonObject().get("vcode").getAsString();
            }
        }
        return code;
    }

    /** Taps the row (the clickable view) that holds the text. */
    public static void tapRow(Activity activity, int textId) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(textId));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
