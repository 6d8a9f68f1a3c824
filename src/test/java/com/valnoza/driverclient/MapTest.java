/*
 * Robolectric tests for the pickup and delivery map screen. They cover markers grouped into
 * clusters, the route list that can be sorted, locked, dragged, pinned and reset, navigation
 * through the route page, and the located flags and positions kept in the local database. Each
 * test logs in as the full-time driver through home(), optionally creating the socket service so
 * the continue-delivery button shows. It then reaches the map from the home icon, from a dispatch
 * on the start-car screen, or through the continue-delivery button. The helpers read clusters from
 * the Marker tags of the map view's children, rows from the list's tv_name texts and orders from
 * the stored entities, and they drive gestures by dispatching MotionEvents.
 */
package com.valnoza.driverclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.RoutePageActivity;
import com.valnoza.driverclient.activity.DetailActivity;
import com.valnoza.driverclient.activity.FinishOrderActivity;
import com.valnoza.driverclient.activity.HomeActivity;
import com.valnoza.driverclient.activity.MapScreenActivity;
import com.valnoza.driverclient.activity.StartCarActivity;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.fragment.map.cluster.Cluster;
import com.valnoza.driverclient.fragment.map.cluster.ClusterItem;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.server.SocketServer;
import com.valnoza.driverclient.util.CacheMemoryUtils;
import com.valnoza.driverclient.util.SPUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** Map screen, route list and navigation (issue 7). A phone-sized screen, so the map and list have room. */
@Config(qualifiers = "w400dp-h1000dp")
public class MapTest extends AppTest {
    /**
     * Receiver company names shown as row names in the delivery list; rows are matched by these
     * exact texts.
     */
    static final String WEST = "西区物流园三号库", SOUTH = "南港包装材料公司", EAST = "东区精密机械有限公司", FOOD = "南港食品加工厂";
    /**
     * Ids of the four orders on the delivery map; a TreeSet, so the comparison ignores marker
     * order.
     */
    static final TreeSet<String> ROUTE = ids("1004", "1005", "1006", "1007");

