/*
 * Stand-in part of the backend: the files uploaded through the IM server stand-in (chat pictures YY1, voice YY2),
 * kept in the "files" table and served where the app downloads chat images and voice (GET /v1/tfs/{id}).
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.UUID;

class FileApi {

    static void register(final Backend backend) {
        backend.route("GET", "/v1/tfs/([^/]+)", request -> {
            for (JsonElement e : backend.table("files")) {
                JsonObject file = e.getAsJsonObject();
                if (file.get("id").getAsString().equals(request.group(1))) {
                    return new Backend.Response(200, file.get("type").getAsString(),
                            Base64.getDecoder().decode(file.get("data").getAsString()));
                }
            }
            return new Backend.Response(404, "text/plain", new byte[0]);
        });
    }

    /** Keeps the bytes as a new file and returns the URL that serves it. */
    static String store(Backend backend, byte[] bytes, String type) {
        JsonObject file = new JsonObject();
        file.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        file.addProperty("type", type);
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        synchronized (backend) {
            backend.table("files").add(file);
        }
        return "http://images.example/v1/tfs/" + file.get("id").getAsString();
    }
}
