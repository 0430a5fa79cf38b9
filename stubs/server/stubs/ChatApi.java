/*
 * Stand-in part of the backend: what the chat with a golden housekeeper asks of it. ChatClient's POST
 * /api/cloudpush/DeviceToken (the device bound to the user in that app, from PushApi's bindings) and
 * /api/cloudpush/obtainChatId (one chat id per pair of users and house, kept in "chats"), and TransactionClient's
 * POST /customers/booking (a viewing booking for a housekeeper of the "housekeepers" table, kept as an order in
 * "bookings" and answered with the fields ChatFilingInfo reads).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ChatApi {

    static void register(final Backend backend) {
        backend.route("POST", "/api/cloudpush/DeviceToken", request -> {
            JsonObject query = request.json();
            JsonArray data = new JsonArray();
            String token = PushApi.deviceOf(backend, text(query, "appAlias"), text(query, "userID"));
            if (token != null) {
                data.add(token);
            }
            return Backend.Response.ok(data);
        });
        backend.route("POST", "/api/cloudpush/obtainChatId", request -> {
            JsonObject query = request.json();
            JsonArray data = new JsonArray();
            // the receiver's device must be the one bound to the receiver in its app
            String receiverDevice = PushApi.deviceOf(backend, text(query, "receiverAppAlias"), text(query, "receiverUserID"));
            if (receiverDevice != null && receiverDevice.equals(text(query, "receiverDeviceToken"))) {
                data.add(chatId(backend, text(query, "senderUserID"), text(query, "receiverUserID"),
                        text(query, "housingId")));
            }
            return Backend.Response.ok(data);
        });
        backend.route("POST", "/customers/booking", request -> {
            JsonObject order = request.json();
            if (keeper(backend, text(order, "goldenHousekeeperId")) == null) {
                return Backend.Response.error("-1003");
            }
            JsonArray bookings = backend.table("bookings");
            JsonObject booking = new JsonObject();
            booking.addProperty("transcationId", "t" + (bookings.size() + 1));
            for (String key : new String[] {"goldenHousekeeperId", "name", "tel", "transcationType", "buildingHousingId"}) {
                booking.addProperty(key, text(order, key));
            }
            JsonObject user = order.has("tel") ? UserApi.byTel(backend, text(order, "tel")) : null;
            if (user != null) {
                booking.addProperty("userId", user.get("userId").getAsString());
            }
            booking.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            bookings.add(booking);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0");
            answer.addProperty("transcationId", booking.get("transcationId").getAsString());
            answer.addProperty("senderMobile", booking.get("tel").getAsString());
            if (user != null) {
                answer.addProperty("changeUserId", booking.get("userId").getAsString());
            }
            return Backend.Response.json(answer);
        });
    }

    /** The chat of the two users about the house, made on first asking. */
    private static String chatId(Backend backend, String sender, String receiver, String housingId) {
        JsonArray chats = backend.table("chats");
        for (JsonElement e : chats) {
            JsonObject chat = e.getAsJsonObject();
            String a = chat.get("userA").getAsString();
            String b = chat.get("userB").getAsString();
            if ((a.equals(sender) && b.equals(receiver) || a.equals(receiver) && b.equals(sender))
                    && chat.get("housingId").getAsString().equals(housingId)) {
                return chat.get("chatId").getAsString();
            }
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("chatId", "chat" + (chats.size() + 1));
        chat.addProperty("userA", sender);
        chat.addProperty("userB", receiver);
        chat.addProperty("housingId", housingId);
        chats.add(chat);
        return chat.get("chatId").getAsString();
    }

    static JsonObject keeper(Backend backend, String goldenHousekeeperId) {
        for (JsonElement e : backend.table("housekeepers")) {
            if (e.getAsJsonObject().get("goldenHousekeeperId").getAsString().equals(goldenHousekeeperId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A field of the request, "" when the app left it out (org.json drops nulls). */
    private static String text(JsonObject query, String key) {
        return query.has(key) && !query.get(key).isJsonNull() ? query.get(key).getAsString() : "";
    }
}
