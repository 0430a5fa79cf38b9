/*
 * Stand-in part of the backend: a member's published houses (the houses PublishApi stored in "houses" with their
 * publisher as "customerId" and "publisherType"), as the "my published houses" screens reach them.
 *   GET /houses/published?buildingType=leased|used&publisherId=&publisherType=&startIndex=&count=  the publisher's
 *       houses of the type (asset pages my_release_rent / my_release_second_hand through home.js), each row the house
 *       with "type":"Building_Project" (a tap opens it) and "listed" (true unless taken off the market)
 *   GET /rental-houses-admin-app/{id}, /used-houses-app/{id}  the house as the edit fills the publish page's model:
 *       floor type, renovation, orientation and property right as their labels (the publish pages turn the labels
 *       back into codes), the rent type as its code ("rantTypeCode"); the rental's contact as "publisher" and
 *       "publisherTel", the second-hand house's floor type as [{type}]; its photos as [{url}], its tags and
 *       facilities as the selected rows ({tagId, selected}, {facilitieCode|code, selected})
 *   DELETE /rental-houses/publishDelete/{id}, /used-houses/publishDelete/{id}  the house leaves the table
 *   PUT /rental-houses/updateListedStatus, /used-houses/updateListedStatus  {housingId, listed "true"|"false"}: a
 *       house off the market leaves the public lists (HouseApi) until it is put back
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PublishedApi {

    /** Kept as the form sent them. */
    private static final String[] FIELDS = {"housingId", "title", "districtId", "districtName", "room", "hall",
            "toilet", "floorNumber", "floorSum", "amounts", "sellingPoint", "introduction", "urgent", "publisherType"};

    static void register(final Backend backend) {
        backend.route("GET", "/houses/published", request -> Backend.Response.ok(list(backend, request.query)));
        backend.route("GET", "/rental-houses-admin-app/([^/]+)", request ->
                detail(backend, house(backend, "leased", request.group(1)), true));
        backend.route("GET", "/used-houses-app/([^/]+)", request ->
                detail(backend, house(backend, "used", request.group(1)), false));
        for (final String[] kind : new String[][] {{"/rental-houses", "leased"}, {"/used-houses", "used"}}) {
            backend.route("DELETE", kind[0] + "/publishDelete/([^/]+)", request -> {
                JsonObject house = house(backend, kind[1], request.group(1));
                if (house == null) {
                    return Backend.Response.error("-1006");
                }
                backend.table("houses").remove(house);
                return Backend.Response.ok(null);
            });
            backend.route("PUT", kind[0] + "/updateListedStatus", request -> {
                JsonObject form = request.json();
                JsonObject house = house(backend, kind[1], text(form, "housingId"));
                if (house == null) {
                    return Backend.Response.error("-1006");
                }
                house.addProperty("listed", Boolean.parseBoolean(text(form, "listed")));
                return Backend.Response.ok(null);
            });
        }
    }

    private static JsonArray list(Backend backend, Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend.table("houses")) {
            JsonObject h = e.getAsJsonObject();
            if (text(h, "category").equals(q.get("buildingType")) && q.get("publisherId") != null
                    && q.get("publisherId").equals(text(h, "customerId"))
                    && q.get("publisherType").equals(text(h, "publisherType"))) {
                found.add(h);
            }
        }
        int start = Integer.parseInt(q.get("startIndex"));
        int end = Math.min(found.size(), start + Integer.parseInt(q.get("count")));
        JsonArray rows = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject row = found.get(i).deepCopy();
            row.addProperty("type", "Building_Project");
            row.addProperty("listed", HouseApi.listed(row));
            rows.add(row);
        }
        return rows;
    }

    private static Backend.Response detail(Backend backend, JsonObject house, boolean rental) {
        if (house == null) {
            return Backend.Response.error("-1006");
        }
        JsonObject d = new JsonObject();
        for (String key : FIELDS) {
            d.addProperty(key, text(house, key));
        }
        d.addProperty("floorSpace", text(house, "area"));
        d.addProperty("renovation", label(backend, "renovation", text(house, "renovation")));
        d.addProperty("orientation", label(backend, "orientation", text(house, "orientation")));
        String floorType = label(backend, "floor-type", text(house, "floorType"));
        d.add("apartmentLayout", urls(house.getAsJsonArray("apartmentLayout")));
        d.add("indoorMap", urls(house.getAsJsonArray("indoorMap")));
        d.add("tags", selected(house.getAsJsonArray("tags"), "tagId"));
        if (rental) {
            d.addProperty("rantTypeCode", text(house, "rentType"));
            d.addProperty("floorType", floorType);
            d.addProperty("publisher", text(house, "contacts"));
            d.addProperty("publisherTel", text(house, "tel"));
            d.add("facilities", selected(house.getAsJsonArray("facilities"), "facilitieCode"));
        } else {
            JsonObject type = new JsonObject();
            type.addProperty("type", floorType);
            JsonArray types = new JsonArray();
            types.add(type);
            d.add("floorType", types);
            d.addProperty("propertyRight", label(backend, "property-right", text(house, "propertyRight")));
            d.addProperty("contacts", text(house, "contacts"));
            d.addProperty("tel", text(house, "tel"));
            d.add("facilities", selected(house.getAsJsonArray("facilities"), "code"));
        }
        return Backend.Response.ok(d);
    }

    /** The label ("type") of the code in the code-data list. */
    private static String label(Backend backend, String list, String code) {
        for (JsonElement e : backend.data.getAsJsonObject("codeData").getAsJsonArray(list)) {
            if (text(e.getAsJsonObject(), "code").equals(code)) {
                return text(e.getAsJsonObject(), "type");
            }
        }
        return "";
    }

    private static JsonArray urls(JsonArray ids) {
        JsonArray photos = new JsonArray();
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            JsonObject photo = new JsonObject();
            photo.addProperty("url", "http://image.vendor.example/v1/tfs/" + id.getAsString());
            photos.add(photo);
        }
        return photos;
    }

    private static JsonArray selected(JsonArray keys, String key) {
        JsonArray rows = new JsonArray();
        for (JsonElement k : keys == null ? new JsonArray() : keys) {
            JsonObject row = new JsonObject();
            row.addProperty(key, k.getAsString());
            row.addProperty("selected", true);
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject house(Backend backend, String category, String housingId) {
        JsonObject house = PublishApi.house(backend, housingId);
        return house != null && text(house, "category").equals(category) ? house : null;
    }

    /** The value as text, "" when there is none (the screens read every key as a string). */
    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
