/*
 * Stand-in part of the backend: the members' accounts (the "users" table) behind UserClient's /users/... paths, and the
 * SMS codes of /mobiles/send-vcode (made per tel, kept in "vcodes", and answered in "vcode" as MobileResult reads it).
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

class UserApi {

    private static final Random RANDOM = new Random();

    static void register(final Backend backend) {
        backend.route("POST", "/users/login", request -> {
            JsonObject query = request.json();
            JsonObject user = byTel(backend, query.get("tel").getAsString());
            if (user == null || !user.get("password").getAsString().equals(query.get("password").getAsString())) {
                return Backend.Response.error("-1046");
            }
            return Backend.Response.ok(view(user));
        });
        backend.route("POST", "/users/verify-tel", request ->
                byTel(backend, request.json().get("tel").getAsString()) == null
                        ? Backend.Response.ok(null) : Backend.Response.error("-1022"));
        backend.route("POST", "/users/register", request -> {
            JsonObject query = request.json();
            String tel = query.get("tel").getAsString();
            if (byTel(backend, tel) != null) {
                return Backend.Response.error("-1022");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", "u" + (backend.table("users").size() + 1));
            user.addProperty("tel", tel);
            user.addProperty("password", query.get("password").getAsString());
            user.addProperty("roleId", query.get("roleID").getAsString());
            backend.table("users").add(user);
            return Backend.Response.ok(view(user));
        });
        backend.route("PUT", "/users/find-password", request -> {
            JsonObject query = request.json();
            JsonObject user = byTel(backend, query.get("tel").getAsString());
            if (user == null) {
                return Backend.Response.error("-1046");
            }
            user.addProperty("password", query.get("password").getAsString());
            return Backend.Response.ok(null);
        });
        backend.route("PUT", "/users/reset-password", request -> {
            JsonObject query = request.json();
            JsonObject user = byTel(backend, query.get("tel").getAsString());
            if (user == null || !user.get("password").getAsString().equals(query.get("oldPassword").getAsString())) {
                return Backend.Response.error("-1039");
            }
            user.addProperty("password", query.get("newPassword").getAsString());
            return Backend.Response.ok(null);
        });
        backend.route("PUT", "/users/update-tel", request -> {
            JsonObject query = request.json();
            JsonObject user = byTel(backend, query.get("oldTel").getAsString());
            if (user == null) {
                return Backend.Response.error("-1046");
            }
            if (byTel(backend, query.get("newTel").getAsString()) != null) {
                return Backend.Response.error("-1022");
            }
            user.addProperty("tel", query.get("newTel").getAsString());
            return Backend.Response.ok(view(user));
        });
        backend.route("PUT", "/users/update-jy", request -> {
            JsonObject query = request.json();
            JsonObject user = byId(backend, query.get("userid").getAsString());
            if (user == null) {
                return Backend.Response.error("-1034");
            }
            for (String[] key : new String[][] {{"username", "name"}, {"sex", "sex"}, {"face", "face"}}) {
                if (query.has(key[0])) {
                    user.add(key[1], query.get(key[0]));
                }
            }
            return Backend.Response.ok(view(user));
        });
        backend.route("POST", "/users/logout", request ->
                byTel(backend, request.json().get("tel").getAsString()) == null
                        ? Backend.Response.error("-1046") : Backend.Response.ok(null));
        backend.route("POST", "/mobiles/send-vcode", request -> {
            String tel = request.json().get("tel").getAsString();
            String vcode = String.format("%04d", RANDOM.nextInt(10000));
            JsonObject sent = new JsonObject();
            sent.addProperty("tel", tel);
            sent.addProperty("vcode", vcode);
            backend.table("vcodes").add(sent);
            JsonObject body = new JsonObject();
            body.addProperty("code", "0");
            body.addProperty("vcode", vcode);
            return Backend.Response.json(body);
        });
    }

    static JsonObject byTel(Backend backend, String tel) {
        return find(backend, "tel", tel);
    }

    static JsonObject byId(Backend backend, String userId) {
        return find(backend, "userId", userId);
    }

    private static JsonObject find(Backend backend, String key, String value) {
        for (JsonElement e : backend.table("users")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user as UserInfo reads it: everything but the password. */
    private static JsonObject view(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }
}
