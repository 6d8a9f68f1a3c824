/*
 * Drives the driver app's socket service in Robolectric against the in-process backend, checking
 * what reaches the screen, the order database, badges and notifications when the backend pushes
 * over the WebSocket, and how reconnects are timed. Each test first calls connect(), which logs in
 * on the home screen, builds the SocketServer service from the intent the home screen started, and
 * waits until the socket is open and the first reload has settled. The backend's socket records
 * and push helpers are keyed by SOCKET, and Robolectric's main looper is advanced by hand to move
 * the service's reconnect timers. Order ids such as 1001 and 1004 are expected to already be in
 * the app's database after login.
 */
package com.valnoza.driverclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valnoza.backend.BackendServer;
import com.valnoza.driverclient.activity.HandOverDriverActivity;
import com.valnoza.driverclient.activity.HomeActivity;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.gen.OrderEntityDao;
import com.valnoza.driverclient.net.RetrofitClient;
import com.valnoza.driverclient.server.SocketServer;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.view.Badge;
import com.valnoza.driverclient.view.BadgeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SocketTest extends AppTest {
    /**
     * Key under which the backend stores the logged-in driver's WebSocket and its received texts;
     * pushes and hasSocket checks all use it.
     */
    static final String SOCKET = "socket_2";
    HomeActivity home;
    /**
     * Registered on the EventBus in connect() and never unregistered, so it stays set once the
     * service reports its connection.
     */
    final Opened opened = new Opened();

    @Test
    public void serviceConnectsAndPingsOnResume() {
        connect();
        // No ping is expected from the first connect alone; it must come from the pause and resume
        // that follow.
        assertFalse(backend.getSocketTexts(SOCKET).contains("ping"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor(() -> backend.getSocketTexts(SOCKET).contains("ping"));
    }

    @Test
    public void newOrderIsStoredShownAndMarkedUntilOrdersOpened() {
        connect();
        Map<String, String> fields = new HashMap<>();
        fields.put("supplier_company", "北郊粮油批发行");
        fields.put("receiver_company", "新开张超市");
        fields.put("receiver_area", "东区工业园");
        long id = backend.addOrder("2", fields);
        // The new order arrives only as a push on the socket, so the screen text is polled until
        // the receiver company shows up.
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("新开张超市"));
        assertNotNull(dao().load(id));
        waitForMark(() -> navBadge(R.id.nav_order), Color.RED);
        waitForMark(() -> home.navigation.getBadge(), Color.RED);
        // An empty badge text means a bare dot, so the waiting tab is marked without a count.
        assertEquals("", ((BadgeTextView) home.findViewById(R.id.tv_waiting)).getBadge().getBadgeText());

        // Opening the orders item clears all three marks and starts the order list with
        // key_default "1".
        menu().performIdentifierAction(R.id.nav_order, 0);
        assertNull(navBadge(R.id.nav_order).getBadgeText());
        assertNull(home.navigation.getBadge().getBadgeText());
        assertNull(((BadgeTextView) home.findViewById(R.id.tv_waiting)).getBadge().getBadgeText());
        assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("key_default"));
    }

    @Test
    public void serverPushesUpdateOrRemoveLocalOrders() {
        connect();
        // 3, 5 and 8 replace the local order with the pushed one
        for (String status : new String[]{"3", "5", "8"}) {
            // Reloads the stored entity each round so the pushed copy carries every field, with
            // only the receiver company changed.
            OrderEntity o = dao().load(1001L);
            o.setReceiver_company("改" + status);
            backend.push(SOCKET, serverMessage(status, o));
            waitFor(() -> ("改" + status).equals(dao().load(1001L).getReceiver_company()));
        }
        // Only the last change, "改8", is checked on screen after the three pushes.
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("改8"));
        // 2 (the back office's cancel), 6 and 7 remove it
        backend.cancelOrder(1001L);
        backend.push(SOCKET, serverMessage("6", dao().load(1004L)));
        backend.push(SOCKET, serverMessage("7", dao().load(1006L)));
        // The three removals come in separately and are handled off the test thread, so all three
        // are polled together.
        waitFor(() -> dao().load(1001L) == null && dao().load(1004L) == null && dao().load(1006L) == null);
        waitFor(() -> !texts(home.getWindow().getDecorView()).contains("改8"));
        // Order 1002 was never pushed, so it must be left alone.
        assertNotNull(dao().load(1002L));
        // 4 from the server side announces a hand-over
        backend.push(SOCKET, "{\"type\":\"order\",\"info\":{\"side\":\"server\",\"status\":\"4\",\"content\":{}}}");
        // Notification id 2 is the one the hand-over announcement uses, both here and in the next
        // test.
        waitFor(() -> shadowOf(notifications()).getNotification(2) != null);
        waitForMark(() -> navBadge(R.id.nav_handover), Color.GREEN);
    }

    @Test
    public void handOverToMeNotifiesAndFinishedHandOverRemovesOrders() throws IOException {
        connect();
        // The other driver logs in through the API with a Base64-encoded id and password, and its
        // token is kept for the calls that follow.
        String other = api("Driver_login", "identity_number", b64(PART_TIME), "password", b64(PASSWORD)).get("token").getAsString();
        // The other driver starts a hand-over of order 1011 to driver 2, which should reach this
        // app as a push.
        api("Driver_start_handover", "token", other, "issuie_id", "1011", "driver_id", "2", "change_car", "2",
                "address", "北郊批发市场", "join_address", "东区工业园");
        waitFor(() -> shadowOf(notifications()).getNotification(2) != null);
        Notification n = shadowOf(notifications()).getNotification(2);
        assertEquals("有新的交接任务", shadowOf(n).getContentTitle().toString());
        assertNotNull("no channel", n.getChannelId());
        assertNotNull(notifications().getNotificationChannel(n.getChannelId()));
        waitForMark(() -> navBadge(R.id.nav_handover), Color.GREEN);
        waitForMark(() -> home.navigation.getBadge(), Color.GREEN);
        // Opens the screen the notification would open, from the intent saved in its
        // PendingIntent.
        HandOverDriverActivity list = start(shadowOf(n.contentIntent).getSavedIntent(), HandOverDriverActivity.class);
        // The list is expected to show the part-time driver who started the hand-over.
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("张小兵"));

        // a hand-over I started is finished by the other driver: its orders leave my list
        String mine = SPUtils.getInstance().getString("user_token");
        // Uses this app's own token so the hand-over goes from this driver to driver 3.
        api("Driver_start_handover", "token", mine, "issuie_id", "1004,1006", "driver_id", "3", "change_car", "2",
                "address", "北郊批发市场", "join_address", "东区工业园");
        api("Driver_finish_handover", "token", other, "issuie_id", "1004,1006", "address", "东区工业园");
        waitFor(() -> dao().load(1004L) == null && dao().load(1006L) == null);
        // Order 1001 was not part of the hand-over and must stay.
        assertNotNull(dao().load(1001L));
    }

    @Test
    public void reconnectsAfterServerDropsAfterThreeSeconds() {
        connect();
        backend.stop();
        // The first reconnect is scheduled 3000 ms after the drop, which the service logs.
        waitFor(() -> logged("准备开始第1次重连,重连间隔3000"));
        restartBackend();
        // At 2900 ms of looper time no retry has run; the real 300 ms sleep gives a wrongly early
        // connect time to show up before the assert.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        sleep(300);
        assertFalse(backend.hasSocket(SOCKET));
        // The last 100 ms reach exactly 3000 ms, so the retry now runs and opens a socket.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitFor(() -> backend.hasSocket(SOCKET));
    }

    @Test
    public void reconnectDelayGrowsToAMinuteAndWaitsForTheNetwork() {
        connect();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        backend.stop();
        for (int n = 1; n <= 24; n++) {
            // Delay for try n: 3000 ms for tries 1 to 3, then (n - 2) * 3000 capped at 60000; for
            // example n = 4 gives 6000 and n = 22 reaches the cap of 60000.
            long delay = n <= 3 ? 3000 : Math.min((n - 2) * 3000L, 60000);
            String line = "准备开始第" + n + "次重连,重连间隔" + delay;
            waitFor(() -> logged(line));
            // the last try fails without a network: no retry is planned until the network returns
            if (n == 24) shadowOf(cm).setActiveNetworkInfo(null);
            // Advancing exactly the logged delay runs the next try, which fails again because the
            // backend is stopped.
            ShadowLooper.idleMainLooper(delay, TimeUnit.MILLISECONDS);
        }
        waitFor(() -> logged("重连失败网络不可用"));
        restartBackend();
        // Two minutes pass with the backend up again, but with no network no try is made.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        sleep(300);
        assertFalse(backend.hasSocket(SOCKET));
        shadowOf(cm).setActiveNetworkInfo(up);
        // Restores the network and sends the connectivity broadcast, which must be what restarts
        // reconnecting.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // After the broadcast is handled, three more seconds of looper time let the retry open the
        // socket.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> backend.hasSocket(SOCKET));
    }

    /** Logs in, then starts the socket service from the intent the home screen started, as the system would. */
    private void connect() {
        home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records startService without running it, so the intent is taken and the
        // service is built by hand.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        // Registered before the service is created so the connected message cannot be missed.
        EventBus.getDefault().register(opened);
        service = Robolectric.buildService(SocketServer.class, intent).create().startCommand(0, 1);
        waitFor(() -> opened.seen && backend.hasSocket(SOCKET));
        OkHttpClient http = (OkHttpClient) RetrofitClient.getInstance().callFactory();
        // Waits for the HTTP calls the reload starts and for an idle main looper, so each test
        // begins on a settled screen.
        waitFor(() -> http.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        // Clears the log so logged() matches only lines written by the test's own steps.
        ShadowLog.clear();
    }

    /** Sees the service's "connected" message (posted after the home list is asked to reload). */
    public static class Opened {
        volatile boolean seen;

        @Subscribe
        public void on(BusMessage m) {
            if (m.getMsg_action() == 25) seen = true;
        }
    }

    private void restartBackend() {
        // Port 0 picks a free port, so the proxy port must be updated to point the app at the new
        // server.
        backend = BackendServer.start(0);
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    private static boolean logged(String text) {
        // Matches the whole message exactly, and only under the KLog tag.
        return ShadowLog.getLogsForTag("KLog").stream().anyMatch(l -> l.msg.equals(text));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns the interruption into an unchecked failure so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    private static OrderEntityDao dao() {
        return GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private android.view.Menu menu() {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    private Badge navBadge(int item) {
        // The menu item's action view is a LinearLayout whose tv_nav_title holds the badge.
        LinearLayout action = (LinearLayout) menu().findItem(item).getActionView();
        return ((BadgeTextView) action.findViewById(R.id.tv_nav_title)).getBadge();
    }

    /** Waits for the dot of that colour (the pushes are handled on the socket's thread). */
    private static void waitForMark(Supplier<Badge> badge, int color) {
        // Calls the supplier on each poll, so a badge looked up anew is checked each time.
        waitFor(() -> "".equals(badge.get().getBadgeText()) && badge.get().getBadgeBackgroundColor() == color);
    }

    private static String serverMessage(String status, OrderEntity o) {
        // Wraps the entity, serialised by Gson, in the same order envelope the server pushes, with
        // side "server" and the given status.
        return "{\"type\":\"order\",\"info\":{\"side\":\"server\",\"status\":\"" + status + "\",\"content\":"
                + new Gson().toJson(o) + "}}";
    }

    private static String b64(String s) {
        // Encodes the bytes of the platform default charset.
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    /** Calls the backend as another driver's app would (form POST); asserts re "1". */
    private JsonObject api(String name, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are name and value in turn; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:" + backend.getPort() + "/Api/api/" + name)
                .post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            // Prints the whole answer when re is not "1".
            assertEquals(answer.toString(), "1", answer.get("re").getAsString());
            return answer;
        }
    }

    /**
     * Kept so a test can destroy the running service or replace it with a new one.
     */
    ServiceController<SocketServer> service;

    @Test
    public void handOverFinishedWithTwoScreensOpenFailsNoScreen() throws IOException {
        connect();
        // Opens a hand-over screen on top of home, so two screens receive the same hand-over
        // message.
        start(new Intent(home, HandOverDriverActivity.class), HandOverDriverActivity.class);
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        String other = api("Driver_login", "identity_number", b64(PART_TIME), "password", b64(PASSWORD)).get("token").getAsString();
        api("Driver_start_handover", "token", SPUtils.getInstance().getString("user_token"), "issuie_id", "1004,1006",
                "driver_id", "3", "change_car", "2", "address", "北郊批发市场", "join_address", "东区工业园");
        api("Driver_finish_handover", "token", other, "issuie_id", "1004,1006", "address", "东区工业园");
        // the second screen finds the orders already removed by the first
        waitFor(() -> failures.finished);
        // Any exception thrown by a screen's handler would have reached Failures as a
        // SubscriberExceptionEvent.
        assertNull(failures.error);
        assertNull(dao().load(1004L));
        assertNull(dao().load(1006L));
    }

    /** Sees a screen's handler fail, and the end of the hand-over's delivery (it is registered last). */
    public static class Failures {
        volatile Throwable error;
        volatile boolean finished;

        @Subscribe
        public void on(SubscriberExceptionEvent e) {
            error = e.throwable;
        }

        @Subscribe
        public void on(BusMessage m) {
            if (m.getMsg_action() == 23 && m.getMessage().contains("\"5\"")) finished = true;
        }
    }

    @Test
    public void endedServiceClosesItsSocketAndDropsItsReconnect() {
        connect();
        // a reconnect is planned when the service ends
        backend.stop();
        // Waiting for this log line ensures a reconnect is pending when the service is destroyed.
        waitFor(() -> logged("准备开始第1次重连,重连间隔3000"));
        restartBackend();
        service.destroy();
        // A full minute of looper time covers the pending 3000 ms retry, which must not run after
        // destroy.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        sleep(300);
        assertFalse(backend.hasSocket(SOCKET));
        // the open socket is closed when the service ends, and not opened again
        service = Robolectric.buildService(SocketServer.class).create();
        waitFor(() -> backend.hasSocket(SOCKET));
        service.destroy();
        waitFor(() -> !backend.hasSocket(SOCKET));
        sleep(300);
        // After destroy, a minute of looper time and real sleeps on both sides check that no
        // reconnect follows the closed socket.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        sleep(300);
        assertFalse(backend.hasSocket(SOCKET));
    }
}
