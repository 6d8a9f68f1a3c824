/*
 * Android service that keeps a WebSocket open for the stored user. It opens the socket with
 * OkHttp, and listener callbacks update a shared status. After a close or failure it schedules
 * retries with growing delays on a main-thread Handler. EventBus messages for network changes and
 * pings trigger a ping or a reconnect. Incoming order JSON is re-posted on the bus according to
 * its side. On Android O and later the service runs in the foreground with a notification. The
 * destroyed flag, the status and the retry counter together decide whether another attempt is
 * scheduled.
 */
package com.valnoza.driverclient.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.BaseSocketEntity;
import com.valnoza.driverclient.entity.UserEntity;
import com.valnoza.driverclient.entity.UserInfoEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.net.NetworkUtil;
import com.valnoza.driverclient.net.interceptor.logging.Level;
import com.valnoza.driverclient.net.interceptor.logging.LoggingInterceptor;
import com.valnoza.driverclient.util.CacheMemoryUtils;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.platform.Platform;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SocketServer extends Service {
    /**
     * Holds the latest socket. It is set when a connection is created and again in onOpen, and is
     * used for pings and for closing on destroy.
     */
    WebSocket mSocket;
    private static final String CHANNEL_NAME = "DriverSocket";

    /**
     * Stays null until onCreate sets CONNECTING. Because reconnect acts only on CONNECT_FAIL, this
     * value also stops a second retry from being scheduled.
     */
    private WsStatus mStatus;
    /**
     * Created with the service on the main thread, so the delayed reconnect task, and the
     * connectWS call inside it, run on the main looper.
     */
    private Handler mHandler = new Handler();
    //重连次数
    private int reconnectCount = 0;
    //初始的头部间隔时间
    private long minInterval = 3_000;
    //重连间隔的最大时间
    private long maxInterval = 60_000;
    //服务已销毁，不再重连
    private boolean destroyed = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started; binding returns no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.i("MyService onCreate");
        connectWS();
        EventBus.getDefault().register(this);
        setStatus(WsStatus.CONNECTING);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotification();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.i("MyService onStartCommand");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sendNotification();
        }
        // On first start the status is CONNECTING, so this call has an effect only after a failure
        // has set CONNECT_FAIL.
        reconnect();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        KLog.i("MyService onDestroy");
        EventBus.getDefault().unregister(this);
        // Set before the socket is closed, so that any later onClosing or onFailure call finds
        // destroyed true and schedules no retry.
        destroyed = true;
        cancelReconnect();
        if (mSocket != null) {
            // Code 1000 is the WebSocket normal-closure status.
            mSocket.close(1000, null);
        }
        super.onDestroy();
        EventBus.getDefault().post(new BusMessage(Constant.RECONNECT_SERVER, ""));
    }

    private void connectWS() {

        // Tries the in-memory cached user first, then falls back to the JSON stored under
        // "user_info". A missing string makes Gson return null, which leaves infoBean null.
        UserEntity infoBean = (UserEntity) CacheMemoryUtils.getInstance().get("user_info_cache");
        if (infoBean == null) {
            String infoStr = SPUtils.getInstance().getString("user_info");
            UserInfoEntity userInfo = new Gson().fromJson(infoStr, UserInfoEntity.class);
            infoBean = userInfo != null ? userInfo.getInfo() : null;
        }
        // Without a user, no socket is opened and the status is left unchanged.
        if (infoBean != null) {
            Request request = new Request.Builder()
                    .url("ws://203.0.113.10:8091/ws/webservice/" + infoBean.getSocket_id())
                    .build();

            EchoWebSocketListener listener = new EchoWebSocketListener();
            // Each attempt builds a fresh client and listener.
            OkHttpClient client = getClient();
            mSocket = client.newWebSocket(request, listener);
        }
    }

    @Subscribe
    public void onEventPostThread(BusMessage busMessage) {
        if (busMessage.getMsg_action() == Constant.NET_STATUS_CHANGE) {
            reconnect();
        } else if (busMessage.getMsg_action() == Constant.PING_SOCKET_MESSAGE) {
            // A ping is sent only on a live connection. Otherwise the message prompts a reconnect,
            // which does nothing unless the status is CONNECT_FAIL.
            if (mSocket != null && getStatus() == WsStatus.CONNECT_SUCCESS) {
                mSocket.send("ping");
            } else {
                reconnect();
            }
        }
    }

    /**
     * Uses 3-second connect and write timeouts. pingInterval makes OkHttp ping the socket every
     * minute and fail it through onFailure if no pong arrives, which feeds the reconnect path.
     */
    private OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .addInterceptor(new LoggingInterceptor.Builder()//构建者模式
                        .loggable(false) //是否开启日志打印
                        .setLevel(Level.HEADERS) //打印的等级
                        .log(Platform.INFO) // 打印类型
                        .request("Request") // request的Tag
                        .response("Response")// Response的Tag
                        .addHeader("log-header", "I am the log request header.") // 添加打印头, 注意 key 和 value 都不能是中文
                        .build())
                .connectTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .pingInterval(1, TimeUnit.MINUTES)
                .build();
    }

    /**
     * These callbacks run on OkHttp threads, not the main thread, yet they read and change the
     * service's socket, status and retry state.
     */
    private class EchoWebSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            mSocket = webSocket;
            KLog.d("连接成功！");
            setStatus(WsStatus.CONNECT_SUCCESS);
            // Every successful connection or reconnection asks subscribers to reload unfinished
            // orders.
            EventBus.getDefault().post(new BusMessage(Constant.RELOAD_UNFINISH_ORDER, ""));
            // Removes any pending retry and resets the counter, so the next outage starts again at
            // the 3-second delay.
            cancelReconnect();
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            KLog.d("receive bytes:" + bytes.hex());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            KLog.d("receive text:" + text);
            // The server's greeting text is skipped; every other text is handled as JSON.
            if (!text.equals("connect suc.")) {
                dealWithJson(text);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            // Only logs here, since onClosing has already started a reconnect.
            KLog.d("closed:" + reason);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);

            // The status must be CONNECT_FAIL first, or reconnect would not schedule anything.
            setStatus(WsStatus.CONNECT_FAIL);
            //开始重连
            reconnect();
            KLog.d("closing:" + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            setStatus(WsStatus.CONNECT_FAIL);
            //开始重连
            reconnect();
            KLog.d("failure:" + t.getMessage());
        }
    }

    /**
     * Malformed JSON is dropped silently. Only messages of type "order" are handled, and their raw
     * text is forwarded unchanged on the bus.
     */
    private void dealWithJson(String text) {
        BaseSocketEntity baseSocketEntity;
        try {
            baseSocketEntity = new Gson().fromJson(text, BaseSocketEntity.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (baseSocketEntity != null && "order".equals(baseSocketEntity.getType())) {
            BaseSocketEntity.InfoBean sendInfo = baseSocketEntity.getInfo();
            // Side "server" posts FORCE_UPDATE_ORDER_INFO, side "client" posts
            // FORCE_HANDOVER_ORDER_INFO, and any other side is ignored.
            if (sendInfo.getSide().equals("server")) {
                KLog.d("服务器接收");
                EventBus.getDefault().post(new BusMessage(Constant.FORCE_UPDATE_ORDER_INFO, text));
            } else if (sendInfo.getSide().equals("client")) {
                KLog.d("客户端接收");
                EventBus.getDefault().post(new BusMessage(Constant.FORCE_HANDOVER_ORDER_INFO, text));
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void sendNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id matches the one the notification below uses, and the channel has high
            // importance.
            NotificationChannel channel = new NotificationChannel("com.valnoza.driverclient", CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), "com.valnoza.driverclient")
                    .build();
            // Foreground id 1 is reused on every call, so repeated starts keep one notification.
            startForeground(1, notification);
        }
    }

    /**
     * 枚举WebSocket状态
     */

    public enum WsStatus {
        CONNECT_SUCCESS,//连接成功
        CONNECT_FAIL,//连接失败
        CONNECTING,//正在连接
    }

    /**
     * 设置WebSocket状态
     *
     * @param status WsStatus
     */
    private void setStatus(WsStatus status) {
        this.mStatus = status;
    }

    /**
     * 获取WebSocket状态
     *
     * @return WsStatus
     */
    private WsStatus getStatus() {
        return mStatus;
    }

    /**
     * Synchronized because both OkHttp callback threads and bus events call it. It counts attempts
     * and posts connectWS after a computed delay.
     */
    public synchronized void reconnect() {
        if (!NetworkUtil.isNetworkAvailable(Utils.getContext())) {
            // With no network the counter is reset and nothing is scheduled. The next
            // network-change broadcast calls back in, with the delays starting over.
            reconnectCount = 0;
            KLog.d("重连失败网络不可用");
            return;
        }
        KLog.d("网络可用，进行重连");
        if (getStatus() == WsStatus.CONNECT_FAIL && !destroyed) {
            reconnectCount++;
            // Switching to CONNECTING makes further calls skip scheduling until this attempt fails
            // again.
            setStatus(WsStatus.CONNECTING);
            // Counts 1 to 3 wait 3000 ms. Count 4 waits (4-2)*3000=6000 ms, count 5 waits 9000 ms,
            // and so on. Count 22 reaches 60000 ms, and every higher count stays capped at 60000
            // ms.
            long reconnectTime = minInterval;
            if (reconnectCount > 3) {
                //重试次数大于3，重连间隔为(reconnectCount - 2) * minInterval
                reconnectTime = (reconnectCount - 2) * minInterval;
                if (reconnectTime > maxInterval) {
                    reconnectTime = maxInterval;
                }
            }
            KLog.d("准备开始第" + reconnectCount + "次重连,重连间隔" + reconnectTime);
            mHandler.postDelayed(mReconnectTask, reconnectTime);
        }
    }

    /**
     * Posted to mHandler, so each retry opens the socket from the main thread.
     */
    private Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            connectWS();
        }
    };

    /**
     * Called on open and on destroy. It resets the counter and drops any retry not yet run.
     */
    private synchronized void cancelReconnect() {
        reconnectCount = 0;
        mHandler.removeCallbacks(mReconnectTask);
    }
}
