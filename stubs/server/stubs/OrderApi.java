/*
 * Stand-in part of the backend: the user's orders, i.e. the viewing bookings ChatApi keeps in "bookings"
 * (transcationType new, layout (a new-house apartment), used or leased; buildingHousingId the building, apartment or
 * house), as the "my orders" asset pages read them through src/main/assets/js/home.js.
 *   GET /orders?userID=&type=new|used|leased&count=&startIndex=  the user's bookings of that type (new takes the
 *       apartment bookings too), newest first: each row is the booked house with the order's "type":"Check_Detail"
 *       and its id as "transcationId" and as "transactionId" (the name the new-house list's bridge reads)
 *   GET /orders/detail?transactionId=  the order with its houses, each with the "type" the detail's bridge reads
 *       (Building_Project, New_Apartment) and its ids (new: buildingId, apartmentId; others: houseId), and its golden
 *       housekeeper (name, tel)
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OrderApi {

    static void register(final Backend backend) {
        backend.route("GET", "/orders", request -> Backend.Response.ok(list(backend, request.query)));
        backend.route("GET", "/orders/detail", request -> {
            JsonObject booking = booking(backend, request.query.get("transactionId"));
            if (booking == null) {
                return Backend.Response.error("-1008");
            }
            JsonObject order = new JsonObject();
            for (String key : new String[] {"transcationId", "transcationType", "createTime"}) {
                order.add(key, booking.get(key));
            }
            order.add("houses", houses(backend, booking));
            JsonObject keeper = ChatApi.keeper(backend, booking.get("goldenHousekeeperId").getAsString());
            JsonObject housekeeper = new JsonObject();
            housekeeper.add("name", keeper.get("name"));
            housekeeper.add("tel", keeper.get("tel"));
            order.add("housekeeper", housekeeper);
            return Backend.Response.ok(order);
        });
    }

    private static JsonArray list(Backend backend, Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray bookings = backend.table("bookings");
        for (int i = bookings.size() - 1; i >= 0; i--) {
            JsonObject booking = bookings.get(i).getAsJsonObject();
            String type = booking.get("transcationType").getAsString();
            if (booking.has("userId") && booking.get("userId").getAsString().equals(q.get("userID"))
                    && (type.equals(q.get("type")) || type.equals("layout") && "new".equals(q.get("type")))) {
                found.add(booking);
            }
        }
        int start = q.containsKey("startIndex") ? Integer.parseInt(q.get("startIndex")) : 0;
        int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : found.size();
        JsonArray rows = new JsonArray();
        for (int i = start; i < Math.min(found.size(), start + count); i++) {
            JsonObject booking = found.get(i);
            JsonObject house = house(backend, booking.get("transcationType").getAsString(),
                    booking.get("buildingHousingId").getAsString());
            JsonObject row = house == null ? new JsonObject() : house.deepCopy();
            row.addProperty("type", "Check_Detail");
            row.add("transcationId", booking.get("transcationId"));
            row.add("transactionId", booking.get("transcationId"));
            row.add("createTime", booking.get("createTime"));
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject booking(Backend backend, String transactionId) {
        for (JsonElement e : backend.table("bookings")) {
            if (e.getAsJsonObject().get("transcationId").getAsString().equals(transactionId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The house the booking names: a building (new), an apartment (layout), a second-hand or rental house. */
    private static JsonObject house(Backend backend, String transcationType, String id) {
        for (JsonElement e : backend.table("houses")) {
            JsonObject h = e.getAsJsonObject();
            boolean named = transcationType.equals("new") ? is(h, "category", "new") && is(h, "type", "1") && is(h, "buildingId", id)
                    : transcationType.equals("layout") ? is(h, "category", "new") && is(h, "apartmentId", id)
                    : is(h, "category", transcationType) && is(h, "housingId", id);
            if (named) {
                return h;
            }
        }
        return null;
    }

    /** The order's houses: a new-house order's building with its apartments, otherwise the one house. */
    private static JsonArray houses(Backend backend, JsonObject booking) {
        String type = booking.get("transcationType").getAsString();
        JsonObject booked = house(backend, type, booking.get("buildingHousingId").getAsString());
        JsonArray rows = new JsonArray();
        if (booked == null) {
            return rows;
        }
        if (type.equals("used") || type.equals("leased")) {
            JsonObject row = booked.deepCopy();
            row.addProperty("type", "Building_Project");
            row.add("houseId", booked.get("housingId"));
            rows.add(row);
            return rows;
        }
        String buildingId = booked.get("buildingId").getAsString();
        for (JsonElement e : backend.table("houses")) {
            JsonObject h = e.getAsJsonObject();
            if (is(h, "category", "new") && is(h, "buildingId", buildingId)
                    && (type.equals("new") || h == booked || is(h, "type", "1"))) {
                JsonObject row = h.deepCopy();
                row.addProperty("type", is(h, "type", "1") ? "Building_Project" : "New_Apartment");
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean is(JsonObject house, String key, String value) {
        return house.has(key) && house.get(key).getAsString().equals(value);
    }
}
