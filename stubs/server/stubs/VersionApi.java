/*
 * Stand-in part of the backend: the app versions it publishes and their APK files
 * (POST /api/version/UpdateURL, GET /apk/{file}).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

class VersionApi {

    static void register(final Backend backend) {
        backend.route("POST", "/api/version/UpdateURL", request -> {
            JsonObject query = request.json();
            JsonObject newest = null;
            for (JsonElement e : backend.table("versions")) {
                JsonObject version = e.getAsJsonObject();
                if (version.get("appAlias").getAsString().equals(query.get("appAlias").getAsString())
                        && version.get("platformType").getAsString().equals(query.get("platformType").getAsString())
                        && compare(version.get("version").getAsString(), query.get("currentVersion").getAsString()) > 0
                        && (newest == null || compare(version.get("version").getAsString(),
                                newest.get("version").getAsString()) > 0)) {
                    newest = version;
                }
            }
            JsonArray list = new JsonArray();
            if (newest != null) {
                File apk = new File(Backend.DIR, "files/" + newest.get("apk").getAsString());
                JsonObject info = new JsonObject();
                info.addProperty("versionInfo", newest.get("version").getAsString());
                info.addProperty("appSize", String.format(Locale.ROOT, "%.2f", apk.length() / 1048576.0));
                info.addProperty("forceUpdate", newest.get("forceUpdate").getAsString());
                info.addProperty("updateUrl", "http://update.example/apk/" + apk.getName());
                list.add(info);
            }
            return Backend.Response.ok(list);
        });
        backend.route("GET", "/apk/([^/]+)", request -> new Backend.Response(200,
                "application/vnd.android.package-archive",
                Files.readAllBytes(new File(Backend.DIR, "files/" + request.group(1)).toPath())));
    }

    /** Compares dotted version names number by number. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
