/*
 * Stand-in part of the backend: the push service's bindings of devices to apps and users
 * (POST /api/cloudpush/BindDeviceToken, /api/cloudpush/BindDeviceTokenAndUserID), kept in the "bindings" table,
 * and the sending of a notice to a user's (or a given) device (POST /api/cloudpush/SendPushMessage) through the push
 * server stand-in, as a user-defined message whose extras are [{"Content": extContent}].
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class PushApi {

    static void register(final Backend backend) {
        backend.route("POST", "/api/cloudpush/BindDeviceToken", request -> {
            bind(backend, request.json(), null);
            return Backend.Response.ok(null);
        });
        backend.route("POST", "/api/cloudpush/BindDeviceTokenAndUserID", request -> {
            JsonObject query = request.json();
            bind(backend, query, query.get("userID").getAsString());
            return Backend.Response.ok(null);
        });
        backend.route("POST", "/api/cloudpush/SendPushMessage", request -> {
            JsonObject query = request.json();
            String device = query.has("deviceToken") ? query.get("deviceToken").getAsString()
                    : deviceOf(backend, query.get("appAlias").getAsString(), query.get("userID").getAsString());
            JsonObject content = new JsonObject();
            content.addProperty("Content", query.get("extContent").getAsString());
            JsonArray extras = new JsonArray();
            extras.add(content);
            // type 3 (user-defined): the app's receiver posts the one notification
            if (device == null || PushServer.get().push(device, 3, query.get("title").getAsString(),
                    query.get("message").getAsString(), extras.toString()) == null) {
                return Backend.Response.error("-1042"); // no device bound to the user
            }
            return Backend.Response.ok(null);
        });
    }

    /** One binding per device and app; binding a user moves the device to that user. */
    private static void bind(Backend backend, JsonObject query, String userId) {
        String deviceToken = query.get("deviceToken").getAsString();
        String appAlias = query.get("appAlias").getAsString();
        JsonObject binding = null;
        for (JsonElement e : backend.table("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("deviceToken").getAsString().equals(deviceToken) && b.get("appAlias").getAsString().equals(appAlias)) {
                binding = b;
            }
        }
        if (binding == null) {
            binding = new JsonObject();
            binding.addProperty("deviceToken", deviceToken);
            binding.addProperty("appAlias", appAlias);
            backend.table("bindings").add(binding);
        }
        if (userId != null) {
            binding.addProperty("userID", userId);
        }
    }

    /** The device token bound to the user in the app, or null. */
    static String deviceOf(Backend backend, String appAlias, String userId) {
        for (JsonElement e : backend.table("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("appAlias").getAsString().equals(appAlias) && b.has("userID")
                    && b.get("userID").getAsString().equals(userId)) {
                return b.get("deviceToken").getAsString();
            }
        }
        return null;
    }
}
