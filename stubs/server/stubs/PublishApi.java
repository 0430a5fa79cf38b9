/*
 * Stand-in part of the backend: what publishing a house asks of it.
 *   GET /code-data/{floor-type|rent-type|renovation|orientation|facilities|property-right}  the "codeData" lists
 *       ({code, type}) BaseFacilityClient reads
 *   GET /app/usedAndleaseAreaList  the communities ("districts" table) nearest to longitude/latitude, from startDistance
 *       (metres) on, paged by startIndex/count
 *   GET /district/queryDistrictList  the communities of the city whose name holds districtName, paged the same way
 *   POST / PUT /rental-houses  a rental (Gson of PublishRentEntity) stored in the "houses" table as category "leased",
 *       in the shape HouseApi lists (its community's place, or the city's for a typed community name), with the
 *       publisher, the form's fields, the chosen tags and facilities; POST answers {housingId}
 *   POST / PUT /used-houses  a second-hand house (Gson of PublishSecondEntity) stored the same way as category "used",
 *       with its property right
 *   PUT /houses/updateImages  {housingId, imageId "id1,id2", imageType "layout"|"room"}: the uploaded files (FileApi)
 *       attached to the house as "apartmentLayout" or "indoorMap"
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class PublishApi {

    /** The form's own fields, kept as they come. */
    private static final String[] FIELDS = {"title", "hall", "toilet", "floorType", "floorNumber", "floorSum",
            "rentType", "renovation", "orientation", "sellingPoint", "introduction", "urgent", "contacts", "tel",
            "customerId", "publisherType", "publisher_name", "publisher_tel", "propertyRight"};

    static void register(final Backend backend) {
        backend.route("GET", "/code-data/([a-z-]+)", request -> {
            JsonObject lists = backend.data.getAsJsonObject("codeData");
            return lists.has(request.group(1)) ? Backend.Response.ok(lists.get(request.group(1)))
                    : new Backend.Response(404, "text/plain", new byte[0]);
        });
        backend.route("GET", "/app/usedAndleaseAreaList", request -> {
            final double lng = Double.parseDouble(request.query.get("longitude"));
            final double lat = Double.parseDouble(request.query.get("latitude"));
            double from = Double.parseDouble(request.query.get("startDistance"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : backend.table("districts")) {
                JsonObject d = e.getAsJsonObject();
                if (distance(d, lng, lat) >= from) {
                    found.add(d);
                }
            }
            found.sort(Comparator.comparingDouble(d -> distance(d, lng, lat)));
            return Backend.Response.ok(page(found, request.query));
        });
        backend.route("GET", "/district/queryDistrictList", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : backend.table("districts")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("cityId").getAsString().equals(request.query.get("cityId"))
                        && d.get("districtName").getAsString().contains(request.query.get("districtName"))) {
                    found.add(d);
                }
            }
            return Backend.Response.ok(page(found, request.query));
        });
        for (final String[] kind : new String[][] {{"/rental-houses", "leased"}, {"/used-houses", "used"}}) {
            backend.route("POST", kind[0], request -> {
                JsonObject house = new JsonObject();
                house.addProperty("category", kind[1]);
                house.addProperty("housingId", newId(backend));
                house.add("apartmentLayout", new JsonArray());
                house.add("indoorMap", new JsonArray());
                fill(backend, house, request.json());
                backend.table("houses").add(house);
                JsonObject data = new JsonObject();
                data.addProperty("housingId", house.get("housingId").getAsString());
                return Backend.Response.ok(data);
            });
            backend.route("PUT", kind[0], request -> {
                JsonObject form = request.json();
                JsonObject house = house(backend, text(form, "housingId"));
                if (house == null || !house.get("category").getAsString().equals(kind[1])) {
                    return Backend.Response.error("-1006");
                }
                fill(backend, house, form);
                return Backend.Response.ok(null);
            });
        }
        backend.route("PUT", "/houses/updateImages", request -> {
            JsonObject form = request.json();
            JsonObject house = house(backend, text(form, "housingId"));
            if (house == null) {
                return Backend.Response.error("-1006");
            }
            JsonArray images = house.getAsJsonArray("layout".equals(text(form, "imageType")) ? "apartmentLayout" : "indoorMap");
            for (String id : text(form, "imageId").split(",")) {
                images.add(id);
            }
            return Backend.Response.ok(null);
        });
    }

    /** The form's values on the house, its place from the community (or the city), and what the lists filter on. */
    private static void fill(Backend backend, JsonObject house, JsonObject form) {
        for (String key : FIELDS) {
            house.addProperty(key, text(form, key));
        }
        house.addProperty("cityId", text(form, "cityId"));
        house.addProperty("districtId", text(form, "districtId"));
        house.addProperty("districtName", text(form, "districtName"));
        house.addProperty("room", Integer.parseInt(text(form, "room")));
        house.add("area", new JsonPrimitive(new BigDecimal(text(form, "floorSpace"))));
        house.add("amounts", new JsonPrimitive(new BigDecimal(text(form, "amounts"))));
        house.add("tags", chosen(form.getAsJsonArray("tags"), "tag"));
        house.add("facilities", chosen(form.getAsJsonArray("facilities"), "facilitie"));
        JsonObject community = find(backend.table("districts"), "districtId", text(form, "districtId"));
        JsonObject place = community != null ? community : find(backend.table("cities"), "cityId", text(form, "cityId"));
        house.addProperty("countyId", community != null ? text(community, "countyId") : "");
        house.addProperty("businessDistrictId", community != null ? text(community, "businessDistrictId") : "");
        house.addProperty("address", community != null ? text(community, "address") : text(form, "districtName"));
        house.addProperty("longitude", text(place, "longitude"));
        house.addProperty("latitude", text(place, "latitude"));
    }

    /** The keys of the rows marked selected "true". */
    private static JsonArray chosen(JsonArray rows, String key) {
        JsonArray keys = new JsonArray();
        if (rows != null) {
            for (JsonElement e : rows) {
                if ("true".equals(text(e.getAsJsonObject(), "selected"))) {
                    keys.add(text(e.getAsJsonObject(), key));
                }
            }
        }
        return keys;
    }

    private static String newId(Backend backend) {
        int max = 0;
        for (JsonElement e : backend.table("houses")) {
            String id = text(e.getAsJsonObject(), "housingId");
            if (id != null && id.matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(id));
            }
        }
        return String.valueOf(max + 1);
    }

    static JsonObject house(Backend backend, String housingId) {
        return housingId == null ? null : find(backend.table("houses"), "housingId", housingId);
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement e : rows) {
            if (value != null && value.equals(text(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The rows from startIndex, count of them, as AreaData reads them. */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> q) {
        int start = Integer.parseInt(q.get("startIndex"));
        int end = Math.min(rows.size(), start + Integer.parseInt(q.get("count")));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject area = new JsonObject();
            area.addProperty("districtId", text(rows.get(i), "districtId"));
            area.addProperty("districtName", text(rows.get(i), "districtName"));
            page.add(area);
        }
        return page;
    }

    /** Metres between the community and the point (equirectangular, enough at a city's scale). */
    private static double distance(JsonObject d, double lng, double lat) {
        double dLat = Math.toRadians(d.get("latitude").getAsDouble() - lat);
        double dLng = Math.toRadians(d.get("longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
        return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
