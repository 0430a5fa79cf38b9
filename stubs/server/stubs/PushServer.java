/*
 * Stand-in for the push SDK's server (com.neusoft.saca.cloudpush.sdk, notes/cloudpush.md section 4):
 * - the control server: POST <server_url>register / unregister with the RegInfo JSON
 *   ({appKey, deviceToken, uniqueId, appPackageName}), answered with an AckMessage
 *   {"COD":2000, "VC":verify code, "ANE":access node URL, "msgs":[messages held for the device], "deviceToken"};
 * - the access node: a raw socket stream (GET <ANE path><deviceToken>/<verifyCode>), answered with
 *   "HTTP/1.1 200 OK", {"COD":2000}, then {ok:1} heartbeats and message lines {"MsgId":...}, each answered
 *   by the device with "O".
 * It keeps the registered devices (by unique id), their tokens and verify codes, the open streams, the lines
 * a stream has not acknowledged yet, and the messages held for a device that is not connected.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PushServer {

    /** The host of the SDK's server_url (src/main/assets/config/server.properties), mapped by stubs/hosts. */
    public static final String HOST = "cloudpush.example";
    static final int CONTROL_PORT = 8083;
    static final int NODE_PORT = 8084;
    static final String NODE_URL = "http://" + HOST + ":" + NODE_PORT + "/CloudPushAN/";
    static final int HEARTBEAT_SECONDS = 60;

    private static PushServer sInstance;

    /** A registered device. */
    public static class Device {
        public final String uniqueId;
        public String appKey;
        public String packageName;
        public String token;
        public String verifyCode;
        /** Messages waiting for the device to connect. */
        final List<JsonObject> held = new ArrayList<>();
        Stream stream;
        /** The "O"s the device has answered. */
        public int acks;

        Device(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public boolean connected() {
            return stream != null;
        }
    }

    /** An open access-node stream. */
    private static class Stream {
        final Device device;
        final Socket socket;
        final Writer out;
        /** The lines written and not yet answered with "O", oldest first (null for a heartbeat). */
        final LinkedList<JsonObject> unacked = new LinkedList<>();

        Stream(Device device, Socket socket) throws IOException {
            this.device = device;
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }
    }

    private final Map<String, Device> mDevices = new HashMap<>();
    private final Random mRandom = new Random();
    private long mNextMessageId = 1;

    private PushServer() throws IOException {
        InetAddress address = InetAddress.getByName(HOST);
        HttpServer control = HttpServer.create(new InetSocketAddress(address, CONTROL_PORT), 0);
        control.createContext("/CloudPushANC/register", exchange -> answer(exchange, true));
        control.createContext("/CloudPushANC/unregister", exchange -> answer(exchange, false));
        control.setExecutor(Executors.newCachedThreadPool());
        control.start();
        final ServerSocket node = new ServerSocket(NODE_PORT, 50, address);
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    final Socket socket = node.accept();
                    Thread stream = new Thread(() -> serveStream(socket));
                    stream.setDaemon(true);
                    stream.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(this::heartbeat, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
    }

    public static synchronized PushServer start() {
        if (sInstance == null) {
            try {
                sInstance = new PushServer();
            } catch (IOException e) {
                throw new IllegalStateException("push server stand-in", e);
            }
        }
        return sInstance;
    }

    public static PushServer get() {
        return start();
    }

    public synchronized Device device(String uniqueId) {
        return mDevices.get(uniqueId);
    }

    /**
     * Hands a message to the device with this unique id (the id the app sends its backend as device token):
     * written to its stream now, or held and handed on at its next register. type is the SDK's MessageType
     * (1 notification, 2 command, 3 user-defined); extras a JSON text. Returns the message line, or null when
     * no such device is registered.
     */
    public synchronized String push(String uniqueId, int type, String title, String content, String extras) {
        Device device = mDevices.get(uniqueId);
        if (device == null) {
            return null;
        }
        JsonObject message = new JsonObject();
        message.addProperty("MsgId", mNextMessageId++);
        message.addProperty("appKey", device.appKey);
        message.addProperty("type", type);
        message.addProperty("title", title);
        message.addProperty("content", content);
        message.addProperty("extras", extras);
        if (device.stream == null || !write(device.stream, message.toString(), message)) {
            device.held.add(message);
        }
        return message.toString();
    }

    /** Writes one line as it is to the device's open stream; false when it has none. */
    public synchronized boolean send(String uniqueId, String line) {
        Device device = mDevices.get(uniqueId);
        JsonObject message = line.startsWith("{\"MsgId\":") ? parse(line) : null;
        return device != null && device.stream != null && write(device.stream, line, message);
    }

    /** Closes the device's stream, as a dropped network would. */
    public synchronized void drop(String uniqueId) {
        Device device = mDevices.get(uniqueId);
        if (device != null && device.stream != null) {
            closed(device.stream);
        }
    }

    /** Sends {ok:1} down every open stream (every HEARTBEAT_SECONDS, or now). */
    public synchronized void heartbeat() {
        for (Device device : mDevices.values()) {
            if (device.stream != null) {
                write(device.stream, "{ok:1}", null);
            }
        }
    }

    private void answer(HttpExchange exchange, boolean register) throws IOException {
        JsonObject ack;
        try {
            JsonObject reg = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            ack = register ? register(reg) : unregister(reg);
        } catch (RuntimeException e) {
            ack = code(4000);
        }
        byte[] body = ack.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject register(JsonObject reg) {
        String uniqueId = reg.get("uniqueId").getAsString();
        Device device = mDevices.get(uniqueId);
        if (device == null) {
            device = new Device(uniqueId);
            device.token = UUID.randomUUID().toString().replace("-", "");
            mDevices.put(uniqueId, device);
        }
        device.appKey = reg.get("appKey").getAsString();
        device.packageName = reg.get("appPackageName").getAsString();
        device.verifyCode = String.valueOf(100000 + mRandom.nextInt(900000));
        JsonObject ack = code(2000);
        ack.addProperty("VC", device.verifyCode);
        ack.addProperty("ANE", NODE_URL);
        JsonArray msgs = new JsonArray();
        for (JsonObject message : device.held) {
            msgs.add(message);
        }
        device.held.clear();
        ack.add("msgs", msgs);
        ack.addProperty("deviceToken", device.token);
        return ack;
    }

    private synchronized JsonObject unregister(JsonObject reg) {
        Device device = mDevices.remove(reg.get("uniqueId").getAsString());
        if (device == null) {
            return code(4004);
        }
        if (device.stream != null) {
            try {
                device.stream.socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
        return code(2000);
    }

    private static JsonObject code(int code) {
        JsonObject ack = new JsonObject();
        ack.addProperty("COD", code);
        return ack;
    }

    private static JsonObject parse(String line) {
        try {
            return JsonParser.parseString(line).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One device's stream: "GET <path><token>/<verifyCode>", then the acks it sends until it closes. */
    private void serveStream(Socket socket) {
        Stream stream = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                    StandardCharsets.UTF_8));
            String[] request = in.readLine().split(" ")[1].split("/");
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            String token = request[request.length - 2];
            String verifyCode = request[request.length - 1];
            synchronized (this) {
                Device device = null;
                for (Device d : mDevices.values()) {
                    if (d.token.equals(token) && verifyCode.equals(d.verifyCode)) {
                        device = d;
                    }
                }
                if (device == null) {
                    Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    out.write("HTTP/1.1 403 Forbidden\r\n\r\n{\"COD\":4003}\r\n");
                    out.flush();
                    socket.close();
                    return;
                }
                if (device.stream != null) {
                    device.stream.socket.close();
                }
                stream = new Stream(device, socket);
                device.stream = stream;
                stream.out.write("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=utf-8\r\n\r\n"
                        + "{\"COD\":2000}\r\n");
                stream.out.flush();
                List<JsonObject> held = new ArrayList<>(device.held);
                device.held.clear();
                for (JsonObject message : held) {
                    write(stream, message.toString(), message);
                }
            }
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c == 'O') {
                    synchronized (this) {
                        stream.device.acks++;
                        stream.unacked.poll();
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // the stream is gone
        } finally {
            closed(stream);
        }
    }

    /** A closed stream: the messages it did not acknowledge are held again. */
    private synchronized void closed(Stream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.socket.close();
        } catch (IOException e) {
            // closed already
        }
        int i = 0;
        for (JsonObject message : stream.unacked) {
            if (message != null) {
                stream.device.held.add(i++, message);
            }
        }
        stream.unacked.clear();
        if (stream.device.stream == stream) {
            stream.device.stream = null;
        }
    }

    private boolean write(Stream stream, String line, JsonObject message) {
        try {
            stream.out.write(line + "\r\n");
            stream.out.flush();
            if (line.equals("{ok:1}") || line.contains("{\"MsgId\":")) {
                stream.unacked.add(message); // the lines the device answers with "O"
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
