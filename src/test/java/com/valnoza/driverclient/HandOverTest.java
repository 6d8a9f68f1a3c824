/*
 * Robolectric tests that drive the dispatch, hand-over and hand-over-acceptance screens through
 * their views and then check the shared `backend` object, which records order statuses, drivers,
 * cars and hand-over payloads. A test logs in and opens a screen from a float button or from the
 * drawer (`nav`). It picks rows by order id (`pick`, `tapRow`) and answers dialogs with `positive`
 * and `negative`. It then asserts on the started Intent, the latest toast and the backend state.
 * Lists load through asynchronous network calls, so every check on a row first polls with
 * `waitFor`. Tests that need the device position call `locate()` first; those that call it later
 * first check the no-position toast.
 */
package com.valnoza.driverclient;

import static com.valnoza.driverclient.DetailTest.open;
import static com.valnoza.driverclient.DetailTest.positive;
import static com.valnoza.driverclient.DetailTest.loaded;
import static com.valnoza.driverclient.DetailTest.next;
import static com.valnoza.driverclient.DetailTest.row;
import static com.valnoza.driverclient.DetailTest.started;
import static com.valnoza.driverclient.DetailTest.text;
import static com.valnoza.driverclient.DetailTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.navigation.NavigationView;
import com.valnoza.driverclient.activity.DetailActivity;
import com.valnoza.driverclient.activity.HandOverActivity;
import com.valnoza.driverclient.activity.HandOverDriverActivity;
import com.valnoza.driverclient.activity.HandOverOrderActivity;
import com.valnoza.driverclient.activity.HomeActivity;
import com.valnoza.driverclient.activity.MapScreenActivity;
import com.valnoza.driverclient.activity.StartCarActivity;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.net.RetrofitClient;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Issue 5: dispatching several orders; handing orders over (from the detail page, from the drawer) and accepting them. */
public class HandOverTest extends AppTest {

    /** The device's last known place, which the location stand-in hands on (its address reads "31.3,120.7"). */
    static void locate() {
        // Seeds the shadow LocationManager's last known GPS fix. The coordinates 31.3 and 120.7
        // become the `"address":"31.3,120.7"` that `handOverFromDetail` expects in the hand-over
        // payload.
        Context app = RuntimeEnvironment.getApplication();
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(31.3);
        loc.setLongitude(120.7);
        loc.setTime(System.currentTimeMillis());
        // Both fine and coarse permissions are granted before the fix is stored, so code that
        // checks either permission sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    /** The list row that holds the view. */
    static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Walks up the parents until it reaches the item view that is a direct child of a
        // RecyclerView. A view outside any RecyclerView makes the walk fail with an exception
        // instead of returning.
        return v;
    }

    static void tapRow(View v) {
        // Clicks the whole item view, where BaseQuickAdapter attaches its item click listener,
        // because the inner text view does not carry that listener.
        click(rowOf(v));
    }

    static void pick(Activity a, long id) {
        // Clicks the `cl_end` area of the row for that order id. Each click toggles the row's
        // selection, so two clicks leave the row unselected.
        click(row(a, id).findViewById(R.id.cl_end));
    }

    @Test
    public void dispatch() {
        // Logs in as the full-time driver and waits for row 1001, which shows that the home list
        // has arrived before the float button is used.
        HomeActivity home = loaded(login(FULL_TIME, PASSWORD, HomeActivity.class));
        waitFor(() -> row(home, 1001) != null);
        click(home.findViewById(R.id.tv_float));
        StartCarActivity car = next(StartCarActivity.class);
        assertEquals("发车", title(car));
        waitFor(() -> row(car, 1005) != null);
        // Only orders up to 1005 are offered for dispatch; 1006 is not listed.
        assertNull(row(car, 1006));
        // nothing chosen: nothing asked, nothing sent
        click(car.findViewById(R.id.tv_float));
        assertNull(inDialog("是否发车？"));
        // 1004 is picked once and 1005 twice, so only 1004 remains selected.
        pick(car, 1004);
        pick(car, 1005);
        pick(car, 1005);
        // The selected state of a row is read from its `iv_call` view.
        assertTrue(row(car, 1004).findViewById(R.id.iv_call).isSelected());
        click(car.findViewById(R.id.tv_float));
        assertTrue(inDialog("是否发车？") != null);
        // Confirming the dialog sends the dispatch, starts the map screen with `key_default` set
        // to "post_delivery" and finishes the dispatch screen.
        positive();
        Intent map = started(MapScreenActivity.class);
        assertEquals("post_delivery", map.getStringExtra("key_default"));
        assertTrue(car.isFinishing());
        // 1004 moves to status 3 while 1005 stays at 2, which proves that the second pick
        // deselected it. The local store also records status 3 for 1004.
        assertEquals(3, backend.getOrderStatus(1004));
        assertEquals(2, backend.getOrderStatus(1005));
        assertEquals(3, DetailTest.localStatus(1004));
    }

