/*
 * A singleton front end for a long-lived connection. Each send encodes a bean to JSON and queues
 * it on the CommunicateManager, with the protocol id taken from the first three letters of the
 * bean's class name. Before queuing, checkNetwork restarts the connection from the last ip and
 * port if it is neither connected nor connecting. start arms a heartbeat and stop cancels it and
 * discards the manager. Incoming frames reach the Receiver method named onRecv plus the protocol
 * id, so setReceiver should come before start.
 */
package com.sdk.im.communicate;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class Sender implements ServerListener {


    private static Sender sender = null;
    private CommunicateManager manager = null;
    private Receiver receiver = null;

    /**
     * Last address passed to start; checkNetwork reuses it and does nothing while it is unset.
     */
    private String ip = null;
    private int port = 0;
    private Timer timer = null;
    private TimerTask task = null;

    private Object timerLock = new Object();

    private Sender() {
    }

    public static Sender getInst() {
        if (sender == null) {
            sender = new Sender();
        }
        return sender;
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public void send(Object bean) {
        if (bean == null) {
            return;
        }
        // A class named H01Bean yields "H01"; a simple name shorter than three characters throws.
        String protocol = bean.getClass().getSimpleName().substring(0, 3);
        checkNetwork();
        if (manager != null) {
            byte[] data = ProtocolWrapper.encode(bean);
            manager.addSendQueue(protocol, data);
        }
    }

    public void send(String protocol, byte[] data) {
        if (data == null) {
            return;
        }
        checkNetwork();
        if (manager != null) {
            manager.addSendQueue(protocol, data);
        }
    }

    public void send(Object bean, String fromUser, String toUser,
                     int serviceid) {
        if (bean == null) {
            return;
        }
        checkNetwork();
        String protocol = bean.getClass().getSimpleName().substring(0, 3);
        if (manager != null) {
            byte[] data = ProtocolWrapper.encode(bean);
            manager.addSendQueue(protocol, data, fromUser, toUser, serviceid);
        }
    }

    // Restarts the connection when it is neither connected nor connecting
    private void checkNetwork() {
        if ((manager != null) && (manager.connectionState != CommunicateManager.CONNNECTED)
                && (manager.connectionState != CommunicateManager.CONNECTING)) {
            if ((ip == null) || (port == 0)) {
                return;
            }

            // The receiver is told of a send failure before the restart; the data is then queued
            // on the manager that start creates.
            receiver.onSendFailed();

            // stop nulls the manager, so start builds a new CommunicateManager instead of reusing
            // the closed one.
            stop();
            start(ip, port);
        }
    }

    public void init() {
        if (manager == null) {
            manager = new CommunicateManager(this);
        }
    }

    public void start(String ip, int port) {
        if (manager == null) {
            init();
        }
        // Restarting the heartbeat cancels any earlier timer, so repeated start calls leave a
        // single timer.
        startHeartBeep();
        this.ip = ip;
        this.port = port;
        manager.startManager(ip, port);
    }

    public void stop() {
        stopHeartBeep();
        if (manager != null) {
            manager.closeManager();
            manager = null;
        }
    }

    @Override
    public void onProc(BaseProtocol bp) {
        if (bp == null) {
            return;
        }

        Method m;
        try {
            // Frame "H01" resolves to onRecvH01(BaseProtocol); an unknown protocol or a missing
            // public method is caught and the frame dropped.
            m = receiver.getClass().getMethod("onRecv" + bp.protocol, BaseProtocol.class);
            m.invoke(receiver, bp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {

        receiver.onConnectSuccess();
    }

    @Override
    public void onFail() {

        receiver.onConnectFailed();
    }

    @Override
    public void onSendFail() {

        receiver.onSendFailed();
    }

    public int getConnectState() {
        // Gives 0 when no manager exists, for example after stop.
        int rtn = manager != null ? manager.connectionState : 0;
        return rtn;
    }

    public void startHeartBeep() {
        synchronized (timerLock) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    // Reads the field once, so a concurrent stop cannot null it between the state
                    // check and the send.
                    CommunicateManager current = manager;
                    if ((current != null) && (current.connectionState == CommunicateManager.CONNNECTED)) {
                        current.addSendQueue("H01", "{}".getBytes());
                    }
                }
            };
            // While connected, an empty H01 frame is queued 6 s after start, then every 30 s.
            timer.schedule(task, 6000, 30000);
        }
    }

    public void stopHeartBeep() {
        synchronized (timerLock) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }
        }
    }

}
