package com.quanoto.app.homemanager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.ImServer;

/** The other side of a chat (the housekeeper's client): a plain socket to the IM stand-in, in the SDK's framing. */
public class ImClient implements AutoCloseable {

    private final Socket mSocket;

    private final BlockingQueue<String[]> mFrames = new LinkedBlockingQueue<>();

    public ImClient(String userId) throws Exception {
        mSocket = new Socket(ImServer.HOST, ImServer.PORT);
        Thread reader = new Thread(() -> {
            try (DataInputStream in = new DataInputStream(mSocket.getInputStream())) {
                while (in.read() == '$') {
                    byte[] head = new byte[9];
                    in.readFully(head);
                    byte[] payload = new byte[ByteBuffer.wrap(head).getInt()];
                    in.readFully(payload);
                    mFrames.add(new String[] {new String(head, 4, 3, StandardCharsets.US_ASCII),
                            new String(payload, StandardCharsets.UTF_8)});
                }
            } catch (IOException e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        JsonObject login = new JsonObject();
        login.addProperty("userId", userId);
        send("L99", login);
        next("L99");
    }

    public void send(String protocol, JsonObject body) throws IOException {
        mSocket.getOutputStream().write(ImServer.frame(protocol, body.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** Uploads a file as the housekeeper's app does (YY1 picture, YY2 voice: int32 seconds, then the bytes); returns its URL. */
    public String upload(String protocol, int seconds, byte[] bytes) throws Exception {
        byte[] payload = ByteBuffer.allocate(4 + bytes.length).putInt(seconds).put(bytes).array();
        mSocket.getOutputStream().write(ImServer.frame(protocol, payload));
        return next(protocol).get("url").getAsString();
    }

    /** The next frame received, which must be of the protocol given. */
    public JsonObject next(String protocol) throws Exception {
        String[] frame = mFrames.poll(15, TimeUnit.SECONDS);
        if (frame == null || !frame[0].equals(protocol)) {
            throw new AssertionError("expected " + protocol + ", got " + (frame == null ? "nothing" : frame[0]));
        }
        return JsonParser.parseString(frame[1]).getAsJsonObject();
    }

    @Override
    public void close() throws IOException {
        mSocket.close();
    }
}
