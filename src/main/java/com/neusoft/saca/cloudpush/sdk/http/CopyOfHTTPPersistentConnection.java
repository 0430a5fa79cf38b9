/*
 * Keeps a device connected to a push server and registers or unregisters it. start() opens a
 * background thread that reads either a long-lived HTTP GET through Apache HttpClient or a raw
 * plain or TLS socket carrying a hand-written GET request. It splits the incoming stream into
 * connect, heartbeat and payload frames and hands them to the ConnectionListener. On the socket
 * path each heartbeat and payload line is answered with a short ack. register() posts RegInfo as
 * JSON on its own thread. The volatile stoped flag, the heartbeatTime stamp and the current socket
 * are shared by the reader thread, heartbeat() and the thread that stop() starts.
 */
package com.neusoft.saca.cloudpush.sdk.http;

import com.google.gson.Gson;
import com.neusoft.saca.cloudpush.sdk.Exception.BaseException;
import com.neusoft.saca.cloudpush.sdk.Exception.ConnectionException;
import com.neusoft.saca.cloudpush.sdk.Exception.InitHttpException;
import com.neusoft.saca.cloudpush.sdk.Exception.LoginException;
import com.neusoft.saca.cloudpush.sdk.Exception.LogoutException;
import com.neusoft.saca.cloudpush.sdk.Exception.UnRegisterException;
import com.neusoft.saca.cloudpush.sdk.code.ConnectionType;
import com.neusoft.saca.cloudpush.sdk.log.CPLog;
import com.neusoft.saca.cloudpush.sdk.message.AckMessage;
import com.neusoft.saca.cloudpush.sdk.message.CloudPushMessage;
import com.neusoft.saca.cloudpush.sdk.service.aidl.RegInfo;
import com.neusoft.saca.cloudpush.sdk.util.JsonUtil;
import com.neusoft.saca.cloudpush.sdk.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Each instance holds one server URL plus the device token and verify code used to build the push
 * path. Set the listener before start() or register(), because callbacks are only delivered to the
 * listener present at the moment they fire.
 */
public final class CopyOfHTTPPersistentConnection {
    private static final String TAG = "HTTPPersistentConnection";

    /**
     * Heartbeat frame exactly as one HTTP read returns it, terminator included. The socket path
     * also forwards this constant to the listener when a heartbeat line arrives.
     */
    public static final String HEATBEAT_MSG = "{ok:1}\r\n";
    /**
     * Same heartbeat without CRLF, because readLine() strips the terminator on the socket path.
     */
    private static final String HEATBEAT_MSG_SO = "{ok:1}";
    /**
     * Written by writeHeartBeat() on the socket writer.
     */
    private static final String HB_MSG = "HB";
    /**
     * One-character ack written after each heartbeat line and each payload line on the socket
     * paths.
     */
    private static final String ACK_MSG = "O";
    /**
     * On the socket path a line is treated as a push message only if it contains this prefix; any
     * other non-heartbeat line is read and dropped.
     */
    private static final String MSG_HEADER = "{\"MsgId\":";

    /**
     * Connect result as a whole HTTP chunk; the socket path also forwards it to the listener once
     * the handshake succeeds.
     */
    private static final String CONNECT_MSG = "{\"COD\":2000}\r\n";
    /**
     * Prefix that identifies a connect-result line with any code, so a non-2000 code can be
     * rejected.
     */
    private static final String CONNECT_MSG_FLG = "{\"COD\":";
    /**
     * The only connect-result line the socket path accepts.
     */
    private static final String CONNECT_MSG_SO = "{\"COD\":2000}";

    /**
     * Frame terminator; a chunk ending with it completes a buffered payload on the HTTP path.
     */
    private static final String END_MSG = "\r\n";
    /**
     * Chunk that closes an accumulated message in connectSocketServer_old.
     */
    private static final String END_MSG_SO = "2\r\n\r\n\r\n";

    /**
     * Must be the first line read on the socket path, compared exactly.
     */
    private static final String CONNECTION_OK_FLG = "HTTP/1.1 200 OK";
    /**
     * Charset for the byte-writing helpers writeSocket2 and writeAck2.
     */
    private static final String CHARSET_NAME = "utf8";
    
    /**
     * 1024 * 500 = 512000 bytes: the most a multi-chunk HTTP message or a login response body can
     * hold.
     */
    private static final int MESSAGE_BUFFER_SIZE = 1024 * 500;
    /**
     * 20 * 1024 = 20480 bytes, used for raw socket buffers and for the HttpClient socket buffer.
     */
    private static final int SOCKET_BUFFER_SIZE = 20 * 1024;
    /**
     * 180000 ms read timeout on the raw socket. If the server stays silent for three minutes, the
     * blocking readLine throws and the connection ends through the IOException path.
     */
    private static final int SOCKET_TIME_OUT = 180 * 1000;
    /**
     * 30000 ms connect timeout, shared by the HttpClient and the raw socket.
     */
    private static final int CONNECTION_TIME_OUT = 30 * 1000;

