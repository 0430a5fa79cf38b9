/*
 * Acts as the keeper's side of a chat over a raw socket to ImServer, and offers chatWith for the
 * app side. The constructor connects and starts a daemon reader that splits incoming frames into
 * protocol and UTF-8 payload and queues them. It then logs in with L99 and waits for the L99
 * reply, so a built client is already known to the server. send and upload write frames with
 * ImServer.frame, and next takes the queued frames strictly in arrival order.
 */
package com.quanoto.app.homemanager;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.quanoto.app.homemanager.activity.HomeChatActivty;
import com.quanoto.lib.bean.HosekeeperData;
import com.quanoto.lib.bean.HouseSimpleInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.chat.ChatBusinessHelper;
import com.quanoto.lib.util.Constants;
import com.sdk.im.plugin.JYBusinessConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.Backend;
import stubs.ImServer;

/** The other side of a chat (the housekeeper's client): a plain socket to the IM stand-in, in the SDK's framing; and the app's "see the house" that opens a chat with a keeper. */
public class ImClient implements AutoCloseable {

    /**
     * The house passed to the chat in chatWith, parsed from this JSON into HouseSimpleInfo.
     */
    private static final String HOUSE = "{\"housingId\":\"h1\",\"buildingId\":\"b1\",\"title\":\"阳光花园\","
            + "\"county\":\"朝阳区\",\"businessDistrict\":\"望京\",\"addressDetail\":\"望京街1号\",\"locationMap\":[]}";

    private final Socket mSocket;

    /**
     * Holds frames as [protocol, payload text]; the reader thread fills it and next drains it.
     */
    private final BlockingQueue<String[]> mFrames = new LinkedBlockingQueue<>();

    public ImClient(String userId) throws Exception {
        mSocket = new Socket(ImServer.HOST, ImServer.PORT);
        Thread reader = new Thread(() -> {
            try (DataInputStream in = new DataInputStream(mSocket.getInputStream())) {
                // Each frame starts with '$'; any other byte, or -1 at the end of the stream, ends
                // the loop.
                while (in.read() == '$') {
                    // The 9 header bytes hold a big-endian int32 payload length, the three-letter
                    // protocol at offsets 4 to 6, and one byte that is not read here.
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
        // A daemon thread, so a client that is never closed does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        JsonObject login = new JsonObject();
        login.addProperty("userId", userId);
        send("L99", login);
        // Waits for the server's L99 answer; construction fails if anything else arrives first.
        next("L99");
    }

    public void send(String protocol, JsonObject body) throws IOException {
        mSocket.getOutputStream().write(ImServer.frame(protocol, body.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** Uploads a file as the housekeeper's app does (YY1 picture, YY2 voice: int32 seconds, then the bytes); returns its URL. */
    public String upload(String protocol, int seconds, byte[] bytes) throws Exception {
        // For example, seconds 3 and 11 file bytes give a 15-byte payload: 4 for the int, then the
        // bytes.
        byte[] payload = ByteBuffer.allocate(4 + bytes.length).putInt(seconds).put(bytes).array();
        mSocket.getOutputStream().write(ImServer.frame(protocol, payload));
        // The server answers with a frame of the same protocol, and its url field is returned.
        return next(protocol).get("url").getAsString();
    }

    /** The next frame received, which must be of the protocol given. */
    public JsonObject next(String protocol) throws Exception {
        // Waits up to 15 seconds; a frame of another protocol is consumed and fails the call
        // rather than being put back.
        String[] frame = mFrames.poll(15, TimeUnit.SECONDS);
        if (frame == null || !frame[0].equals(protocol)) {
            throw new AssertionError("expected " + protocol + ", got " + (frame == null ? "nothing" : frame[0]));
        }
        return JsonParser.parseString(frame[1]).getAsJsonObject();
    }

    /** What a house page does on "see the house": the house and keeper to the callback, then the chat helper. */
    public static void chatWith(String keeperId) throws Exception {
        Activity main = Screens.launch(MainActivity.class, new Intent());
        HosekeeperData keeper = null;
        for (JsonElement e : Backend.get().table("housekeepers")) {
            // A later matching row replaces an earlier one; with no match, keeper stays null.
            if (e.getAsJsonObject().get("goldenHousekeeperId").getAsString().equals(keeperId)) {
                keeper = new Gson().fromJson(e, HosekeeperData.class);
            }
        }
        HouseSimpleInfo house = new Gson().fromJson(HOUSE, HouseSimpleInfo.class);
        // The house info goes to the app's callback, which is also the callback the helper is
        // initialised with below.
        JinHomeApplication.callback.setHouseInfo("101", house, keeper);
        UserInfo myInfo = JinHomeApplication.getInstance().getUserInfo();
        UserInfo userinfo = new UserInfo();
        // The chat user copies name, role and id from the logged-in user and takes the push device
        // id for the launched activity.
        userinfo.setDeviceToken(SacaCloudPush.getUdid(main));
        userinfo.setName(myInfo.getName());
        userinfo.setRoleId(myInfo.getRoleId());
        userinfo.setUserId(myInfo.getUserId());
        ChatBusinessHelper.getInstance().init("JIAYUAN_APP", main, HomeChatActivty.class, userinfo,
                JinHomeApplication.callback, new JYBusinessConfig(), house, Constants.HouseType.NEW_HOUSE);
        ChatBusinessHelper.getInstance().chatWithGoldenHouseKeeper(keeper);
    }

    @Override
    public void close() throws IOException {
        // Closing the socket ends the reader thread, through its IOException path or the end of
        // the stream.
        mSocket.close();
    }
}