    @Test
    public void dispatchFiltersAndSelectAll() {
        // Builds an extra order dated yesterday at noon, so that the date filter has a day with a
        // known subset of orders. `start_time` is stored as epoch seconds, hence the division by
        // 1000.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 12);
        Map<String, String> order = new HashMap<>();
        order.put("supplier_company", "测试供应商");
        order.put("start_time", String.valueOf(day.getTimeInMillis() / 1000));
        long older = backend.addOrder("2", order);
        HomeActivity home = loaded(login(FULL_TIME, PASSWORD, HomeActivity.class));
        waitFor(() -> row(home, 1001) != null);
        click(home.findViewById(R.id.tv_float));
        StartCarActivity car = next(StartCarActivity.class);
        // The added order comes back from the server asynchronously, so the test waits for it
        // before comparing the whole set.
        waitFor(() -> shown(car).contains(older));
        assertEquals(set(1001, 1002, 1003, 1004, 1005, older), shown(car));
        // 全选 picks the shown picked-up orders only
        click(car.findViewById(R.id.tv_function));
        assertTrue(row(car, 1004).findViewById(R.id.iv_call).isSelected() && row(car, 1005).findViewById(R.id.iv_call).isSelected());
        assertFalse(row(car, 1001).findViewById(R.id.iv_call).isSelected());
        // `tv_already` limits the list to picked-up orders and `tv_waiting` to waiting ones, and
        // `tv_all` resets the status filter before the chip filters are tried.
        click(car.findViewById(R.id.tv_already));
        assertEquals(set(1004, 1005), shown(car));
        click(car.findViewById(R.id.tv_waiting));
        assertEquals(set(1001, 1002, 1003, older), shown(car));
        click(car.findViewById(R.id.tv_all));
        // `ll_receipt` opens the chip strip in `rl_info`; tapping the row of a chip applies that
        // area, and clicking `ll_receipt` again closes the strip.
        click(car.findViewById(R.id.ll_receipt));
        tapRow(byText(car.findViewById(R.id.rl_info), "城南仓储中心"));
        assertEquals(set(1003, 1005), shown(car));
        click(car.findViewById(R.id.ll_receipt));
        click(car.findViewById(R.id.ll_flight));
        tapRow(byText(car.findViewById(R.id.rl_info), "晚班"));
        assertEquals(set(1005), shown(car));
        click(car.findViewById(R.id.ll_flight));
        // Opens the date picker, sets it to the day of the added order and confirms with the
        // positive button.
        click(car.findViewById(R.id.ll_calender));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The expected set is recomputed from the backend's `start_time` of all six orders, so the
        // test expects the earlier area and shift filters to be gone once their strips were
        // closed.
        Set<Long> thatDay = new TreeSet<>();
        for (long id : set(1001, 1002, 1003, 1004, 1005, older)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(backend.getOrderField(id, "start_time")) * 1000);
            if (c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) thatDay.add(id);
        }
        assertEquals(thatDay, shown(car));
        click(car.findViewById(R.id.ll_calender));
        // The search dialog focuses its EditText, so `findFocus` on the decor view finds the box
        // that the text goes into.
        click(car.findViewById(R.id.ll_search));
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()).findFocus()).setText("粮油");
        click(inDialog("确定"));
        // The date filter was cleared by the second calendar click, so only the text match applies
        // here.
        assertEquals(set(1001, 1004), shown(car));
        // the ids chosen by 全选 are sent
        click(car.findViewById(R.id.tv_float));
        positive();
        started(MapScreenActivity.class);
        // The list is filtered down to 1001 and 1004, yet 1005 is sent too: the selection made by
        // select-all survives filtering. 1001 stays at status 1 because select-all skipped the
        // waiting order.
        assertEquals(3, backend.getOrderStatus(1004));
        assertEquals(3, backend.getOrderStatus(1005));
        assertEquals(1, backend.getOrderStatus(1001));
    }

    static Set<Long> shown(Activity a) {
        // Collects the issue ids of the adapter's current data into a sorted TreeSet, so
        // assertions do not depend on row order.
        Set<Long> ids = new TreeSet<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.base_rl)).getAdapter()).getData()) {
            ids.add(((OrderEntity) o).getIssuie_id());
        }
        return ids;
    }

    static Set<Long> set(long... ids) {
        // Boxes the given ids into a sorted TreeSet; repeated ids collapse into one entry.
        Set<Long> s = new TreeSet<>();
        for (long id : ids) s.add(id);
        return s;
    }

    @Test
    public void handOverFromDetail() {
        DetailActivity d = open(loaded(login(FULL_TIME, PASSWORD, HomeActivity.class)), 1004);
        // The secondary float button reads "交接" only once the detail has loaded an order that can
        // be handed over.
        waitFor(() -> text(d, R.id.tv_float_sub).equals("交接"));
        click(d.findViewById(R.id.tv_float_sub));
        waitFor(() -> inDialog("张小兵") != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The driver sheet lists the other drivers with their staff number and car, and one listed
        // name is not offered.
        assertTrue(texts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("王建国", "工号：A001", "苏E·A1001", "赵新人")));
        assertNull(inDialog("李师傅"));
        // Confirming with no driver selected only shows a toast and keeps the sheet open.
        click(sheet.findViewById(R.id.btn_confirm));
        assertEquals("未选择司机", ShadowToast.getTextOfLatestToast());
        // the search box filters the same sheet
        EditText search = sheet.findViewById(R.id.et_search);
        // Searching is triggered through the IME search action on the box rather than a button.
        // The test then checks that the filtered list is shown in the same sheet instance.
        search.setText("赵");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> inDialog("张小兵") == null);
        assertTrue(sheet == ShadowDialog.getLatestDialog() && inDialog("赵新人") != null);
        tapRow(inDialog("赵新人"));
        click(sheet.findViewById(R.id.btn_confirm));
        // A driver is selected, but no position is known yet, so confirming shows the location
        // toast and sends nothing.
        assertEquals("无法获取当前位置，请稍后", ShadowToast.getTextOfLatestToast());
        sheet.cancel();
        // with a place known, a later try goes through
        locate();
        click(d.findViewById(R.id.tv_float_sub));
        // Waits for a newly created sheet, not the cancelled one, before selecting in it.
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet && inDialog("张小兵") != null);
        Dialog again = ShadowDialog.getLatestDialog();
        tapRow(inDialog("张小兵"));
        click(again.findViewById(R.id.btn_confirm));
        waitFor(() -> !again.isShowing());
        String h = backend.getHandOver(1004);
        // This path sends `change_car` "2" and no orders list, with the address taken from
        // `locate()`.
        assertTrue(h, h.contains("\"from\":\"2\",\"to\":\"3\",\"change_car\":\"2\",\"address\":\"31.3,120.7\""));
    }

    @Test
    public void startHandOverFromDrawer() {
        HomeActivity home = loaded(login(FULL_TIME, PASSWORD, HomeActivity.class));
        locate();
        HandOverActivity chooser = nav(home, R.id.nav_handover, HandOverActivity.class);
        assertEquals("选择交接人", title(chooser));
        // The incoming hand-over entry is hidden because no hand-over is pending for this driver.
        assertEquals(View.GONE, chooser.findViewById(R.id.ll_has_handover).getVisibility());
        waitFor(() -> byText(root(chooser), "张小兵") != null);
        assertNull(byText(root(chooser), "李师傅"));
        // the drivers' avatars come from the backend
        int placeholder = ((BitmapDrawable) chooser.getDrawable(R.drawable.ic_launcher_background)).getBitmap().getPixel(0, 0);
        waitFor(() -> {
            Drawable icon = ((ImageView) rowOf(byText(root(chooser), "张小兵")).findViewById(R.id.icon)).getDrawable();
            return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap().getPixel(0, 0) != placeholder;
        });
        // Pressing the float button with no driver chosen starts no activity.
        click(chooser.findViewById(R.id.tv_float));
        assertNull(shadowOf(chooser).peekNextStartedActivity());
        tapRow(byText(root(chooser), "张小兵"));
        click(chooser.findViewById(R.id.tv_float));
        HandOverOrderActivity orders = next(HandOverOrderActivity.class);
        // The counter reads "共4单，已选0单" (4 orders, 0 chosen) once the four handable orders are
        // loaded; 1001 is not among them.
        waitFor(() -> text(orders, R.id.tv_handover_num).equals("共4单，已选0单"));
        assertNull(row(orders, 1001));
        pick(orders, 1004);
        // `iv_list_type` switches the list layout, and in the other layout a row is selected
        // through `iv_select`. Switching back shows 1007 still selected, so the selection is
        // shared between the layouts.
        click(orders.findViewById(R.id.iv_list_type));
        click(row(orders, 1007).findViewById(R.id.iv_select));
        assertEquals("共4单，已选2单", text(orders, R.id.tv_handover_num));
        click(orders.findViewById(R.id.iv_list_type));
        assertTrue(row(orders, 1007).findViewById(R.id.iv_call).isSelected());
        click(orders.findViewById(R.id.tv_float));
        // Two confirmations follow: the orders, then whether to hand over the car. Accepting both
        // yields `change_car` "1" and the orders [1004,1007].
        assertTrue(inDialog("是否确认交接当前订单") != null);
        positive();
        assertTrue(inDialog("是否交接车辆") != null);
        positive();
        started(HomeActivity.class);
        assertEquals("交接已发起！", ShadowToast.getTextOfLatestToast());
        String h = backend.getHandOver(1004);
        assertTrue(h, h.contains("\"to\":\"3\"") && h.contains("\"change_car\":\"1\"") && h.contains("\"orders\":[1004,1007]"));
    }

    @Test
    public void acceptHandOver() {
        // Seeds a pending hand-over from driver 2 to driver 3 of orders 1004 and 1006, with the
        // car included ("1").
        backend.startHandOver("2", "3", "1004,1006", "1");
        HomeActivity home = login(PART_TIME, PASSWORD, HomeActivity.class);
        locate();
        waitFor(() -> row(home, 1010) != null);
        // Before accepting, the recipient's home list does not yet contain the handed order 1004.
        assertNull(row(home, 1004));
        HandOverActivity chooser = nav(home, R.id.nav_handover, HandOverActivity.class);
        // The pending hand-over makes the incoming entry visible, and it leads to the list of
        // initiators.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.ll_has_handover).getVisibility());
        click(chooser.findViewById(R.id.ll_has_handover));
        HandOverDriverActivity from = next(HandOverDriverActivity.class);
        assertEquals("交接发起人", title(from));
        waitFor(() -> byText(root(from), "李师傅") != null);
        tapRow(byText(root(from), "李师傅"));
        click(from.findViewById(R.id.tv_float));
        HandOverOrderActivity orders = next(HandOverOrderActivity.class);
        waitFor(() -> text(orders, R.id.tv_handover_num).equals("共2单，已选0单"));
        pick(orders, 1004);
        pick(orders, 1006);
        click(orders.findViewById(R.id.tv_float));
        positive();
        assertTrue(inDialog("是否交接车辆") != null);
        positive();
        // After accepting both the orders and the car, both orders belong to driver 3, and the car
        // moves from driver 2 to driver 3, leaving driver 2 with an empty car field.
        Intent next = started(HomeActivity.class);
        assertEquals("交接完成", ShadowToast.getTextOfLatestToast());
        assertEquals("3", backend.getOrderDriver(1004));
        assertEquals("3", backend.getOrderDriver(1006));
        assertEquals("苏E·B2002", backend.getDriverCar("3"));
        assertEquals("", backend.getDriverCar("2"));
        // the home list reloads and shows the received orders
        waitFor(() -> row(home, 1004) != null && row(home, 1006) != null);
        // The Intent that returns to the home screen is also started, and the fresh screen must
        // show the received orders as well.
        HomeActivity after = start(next, HomeActivity.class);
        waitFor(() -> row(after, 1004) != null && row(after, 1006) != null);
    }

    @Test
    public void handOverBranches() {
        // A pending hand-over of 1004 without the car ("2"), so no car question is expected.
        backend.startHandOver("2", "3", "1004", "2");
        HomeActivity home = login(PART_TIME, PASSWORD, HomeActivity.class);
        HandOverActivity chooser = nav(home, R.id.nav_handover, HandOverActivity.class);
        // no place known yet: nothing is sent until the location stand-in has a fix
        HandOverOrderActivity orders = handedOrders(chooser, 1004);
        click(orders.findViewById(R.id.tv_float));
        positive();
        assertEquals("无法获得当前位置，请稍后在试", ShadowToast.getTextOfLatestToast());
        locate();
        // Advances the main looper clock by two seconds after the position is set, before the
        // confirmation is retried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // a hand-over without the car: no car question
        click(orders.findViewById(R.id.tv_float));
        positive();
        assertNull(inDialog("是否交接车辆"));
        started(HomeActivity.class);
        assertEquals("交接完成", ShadowToast.getTextOfLatestToast());
        assertEquals("3", backend.getOrderDriver(1004));
        // with the car offered, the recipient may decline it
        backend.startHandOver("2", "3", "1006", "1");
        orders = handedOrders(chooser, 1006);
        click(orders.findViewById(R.id.tv_float));
        positive();
        // Declining the car question still transfers order 1006 but leaves both drivers' cars
        // unchanged.
        negative();
        started(HomeActivity.class);
        assertEquals("3", backend.getOrderDriver(1006));
        assertEquals("苏E·B2002", backend.getDriverCar("2"));
        assertEquals("苏E·C3003", backend.getDriverCar("3"));
        // starting one without the car
        waitFor(() -> byText(root(chooser), "李师傅") != null);
        tapRow(byText(root(chooser), "李师傅"));
        click(chooser.findViewById(R.id.tv_float));
        HandOverOrderActivity mine = next(HandOverOrderActivity.class);
        // The recipient now holds 1004, so it can start a hand-over back to the initiator.
        // Declining the car yields from 3, to 2 and `change_car` "2".
        waitFor(() -> row(mine, 1004) != null);
        pick(mine, 1004);
        click(mine.findViewById(R.id.tv_float));
        positive();
        negative();
        started(HomeActivity.class);
        assertTrue(backend.getHandOver(1004).contains("\"from\":\"3\",\"to\":\"2\",\"change_car\":\"2\""));
    }

    /** From the hand-over screen's entry: the initiator 李师傅, then the handed order chosen. */
    static HandOverOrderActivity handedOrders(HandOverActivity chooser, long id) {
        // Opens the incoming entry, chooses the initiator, moves on to the order screen and picks
        // the given order. The caller presses the float button and answers the dialogs.
        click(chooser.findViewById(R.id.ll_has_handover));
        HandOverDriverActivity from = next(HandOverDriverActivity.class);
        waitFor(() -> byText(root(from), "李师傅") != null);
        tapRow(byText(root(from), "李师傅"));
        click(from.findViewById(R.id.tv_float));
        HandOverOrderActivity orders = next(HandOverOrderActivity.class);
        waitFor(() -> row(orders, id) != null);
        pick(orders, id);
        return orders;
    }

    static void negative() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the drawer (its counts are fetched on open), taps a menu entry and starts the screen it opens. */
    static <T extends Activity> T nav(HomeActivity home, int item, Class<T> screen) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation. Waiting for an entry starting with "待交接" ensures the
        // counts fetched on open have arrived before an item is performed.
        drawer.openDrawer(GravityCompat.START, false);
        waitFor(() -> texts(home.findViewById(R.id.nav_view)).stream().anyMatch(t -> t.startsWith("待交接")));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idles the main looper so the menu action runs before the started activity is read.
        ShadowLooper.idleMainLooper();
        return next(screen);
    }

    static View root(Activity a) {
        // The decor view covers the whole window, so `byText` also finds text outside the content
        // view.
        return a.getWindow().getDecorView();
    }

    @Test
    public void aDispatchFilterWithNoOrdersAsksTheServerOnce() throws InterruptedException {
        // A driver with no orders, whose home list shows the empty text.
        HomeActivity home = login(HomeTest.NEW_DRIVER, PASSWORD, HomeActivity.class);
        waitFor(() -> byText(home.findViewById(R.id.base_rl), "暂无订单") != null);
        click(home.findViewById(R.id.tv_float));
        StartCarActivity car = next(StartCarActivity.class);
        click(car.findViewById(R.id.tv_all));
        // Reads OkHttp's dispatcher behind the shared Retrofit client to count calls that are
        // running or queued.
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getInstance().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // After the first request settles, 25 rounds of sleeping 20 ms and idling the looper
        // (about half a second) must see no further calls. An empty result must not trigger
        // repeated requests.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            assertEquals(0, calls.runningCallsCount() + calls.queuedCallsCount());
        }
        assertTrue(shown(car).isEmpty());
    }
}
