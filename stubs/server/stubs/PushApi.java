/*
 * Stand-in part of the backend: the push service's bindings of devices to apps and users
 * (POST /api/cloudpush/BindDeviceToken, /api/cloudpush/BindDeviceTokenAndUserID), kept in the "bindings" table.
 */
package stubs;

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
