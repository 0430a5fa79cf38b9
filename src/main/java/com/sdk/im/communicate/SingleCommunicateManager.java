/*
 * Performs one blocking request and reply over a fresh socket on each call. send prefixes the
 * payload with a 9-byte header, writes it, then reads a reply whose first byte decides whether a
 * 9-byte header and a body follow. init must supply the address first. Buffers and streams are
 * shared fields, so send is synchronized and the recvData helpers read from the stream send last
 * opened.
 */
package com.sdk.im.communicate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SingleCommunicateManager {

    private static SingleCommunicateManager inst = null;

    private String ip;
    private int port;
    /**
     * Scratch buffer through which bodies are read in chunks of at most 1024 bytes.
     */
    byte[] recvCache = new byte[1024];
    private byte[] oneByte = new byte[1];
    private byte[] head = new byte[9];

    private OutputStream output = null;
    private InputStream input = null;

    public ByteArrayOutputStream bos = new ByteArrayOutputStream();
    public ByteArrayOutputStream rtnData = new ByteArrayOutputStream();

    private SingleCommunicateManager() {
    }

    public static SingleCommunicateManager getInst() {
        if (inst == null) {
            inst = new SingleCommunicateManager();
        }
        return inst;
    }

    public void init(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public synchronized String send(byte[] data) {
        Socket socket = null;
        bos.reset();
        rtnData.reset();
        try {
            // Header: payload length as 4 big-endian bytes, three ASCII Y bytes and two 0x31
            // bytes, 9 bytes in all.
            bos.write(DataUtils.int2byte(data.length));
            bos.write("YYY".getBytes());
            bos.write((byte) 0x31);
            bos.write((byte) 0x31);

            bos.write(data, 0, data.length);

            socket = new Socket(ip, port);
            // A read that waits over 3 seconds throws, ending in the catch with an empty result.
            socket.setSoTimeout(3000);
            output = socket.getOutputStream();
            output.write(bos.toByteArray());
            output.flush();

            input = socket.getInputStream();
            recvData(oneByte, 1);
            // '$' marks a response carrying a header and a body
            if (oneByte[0] == 0x24) {
                recvData(head, 9);
                // Body length comes from the first 4 header bytes; the other 5 are not used.
                int dataLen = DataUtils.byte2int(head);

                rtnData.reset();
                recvData(rtnData, dataLen);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields an empty string rather than a partly filled reply.
            rtnData.reset();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Decoded with the platform default charset; a reply not starting with '$' gives an empty
        // string.
        return rtnData.toString();
    }

    /**
     * Fills data[0..len) exactly, looping over short reads; returns len, or -1 if len is out of
     * range or the stream ends first.
     */
    public int recvData(byte[] data, int len) throws Exception {
        int rtnLen = -1;
        if (len < 0 || len > data.length) {
            return rtnLen;
        }
        int readLen = 0;
        do {
            int tmpLen = input.read(data, readLen, len - readLen);
            if (tmpLen == -1) {
                return rtnLen;
            }
            readLen += tmpLen;
        } while (readLen != len);
        rtnLen = readLen;

        return rtnLen;
    }

    /**
     * Appends len bytes to data through recvCache; returns -1 for negative len or early end of
     * stream, with the bytes already read left appended.
     */
    public int recvData(ByteArrayOutputStream data, int len) throws Exception {
        int rtnLen = 0;
        if (len < 0) {
            rtnLen = -1;
            return rtnLen;
        }
        int readLen = 0;
        do {
            int maxRead = (len - readLen) <= recvCache.length ? (len - readLen) : recvCache.length;
            int tmpLen = input.read(recvCache, 0, maxRead);
            if (tmpLen == -1) {
                rtnLen = -1;
                return rtnLen;
            }
            data.write(recvCache, 0, tmpLen);
            readLen += tmpLen;
        } while (readLen != len);
        rtnLen = readLen;

        return rtnLen;
    }
}
