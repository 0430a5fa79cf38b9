/*
 * Stand-in part of the backend: the city list (/common/citylist-app, with the hot cities marked), the counties
 * (/counties, of the city when cityId is given), the business areas (/business-areas, of the city and county when
 * given) and the feature tags of a house type (/tags/app?tagType=0 new, 1 second-hand, 2 rental), answered from the
 * "cities", "counties", "businessAreas" and "tags" tables.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CityApi {

    static void register(final Backend backend) {
        backend.route("GET", "/common/citylist-app", request -> Backend.Response.ok(backend.table("cities")));
        backend.route("GET", "/counties", request ->
                Backend.Response.ok(select(backend.table("counties"), "cityId", request.query.get("cityId"))));
        backend.route("GET", "/business-areas", request -> Backend.Response.ok(select(
                select(backend.table("businessAreas"), "cityId", request.query.get("cityId")),
                "districtId", request.query.get("countyId"))));
        backend.route("GET", "/tags/app", request -> {
            JsonArray tags = new JsonArray();
            for (JsonElement e : select(backend.table("tags"), "tagType", request.query.get("tagType"))) {
                JsonObject tag = e.getAsJsonObject().deepCopy();
                tag.remove("tagType");
                tags.add(tag);
            }
            return Backend.Response.ok(tags);
        });
    }

    /** The rows whose key holds the value (all rows when no value is given). */
    static JsonArray select(JsonArray rows, String key, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement e : rows) {
            if (value == null || e.getAsJsonObject().get(key).getAsString().equals(value)) {
                selected.add(e);
            }
        }
        return selected;
    }
}
