/*
 * Stand-in part of the backend: the files uploaded through the IM server stand-in (chat pictures YY1, voice YY2) and
 * the app's image upload (POST /tfs/uploadToServerAPP, multipart "mimeType" + "uploadFile" parts as HttpClientUpload
 * sends them, answered {"id":"id1|id2"}), kept in the "files" table and served at GET /v1/tfs/{id}.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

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
        backend.route("POST", "/tfs/uploadToServerAPP", request -> {
            // The parts as bytes kept one per char; the body starts with the boundary line.
            String body = new String(request.body, StandardCharsets.ISO_8859_1);
            String type = "application/octet-stream";
            List<String> ids = new ArrayList<>();
            for (String part : body.split(Pattern.quote(body.substring(0, body.indexOf("\r\n"))))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String content = part.substring(head + 4, part.length() - 2);
                if (part.substring(0, head).contains("name=\"mimeType\"")) {
                    type = content;
                } else if (part.substring(0, head).contains("name=\"uploadFile\"")) {
                    ids.add(keep(backend, content.getBytes(StandardCharsets.ISO_8859_1), type));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", String.join("|", ids));
            return Backend.Response.json(answer);
        });
    }

    /** Keeps the bytes as a new file and returns the URL that serves it. */
    static String store(Backend backend, byte[] bytes, String type) {
        return "http://images.example/v1/tfs/" + keep(backend, bytes, type);
    }

    /** Keeps the bytes as a new file and returns its id. */
    static String keep(Backend backend, byte[] bytes, String type) {
        JsonObject file = new JsonObject();
        file.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        file.addProperty("type", type);
        file.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        synchronized (backend) {
            backend.table("files").add(file);
        }
        return file.get("id").getAsString();
    }
}
