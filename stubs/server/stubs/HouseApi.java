/*
 * Stand-in part of the backend: the house lists the asset pages' script (src/main/assets/js/home.js) reads.
 * The "houses" table holds every house: "category" new / used (second-hand) / leased (rental), the ids the app's
 * bridges read (new: buildingId, type "1" building or "0" apartment with apartmentId; others: housingId), title, city,
 * county, business area, averagePrice (new, yuan per m2) or amounts (second-hand 10k yuan, rental yuan per month),
 * room, area, tags, coordinates, address and districtId (the community). A house its publisher took off the market
 * ("listed" false, PublishedApi) is in neither list.
 *   GET /houses/{new|used|leased}  filtered by the SelectInfomation fields the page passes as the query
 *   GET /houses/map?cityID=&type=  every house of the type in the city, new buildings without their apartments (the map
 *   page's markers)
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class HouseApi {

    static void register(final Backend backend) {
        backend.route("GET", "/houses/(new|used|leased)", request ->
                Backend.Response.ok(list(backend, request.group(1), request.query)));
        backend.route("GET", "/houses/map", request -> {
            JsonArray houses = new JsonArray();
            for (JsonElement e : backend.table("houses")) {
                JsonObject house = e.getAsJsonObject();
                if (house.get("category").getAsString().equals(request.query.get("type")) && listed(house)
                        && house.get("cityId").getAsString().equals(request.query.get("cityID"))
                        && !house.has("apartmentId")) {
                    houses.add(house);
                }
            }
            return Backend.Response.ok(houses);
        });
    }

    static JsonArray list(Backend backend, String category, Map<String, String> q) {
        final String price = category.equals("new") ? "averagePrice" : "amounts";
        String[] priceRange = category.equals("new")
                ? new String[] {q.get("averagePriceStart"), q.get("averagePriceEnd")}
                : new String[] {q.get("startAmounts"), q.get("endAmounts")};
        String room = category.equals("new") ? q.get("houseType") : q.get("room");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.table("houses")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("category").getAsString().equals(category) && listed(h)
                    && is(h, "cityId", q.get("cityId"))
                    && is(h, "countyId", q.get("countyId"))
                    && is(h, "businessDistrictId", q.get("businessDistrictId"))
                    && is(h, "room", room)
                    && within(h.get(price).getAsDouble(), priceRange[0], priceRange[1])
                    && within(h.get("area").getAsDouble(), q.get("startArea"), q.get("endArea"))
                    && within(h.get("latitude").getAsDouble(), q.get("latitudeMin"), q.get("latitudeMax"))
                    && within(h.get("longitude").getAsDouble(), q.get("longitudeMin"), q.get("longitudeMax"))
                    && hasTags(h, q.get("tag"))
                    && hasKey(h, q.get("key"))) {
                found.add(h);
            }
        }
        String sortby = q.get("sortby");
        if ("price".equals(sortby) || "area".equals(sortby)) {
            final String field = sortby.equals("price") ? price : "area";
            Comparator<JsonObject> by = Comparator.comparingDouble(h -> h.get(field).getAsDouble());
            found.sort("desc".equals(q.get("order")) ? by.reversed() : by);
        }
        // paging: limit rows per page, offset the page number from 1
        int limit = given(q.get("limit")) ? Integer.parseInt(q.get("limit")) : found.size();
        int page = given(q.get("offset")) ? Integer.parseInt(q.get("offset")) : 1;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
            rows.add(found.get(i));
        }
        return rows;
    }

    /** On the market: not taken off by its publisher. */
    static boolean listed(JsonObject house) {
        return !house.has("listed") || house.get("listed").getAsBoolean();
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty();
    }

    private static boolean is(JsonObject house, String key, String value) {
        return !given(value) || house.get(key).getAsString().equals(value);
    }

    private static boolean within(double value, String min, String max) {
        return (!given(min) || value >= Double.parseDouble(min)) && (!given(max) || value <= Double.parseDouble(max));
    }

    /** Every tag asked for (ids joined by commas) is one of the house's. */
    private static boolean hasTags(JsonObject house, String tags) {
        if (!given(tags)) {
            return true;
        }
        List<String> own = new ArrayList<>();
        for (JsonElement t : house.getAsJsonArray("tags")) {
            own.add(t.getAsString());
        }
        return own.containsAll(Arrays.asList(tags.split(",")));
    }

    private static boolean hasKey(JsonObject house, String key) {
        return !given(key) || house.get("title").getAsString().contains(key)
                || house.get("address").getAsString().contains(key);
    }
}
