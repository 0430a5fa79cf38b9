/*
 * Stand-in part of the backend: what a house's detail reaches, answered from the "houses" table (HouseApi) and the
 * tables "pictures" (picture ids of a house: category new / used / leased / layout, and its id), "apartments" (the
 * halls and toilets of a new house's apartment), "dynamics" (a building's news), "praises" (who likes a news) and
 * "allocations" (each customer's asking for a house's golden housekeeper, and the keeper given).
 *   GET /new-houses/simple?buildingId=, /used-houses/simple?housingId=, /rental-houses/simple?housingId=
 *       [one HouseSimpleInfo]; GET /app/apartmentInfo?apartmentId=  the apartment (ApartmentInfo)
 *   GET /customers/get-golden1?houseID=&type=&userID=&deviceID=  the house's golden housekeeper for the customer
 *       (a user or a device): the one the house was given before, else the keeper of its city with the fewest houses
 *   GET /new-houses/project-dynamic?buildingId=  the news, each with its likers' "userid" and "username" lists;
 *       PUT /project-dynamic/praise {buildingId,dynamicId,userId,userName}; GET /project-dynamic/cancelpraise
 *   GET /houses/{used|leased}/district?districtId=  the houses of the community; /houses/{used|leased}/similar-price
 *       ?housingId=&price=  the other houses of its city whose price is within price percent of its own;
 *       both paged by startIndex (offset) and count
 *   GET /app/{newHouse,secondHouse,rentalHouse,newApartment,browsePictures,apartmentPictures}.html  the remote
 *       pages, each showing the house with the links that call the app's android_api bridge
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DetailApi {

    static void register(final Backend backend) {
        backend.route("GET", "/new-houses/simple", request ->
                simple(backend, house(backend, "new", request.query.get("buildingId"))));
        backend.route("GET", "/used-houses/simple", request ->
                simple(backend, house(backend, "used", request.query.get("housingId"))));
        backend.route("GET", "/rental-houses/simple", request ->
                simple(backend, house(backend, "leased", request.query.get("housingId"))));
        backend.route("GET", "/app/apartmentInfo", request -> {
            JsonObject apartment = house(backend, "layout", request.query.get("apartmentId"));
            return apartment == null ? Backend.Response.error("-1007") : Backend.Response.ok(apartmentInfo(backend, apartment));
        });
        backend.route("GET", "/customers/get-golden1", request -> allocate(backend, request.query));
        backend.route("GET", "/new-houses/project-dynamic", request -> {
            JsonArray news = new JsonArray();
            for (JsonElement e : backend.table("dynamics")) {
                if (e.getAsJsonObject().get("buildingId").getAsString().equals(request.query.get("buildingId"))) {
                    news.add(withPraises(backend, e.getAsJsonObject()));
                }
            }
            return Backend.Response.ok(news);
        });
        backend.route("PUT", "/project-dynamic/praise", request -> {
            JsonObject praise = request.json();
            if (dynamic(backend, text(praise, "dynamicId")) == null || text(praise, "userId").isEmpty()) {
                return Backend.Response.error("-1042");
            }
            if (praise(backend, text(praise, "dynamicId"), text(praise, "userId")) == null) {
                JsonObject row = new JsonObject();
                for (String key : new String[] {"dynamicId", "userId", "userName"}) {
                    row.addProperty(key, text(praise, key));
                }
                backend.table("praises").add(row);
            }
            return Backend.Response.ok(null);
        });
        backend.route("GET", "/project-dynamic/cancelpraise", request -> {
            JsonObject praise = praise(backend, request.query.get("dynamicId"), request.query.get("userId"));
            if (praise == null) {
                return Backend.Response.error("-1042");
            }
            backend.table("praises").remove(praise);
            return Backend.Response.ok(null);
        });
        backend.route("GET", "/houses/(used|leased)/district", request -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : backend.table("houses")) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("category").getAsString().equals(request.group(1))
                        && h.get("districtId").getAsString().equals(request.query.get("districtId"))) {
                    found.add(h);
                }
            }
            return Backend.Response.ok(page(found, "Similar_District", request.query));
        });
        backend.route("GET", "/houses/(used|leased)/similar-price", request -> {
            JsonObject base = house(backend, request.group(1), request.query.get("housingId"));
            if (base == null) {
                return Backend.Response.error("-1006");
            }
            final double price = base.get("amounts").getAsDouble();
            double band = price * Double.parseDouble(request.query.get("price")) / 100;
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : backend.table("houses")) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("category").getAsString().equals(request.group(1)) && h != base
                        && h.get("cityId").getAsString().equals(base.get("cityId").getAsString())
                        && Math.abs(h.get("amounts").getAsDouble() - price) <= band) {
                    found.add(h);
                }
            }
            found.sort(Comparator.comparingDouble(h -> Math.abs(h.get("amounts").getAsDouble() - price)));
            return Backend.Response.ok(page(found, "Similar_Amount", request.query));
        });
        backend.route("GET", "/app/(newHouse|secondHouse|rentalHouse|newApartment|browsePictures|apartmentPictures)\\.html",
                request -> page(backend, request.group(1), request.query));
    }

    /** The house of the category (new: the building; layout: the apartment of a new house) with the id. */
    static JsonObject house(Backend backend, String category, String id) {
        for (JsonElement e : backend.table("houses")) {
            JsonObject h = e.getAsJsonObject();
            String own = h.get("category").getAsString();
            String key = category.equals("new") ? "buildingId" : category.equals("layout") ? "apartmentId" : "housingId";
            boolean building = !h.has("type") || h.get("type").getAsString().equals("1");
            if (own.equals(category.equals("layout") ? "new" : category) && h.has(key)
                    && h.get(key).getAsString().equals(id) && building == !category.equals("layout")) {
                return h;
            }
        }
        return null;
    }

    /** The category under which the house's pictures are kept. */
    static String category(JsonObject house) {
        return house.has("apartmentId") ? "layout" : house.get("category").getAsString();
    }

    static String id(JsonObject house) {
        return house.has("apartmentId") ? house.get("apartmentId").getAsString()
                : house.has("housingId") ? house.get("housingId").getAsString() : house.get("buildingId").getAsString();
    }

    static List<String> pictures(Backend backend, JsonObject house) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : backend.table("pictures")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("category").getAsString().equals(category(house)) && p.get("id").getAsString().equals(id(house))) {
                for (JsonElement id : p.getAsJsonArray("pictures")) {
                    ids.add(id.getAsString());
                }
            }
        }
        return ids;
    }

    /** The name of the row of the table whose key holds the value. */
    static String name(Backend backend, String table, String key, String value, String nameKey) {
        for (JsonElement e : backend.table(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject().get(nameKey).getAsString();
            }
        }
        return "";
    }

    /** The fields of HouseSimpleInfo. */
    private static JsonObject simpleInfo(Backend backend, JsonObject house) {
        JsonObject info = new JsonObject();
        for (String key : new String[] {"housingId", "buildingId", "title"}) {
            if (house.has(key)) {
                info.add(key, house.get(key));
            }
        }
        info.addProperty("county", name(backend, "counties", "districtId", house.get("countyId").getAsString(), "districtName"));
        info.addProperty("businessDistrict", name(backend, "businessAreas", "businessDistrictId",
                house.get("businessDistrictId").getAsString(), "businessDistrictName"));
        info.addProperty("addressDetail", house.get("address").getAsString());
        JsonArray maps = new JsonArray();
        for (String id : pictures(backend, house)) {
            JsonObject map = new JsonObject();
            map.addProperty("map", id);
            maps.add(map);
        }
        info.add("locationMap", maps);
        return info;
    }

    private static Backend.Response simple(Backend backend, JsonObject house) {
        if (house == null) {
            return Backend.Response.error("-1006");
        }
        JsonArray data = new JsonArray();
        data.add(simpleInfo(backend, house));
        return Backend.Response.ok(data);
    }

    /** The fields of ApartmentInfo: its house's, the layout picture, rooms, halls and toilets. */
    static JsonObject apartmentInfo(Backend backend, JsonObject apartment) {
        JsonObject info = simpleInfo(backend, apartment);
        info.addProperty("apartmentId", apartment.get("apartmentId").getAsString());
        List<String> pictures = pictures(backend, apartment);
        info.addProperty("apartmentMap", pictures.isEmpty() ? "" : pictures.get(0));
        info.addProperty("room", apartment.get("room").getAsString());
        for (JsonElement e : backend.table("apartments")) {
            if (e.getAsJsonObject().get("apartmentId").getAsString().equals(id(apartment))) {
                info.addProperty("hall", e.getAsJsonObject().get("hall").getAsString());
                info.addProperty("toilet", e.getAsJsonObject().get("toilet").getAsString());
            }
        }
        return info;
    }

    private static Backend.Response allocate(Backend backend, Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        if (!type.equals("new") && !type.equals("used") && !type.equals("leased")) {
            return Backend.Response.error("-1005");
        }
        JsonObject house = house(backend, type, q.get("houseID"));
        if (house == null) {
            return Backend.Response.error("-1006");
        }
        if (!given(q.get("userID")) && !given(q.get("deviceID"))) {
            return Backend.Response.error("-1042");
        }
        String houseKey = type + ":" + q.get("houseID");
        JsonObject keeper = null;
        for (JsonElement e : backend.table("allocations")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("house").getAsString().equals(houseKey)) {
                keeper = ChatApi.keeper(backend, a.get("goldenHousekeeperId").getAsString());
            }
        }
        if (keeper == null) {
            int fewest = Integer.MAX_VALUE;
            for (JsonElement e : backend.table("housekeepers")) {
                JsonObject k = e.getAsJsonObject();
                int houses = houses(backend, k.get("goldenHousekeeperId").getAsString());
                if (k.get("cityId").getAsString().equals(house.get("cityId").getAsString()) && houses < fewest) {
                    keeper = k;
                    fewest = houses;
                }
            }
        }
        if (keeper == null) {
            return Backend.Response.error("-1002");
        }
        JsonObject allocation = new JsonObject();
        allocation.addProperty("house", houseKey);
        allocation.addProperty("userID", q.getOrDefault("userID", ""));
        allocation.addProperty("deviceID", q.getOrDefault("deviceID", ""));
        allocation.addProperty("goldenHousekeeperId", keeper.get("goldenHousekeeperId").getAsString());
        backend.table("allocations").add(allocation);
        JsonObject data = new JsonObject();
        for (String key : new String[] {"goldenHousekeeperId", "name", "tel", "photo"}) {
            data.add(key, keeper.get(key));
        }
        return Backend.Response.ok(data);
    }

    /** The houses the keeper has been given. */
    private static int houses(Backend backend, String keeperId) {
        Set<String> houses = new HashSet<>();
        for (JsonElement e : backend.table("allocations")) {
            if (e.getAsJsonObject().get("goldenHousekeeperId").getAsString().equals(keeperId)) {
                houses.add(e.getAsJsonObject().get("house").getAsString());
            }
        }
        return houses.size();
    }

    private static JsonObject dynamic(Backend backend, String dynamicId) {
        for (JsonElement e : backend.table("dynamics")) {
            if (e.getAsJsonObject().get("dynamicId").getAsString().equals(dynamicId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject praise(Backend backend, String dynamicId, String userId) {
        for (JsonElement e : backend.table("praises")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("dynamicId").getAsString().equals(dynamicId) && p.get("userId").getAsString().equals(userId)) {
                return p;
            }
        }
        return null;
    }

    /** The news with who likes it, as comma lists in step: "userid" and "username". */
    private static JsonObject withPraises(Backend backend, JsonObject dynamic) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement e : backend.table("praises")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("dynamicId").getAsString().equals(dynamic.get("dynamicId").getAsString())) {
                ids.add(p.get("userId").getAsString());
                names.add(p.get("userName").getAsString());
            }
        }
        JsonObject row = dynamic.deepCopy();
        row.addProperty("userid", String.join(",", ids));
        row.addProperty("username", String.join(",", names));
        return row;
    }

    /** The rows from startIndex, count of them, each with the list's type (the app's bridges require one). */
    private static JsonArray page(List<JsonObject> found, String type, Map<String, String> q) {
        int start = given(q.get("startIndex")) ? Integer.parseInt(q.get("startIndex")) : 0;
        int count = given(q.get("count")) ? Integer.parseInt(q.get("count")) : found.size();
        JsonArray rows = new JsonArray();
        for (int i = start; i < Math.min(found.size(), start + count); i++) {
            JsonObject row = found.get(i).deepCopy();
            row.addProperty("type", type);
            rows.add(row);
        }
        return rows;
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty();
    }

    private static String text(JsonObject query, String key) {
        return query.has(key) && !query.get(key).isJsonNull() ? query.get(key).getAsString() : "";
    }

    // ---- the remote pages: the house from the table, links handing the bridge the JSON it reads

    private static Backend.Response page(Backend backend, String name, Map<String, String> q) {
        String id = q.get("id");
        JsonObject house = name.equals("newHouse") ? house(backend, "new", id)
                : name.equals("secondHouse") ? house(backend, "used", id)
                : name.equals("rentalHouse") ? house(backend, "leased", id)
                : name.equals("browsePictures") ? house(backend, q.getOrDefault("type", ""), id)
                : house(backend, "layout", id);
        if (house == null) {
            return new Backend.Response(404, "text/plain", new byte[0]);
        }
        String title = house.get("title").getAsString();
        StringBuilder body = new StringBuilder("<h1>").append(escape(title)).append("</h1>");
        if (name.equals("browsePictures") || name.equals("apartmentPictures")) {
            return html(document(title, body.append(pictures(backend, house, null)).toString()));
        }
        body.append("<p>").append(escape(describe(backend, house))).append("</p>");
        if (name.equals("newApartment")) {
            JsonObject jump = jump("Large_Picture", "title", title, "apartmentId", id);
            body.append(pictures(backend, house, jump));
            // the page reports itself to the bridge when shown
            body.append("<div id=\"shown\" data-jump=\"")
                    .append(escape(jump("New_Apartment", "title", title, "apartmentId", id).toString()))
                    .append("\"></div><script>window.onload=function(){android_api.notifyIM_Jump("
                            + "document.getElementById('shown').dataset.jump)}</script>");
            return html(document(title, body.toString()));
        }
        body.append(pictures(backend, house, jump("Large_Picture", "title", title)));
        if (name.equals("newHouse")) {
            int news = 0;
            for (JsonElement e : backend.table("dynamics")) {
                news += e.getAsJsonObject().get("buildingId").getAsString().equals(id) ? 1 : 0;
            }
            body.append(link("楼盘动态（" + news + "）", jump("Building_Dynamic", "buildingId", id, "title", title)));
            StringBuilder apartments = new StringBuilder();
            StringBuilder others = new StringBuilder();
            for (JsonElement e : backend.table("houses")) {
                JsonObject h = e.getAsJsonObject();
                if (!h.get("category").getAsString().equals("new")) {
                    continue;
                }
                String t = h.get("title").getAsString();
                if (h.has("apartmentId") && h.get("buildingId").getAsString().equals(id)) {
                    apartments.append(link(t, jump("New_Apartment", "apartmentId", h.get("apartmentId").getAsString(),
                            "buildingId", id, "title", t)));
                } else if (!h.has("apartmentId") && !h.get("buildingId").getAsString().equals(id)
                        && h.get("cityId").getAsString().equals(house.get("cityId").getAsString())) {
                    others.append(link(t, jump("Building_Project", "buildingId", h.get("buildingId").getAsString(), "title", t)));
                }
            }
            body.append("<h2>户型</h2>").append(apartments).append("<h2>同城楼盘</h2>").append(others);
        } else {
            body.append("<h2>").append(escape(house.get("districtName").getAsString())).append("</h2>")
                    .append(link("同小区房源", jump("Similar_District", "districtId", house.get("districtId").getAsString())))
                    .append(link("同价位房源", jump("Similar_Amount", "amounts", house.get("amounts").getAsString(),
                            "housingId", id)));
        }
        return html(document(title, body.toString()));
    }

    private static String describe(Backend backend, JsonObject house) {
        String category = house.get("category").getAsString();
        String price = category.equals("new") ? "均价" + house.get("averagePrice").getAsString() + "元/平米"
                : category.equals("used") ? house.get("amounts").getAsString() + "万"
                : house.get("amounts").getAsString() + "元/月";
        return String.join("  ", price, house.get("room").getAsString() + "室", house.get("area").getAsString() + "平米",
                name(backend, "counties", "districtId", house.get("countyId").getAsString(), "districtName"),
                house.get("address").getAsString());
    }

    private static JsonObject jump(String type, String... keysAndValues) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private static String link(String text, JsonObject jump) {
        return "<p class=\"row\" onclick=\"android_api.notifyIM_Jump(this.dataset.jump)\" data-jump=\""
                + escape(jump.toString()) + "\">" + escape(text) + "</p>";
    }

    /** The house's pictures; a tap on them hands the jump to the bridge when one is given. */
    private static String pictures(Backend backend, JsonObject house, JsonObject jump) {
        StringBuilder pics = new StringBuilder("<div class=\"pics\"");
        if (jump != null) {
            pics.append(" onclick=\"android_api.notifyIM_Jump(this.dataset.jump)\" data-jump=\"")
                    .append(escape(jump.toString())).append("\"");
        }
        pics.append(">");
        for (String id : pictures(backend, house)) {
            pics.append("<img src=\"http://image2.homeapp.example/v1/tfs/").append(escape(id)).append("\" alt=\"")
                    .append(escape(id)).append("\">");
        }
        return pics.append("</div>").toString();
    }

    private static String document(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title)
                + "</title><style>body{margin:0;padding:12px;font-family:sans-serif;color:#333}"
                + ".pics img{width:100%;min-height:120px;background:#ddd;margin-bottom:4px}"
                + ".row{padding:12px 0;border-bottom:1px solid #eee;color:#F08300}</style></head><body>" + body
                + "<script>window.onscroll=function(){android_api.scrollS(Math.min(100,Math.round(window.scrollY/3)))}"
                + "</script></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    static Backend.Response html(String body) {
        return new Backend.Response(200, "text/html;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
