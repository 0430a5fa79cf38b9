/*
 * Keeps one TCP connection to a server and moves framed messages through it on four polling
 * threads that the constructor starts. startManager stores the address and raises isTryToConnect,
 * and InitThread then opens the socket and sets connectionState. The addSendQueue overloads fill
 * pooled BaseProtocol objects into sendQueue, which SendThread frames with toBytes and writes.
 * RecvThread parses incoming frames into recvQueue, and ProcThread passes them to the listener.
 * The threads share the volatile state and socket fields, idle in 100 ms sleeps, and stop when
 * closeManager clears isRunning.
 */
package com.sdk.im.communicate;

import android.util.Log;

import com.sdk.im.views.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CommunicateManager {

    /**
     * Random number from 1 to 100 set by the constructor, used only to tell apart the thread names
     * of different managers.
     */
    private String TAG = "";
    private String ip;
    private int port;
    private String tag;

    /**
     * Both queues hold 20 messages: a full sendQueue drops the new message and calls onSendFail,
     * while RecvThread waits for room in recvQueue.
     */
    ArrayBlockingQueue<BaseProtocol> sendQueue = new ArrayBlockingQueue<BaseProtocol>(20);
    ArrayBlockingQueue<BaseProtocol> recvQueue = new ArrayBlockingQueue<BaseProtocol>(20);
    private volatile boolean isRunning = true;
    private volatile Socket socket = null;
    private volatile OutputStream output = null;
    private volatile InputStream input = null;
    private ServerListener listener = null;

    /**
     * Written by InitThread, RecvThread, SendThread, startManager and closeManager; sending,
     * receiving and processing happen only while it is CONNNECTED.
     */
    public volatile int connectionState = NOCONNECT;
    public static final int NOCONNECT  = 0;
    public static final int CONNNECTED = 1;
    public static final int CONNECTING = 2;
    public static final int FAILED     = 3;

    private final String BLANK_MESSAGE = "{}";
    private final int SLEEPTIME = 100;
    /**
     * Set by startManager and cleared after one connect attempt, whether that attempt succeeds or
     * fails.
     */
    private volatile boolean isTryToConnect = false;

    public CommunicateManager(ServerListener listener) {
        this.listener = listener;
        TAG = String.valueOf((int) (Math.random() * 100 + 1));

        SendThread sendThread = new SendThread("SendThread_" + TAG);
        sendThread.start();

        RecvThread recvThread = new RecvThread("RecvThread_" + TAG);
        recvThread.start();

        ProcThread procThread = new ProcThread("ProcThread_" + TAG);
        procThread.start();

        InitThread initThread = new InitThread("InitThread_" + TAG);
        initThread.start();
    }

    private void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Only records the target; the connect runs on InitThread at its next 100 ms poll, and its
     * result arrives through onSuccess or onFail.
     */
    public void startManager(String ip, int port) {
        this.ip = ip;
        this.port = port;
        connectionState = CONNECTING;
        isTryToConnect = true;
    }

    /**
     * Clearing isRunning ends every thread loop; RecvThread's onRecvFailed checks it, so closing
     * the socket here does not report onFail.
     */
    public void closeManager() {
        isRunning = false;
        connectionState = NOCONNECT;
        closeSocket();
        log(tag, "CloseManager");
    }

    private void closeSocket() {
        try {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (socket != null) {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    socket.close();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The finally block closes the socket again and nulls it even when an earlier close
            // step threw; the stream fields keep their closed streams.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            socket = null;
        }
    }

    /**
     * Framing for the plain overload: the body is the payload alone, counted in dataLen; null data
     * is sent as the two bytes of {}.
     */
    public void addSendQueue(String protocol, byte[] data) {
        BaseProtocol bp = BaseProtocolList.getBaseProtocol();
        bp.version = "$";
        bp.protocol = protocol;
        bp.current = 1;
        bp.total = 1;
        if (data == null) {
            data = BLANK_MESSAGE.getBytes();
        }
        bp.dataLen = data.length;

        bp.data.reset();
        bp.data.write(data, 0, data.length);
        // offer never blocks, so when 20 messages are already waiting the new one is dropped and
        // only onSendFail signals it.
        if (!sendQueue.offer(bp)) {
            listener.onSendFail();
        }
    }

    public void addSendQueue(String protocol, String prefix, byte[] data) {
        BaseProtocol bp = BaseProtocolList.getBaseProtocol();
        bp.version = "$";
        bp.protocol = protocol;
        bp.current = 1;
        bp.total = 1;
        if (data == null) {
            data = BLANK_MESSAGE.getBytes();
        }
        // prefix length, prefix, data
        bp.dataLen = data.length + prefix.getBytes().length + 4;

        // Body order is four length bytes, the prefix bytes, then data; for prefix "ab" and 10
        // data bytes, dataLen is 4 + 2 + 10 = 16.
        bp.data.reset();
        try {
            bp.data.write(DataUtils.int2byte(prefix.getBytes().length));
            bp.data.write(prefix.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        bp.data.write(data, 0, data.length);
        if (!sendQueue.offer(bp)) {
            listener.onSendFail();
        }
    }

    /**
     * Sets the extended header fields: sender flag S, receiver flag C, the two user ids and
     * serviceId, which toBytes writes ahead of the body.
     */
    public void addSendQueue(String protocol, byte[] data, String fromUser, String toUser, int serviceId) {
        BaseProtocol bp = BaseProtocolList.getBaseProtocol();
        bp.version = "$";
        bp.protocol = protocol;
        bp.current = 1;
        bp.total = 1;
        if (data == null) {
            data = BLANK_MESSAGE.getBytes();
        }
        bp.dataLen = data.length;

        bp.hasExtend = true;
        bp.fromflag = "S";
        bp.fromUser = fromUser;
        bp.toflag = "C";
        bp.toUser = toUser;
        bp.serviceId = serviceId;

        bp.data.reset();
        bp.data.write(data, 0, data.length);
        if (!sendQueue.offer(bp)) {
            listener.onSendFail();
        }
    }

    /**
     * Combines the prefixed body of the second overload with the extended header of the third.
     */
    public void addSendQueue(String protocol, String prefix, byte[] data, String fromUser, String toUser, int serviceId) {
        BaseProtocol bp = BaseProtocolList.getBaseProtocol();
        bp.version = "$";
        bp.protocol = protocol;
        bp.current = 1;
        bp.total = 1;
        if (data == null) {
            data = BLANK_MESSAGE.getBytes();
        }
        // prefix length, prefix, data
        bp.dataLen = data.length + prefix.getBytes().length + 4;

        bp.hasExtend = true;
        bp.fromflag = "S";
        bp.fromUser = fromUser;
        bp.toflag = "C";
        bp.toUser = toUser;
        bp.serviceId = serviceId;

        bp.data.reset();
        try {
            bp.data.write(DataUtils.int2byte(prefix.getBytes().length));
            bp.data.write(prefix.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        bp.data.write(data, 0, data.length);
        if (!sendQueue.offer(bp)) {
            listener.onSendFail();
        }
    }

    /**
     * Scratch buffer reused on every toBytes call, which only SendThread makes.
     */
    public ByteArrayOutputStream bos = new ByteArrayOutputStream();

    /**
     * Frame layout: '$', the length field, the protocol code (which the receiver reads as three
     * bytes), two '1' bytes, the optional extended header, then dataLen body bytes. The length
     * field counts everything after those nine header bytes, so a 16-byte body with hasExtend
     * gives 62.
     */
    private byte[] toBytes(BaseProtocol bp) {

        bos.reset();
        try {
            bos.write(bp.version.getBytes());
            int iLen = 0;
            // the extended header (flags, two 20-byte user ids, service id) takes 46 bytes
            if (bp.hasExtend && bp.hasFileExtend) {
                // With hasFileExtend set as well, 8 more bytes are counted, for example 16 + 46 +
                // 8 = 70.
                iLen = bp.dataLen + 46 + 8;
            } else if (bp.hasExtend && !bp.hasFileExtend) {
                iLen = bp.dataLen + 46;
            } else {
                iLen = bp.dataLen;
            }
            bos.write(DataUtils.int2byte(iLen));

            bos.write(bp.protocol.getBytes());
            bos.write('1');
            bos.write('1');

            if (bp.hasExtend) {
                bos.write(bp.fromflag.getBytes());
                DataUtils.rightPadding(bos, bp.fromUser, 20);
                bos.write(bp.toflag.getBytes());
                DataUtils.rightPadding(bos, bp.toUser, 20);
                bos.write(DataUtils.int2byte(bp.serviceId));
            }

            // Writes exactly dataLen body bytes, so dataLen must not exceed the bytes held in
            // bp.data.
            bos.write(bp.data.toByteArray(), 0, bp.dataLen);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * Makes one connection attempt each time isTryToConnect is raised while the state is not
     * CONNNECTED, and otherwise idles in 100 ms sleeps.
     */
    private class InitThread extends Thread {

        private String name = "";

        public InitThread(String name) {
            super(name);
            this.name = name;
        }

        @Override
        public void run() {
            log(tag, name + " create");
            while (isRunning) {
                if (isTryToConnect) {
                    try {
                        if (connectionState != CONNNECTED) {
                            log(tag, name + " Try to Connect Server");
                            // Closes any earlier socket before opening a new one, so a reconnect
                            // after FAILED does not leave the old socket open.
                            closeSocket();
                            socket = new Socket(ip, port);
                            if (socket != null) {
                                output = socket.getOutputStream();
                                input = socket.getInputStream();
                            }
                            socket.setKeepAlive(true);

                            log(tag, name + " Connect Server Successful");
                            LogHelper.getInst().log("Connect Server Successful");
                            // The streams are assigned before the state becomes CONNNECTED,
                            // because the send and receive threads use them as soon as it does.
                            connectionState = CONNNECTED;
                            isTryToConnect = false;
                            listener.onSuccess();
                        } else {
                            Thread.sleep(SLEEPTIME);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            Thread.sleep(SLEEPTIME);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // A failed attempt also clears isTryToConnect, so another connect needs a
                        // new startManager call.
                        connectionState = FAILED;
                        isTryToConnect = false;
                        listener.onFail();
                    }
                } else {
                    try {
                        Thread.sleep(SLEEPTIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Delivers received messages to listener.onProc on this thread, one at a time and only while
     * CONNNECTED; otherwise they wait in recvQueue.
     */
    public class ProcThread extends Thread {
        private String name = "";

        public ProcThread(String name) {
            super(name);
            this.name = name;
        }

        @Override
        public void run() {
            log(tag, name + " start");
            while (isRunning) {
                if (connectionState == CONNNECTED
                        && !recvQueue.isEmpty()) {
                    BaseProtocol bp = recvQueue.poll();
                    // bp is a pooled object that BaseProtocolList hands out again after 30 further
                    // takes, so onProc should copy whatever it keeps.
                    listener.onProc(bp);
                } else {
                    try {
                        Thread.sleep(SLEEPTIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            log(tag, name + " destory");
        }
    }

    /**
     * Parses frames from input: it skips bytes until a '$', reads the nine-byte header, reads the
     * extended header when ProtocolWrapper.getType is nonzero, then reads the body and queues the
     * result.
     */
    private class RecvThread extends Thread {

        private String name = "";

        public RecvThread(String name) {
            super(name);
            this.name = name;
        }

        @Override
        public void run() {
            log(tag, name + " start");
            byte[] oneByte = new byte[1];
            byte[] head = new byte[9];

            byte[] fromto = new byte[20];
            byte[] intByte = new byte[4];
            String protocol = "";

            while (isRunning) {
                try {
                    if (connectionState == CONNNECTED
                            && input != null) {
                        recvData(oneByte, 1);
                        // A byte other than '$' is discarded, and the loop sleeps 100 ms before
                        // reading the next one.
                        if (oneByte[0] == '$') {
                            recvData(head, 9);
                            BaseProtocol bp = BaseProtocolList.getBaseProtocol();
                            int dataLen = DataUtils.byte2int(head);
                            // The protocol code sits at header bytes 4 to 6, after the length that
                            // byte2int reads from the front.
                            bp.protocol = new String(head, 4, 3);
                            protocol = bp.protocol;
                            if (ProtocolWrapper.getType(bp.protocol) != 0) {
                                recvData(oneByte, 1);
                                bp.fromflag = new String(oneByte);
                                recvData(fromto, 20);
                                bp.fromUser = new String(fromto).trim();
                                recvData(oneByte, 1);
                                bp.toflag = new String(oneByte);
                                recvData(fromto, 20);
                                bp.toUser = new String(fromto).trim();
                                recvData(intByte, 4);
                                bp.serviceId = DataUtils.byte2int(intByte);
                                // The length field also covers the extended header bytes (1 + 20 +
                                // 1 + 20 + 4), so a length of 62 leaves a 16-byte body.
                                dataLen -= 46;
                            }
                            bp.dataLen = dataLen;
                            bp.data.reset();
                            recvData(bp.data, dataLen);
                            // Retries every 100 ms until recvQueue has room, pausing socket reads
                            // meanwhile, and gives up only when the manager stops.
                            while (isRunning && !recvQueue.offer(bp, SLEEPTIME, TimeUnit.MILLISECONDS)) {
                            }
                            LogHelper.getInst().log("Recv[" + bp.protocol + "]");
                            log(tag, "RecvThread get Message[" + bp.protocol + "]");
                        } else {
                            Thread.sleep(SLEEPTIME);
                        }
                    } else {
                        Thread.sleep(SLEEPTIME);
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    onRecvFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag, "[recv error] ==" + protocol);
                    onRecvFailed();
                }
            }
            log(tag, name + " destory");
        }

        /**
         * Reports onFail only while running, so errors caused by closeManager closing the socket
         * stay silent.
         */
        private void onRecvFailed() {
            if (isRunning) {
                connectionState = FAILED;
                listener.onFail();
            }
        }

        byte[] recvCache = new byte[1024];

        /**
         * Fills exactly length bytes by looping over partial reads, and throws if the stream ends
         * first.
         */
        public int recvData(byte[] bytes, int length) throws Exception {
            int result = -1;
            int n = 0;
            int count = 0;
            while ((n = input.read(bytes, count, length - count)) != -1) {
                count += n;
                if (count == length) {
                    result = count;
                    break;
                }
            }
            if (result == -1) {
                throw new IOException("Connection closed");
            }
            return result;
        }

        /**
         * Copies length bytes in chunks of at most 1024, for example 2500 as 1024, 1024 and 452;
         * length 0 returns at once after a zero-length read.
         */
        public int recvData(ByteArrayOutputStream output, int length) throws Exception {
            if (length < 0) {
                throw new IOException("Invalid message length: " + length);
            }
            int result = -1;
            int n = 0;
            int count = 0;
            int needRead = 0;
            while (true) {
                if (length - count <= 1024) {
                    needRead = length - count;
                } else {
                    needRead = 1024;
                }
                n = input.read(recvCache, 0, needRead);
                if (n == -1) {
                    throw new IOException("Connection closed");
                }
                output.write(recvCache, 0, n);
                count += n;
                if (count == length) {
                    result = count;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Writes queued messages one at a time while CONNNECTED, framing each one with toBytes.
     */
    private class SendThread extends Thread {

        private String name = "";

        public SendThread(String name) {
            super(name);
            this.name = name;
        }

        @Override
        public void run() {
            log(tag, name + " start");
            while (isRunning) {
                try {
                    if (connectionState == CONNNECTED
                            && !sendQueue.isEmpty()) {
                        BaseProtocol protocol = sendQueue.peek();
                        // The message leaves the queue before the write, so one whose write throws
                        // is not sent again.
                        BaseProtocol bp = sendQueue.poll();

                        LogHelper.getInst().log("Send[" + bp.protocol + "]");
                        // Logs the body decoded as UTF-8, whatever its content.
                        Log.d("SEND", "[send] " + bp.protocol + "-->" + new String(bp.data.toByteArray(), 0, bp.dataLen, "UTF-8"));

                        output.write(toBytes(bp));
                        output.flush();
                    } else {
                        Thread.sleep(SLEEPTIME);
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    // A SocketException sets FAILED without calling the listener; other exceptions
                    // are only printed.
                    connectionState = FAILED;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            log(tag, name + " destory");
        }
    }
}