    private static final String userAgent = "SacaCloudPushSDK/1.0";

    /**
     * Base URL. It is the POST target for registration, and the source of host, port and path for
     * the push connection.
     */
    private String url = null;
    private String deviceToken = null;
    private String verifyCode = null;

    private ConnectionListener onConnectionListener;

    /**
     * Built once by initHttpClient() and shared by the streaming GET and the registration POST.
     */
    private HttpClient httpClient;
    private HttpParams httpParams = new BasicHttpParams();

    /**
     * Owned by the socket reader thread. logout() closes it from another thread so that a blocking
     * read fails and the reader's finally block runs.
     */
    private Socket anSocket = null;
    /**
     * Writer for acks. It is set after the request has been sent and cleared in
     * connectSocketServer's finally block, so writeHeartBeat() does nothing while no socket
     * session is active.
     */
    private BufferedWriter mOutput = null;
    /**
     * True means idle. It is volatile because the caller of start(), the reader thread, the logout
     * thread and heartbeat() all read or write it. start() proceeds only while it is true.
     */
    private volatile boolean stoped = true;

    /**
     * Refreshed whenever data arrives. doHeartbeat() measures the silence since this moment.
     */
    private Calendar heartbeatTime = Calendar.getInstance();

    public CopyOfHTTPPersistentConnection(String url) {
        this.url = url;
    }

    public CopyOfHTTPPersistentConnection(String url, String deviceToken) {
        this.url = url;
        this.deviceToken = deviceToken;
    }

    /**
     * All three values feed getPushServerURL(), which appends token and code to the path.
     */
    public CopyOfHTTPPersistentConnection(String url, String deviceToken, String verifyCode) {
        this.url = url;
        this.deviceToken = deviceToken;
        this.verifyCode = verifyCode;
    }