    @Test
    public void homeMapIconOpensPickupAndDeliveryMapsWithCountChipsDateAndSearch() {
        // The pickup map shows the three waiting orders; an area chip narrows both the count text
        // and the markers to one order.
        HomeActivity home = home(false);
        MapScreenActivity map = fromIcon(home, "揽件定位");
        assertEquals("揽货", text(map, R.id.tv_bar_title));
        assertEquals("待揽件：3单", text(map, R.id.tv_order_count));
        assertEquals(ids("1001", "1002", "1003"), ids(map));
        HomeTest.chip(map, "城南仓储中心");
        assertEquals("待揽件：1单", text(map, R.id.tv_order_count));
        assertEquals(ids("1003"), ids(map));

        // The delivery map shows the four route orders and hides the list and the function button;
        // area chips, search and the date filter narrow the markers, and clearing each restores
        // ROUTE.
        map = fromIcon(home, "派件定位");
        assertEquals("派送", text(map, R.id.tv_bar_title));
        assertEquals("待派送：4单", text(map, R.id.tv_order_count));
        assertEquals(ROUTE, ids(map));
        assertEquals(View.GONE, map.findViewById(R.id.fg_list).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.tv_function).getVisibility());
        HomeTest.chip(map, "东区工业园");
        assertEquals("待派送：1单", text(map, R.id.tv_order_count));
        assertEquals(ids("1006"), ids(map));
        HomeTest.chip(map, "东区工业园");
        assertEquals("待派送：4单", text(map, R.id.tv_order_count));
        assertEquals(ROUTE, ids(map));
        HomeTest.search(map, R.id.ll_search, "南港");
        assertEquals(ids("1005", "1007"), ids(map));
        click(map.findViewById(R.id.ll_search));
        assertEquals(ROUTE, ids(map));
        // the day of 1006 (4 h ago) never holds 1007 (30 h ago)
        click(map.findViewById(R.id.ll_calender));
        // The picker takes the stored start time, which is in seconds.
        HomeTest.pickDate(order(1006).getStart_time());
        assertTrue(ids(map).contains("1006"));
        assertFalse(ids(map).contains("1007"));
        click(map.findViewById(R.id.ll_calender));
        assertEquals(ROUTE, ids(map));
    }

    @Test
    public void markersClusterWithin50dpAndTapsZoomInOrSelectAStop() {
        // After a dispatch the markers meet the 50 dp rule; 1006 shares its cluster with two other
        // orders, while 1007's cluster has tag type 1.
        MapScreenActivity map = dispatch(home(false)).get();
        assertEquals("待派送：4单", text(map, R.id.tv_order_count));
        assertClustered(map);
        Cluster town = clusterOf(map, "1006");
        assertEquals(3, town.getClusterItems().size());
        assertEquals(3, town.getTagType());
        assertEquals(1, clusterOf(map, "1007").getTagType());
        float zoom = camera(map).zoom;

        // Tapping a cluster of several orders zooms in until each of its items lies inside the map
        // view; four clusters then hold the four orders, so each cluster holds one, and the 50 dp
        // rule still holds.
        click(marker(map, "1006"));
        assertTrue(camera(map).zoom > zoom);
        for (ClusterItem item : town.getClusterItems()) {
            Point p = point(map, item.getLocation());
            assertTrue(p.x > 0 && p.x < mapView(map).getWidth() && p.y > 0 && p.y < mapView(map).getHeight());
        }
        assertEquals(4, clusters(map).size());
        assertClustered(map);
        for (Cluster c : clusters(map)) assertEquals(1, c.getTagType());

        // Tapping the single 1006 marker changes its tag type and centres the camera on that
        // order; the located list then holds only that stop.
        click(marker(map, "1006"));
        assertEquals(2, clusterOf(map, "1006").getTagType());
        assertEquals(31.300512, camera(map).target.latitude, 1e-9);
        assertEquals(120.735021, camera(map).target.longitude, 1e-9);
        // ll_sort opens the sort choice; tv_sort_y lists the stops located so far and tv_sort_n
        // the ones not located, as the next test shows.
        click(map.findViewById(R.id.ll_sort));
        click(map.findViewById(R.id.tv_sort_y));
        assertEquals(Arrays.asList(EAST), rows(map));
    }

    @Test
    public void routeListSortsLocksDragsPinsAndResetsAndKeepsTheOrder() {
        HomeActivity home = home(true);
        ActivityController<MapScreenActivity> c = dispatch(home);
        MapScreenActivity map = c.get();
        assertEquals(Arrays.asList(WEST, SOUTH, EAST, FOOD), rows(map));
        // While the lock is on, a drag leaves the order as it was; after unlocking, dragging row 0
        // onto row 2 puts WEST third.
        click(map.findViewById(R.id.iv_list_lock));
        drag(map, 0, 2);
        assertEquals(Arrays.asList(WEST, SOUTH, EAST, FOOD), rows(map));
        click(map.findViewById(R.id.iv_list_lock));
        drag(map, 0, 2);
        assertEquals(Arrays.asList(SOUTH, EAST, WEST, FOOD), rows(map));

        // tapping a row locates the stop; located stops keep the order of the full list
        click(row(map, WEST).findViewById(R.id.cl_item));
        click(row(map, EAST).findViewById(R.id.cl_item));
        click(map.findViewById(R.id.ll_sort));
        click(map.findViewById(R.id.tv_sort_y));
        assertEquals(Arrays.asList(EAST, WEST), rows(map));
        // tv_sort_n shows the two stops not located; tapping it again brings back all four rows.
        click(map.findViewById(R.id.tv_sort_n));
        assertEquals(Arrays.asList(SOUTH, FOOD), rows(map));
        click(map.findViewById(R.id.tv_sort_n));
        assertEquals(4, rows(map).size());
        // swipe the row open and pin it
        swipe(map, row(map, WEST));
        // A left swipe scrolls the row's sml_parent open, and its pin button moves the row to the
        // top.
        assertTrue(row(map, WEST).findViewById(R.id.sml_parent).getScrollX() > 0);
        click(row(map, WEST).findViewById(R.id.btn_top));
        assertEquals(WEST, rows(map).get(0));

        // Destroying the map stores the located flags and positions: 1004 and 1006 are located,
        // WEST before EAST, and 1005 is not.
        c.pause().stop().destroy();
        assertTrue(order(1004).getIsLocated() && order(1006).getIsLocated());
        assertTrue(order(1004).getPosition() < order(1006).getPosition());
        assertFalse(order(1005).getIsLocated());
        // Reopening through continue-delivery restores the located stops in their stored order;
        // locating SOUTH adds it after them.
        c = continueDelivery(home);
        map = c.get();
        assertEquals(5, clusterOf(map, "1006").getTagType());
        click(map.findViewById(R.id.ll_sort));
        click(map.findViewById(R.id.tv_sort_y));
        assertEquals(Arrays.asList(WEST, EAST), rows(map));
        click(map.findViewById(R.id.tv_sort_n));
        click(row(map, SOUTH).findViewById(R.id.cl_item));
        assertEquals(Arrays.asList(WEST, EAST, SOUTH), rows(map));
        c.pause().stop().destroy();

        // On a third opening the reset button clears the located flag and sets the position back
        // to 0 for all four orders.
        map = continueDelivery(home).get();
        assertEquals(4, clusterOf(map, "1006").getTagType());
        click(map.findViewById(R.id.tv_resort));
        assertEquals(3, clusterOf(map, "1006").getTagType());
        for (long id : new long[]{1004, 1005, 1006, 1007}) {
            assertFalse(order(id).getIsLocated());
            assertEquals(0, order(id).getPosition());
        }
    }

    @Test
    public void goNavigationLeadsToTheFirstStopAndArrivalOpensFinishDelivery() {
        HomeActivity home = home(true);
        MapScreenActivity map = continueDelivery(home).get();
        assertEquals("去导航", text(map, R.id.tv_function));
        // With no stop located the navigation button only shows a toast.
        click(map.findViewById(R.id.tv_function));
        assertEquals("当前已确认定位列表为空！", ShadowToast.getTextOfLatestToast());

        // Locating 1006 through its marker and then navigating asks for confirmation because other
        // stops are not located; yes opens the route page aimed at EAST.
        click(marker(map, "1006"));
        click(map.findViewById(R.id.tv_function));
        assertTrue(inDialog("还存在未排序地点，是否进行导航") != null);
        click(inDialog("是"));
        RoutePageActivity route = route(map);
        assertTrue(shown(route).contains(EAST));
        // The dial intent is recorded on the map activity, not on the route page.
        click(byText(route.findViewById(android.R.id.content), "拨打厂方电话"));
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13922220001", dial.getDataString());

        // Arrival closes the route page and removes 1006's marker; the count then reads one order,
        // only FOOD is left in the list, and FinishOrderActivity is started for 1006 with key_type
        // true.
        click(byText(route.findViewById(android.R.id.content), "到达"));
        assertTrue(route.isFinishing());
        assertNull(marker(map, "1006"));
        assertEquals("待派送：1单", text(map, R.id.tv_order_count));
        assertEquals(Arrays.asList(FOOD), rows(map));
        Intent finish = shadowOf(map).getNextStartedActivity();
        assertEquals(1006L, finish.getLongExtra("key_default", -1));
        assertTrue(finish.getBooleanExtra("key_type", false));
        start(finish, FinishOrderActivity.class);

        // The finished stop is no longer in the located list, so navigating finds it empty again.
        click(map.findViewById(R.id.tv_function));
        assertEquals("当前已确认定位列表为空！", ShadowToast.getTextOfLatestToast());
        // a stop without coordinates: its address is copied and the route page opens with no destination
        click(row(map, FOOD).findViewById(R.id.cl_item));
        // For a stop without coordinates, confirming copies its address to the clipboard and the
        // route page opens with no destination.
        assertTrue(inDialog("无当前经纬度信息，需要手动填写地址导航") != null);
        click(inDialog("确定"));
        assertEquals("运东大道99号", clipboard());
        route = route(map);
        assertTrue(shown(route).contains("无目的地"));
    }

    @Test
    public void arrivalAfterAStopWithoutCoordinatesFinishesThatStop() {
        // Arriving after navigating to the stop without coordinates finishes that stop: its row
        // goes and the next start carries 1007.
        MapScreenActivity map = dispatch(home(false)).get();
        click(row(map, FOOD).findViewById(R.id.cl_item));
        click(inDialog("确定"));
        click(byText(route(map).findViewById(android.R.id.content), "到达"));
        assertFalse(rows(map).contains(FOOD));
        assertEquals(1007L, shadowOf(map).getNextStartedActivity().getLongExtra("key_default", -1));
    }

    @Test
    public void anOrderPickedUpAfterThePickupMapStandsAtItsReceiverOnTheDeliveryMap() {
        // The pickup map is opened first; 1001 is then picked up from its detail screen through
        // the dialogs and the size sheet, using DetailTest helpers, until its stored status reads
        // 2.
        HomeActivity home = home(false);
        fromIcon(home, "揽件定位");
        DetailActivity d = DetailTest.open(home, 1001);
        click(d.findViewById(R.id.tv_float));
        waitFor(() -> inDialog("确定") != null);
        click(inDialog("确定"));
        click(inDialog("确定"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(((ViewGroup) sheet.findViewById(R.id.ll_goods_size)).getChildAt(0));
        click(sheet.findViewById(R.id.btn_confirm));
        DetailTest.positive();
        waitFor(() -> DetailTest.localStatus(1001) == 2);
        MapScreenActivity map = fromIcon(home, "派件定位");
        // Every item of the cluster holding 1001 is checked against its own order's receiver
        // latitude, so neighbouring orders are checked too.
        for (ClusterItem item : clusterOf(map, "1001").getClusterItems()) {
            assertEquals(order(Long.parseLong(item.getID())).getReceiver_lat(), item.getLocation().latitude, 1e-9);
        }
    }

    @Test
    public void detailMapIconsNavigateToSupplierAndReceiver() {
        // The supplier-side icon opens a route page for the pickup company without a call button;
        // the receiver-side icon has one, and arrival there starts FinishOrderActivity for 1006.
        HomeActivity home = home(false);
        click(home.findViewById(R.id.tv_delivery));
        DetailActivity detail = detail(home, EAST);
        click(detail.findViewById(R.id.ll_receipt_shop_info).findViewById(R.id.iv_retail_map));
        RoutePageActivity route = route(detail);
        assertTrue(shown(route).contains("北郊果蔬配送中心"));
        assertFalse(shown(route).contains("拨打厂方电话"));

        click(detail.findViewById(R.id.ll_send_shop_info).findViewById(R.id.iv_retail_map));
        route = route(detail);
        assertTrue(shown(route).contains(EAST));
        click(byText(route.findViewById(android.R.id.content), "拨打厂方电话"));
        assertEquals("tel:13922220001", shadowOf(detail).getNextStartedActivity().getDataString());
        click(byText(route.findViewById(android.R.id.content), "到达"));
        assertTrue(route.isFinishing());
        Intent finish = shadowOf(detail).getNextStartedActivity();
        assertEquals(FinishOrderActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(1006L, finish.getLongExtra("key_default", -1));

        // the receiver of 1007 has no coordinates
        detail = detail(home, FOOD);
        // The receiver-side icon of 1007 first warns of missing coordinates, and after confirming
        // the route page shows no destination.
        click(detail.findViewById(R.id.ll_send_shop_info).findViewById(R.id.iv_retail_map));
        assertTrue(inDialog("无经纬度信息") != null);
        click(inDialog("确定"));
        route = route(detail);
        assertTrue(shown(route).contains("无目的地"));
    }

    // ---- reaching the map from the start screen ----

    /** Logs in as the full-time driver; with the socket, as the system starts the service HomeActivity asks for. */
    private HomeActivity home(boolean socket) {
        // Waits until the orders are stored locally, not for the list to show; with socket the
        // start is peeked first so it is not consumed before it exists, and only once the service
        // is created does tv_float_sub become visible.
        HomeActivity home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        waitFor(() -> GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().count() > 0);
        settle();
        if (socket) {
            waitFor(() -> shadowOf(home.getApplication()).peekNextStartedService() != null);
            Robolectric.buildService(SocketServer.class, shadowOf(home.getApplication()).getNextStartedService()).create();
            waitFor(() -> home.findViewById(R.id.tv_float_sub).getVisibility() == View.VISIBLE);
        }
        return home;
    }

    private static MapScreenActivity fromIcon(HomeActivity home, String choice) {
        // The chosen label decides which map opens, and the recorded start is opened as a
        // MapScreenActivity.
        click(home.findViewById(R.id.iv_function));
        click(inDialog(choice));
        return open(shadowOf(home).getNextStartedActivity()).get();
    }

    /** 发车, 全选 (the picked-up orders), 确定 and confirm: the dispatch opens the route. */
    private static ActivityController<MapScreenActivity> dispatch(HomeActivity home) {
        // waitFor covers the dispatch request, which answers asynchronously; peek leaves the
        // intent in place for open() to consume.
        click(home.findViewById(R.id.tv_float));
        StartCarActivity car = start(shadowOf(home).getNextStartedActivity(), StartCarActivity.class);
        click(car.findViewById(R.id.tv_function));
        click(car.findViewById(R.id.tv_float));
        click(inDialog("确定"));
        waitFor(() -> shadowOf(car).peekNextStartedActivity() != null);
        return open(shadowOf(car).getNextStartedActivity());
    }

    private static ActivityController<MapScreenActivity> continueDelivery(HomeActivity home) {
        // Needs tv_float_sub to be shown, which home(true) waits for.
        click(home.findViewById(R.id.tv_float_sub));
        return open(shadowOf(home).getNextStartedActivity());
    }

    private static ActivityController<MapScreenActivity> open(Intent intent) {
        // Robolectric only records the start, so the activity is built from that intent, and the
        // main looper is idled so posted map and list work is done before assertions.
        assertEquals(MapScreenActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MapScreenActivity> c = Robolectric.buildActivity(MapScreenActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static DetailActivity detail(HomeActivity home, String receiver) {
        // Scrolls to the matching order so its row is laid out before byText looks for it; if
        // several orders share the receiver, the last one wins. Parents are climbed to the list's
        // direct child so that the whole row gets the click.
        RecyclerView list = home.findViewById(R.id.base_rl);
        List<?> orders = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < orders.size(); i++) {
            if (receiver.equals(((OrderEntity) orders.get(i)).getReceiver_company())) list.scrollToPosition(i);
        }
        ShadowLooper.idleMainLooper();
        View row = byText(list, receiver);
        while (row.getParent() != list) row = (View) row.getParent();
        click(row);
        DetailActivity d = start(shadowOf(home).getNextStartedActivity(), DetailActivity.class);
        // Waits for the detail request to fill the receiver section.
        waitFor(() -> texts(d.findViewById(R.id.ll_send_shop_info)).contains(receiver));
        return d;
    }

    // ---- what the map and the list show ----

    static RoutePageActivity route(Activity from) {
        // Consumes the next start recorded on the given activity and starts it as the route page.
        return start(shadowOf(from).getNextStartedActivity(), RoutePageActivity.class);
    }

    static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static MapView mapView(Activity a) {
        return a.findViewById(R.id.map);
    }

    static CameraPosition camera(Activity a) {
        return mapView(a).getMap().getCameraPosition();
    }

    static Point point(Activity a, LatLng at) {
        // Map-view pixel coordinates, used for the on-screen checks and the 50 dp distances.
        return mapView(a).getMap().getProjection().toScreenLocation(at);
    }

    static List<Cluster> clusters(Activity a) {
        // A marker child view carries its Marker as tag, and the Marker's object is its Cluster;
        // children with other tags are skipped.
        List<Cluster> out = new ArrayList<>();
        for (int i = 0; i < mapView(a).getChildCount(); i++) {
            Object tag = mapView(a).getChildAt(i).getTag();
            if (tag instanceof Marker) out.add((Cluster) ((Marker) tag).getObject());
        }
        return out;
    }

    static View marker(Activity a, String id) {
        // Returns the child view whose cluster holds the order id, or null when no marker holds
        // it, as after arrival.
        for (int i = 0; i < mapView(a).getChildCount(); i++) {
            Object tag = mapView(a).getChildAt(i).getTag();
            if (tag instanceof Marker) {
                for (ClusterItem item : ((Cluster) ((Marker) tag).getObject()).getClusterItems()) {
                    if (item.getID().equals(id)) return mapView(a).getChildAt(i);
                }
            }
        }
        return null;
    }

    static Cluster clusterOf(Activity a, String id) {
        // Throws NullPointerException when no marker holds the id.
        return (Cluster) ((Marker) marker(a, id).getTag()).getObject();
    }

    static TreeSet<String> ids(Activity a) {
        // Collected into a TreeSet so comparison with ids(String...) ignores order and repeats.
        TreeSet<String> out = new TreeSet<>();
        for (Cluster c : clusters(a)) for (ClusterItem item : c.getClusterItems()) out.add(item.getID());
        return out;
    }

    static TreeSet<String> ids(String... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    /** Every order lies within 50 dp of its marker, and no two markers lie within 50 dp. */
    static void assertClustered(Activity a) {
        // The radius is 50 dp in pixels, 100 px at density 2. Each item must lie within it of its
        // cluster's centre, and every other cluster's centre must lie farther away.
        float radius = 50 * a.getResources().getDisplayMetrics().density;
        List<Cluster> all = clusters(a);
        for (Cluster c : all) {
            Point centre = point(a, c.getCenterLatLng());
            for (ClusterItem item : c.getClusterItems()) {
                Point p = point(a, item.getLocation());
                assertTrue(Math.hypot(p.x - centre.x, p.y - centre.y) <= radius);
            }
            for (Cluster other : all) {
                Point o = point(a, other.getCenterLatLng());
                // other == c keeps a cluster from being compared with itself.
                assertTrue(other == c || Math.hypot(o.x - centre.x, o.y - centre.y) > radius);
            }
        }
    }

    static List<String> rows(Activity a) {
        // Only laid-out rows are read, in child order, so a row scrolled off screen is missing.
        RecyclerView rv = a.findViewById(R.id.base_rl);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(text(rv.getChildAt(i), R.id.tv_name));
        return out;
    }

    static View row(Activity a, String name) {
        RecyclerView rv = a.findViewById(R.id.base_rl);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Returns null when no laid-out row has that name.
            if (text(rv.getChildAt(i), R.id.tv_name).equals(name)) return rv.getChildAt(i);
        }
        return null;
    }

    static OrderEntity order(long id) {
        // Row ids equal issuie_ids in these fixtures, so loadByRowId finds an order by its id.
        return GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().loadByRowId(id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String clipboard() {
        // Reads the first item of the primary clip as text, and fails when nothing was copied.
        ClipboardManager cm = (ClipboardManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    // ---- gestures and dialogs ----

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now; the event is recycled after dispatch, and the
        // looper is idled so the handlers it posts run.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** Presses row {@code from}'s handle and moves it onto row {@code to}. */
    static void drag(Activity a, int from, int to) {
        // The handle centre is taken relative to the list from window locations. Ten moves reach
        // the target's top offset plus 5 px past it in the move direction, and the release lands
        // exactly at dy; two seconds of idling let the animation end. Example: rows 100 px apart,
        // from 0 to 2, gives dy = 200 and moves at +25, +45 and so on up to +205.
        RecyclerView rv = a.findViewById(R.id.base_rl);
        View handle = rv.getChildAt(from).findViewById(R.id.iv_loc_move);
        int[] h = new int[2], r = new int[2];
        handle.getLocationInWindow(h);
        rv.getLocationInWindow(r);
        float x = h[0] - r[0] + handle.getWidth() / 2f, y = h[1] - r[1] + handle.getHeight() / 2f;
        float dy = rv.getChildAt(to).getTop() - rv.getChildAt(from).getTop();
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) touch(rv, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f + Math.signum(dy) * 5);
        touch(rv, MotionEvent.ACTION_UP, x, y + dy);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Swipes a row to the left. */
    static void swipe(Activity a, View row) {
        RecyclerView rv = a.findViewById(R.id.base_rl);
        // Starts 100 px in from the list's right edge at the row's middle, moves 25 px left per
        // step, and releases 250 px left of the start.
        float x = rv.getWidth() - 100, y = row.getTop() + row.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) touch(rv, MotionEvent.ACTION_MOVE, x - 25 * i, y);
        touch(rv, MotionEvent.ACTION_UP, x - 250, y);
    }

    @Test
    public void calendarWithNoUserKnownOffersThePartTimeDays() {
        HomeActivity home = home(false);
        // The cache is cleared only after the profile has filled it, and the server is stopped so
        // it cannot be fetched again; both the map picker and the home picker then reach back one
        // day.
        waitFor(() -> CacheMemoryUtils.getInstance().get("user_info_cache") != null);
        // offline, and no user in memory nor in the preferences (as when the profile request failed)
        CacheMemoryUtils.getInstance().put("user_info_cache", null);
        SPUtils.getInstance().put("user_info", "");
        backend.stop();
        MapScreenActivity map = fromIcon(home, "派件定位");
        click(map.findViewById(R.id.ll_calender));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(System.currentTimeMillis() - HomeTest.DAY * 1000, picker.getDatePicker().getMinDate(), 60_000);
        // The home picker is opened through home's own view while the map is on top, and it falls
        // back in the same way.
        click(home.findViewById(R.id.ll_calender));
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(System.currentTimeMillis() - HomeTest.DAY * 1000, picker.getDatePicker().getMinDate(), 60_000);
    }

    @Test
    public void aSearchKeepsTheStopsLocatedBeforeIt() {
        // WEST is located, then a search is made and cleared, and WEST is still the only located
        // stop.
        MapScreenActivity map = dispatch(home(false)).get();
        click(row(map, WEST).findViewById(R.id.cl_item));
        HomeTest.search(map, R.id.ll_search, "南港");
        click(map.findViewById(R.id.ll_search));
        click(map.findViewById(R.id.ll_sort));
        click(map.findViewById(R.id.tv_sort_y));
        assertEquals(Arrays.asList(WEST), rows(map));
    }

    @Test
    public void aStopLocatedAfterAnAreaChoiceGetsAPositionOfItsOwn() {
        // WEST is located before an area chip is chosen and EAST after it; after destroy both are
        // stored as located and at different positions.
        ActivityController<MapScreenActivity> c = dispatch(home(false));
        click(row(c.get(), WEST).findViewById(R.id.cl_item));
        HomeTest.chip(c.get(), "东区工业园");
        click(row(c.get(), EAST).findViewById(R.id.cl_item));
        c.pause().stop().destroy();
        assertTrue(order(1004).getIsLocated() && order(1006).getIsLocated());
        assertTrue(order(1004).getPosition() != order(1006).getPosition());
    }
}
