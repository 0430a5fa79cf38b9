/*
 * Stand-in for the chat SDK's IM server (BusinessManager.IM_HOST, port 9997; the app reads its host name from
 * assets/config/im.properties). One TCP server speaking the SDK's framing: '$', int32 payload length (big-endian),
 * 3-char protocol id, "11", payload. It logs users in (L99, answered with code 1), relays MF1/MF2/CF1 unchanged to the
 * connection of the toUserId, answers the sender with OF1 when that user is offline, and stores YY1/YY2 uploads
 * (int32 seconds + file bytes) in the backend (FileApi), answering code 1 with the URL that serves them.
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImServer {

    /** The host name the app's setting names; the hosts file gives the address to listen on. */
    public static final String HOST = "chat.example";

    public static final int PORT = 9997;

    private static ImServer sInstance;

    /** Logged-in users and their connections. */
    private final Map<String, Connection> mUsers = new ConcurrentHashMap<>();

    private ImServer() throws IOException {
        final ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName(HOST));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    new Connection(server.accept()).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "im-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized ImServer start() {
        if (sInstance == null) {
            try {
                sInstance = new ImServer();
            } catch (IOException e) {
                throw new IllegalStateException("IM stand-in", e);
            }
        }
        return sInstance;
    }

    public static ImServer get() {
        return start();
    }

    /** Whether the user is logged in on a connection. */
    public boolean online(String userId) {
        return mUsers.containsKey(userId);
    }

    /** One frame of the SDK's framing. */
    public static byte[] frame(String protocol, byte[] payload) {
        return ByteBuffer.allocate(10 + payload.length).put((byte) '$').putInt(payload.length)
                .put(protocol.getBytes(StandardCharsets.US_ASCII)).put((byte) '1').put((byte) '1').put(payload).array();
    }

    /** Writes bytes as they are to a logged-in user's connection (a frame in parts, or one the server never sends). */
    public void write(String userId, byte[] bytes) throws IOException {
        mUsers.get(userId).write(bytes);
    }

    private class Connection extends Thread {

        private final Socket mSocket;

        Connection(Socket socket) {
            super("im-connection");
            setDaemon(true);
            mSocket = socket;
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(mSocket.getInputStream())) {
                for (int b; (b = in.read()) != -1; ) {
                    if (b != '$') {
                        continue;
                    }
                    byte[] head = new byte[9];
                    in.readFully(head);
                    byte[] payload = new byte[ByteBuffer.wrap(head).getInt()];
                    in.readFully(payload);
                    handle(new String(head, 4, 3, StandardCharsets.US_ASCII), payload);
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                mUsers.values().remove(this);
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private void handle(String protocol, byte[] payload) throws IOException {
            switch (protocol) {
                case "L99": {
                    JsonObject login = json(payload);
                    String userId = login.has("userId") ? login.get("userId").getAsString() : "";
                    if (!userId.isEmpty()) {
                        mUsers.put(userId, this);
                    }
                    login.addProperty("code", userId.isEmpty() ? 0 : 1);
                    send("L99", login);
                    break;
                }
                case "MF1":
                case "MF2":
                case "CF1": {
                    JsonObject message = json(payload);
                    Connection peer = message.has("toUserId") ? mUsers.get(message.get("toUserId").getAsString()) : null;
                    if (peer != null) {
                        peer.write(frame(protocol, payload));
                    } else {
                        JsonObject offline = new JsonObject();
                        offline.addProperty("protocolJson", new String(payload, StandardCharsets.UTF_8));
                        offline.addProperty("type", protocol);
                        send("OF1", offline);
                    }
                    break;
                }
                case "YY1":
                case "YY2": {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("code", 1);
                    answer.addProperty("url", FileApi.store(Backend.get(), Arrays.copyOfRange(payload, 4, payload.length),
                            protocol.equals("YY1") ? "image/jpeg" : "audio/mp4"));
                    send(protocol, answer);
                    break;
                }
                default:
                    // H01 heartbeats and anything else need no answer
                    break;
            }
        }

        private JsonObject json(byte[] payload) {
            return JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        private void send(String protocol, JsonObject body) throws IOException {
            write(frame(protocol, body.toString().getBytes(StandardCharsets.UTF_8)));
        }

        synchronized void write(byte[] bytes) throws IOException {
            OutputStream out = mSocket.getOutputStream();
            out.write(bytes);
            out.flush();
        }
    }
}