    /**
     * synchronized so that two concurrent callers cannot both see stoped == true. The flag is
     * cleared before the thread is spawned, so a repeated call returns at once even before the
     * connection is up. isSocket selects the raw socket path; otherwise the HttpClient path is
     * used.
     */
    public synchronized void start(boolean isSocket) {
        if (!stoped) {
            CPLog.v(TAG, "persistent connection is started, no need create again.");
            return;
        }
        stoped = false;
        final boolean socket = isSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socket) {
                        connectSocketServer();
                    } else {
                        initHttpClient();
                        connectServer();
                    }
                } catch (InitHttpException e) {
                    stoped = true;
                    onError(onConnectionListener, e, "http client init error, url=" + url);
                } catch (ConnectionException e) {
                    onError(onConnectionListener, e, "http connection error, url=" + url);
                }
            }
        }).start();
    }

    /**
     * Logs only when errorMsg is non-null, then forwards the exception if a listener is set.
     */
    private void onError(ConnectionListener listener, BaseException exception, String errorMsg) {
        if (errorMsg != null) {
            CPLog.e(TAG, errorMsg, exception);
        }
        if (listener != null) {
            listener.onError(exception);
        }
    }

    private void onSuccessful(ConnectionListener listener, ConnectionType type, String msg) {
        if (listener != null) {
            listener.onSuccessful(type, msg);
        }
    }

    /**
     * Same as the three-argument form, with an empty message.
     */
    private void onSuccessful(ConnectionListener listener, ConnectionType type) {
        if (listener != null) {
            listener.onSuccessful(type, "");
        }
    }

    /**
     * synchronized together with the null check, so that start() and register() threads racing
     * here create a single shared client.
     */
    private synchronized void initHttpClient() throws InitHttpException {
        if (httpClient != null) {
            return;
        }
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIME_OUT);
        // The read timeout is effectively unlimited so the long-lived push stream is not cut off.
        // Liveness is judged through heartbeatTime instead.
        HttpConnectionParams.setSoTimeout(httpParams, Integer.MAX_VALUE);
        HttpConnectionParams.setSocketBufferSize(httpParams, SOCKET_BUFFER_SIZE);
        HttpClientParams.setRedirecting(httpParams, true);
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        try {
            /* http */
            SchemeRegistry schReg = new SchemeRegistry();
            // Schemes matching the url's protocol. Port 80 or 443 applies when the URL gives none.
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            /* https */

            schReg.register(new Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));
            // A thread-safe manager is needed because the push GET and a registration POST may run
            // on different threads at the same time.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
            httpClient = new DefaultHttpClient(conMgr, httpParams);
        } catch (Exception e) {
            CPLog.e(TAG, "set http client param error: ", e);
            throw new InitHttpException(e.getMessage());
        }
    }

    /**
     * Runs on the thread that start() created and blocks until the stream ends, stop is requested,
     * the server sends "logout", or the first frame is rejected. Each exit sets stoped and calls
     * onConnectionClosed, and an IOException is rethrown as a ConnectionException.
     */
    private void connectServer() throws ConnectionException {
        stoped = false;
        CPLog.v(TAG, "start connect server " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", deviceToken);

        HttpGet httpRequest = new HttpGet(getPushServerURL(url));
        httpRequest.setHeader("Connection", "Keep-Alive");

        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
            	boolean isFirst = true;
                // CONNECTION success is reported on HTTP 200 before any frame is read. The first
                // frame must still carry code 2000, or the loop below reports an error and stops.
                onSuccessful(onConnectionListener, ConnectionType.CONNECTION);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                try {

                // Each read takes up to 204800 bytes. tmpBuffer has the same size, so one read
                // always fits into it.
                byte[] buf = new byte[204800];
                int len = 0;
                int rlen = 0;
                ByteBuffer buffer = ByteBuffer.allocate(MESSAGE_BUFFER_SIZE);
                ByteBuffer tmpBuffer = ByteBuffer.allocate(buf.length);
                while ((len = is.read(buf)) != -1) {
                    // The stop request is seen only after read() returns, so stop() takes effect
                    // at the next chunk the server sends.
                    if (stoped) {
                        CPLog.v(TAG, "persistent connection stoped");
                        break;
                    }
                    heartbeatTime = Calendar.getInstance();
                    tmpBuffer.clear();
                    tmpBuffer.put(buf, 0, len);
                    String tmpMsg = new String(tmpBuffer.array(), 0, len);
                    CPLog.d(TAG, "current msg: " + tmpMsg);
                    // endMsg is true when the chunk ends with CRLF and is not exactly the connect
                    // or heartbeat frame.
                    boolean endMsg = false;
                    if (tmpMsg != null && !CONNECT_MSG.equals(tmpMsg) && !HEATBEAT_MSG.equals(tmpMsg)) {
                        endMsg = tmpMsg.endsWith(END_MSG);
                    }
                    String msg = null;
                    if (END_MSG.equals(tmpMsg) || CONNECT_MSG.equals(tmpMsg) || HEATBEAT_MSG.equals(tmpMsg) || endMsg) {

                        // A whole connect or heartbeat frame is used as it stands, and the
                        // accumulated length is reset.
                        if (!END_MSG.equals(tmpMsg) && !endMsg) {
                            rlen = 0;
                            msg = tmpMsg;
                        } else {
                            // A chunk ending in CRLF carries the tail of a payload, so it is
                            // appended first. A bare CRLF only closes what is already buffered.
                            // For example, chunks {"MsgId":1, then "a":2}\r\n give one trimmed
                            // message built from both.
                            if (!END_MSG.equals(tmpMsg)) {
                                buffer.put(buf, 0, len);
                                rlen += len;
                            }
                            msg = new String(buffer.array(), 0, rlen).trim();
                        }
                    } else {
                        // No terminator yet, so the chunk is kept and the length grows until a
                        // CRLF-terminated chunk arrives.
                        buffer.put(buf, 0, len);
                        rlen += len;
                        buffer.position(rlen);
                    }
                    // Heartbeat frames, and empty chunks that completed nothing, take the else
                    // branch. Everything else with a complete msg is dispatched below.
                    if (!((StringUtil.isEmpty(tmpMsg) && msg == null) || HEATBEAT_MSG.equals(tmpMsg))) {
                        if (msg != null) {
                            // The accumulator is reset once a message is complete, so the next
                            // message starts at offset 0.
                            rlen = 0;
                            buffer.clear();
                            // The text "logout" from the server ends the read loop, which then
                            // closes the connection.
                            if (!"logout".equals(msg)) {
                                if (onConnectionListener != null) {
                                    CloudPushMessage recvMsg = JsonUtil.fromJson(msg, CloudPushMessage.class);
                                    // Only the first complete frame is checked: it must parse as a
                                    // CloudPushMessage with code 2000. Any other first frame is
                                    // reported as a ConnectionException and ends the stream.
                                    if(isFirst){
                                    	if(recvMsg != null && recvMsg.getCode() == 2000){
                                    		isFirst = false;
                                    		onConnectionListener.onMessage(msg);
                                    	} else {
                                            onConnectionListener.onError(new ConnectionException(msg));
                                            break;
                                            
                                    	}
                                    } else {
                                        onConnectionListener.onMessage(msg);
                                    }
                                }
                                CPLog.d(TAG, msg);
                            } else {
                                break;
                            }
                        }
                    } else if (onConnectionListener != null) {
                        // Heartbeats reach the listener as the marker string EXTRA_HEART_BEAT, not
                        // as their raw text.
                        if (HEATBEAT_MSG.equals(tmpMsg) || StringUtil.isEmpty(tmpMsg)) {
                            onConnectionListener.onMessage("EXTRA_HEART_BEAT");
                        }
                    }
                }
                } finally {
                    // Closing the entity stream in finally releases the pooled connection even
                    // when the loop breaks early.
                    is.close();
                }
            } else {
                // On a non-200 status the body becomes the error message, and stop() is then
                // requested through errorResponse().
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                if (onConnectionListener != null) {
                    onConnectionListener.onError(new ConnectionException(strResult));
                }
                errorResponse(strResult);
            }
        } catch (IOException e) {
            CPLog.e(TAG, "Exception", e);
            // The flag is reset before rethrowing, so start() can be called again after a network
            // failure.
            stoped = true;
            if (onConnectionListener != null) {
                onConnectionListener.onConnectionClosed();
            }
            throw new ConnectionException(e.getMessage());
        }
        stoped = true;
        if (onConnectionListener != null) {
            onConnectionListener.onConnectionClosed();
        }
        CPLog.v(TAG, "persistent connection closed.");
    }

    /**
     * Runs on a new thread each call. unRegister selects both the exception type and the
     * ConnectionType of the success callback. Failures reach the listener only through onError.
     */
    public void register(final RegInfo regInfo, final boolean unRegister) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initHttpClient();
                    loginServer(regInfo, unRegister);
                } catch (InitHttpException e) {
                    onError(onConnectionListener, e, "http client init error, url=" + url);
                } catch (LoginException e) {
                    onError(onConnectionListener, e, "device login error, url=" + url);
                } catch (UnRegisterException e) {
                    onError(onConnectionListener, e, "device login error, url=" + url);
                } catch (BaseException e) {
                    onError(onConnectionListener, e, "device login error, url=" + url);
                }
            }
        }).start();
    }

    public void login(RegInfo regInfo) {
        register(regInfo, false);
    }

    public void unregister(RegInfo regInfo) {
        register(regInfo, true);
    }

    /**
     * Posts RegInfo as JSON to url and expects an AckMessage with code 2000. On login, offline
     * messages carried in the ack are delivered before the success callback. Any failure is thrown
     * as UnRegisterException or LoginException, depending on unRegister.
     */
    private void loginServer(RegInfo regInfo, boolean unRegister) throws BaseException {
        CPLog.d(TAG, "start login server." + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", deviceToken);

        HttpPost httpRequest = new HttpPost(url);
        httpRequest.setHeader("Accept", "application/json");
        httpRequest.setHeader("Content-type", "application/json");
        // A single request and response, so the connection is not kept alive.
        httpRequest.setHeader("Connection", "close");
        Gson gson = new Gson();

        StringEntity entity = null;
        try {
            entity = new StringEntity(gson.toJson(regInfo), "UTF-8");
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            if (unRegister) {
                throw new UnRegisterException(e1.getMessage());
            } else {
                throw new LoginException(e1.getMessage());
            }
        }
        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                try {
                byte[] buf = new byte[MESSAGE_BUFFER_SIZE];
                ByteBuffer buffer = ByteBuffer.allocate(MESSAGE_BUFFER_SIZE);
                int len = -1;
                int total = 0;
                // Reads until EOF or until the 512000-byte buffer is full; bytes after that limit
                // are not read.
                while (total < buf.length && (len = is.read(buf, total, buf.length - total)) != -1) {
                    total += len;
                }
                // An empty body leaves len at -1, so neither callback nor exception happens, and
                // only "login successed." is logged.
                len = total > 0 ? total : -1;
                if (len != -1) {
                    buffer.clear();
                    buffer.put(buf, 0, len);
                    String msg = new String(buffer.array(), 0, len);
                    ConnectionType connType = ConnectionType.LOGIN;
                    AckMessage recvMsg = JsonUtil.fromJson(msg, AckMessage.class);
                    if (unRegister) {
                        connType = ConnectionType.UNREGISTER;
                        if (recvMsg != null && recvMsg.getCode() == 2000) {
                            onSuccessful(onConnectionListener, connType, msg);
                        } else {
                            throw new UnRegisterException(msg);
                        }
                    } else {
                        if (recvMsg != null && recvMsg.getCode() == 2000) {
                            // Each offline message is re-serialized with JsonUtil and delivered
                            // through onMessage before the LOGIN success callback.
                            List<CloudPushMessage> msgs = recvMsg.getOfflineMsgs();
                            if (msgs != null) {
                                int size = msgs.size();
                                for (int i = 0; i < size; i++) {
                                    onConnectionListener.onMessage(JsonUtil.toJson(msgs.get(i)));
                                }
                            }
                            onSuccessful(onConnectionListener, connType, msg);
                        } else {
                            throw new LoginException(msg);
                        }
                    }
                    CPLog.d(TAG, "receiver msg : " + msg);
                }
                } finally {
                    is.close();
                }
            } else {
                // A non-200 status turns the response body into the exception message.
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                if (unRegister) {
                    throw new UnRegisterException(strResult);
                } else {
                    throw new LoginException(strResult);
                }
            }
        } catch (Exception e) {
            CPLog.e(TAG, "Exception", e);
            if (unRegister) {
                throw new UnRegisterException(e.getMessage());
            } else {
                throw new LoginException(e.getMessage());
            }
        }
        CPLog.v(TAG, "login successed.");
    }

    /**
     * Logs the server's text and then starts an asynchronous stop.
     */
    private void errorResponse(String msg) {
        CPLog.e(TAG, msg);
        stop();
    }

    public void setOnConnectionListener(ConnectionListener onNotificationListener) {
        this.onConnectionListener = onNotificationListener;
    }

    public int sendAck() {
        return 0;
    }

    /**
     * Returns false at once when idle; otherwise the result depends on how long ago data last
     * arrived.
     */
    public boolean heartbeat() {
        if (!stoped) {
            return doHeartbeat();
        }
        return false;
    }

    /**
     * Elapsed whole minutes since the last data, using integer division. For example, 179 s gives
     * 2, which is still alive; 180 s gives 3, which is greater than 2, so stoped is set and false
     * is returned. Setting the flag makes the reader loops exit on their next read and lets
     * start() run again.
     */
    private boolean doHeartbeat() {
        boolean result = true;
        Calendar now = Calendar.getInstance();
        long checkTime = (now.getTimeInMillis() - heartbeatTime.getTimeInMillis()) / 1000 / 60;
        if (checkTime > 2) {
            stoped = true;
            result = false;
        }
        return result;
    }

    /**
     * Asynchronous: it returns before the socket is closed or the flag is set.
     */
    public void stop() {
        logout();
    }

    public boolean isStoped() {
        return stoped;
    }

    /**
     * Adds a slash unless url already ends with one. For example, "/push" and "/push/" both become
     * "/push/t/c". An empty string gives "t/c", because -1 < -1 is false.
     */
    private String getPushServerURL(String url) {
        int lastSlash = url.lastIndexOf("/");
        if (lastSlash < url.length() - 1) {
            return url + "/" + deviceToken + "/" + verifyCode;
        } else {
            return url + deviceToken + "/" + verifyCode;
        }
    }

    /**
     * On the socket path, closing the socket makes the blocking readLine throw, and
     * connectSocketServer's finally block then clears state and reports the close. On the HTTP
     * path only the flag is set, and the reader notices it after its next chunk.
     */
    private void logout() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CPLog.i(TAG, "device " + deviceToken + " logout");
                if (anSocket != null) {
                    stoped = true;
                    try {
                        anSocket.close();
                        anSocket = null;
                        CPLog.v(TAG, "logout success.");
                    } catch (IOException e) {
                        onError(onConnectionListener, new LogoutException(e.getMessage()), "logout error.");
                    }
                } else {
                    stoped = true;
                }
            }
        }).start();
    }

    /**
     * Sends a GET with username and action=logout in the query, shuts down the shared client's
     * connection manager, then reports the close and sets the flag. Any failure is reported as a
     * LogoutException.
     */
    private void logout_old() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CPLog.i(TAG, "device " + deviceToken + " logout");
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", deviceToken);
                params.put("action", "logout");
                HttpGet httpRequest;
                try {
                    httpRequest = new HttpGet(changeToGetUrl(url, params));
                    httpClient.execute(httpRequest);
                    httpClient.getConnectionManager().shutdown();
                    if (onConnectionListener != null) {
                        onConnectionListener.onConnectionClosed();
                    }
                    stoped = true;
                    CPLog.v(TAG, "logout success.");
                } catch (Exception e) {
                    onError(onConnectionListener, new LogoutException(e.getMessage()), "logout error.");
                }
            }
        }).start();

    }

    private String changeToGetUrl(String url, Map<String, String> params) {
        if (StringUtil.isEmpty(url)) {
            return url;
        }
        int index;
        if (params == null || params.size() <= 0) {
            params = new HashMap<String, String>();
        }
        params.put("_current_time_", String.valueOf((new Date()).getTime()));
        index = url.indexOf("?");
        StringBuilder sb = new StringBuilder(100);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!StringUtil.isEmpty(entry.getKey())) {
                String val = entry.getValue();
                // Empty or null values are encoded as an empty string rather than skipped; keys
                // that are empty are skipped.
                if (StringUtil.isEmpty(val)) {
                    val = "";
                }
                try {
                    sb.append(entry.getKey()).append("=").append(URLEncoder.encode(val, "UTF-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Removes the trailing "&". The builder is never empty here, because the timestamp entry
        // always has a key.
        sb.deleteCharAt(sb.length() - 1);
        if (index == -1) {
            url = url + "?" + sb.toString();
        } else {
            url = url + "&" + sb.toString();
        }
        return url;
    }


    /**
     * Returns an unconnected socket: TLS from a default-initialized TLS context for https URLs,
     * plain otherwise. It already has keep-alive, 20480-byte buffers and the 180 s read timeout.
     * Any setup error is wrapped as InitHttpException.
     */
    private Socket createSocket() throws InitHttpException {
    	try {
    		Socket socket = null;
    	    URL oUrl = new URL(url);
    	    String protocol = oUrl.getProtocol();
    		if("https".equals(protocol)){
    			SSLContext sc = SSLContext.getInstance("TLS");
    			sc.init(null, null, new SecureRandom());
    	    	socket = (SSLSocket) sc.getSocketFactory().createSocket();
    		} else {
    			socket = SocketFactory.getDefault().createSocket();
    		}
    		socket.setKeepAlive(true);
    		socket.setReceiveBufferSize(SOCKET_BUFFER_SIZE);
    		socket.setSendBufferSize(SOCKET_BUFFER_SIZE);
    		socket.setSoTimeout(SOCKET_TIME_OUT);
    		return socket;
    	} catch (Exception e) {
            CPLog.e(TAG, "set http client param error: ", e);
            throw new InitHttpException(e.getMessage());
    	}
    }

    /**
     * A bare SSLSocket does not check the host name itself. The handshake is forced here, and the
     * session is checked with the platform's default HttpsURLConnection verifier before any
     * request bytes are sent. Plain sockets pass through unchanged.
     */
    private void verifyHostname(Socket socket, String host) throws IOException {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            sslSocket.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
            }
        }
    }
    


    /**
     * Runs on the start() thread: connects, sends the GET, validates the status line and connect
     * result, then reads line-delimited frames and acks them until the stream ends, a read fails
     * or a stop is requested. The finally block always clears the writer, socket and flag, and
     * reports onConnectionClosed, including when validation throws.
     */
    private void connectSocketServer() throws ConnectionException, InitHttpException {
        stoped = false;
        CPLog.d(TAG, "start socket connect server " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", deviceToken);
        try {
            // Closes any socket left from an earlier session before replacing it.
            if (anSocket != null) {
                anSocket.close();
                anSocket = null;
            }
            anSocket = createSocket();
            URL oUrl = new URL(url);
            String ip = oUrl.getHost();
            int port = oUrl.getPort();
            // A URL without an explicit port uses the protocol default, 80 for http and 443 for
            // https.
            if (port == -1) {
                port = oUrl.getDefaultPort();
            }
            String path = oUrl.getPath();
            anSocket.connect(new InetSocketAddress(ip, port), CONNECTION_TIME_OUT);
            if (anSocket.isConnected()) {
                verifyHostname(anSocket, ip);
                // The request path is the URL path with token and code appended, and the returned
                // writer is kept for acks.
                mOutput = writeSocket(anSocket, ip, getPushServerURL(path));
                InputStream in = anSocket.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader reader = new BufferedReader(isr);
                String line;
                // At most 20 lines are examined before giving up on the connect result.
                int HTTP_HEAD_LINES = 20;
                // the status line must be "200 OK"; the connect result has to follow within the header lines
                for (int i = 0; i < HTTP_HEAD_LINES; i++) {
                    line = reader.readLine();
                    if (line == null) {
                        continue;
                    }
                    CPLog.d(TAG, "current receiver msg is : " + line);
                    if (i > 0) {
                        if (line.contains(CONNECT_MSG_FLG)) {
                            if (!CONNECT_MSG_SO.equals(line)) {
                                CPLog.v(TAG, "socket persistent connection error");
                                throw new ConnectionException(line);
                            } else {
                                heartbeatTime = Calendar.getInstance();
                                onSuccessful(onConnectionListener, ConnectionType.CONNECTION);
                                CPLog.v(TAG, "socket persistent connection ok");
                                if (onConnectionListener != null) {
                                    onConnectionListener.onMessage(CONNECT_MSG);
                                }
                                // Leaving the header loop here hands the same reader to the frame
                                // loop, so no buffered bytes are lost.
                                break;
                            }
                        } else if (i == (HTTP_HEAD_LINES - 1)) {
                            CPLog.v(TAG, "socket persistent connection error");
                            throw new ConnectionException(line);
                        }
                    } else {
                        if (!CONNECTION_OK_FLG.equals(line)) {
                            CPLog.v(TAG, "socket persistent connection error");
                            throw new ConnectionException(line);
                        }
                    }
                }
                while ((line = reader.readLine()) != null) {
                    if (stoped) {
                        CPLog.v(TAG, "socket persistent connection stoped");
                        break;
                    }
                    CPLog.d(TAG, "current receiver msg is : " + line);
                    heartbeatTime = Calendar.getInstance();
                    // Each heartbeat line and each MsgId line is acked with "O" before the
                    // listener sees it. Other lines are read but not forwarded.
                    if (HEATBEAT_MSG_SO.equals(line)) {
                        writeAck(reader, mOutput);
                        CPLog.d(TAG, "socket persistent heartbeat ok");
                        if (onConnectionListener != null) {
                            onConnectionListener.onMessage(HEATBEAT_MSG);
                        }
                    } else if (line.contains(MSG_HEADER)) {
                        writeAck(reader, mOutput);
                        if (onConnectionListener != null) {
                            onConnectionListener.onMessage(line);
                        }
                    }
                }
                // Normal end of stream: close the streams and the socket here. The finally block
                // below repeats the null-checked cleanup.
                reader.close();
                stoped = true;
                in.close();
                mOutput.close();
                if (anSocket != null) {
                    anSocket.close();
                    anSocket = null;
                }
            } else {
                String strResult = "socket connect to server: " + ip + ", port:" + port + " error.";
                CPLog.e(TAG, strResult);
                stoped = false;
                anSocket.close();
                if (onConnectionListener != null) {
                    onConnectionListener.onError(new ConnectionException(strResult));
                }
            }
        } catch (MalformedURLException e) {
            throw new ConnectionException(e.getMessage());
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        } finally {
            // The finally block runs on every exit, so mOutput is null and stoped is true whenever
            // this method has returned.
            mOutput = null;
            stoped = true;
            if (anSocket != null) {
                try {
                    anSocket.close();
                } catch (IOException e) {
                    CPLog.e(TAG, "finnaly: socket close error.", e);
                }
                anSocket = null;
            }
            if (onConnectionListener != null) {
                onConnectionListener.onConnectionClosed();
            }
            CPLog.v(TAG, "persistent connection closed.");
        }
    }

    /**
     * Writes the one-character ack and flushes immediately, so the server gets it without waiting
     * for buffered output.
     */
    private void writeAck(BufferedReader reader, BufferedWriter output) throws IOException {
        output.write(ACK_MSG);
        output.flush();
    }

    /**
     * Returns false only when the write fails; with no active writer it returns true without
     * sending anything.
     */
    private boolean writeHeartBeat() {
        boolean result = true;
        if (mOutput != null) {
            try {
                mOutput.write(HB_MSG);
                mOutput.flush();
            } catch (IOException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Writes a hand-built HTTP/1.1 GET, ended by the empty line. The same buffered writer is
     * returned so that acks go out on the same stream. Characters are encoded with the platform
     * default charset.
     */
    private BufferedWriter writeSocket(Socket socket, String ip, String path) throws IOException {
        BufferedWriter output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        String requestLine = "GET " + path + " HTTP/1.1\r\n";
        String hostLine = "Host:" + ip + "\r\n";
        output.write(requestLine + hostLine +
                                "Content-Type: application/json;charset=utf-8\r\n" +
                                "Accept: application/json\r\n" +
                                "Connection:Keep-Alive\r\n" +
                                "User-Agent:" +
                                userAgent + "\r\n" +
                                "\r\n");
        output.flush();
        return output;
    }

    /**
     * Same request as writeSocket, but encoded as UTF-8 bytes on the raw output stream.
     */
    private OutputStream writeSocket2(Socket socket, String ip, String path) throws IOException {
        OutputStream output = socket.getOutputStream();
        String requestLine = "GET " + path + " HTTP/1.1\r\n";
        String hostLine = "Host:" + ip + "\r\n";
        output.write((requestLine + hostLine +
                                "Content-Type: application/json;charset=utf-8\r\n" +
                                "Accept: application/json\r\n" +
                                "Connection:Keep-Alive\r\n" +
                                "User-Agent:" +
                                userAgent + "\r\n" +
                                "\r\n").getBytes(CHARSET_NAME));
        output.flush();
        return output;
    }

    /**
     * Byte-stream version of writeAck, encoding the ack as UTF-8.
     */
    private void writeAck2(OutputStream output) throws IOException {
        output.write(ACK_MSG.getBytes(CHARSET_NAME));
        output.flush();
    }

    /**
     * Older socket reader: it opens a TLS socket from the default SSLSocketFactory, sends the GET
     * through writeSocket2, and parses char chunks instead of lines, acking through writeAck2.
     */
    private void connectSocketServer_old() throws ConnectionException, InitHttpException {
        stoped = false;
        CPLog.v(TAG, "start socket connect server " + url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", deviceToken);
        try {
            anSocket = SSLSocketFactory.getDefault().createSocket();
            anSocket.setKeepAlive(true);
            anSocket.setReceiveBufferSize(SOCKET_BUFFER_SIZE);
            anSocket.setSendBufferSize(SOCKET_BUFFER_SIZE);
            anSocket.setSoTimeout(SOCKET_TIME_OUT);
            URL oUrl = new URL(url);
            String ip = oUrl.getHost();
            int port = oUrl.getPort();
            String path = oUrl.getPath();
            // create Socket
            anSocket.connect(new InetSocketAddress(ip, port), CONNECTION_TIME_OUT);
            if (anSocket.isConnected()) {
                verifyHostname(anSocket, ip);
                OutputStream output = writeSocket2(anSocket, ip, path);
                InputStream in = anSocket.getInputStream();
                BufferedInputStream bisIn = new BufferedInputStream(in);
                CPLog.d(TAG, String.valueOf(bisIn.available()));
                BufferedReader reader = new BufferedReader(new InputStreamReader(bisIn, "utf-8"));
                // Polls reader.ready() every 500 ms, up to 10 times, for about 5 s at most.
                int count1 = 0;
                while (!reader.ready()) {
                    try {
                        Thread.sleep(500);
                        System.out.println("waiting... " + (++count1));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (count1 >= 10) {
                        break;
                    }
                }
                if (!reader.ready()) {
                    boolean isConnectedOk = false;

                    int len = 0;
                    int rlen = 0;
                    char[] buf = new char[MESSAGE_BUFFER_SIZE];
                    CharBuffer buffer = CharBuffer.allocate(MESSAGE_BUFFER_SIZE);
                    CharBuffer tmpBuffer = CharBuffer.allocate(buf.length);
                    while ((len = reader.read(buf)) != -1) {
                        if (stoped) {
                            CPLog.v(TAG, "socket persistent connection stoped");
                            break;
                        }
                        tmpBuffer.clear();
                        tmpBuffer.put(buf, 0, len);
                        String tmpMsg = new String(tmpBuffer.array(), 0, len);
                        CPLog.v(TAG, "current receiver msg is : " + tmpMsg);
                        if (tmpMsg != null && HEATBEAT_MSG_SO.equals(tmpMsg)) {
                            CPLog.v(TAG, "socket persistent heartbeat ok");
                            writeAck2(output);
                            if (onConnectionListener != null) {
                                onConnectionListener.onMessage(HEATBEAT_MSG);
                            }
                        } else {
                            // A chunk counts as a successful connect only if it holds both the
                            // status line and the CRLF-terminated connect frame.
                            if (tmpMsg.indexOf(CONNECTION_OK_FLG) >= 0 && tmpMsg.indexOf(CONNECT_MSG) > 0) {
                                isConnectedOk = true;
                                onSuccessful(onConnectionListener, ConnectionType.CONNECTION);
                                CPLog.v(TAG, "socket persistent connection ok");
                                writeAck2(output);
                                if (onConnectionListener != null) {
                                    onConnectionListener.onMessage(CONNECT_MSG);
                                }
                            } else if (!isConnectedOk) {
                                if (onConnectionListener != null) {
                                    onConnectionListener.onError(new ConnectionException(tmpMsg));
                                }
                                CPLog.v(TAG, "socket persistent connection error");
                                break;
                            } else {
                                String msg = null;
                                // A chunk equal to END_MSG_SO closes the message. The text before
                                // the first CRLF of the accumulated buffer is dropped, and the
                                // rest becomes msg.
                                if (END_MSG_SO.equals(tmpMsg)) {
                                    msg = new String(buffer.array(), 0, rlen);
                                    msg = msg.substring(msg.indexOf("\r\n") + 2);
                                } else {
                                    buffer.put(buf, 0, len);
                                    rlen += len;
                                    buffer.position(rlen);
                                }
                                if (msg != null) {
                                    if (!((StringUtil.isEmpty(tmpMsg) && msg == null) || HEATBEAT_MSG.equals(tmpMsg) || msg == null)) {
                                        rlen = 0;
                                        buffer.clear();
                                        if (!"logout".equals(msg)) {
                                            CPLog.v(TAG, ("now msg:" + msg));
                                            CloudPushMessage recvMsg = JsonUtil.fromJson(msg, CloudPushMessage.class);
                                            // The ack is sent only when the text parses as a
                                            // CloudPushMessage, but the listener receives the text
                                            // in either case.
                                            if (recvMsg != null) {
                                                writeAck2(output);
                                            }
                                            if (onConnectionListener != null) {
                                                onConnectionListener.onMessage(msg);
                                            }
                                            CPLog.v(TAG, msg);
                                        } else {
                                            break;
                                        }
                                    } else if (onConnectionListener != null) {
                                        onConnectionListener.onMessage("EXTRA_HEART_BEAT");
                                    }
                                }
                            }
                        }
                    }
                    reader.close();
                }
                stoped = true;
                in.close();
                output.close();
            } else {
                String strResult = "socket connect to server: " + ip + ", port:" + port + " error.";
                CPLog.e(TAG, strResult);
                stoped = false;
                anSocket.close();
                if (onConnectionListener != null) {
                    onConnectionListener.onError(new ConnectionException(strResult));
                }
            }
        } catch (MalformedURLException e) {
            throw new ConnectionException(e.getMessage());
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        } finally {
            // As in the newer reader, every exit marks the connection idle and reports
            // onConnectionClosed.
            stoped = true;
            if (onConnectionListener != null) {
                onConnectionListener.onConnectionClosed();
            }
            CPLog.v(TAG, "persistent connection closed.");
        }
    }

}
