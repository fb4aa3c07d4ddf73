/*
 * Keeps a remote DLP session with one device over HTTP. waitForServerOnline polls the status
 * endpoint until the device reports online or onlineWaitTimeout ms pass. It then opens a
 * long-lived receive request whose multipart body carries the messages pushed to the client.
 * Outgoing messages are sent as separate JSON POSTs. Every OkHttp callback reports back by posting
 * a Message to the ClientHandler on the main looper, which calls the listeners and starts or stops
 * the periodic status poll and ping tasks. The helper classes reach the handler, the task
 * Runnables and the listeners through package-private fields.
 */
package com.baidu.duer.smartmate.protocol.dlp.remoteDlp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.libcore.util.ConsoleLogger;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.out.oauth.IResponseWithParamCallback;
import com.baidu.duer.smartmate.protocol.dlp.remoteDlp.bean.ServerStatus;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.IMessageListener;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.inter.ISendMessageHandler;
import com.baidu.duer.smartmate.util.BaiduCookieStore;
import com.zhy.http.okhttp.cookie.CookieJarImpl;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RemoteDlpClient {
    private static final String C2S_SEND_URL = "https://dlp-h2.example/dlp/controller/send_to_server";
    private static final String C2S_RECV_URL = "https://dlp-h2.example/dlp/proxy/recv_to_client";
    private static final String C2S_GET_SERVER_STATUS = "https://dlp-h2.example/dlp/controller/server_status";
    private static final String S2C_PING = "https://dlp-h2.example/dlp/controller/ping";
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, which is one day. It is used for the connect, write and
     * read timeouts, so the receive stream can sit idle for up to a day before a read timeout
     * fails it.
     */
    private static final long TIMEOUT = 24 * 3600 * 1000;
    /**
     * 30 * 1000 = 30,000 ms, so PingTask sends one ping every 30 seconds while connected.
     */
    static final int PING_INTERVAL = 30 * 1000;
    private OkHttpClient httpClient = null;

    /**
     * Which of accessToken and clientId goes into a request header depends on the login state when
     * each request is built.
     */
    private String accessToken = null;
    String deviceId = null;
    private String clientId = null;
    private String uuid = null;

    IConnectionListener connectionListener = null;
    IMessageListener messageListener = null;

    /**
     * Set by RecvToClientCallback once the receive request answers, and read only by
     * closeRecvStream.
     */
    Response recvResponse = null;

    boolean connected = false;

    public interface IServerStatusListener {
        void onOnline();

        void onOffline();
    }

    /**
     * One waiter instance serves every retry of the online wait, so waitForServerOnline and
     * OnlineRetryTask share its timeout check against startTime.
     */
    IServerStatusListener serverStatusListener = new ServerOnlineWaiter(this);
    /**
     * This field is package-private so ClientHandler can cancel a queued retry when a disconnect
     * happens.
     */
    Runnable onlineRetryTask = new OnlineRetryTask(this);
    private Runnable statusPollTask = new StatusPollTask(this);
    private Runnable pingTask = new PingTask(this);

    /**
     * Set by waitForServerOnline, and compared by ServerOnlineWaiter with onlineWaitTimeout, both
     * in milliseconds.
     */
    long startTime;
    int onlineWaitTimeout;

    /**
     * Every event and periodic task runs through this handler, so listener calls, the connected
     * flag and task scheduling are all handled on the main thread.
     */
    Handler handler = new ClientHandler(this, Looper.getMainLooper());

    public RemoteDlpClient(String accessToken, String clientId, String deviceId, String uuid,
                           int onlineWaitTimeout, boolean forceLogin,
                           IConnectionListener connectionListener) {
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.uuid = uuid;
        this.onlineWaitTimeout = onlineWaitTimeout;
        this.connectionListener = connectionListener;
        // When forceLogin is true, requests use a cookie jar backed by BaiduCookieStore; otherwise
        // no cookies are sent or stored. Retry on connection failure is off, so OkHttp does not
        // reissue a failed request by itself and failures reach the callbacks.
        httpClient =
            new OkHttpClient.Builder()
                .cookieJar(forceLogin ? new CookieJarImpl(new BaiduCookieStore()) : CookieJar.NO_COOKIES)
                .retryOnConnectionFailure(false)
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 创建响应接受监听器.
     */
    MultipartParser.IMultipartParserListener createReceiveListener(
            String deviceId, final IConnectionListener listener) {
        return new ReceiveListener(this, listener);
    }

    public void waitForServerOnline() {
        // The timeout window starts here, and retries do not reset it, so onlineWaitTimeout bounds
        // the whole wait and not each check.
        startTime = System.currentTimeMillis();
        checkServerStatus(serverStatusListener);
    }

    public void disconnect() {
        // The event is posted directly instead of waiting for the stream to end, so listeners are
        // told even when no receive request is open.
        closeRecvStream();
        postDisconnected(connectionListener);
    }

    public void closeRecvStream() {
        if (recvResponse != null) {
            try {
                // Any exception from closing is ignored, so disconnect always goes on to post its
                // event.
                recvResponse.close();
            } catch (Exception ex) {
                // ignore
            }
        }
    }

    /**
     * 是否连接上dlp
     */
    public boolean isConnected() {
        return connected;
    }

    public void sendMessage(String request, final ISendMessageHandler iSendMessageHandler) {
        sendToServer(request, iSendMessageHandler);
    }

    public void setMessageListener(IMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * http2 server 2 client  接收接口调用.
     */
    final void requestRecvToClient() {
        Request.Builder builder = new Request.Builder().url(C2S_RECV_URL);
        // All four requests choose headers the same way: without a login the access token is sent
        // as a bearer authorization header, and with a login only client_id is sent. Every request
        // also carries the device id, the uuid and a fresh saiyalogid.
        if (!DuerApp.getInstance().isLoggedIn()) {
            builder.header("authorization", "Bearer " + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", createSaiyaLogId());
        Request request = builder.build();
        // The authorization header is removed from the logged copy so the token never reaches the
        // log.
        ConsoleLogger.printInfo(RemoteDlpClient.class, "recvToClient Request: "
                + request.headers().newBuilder().removeAll("authorization").build().toString());
        Call call = httpClient.newCall(request);
        // The call is asynchronous, and RecvToClientCallback handles its result on an OkHttp
        // thread.
        call.enqueue(new RecvToClientCallback(this));
    }

    /**
     * 发送消息到远端.
     */
    public void sendToServer(String request, final ISendMessageHandler iSendMessageHandler) {
        // The request string is sent unchanged as the body, labeled as UTF-8 JSON, and its outcome
        // comes back only through postSendStatus.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), request);
        Request.Builder builder = new Request.Builder().url(C2S_SEND_URL);
        if (!DuerApp.getInstance().isLoggedIn()) {
            builder.header("authorization", "Bearer " + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", createSaiyaLogId());
        builder.post(requestBody);
        Request serverRequest = builder.build();
        ConsoleLogger.printInfo(RemoteDlpClient.class, "sendToServer: "
                + serverRequest.headers().newBuilder().removeAll("authorization").build().toString() + request);
        Call call = httpClient.newCall(serverRequest);
        // The callback keeps the original request text so ISendMessageHandler.onStatus can tell
        // which message a status belongs to.
        call.enqueue(new SendToServerCallback(this, request, iSendMessageHandler));
    }

    /**
     * 检查服务状态.
     */
    void checkServerStatus(final IServerStatusListener listener) {
        // The listener is wrapped so that a parsed ServerStatus, or any error, turns into an
        // onOnline or onOffline call.
        queryServerStatus(new ServerStatusCallback(this, listener));
    }

    /**
     * dlp服务状态查询接口.
     */
    public void queryServerStatus(IResponseWithParamCallback<ServerStatus> callback) {
        // With a null callback, no request is sent at all.
        if (callback != null) {
            Request.Builder builder = new Request.Builder().url(C2S_GET_SERVER_STATUS);
            if (!DuerApp.getInstance().isLoggedIn()) {
                builder.header("authorization", "Bearer " + accessToken);
            } else {
                builder.header("client_id", clientId);
            }
            builder.header("dueros-device-id", deviceId);
            builder.header("uuid", uuid);
            builder.header("saiyalogid", createSaiyaLogId());
            Request request = builder.build();
            ConsoleLogger.printInfo(RemoteDlpClient.class, "ServerStatus Request: "
                    + request.headers().newBuilder().removeAll("authorization").build().toString());
            Call call = httpClient.newCall(request);
            call.enqueue(new ServerStatusRequestCallback(this, callback));
        }
    }

    /**
     * 测试ping服务
     */
    final void sendPing() {
        // This request uses the same headers as the others, and PingCallback only logs its reply.
        Request.Builder builder = new Request.Builder().url(S2C_PING);
        if (!DuerApp.getInstance().isLoggedIn()) {
            builder.header("authorization", "Bearer " + accessToken);
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("uuid", uuid);
        builder.header("saiyalogid", createSaiyaLogId());
        Request request = builder.build();
        ConsoleLogger.printInfo(RemoteDlpClient.class, "ping Request: "
                + request.headers().newBuilder().removeAll("authorization").build().toString());
        Call call = httpClient.newCall(request);
        call.enqueue(new PingCallback(this));
    }

    final void startStatusPolling() {
        // The task runs at once and then queues itself every 5000 ms.
        handler.post(statusPollTask);
    }

    final void stopStatusPolling() {
        // This removes only a run that is still queued; a status check already sent can still
        // finish and call its listener.
        handler.removeCallbacks(statusPollTask);
    }

    final void startPingLoop() {
        handler.post(pingTask);
    }

    final void stopPingLoop() {
        handler.removeCallbacks(pingTask);
    }

    void postConnected(IConnectionListener listener) {
        // The post methods can be called from any thread, because sendMessage only queues the
        // message for the main looper.
        Message msg = handler.obtainMessage(ClientHandler.EVENT_CONNECTED);
        msg.obj = listener;
        handler.sendMessage(msg);
    }

    final void postConnectionFailed(IConnectionListener listener) {
        Message msg = handler.obtainMessage(ClientHandler.EVENT_CONNECTION_FAILED);
        msg.obj = listener;
        handler.sendMessage(msg);
    }

    final void postDisconnected(IConnectionListener listener) {
        Message msg = handler.obtainMessage(ClientHandler.EVENT_DISCONNECTED);
        msg.obj = listener;
        handler.sendMessage(msg);
    }

    void postMessage(String message, IMessageListener listener) {
        Message msg = handler.obtainMessage(ClientHandler.EVENT_ON_MESSAGE);
        msg.obj = listener;
        Bundle data = new Bundle();
        data.putString(ClientHandler.KEY_ON_MESSAGE, message);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    final void postSendStatus(SendMessageStatus status, String message, ISendMessageHandler iSendMessageHandler) {
        Message msg = handler.obtainMessage(ClientHandler.EVENT_SEND_STATUS);
        msg.obj = iSendMessageHandler;
        Bundle data = new Bundle();
        data.putSerializable(ClientHandler.KEY_STATUS, status);
        data.putString(ClientHandler.KEY_MESSAGE, message);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 生产唯一id.
     */
    private String createSaiyaLogId() {
        // For example, deviceId "d1" at 1234 ms gives "d1_1234".
        return deviceId + "_" + System.currentTimeMillis();
    }


}
