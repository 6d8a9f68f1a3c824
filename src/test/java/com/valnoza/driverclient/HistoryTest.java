/*
 * Robolectric tests of the driver's history screen and the manager's all-orders screen, both
 * reached from the home drawer, covering paging, status, chip, date and text filters, recreation
 * and recovery from failed loads. `fromDrawer` logs in, opens the entry and waits for the first
 * rows, and `expect` settles pending work before comparing the shown ids in order. `MY_HISTORY`
 * and `ALL` hold the seeded ids in display order, and tests that add 50 orders expect those to
 * fill the first page ahead of them. A 360x1600dp screen is configured for the whole class.
 */
package com.valnoza.driverclient;

import static com.valnoza.driverclient.HomeTest.chip;
import static com.valnoza.driverclient.HomeTest.ids;
import static com.valnoza.driverclient.HomeTest.next;
import static com.valnoza.driverclient.HomeTest.openDrawer;
import static com.valnoza.driverclient.HomeTest.pickDate;
import static com.valnoza.driverclient.HomeTest.pull;
import static com.valnoza.driverclient.HomeTest.search;
import static com.valnoza.driverclient.HomeTest.set;
import static com.valnoza.driverclient.HomeTest.shown;
import static com.valnoza.driverclient.HomeTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnoza.driverclient.activity.DetailActivity;
import com.valnoza.driverclient.activity.HistoryHomeActivity;
import com.valnoza.driverclient.activity.HomeActivity;
import com.valnoza.driverclient.activity.MangerOrderListActivity;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.net.RetrofitClient;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.TimeUtils;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** Issue 6: the order history and the manager's view of all orders. */
@Config(qualifiers = "w360dp-h1600dp")
public class HistoryTest extends AppTest {
    // 李师傅's orders of the last four days, statuses 1..5, newest first
    static final List<Long> MY_HISTORY = ids(1001L, 1004L, 1006L, 1002L, 1003L, 1005L, 1007L, 1008L, 1009L);
    // every driver's orders with status 1..4, newest first
    static final List<Long> ALL = ids(1010L, 1001L, 1014L, 1004L, 1006L, 1002L, 1011L, 1012L, 1013L, 1003L,
            1005L, 1007L, 1008L, 1015L);

    private <T extends Activity> T fromDrawer(String id, String entry, Class<T> cls) {
        HomeActivity home = login(id, PASSWORD, HomeActivity.class);
        // The home list must be loaded before the drawer is opened and its entry tapped.
        waitFor(() -> !shown(home, R.id.base_rl).isEmpty());
        openDrawer(home);
        waitFor(() -> byText(home.findViewById(R.id.nav_view), entry) != null);
        tapMenu(home, entry);
        // `next` returns the Intent the home screen started, and `start` builds and shows that
        // activity.
        T screen = start(next(home, cls), cls);
        waitFor(() -> !shown(screen, R.id.rl_base).isEmpty());
        return screen;
    }

    private static void expect(Activity a, List<Long> ids) {
        // Settles first because filter changes reload from the server. The List comparison also
        // checks the row order.
        settle();
        assertEquals(ids, shown(a, R.id.rl_base));
    }

    /** Scrolls the list to its last row. */
    private static void scrollToEnd(Activity a) {
        RecyclerView list = a.findViewById(R.id.rl_base);
        // Scrolls to the last adapter position, which the tests use to trigger the next page, and
        // idles so the scroll listeners run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    private static List<String> chips(Activity a) {
        return texts(a.findViewById(R.id.rl_info));
    }

    /** The orders of {@code from} that started on the day of {@code start} (epoch seconds). */
    private static List<Long> sameDay(Activity a, long start) {
        // `start` is in epoch seconds. It is formatted and parsed back through TimeUtils to get
        // the reference time in seconds, and rows whose `start_time` lies in the `HomeTest.DAY`
        // seconds after it are kept. For example, with `DAY` = 86400, a reference of 1,000,000
        // keeps rows from 1,000,000 up to but not including 1,086,400.
        long day = TimeUtils.string2Millis(TimeUtils.millis2String(start * 1000)) / 1000;
        List<Long> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.rl_base)).getAdapter()).getData()) {
            long t = ((OrderEntity) o).getStart_time();
            if (t >= day && t < day + HomeTest.DAY) out.add(((OrderEntity) o).getIssuie_id());
        }
        return out;
    }

    private static long startOf(Activity a, long id) {
        // A linear search of the adapter data; an id that is not shown raises an AssertionError.
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.rl_base)).getAdapter()).getData()) {
            if (((OrderEntity) o).getIssuie_id() == id) return ((OrderEntity) o).getStart_time();
        }
        throw new AssertionError("order " + id + " not shown");
    }

    @Test
    public void historyPagesThroughAllMyOrders() {
        List<Long> added = new ArrayList<>();
        // Fifty new orders for driver "2". The first page is expected to hold exactly these, and
        // the seeded history arrives on the second page.
        for (int i = 0; i < 50; i++) added.add(backend.addOrder("2", new HashMap<>()));
        HistoryHomeActivity history = fromDrawer(FULL_TIME, "历史记录", HistoryHomeActivity.class);
        assertEquals("历史记录", ((TextView) history.findViewById(R.id.tv_bar_title)).getText().toString());
        assertEquals(added, shown(history, R.id.rl_base));
        scrollToEnd(history);
        List<Long> all = new ArrayList<>(added);
        all.addAll(MY_HISTORY);
        expect(history, all);
        // rows of the second page open their own order; the phone icon dials the receiver
        scrollToEnd(history);
        RecyclerView list = history.findViewById(R.id.rl_base);
        // Position 58 is the last of 50 + 9 rows, so it is the last `MY_HISTORY` entry, 1009. That
        // row opens the detail with `key_type` "net".
        View last = list.findViewHolderForAdapterPosition(58).itemView;
        click(last);
        Intent detail = next(history, DetailActivity.class);
        assertEquals(1009L, detail.getLongExtra("key_default", 0));
        assertEquals("net", detail.getStringExtra("key_type"));
        click(last.findViewById(R.id.iv_call));
        assertEquals("tel:13922220003", shadowOf(history).getNextStartedActivity().getDataString());
        // pulling starts again from the first page
        SwipeRefreshLayout spinner = pull(history);
        // Pulling shows only the first page again, and the spinner is stopped afterwards.
        expect(history, added);
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void historyFiltersSendTheirOwnFieldsAndClear() {
        HistoryHomeActivity history = fromDrawer(FULL_TIME, "历史记录", HistoryHomeActivity.class);
        assertEquals(MY_HISTORY, shown(history, R.id.rl_base));
        // `tv_waiting` and `tv_done` filter by status, and `tv_all` restores the full history.
        click(history.findViewById(R.id.tv_waiting));
        expect(history, ids(1001L, 1002L, 1003L));
        click(history.findViewById(R.id.tv_done));
        expect(history, ids(1008L, 1009L));
        click(history.findViewById(R.id.tv_all));
        expect(history, MY_HISTORY);

        // receiver areas (type 1) send receiver_area, supplier areas (type 2) send supplier_area
        click(history.findViewById(R.id.ll_delivery));
        assertEquals(set("东区工业园", "西区物流园", "南港开发区"), new HashSet<>(chips(history)));
        chip(history, "东区工业园");
        expect(history, ids(1001L, 1006L, 1002L, 1008L));
        click(history.findViewById(R.id.ll_receipt));
        assertEquals(set("北郊批发市场", "城南仓储中心"), new HashSet<>(chips(history)));
        chip(history, "城南仓储中心");
        expect(history, ids(1003L, 1005L, 1007L, 1009L));
        // back to the other strip: it opens, not closes
        click(history.findViewById(R.id.ll_delivery));
        assertEquals(set("东区工业园", "西区物流园", "南港开发区"), new HashSet<>(chips(history)));
        // A second click on the open strip hides `rl_info` and drops the area filter.
        click(history.findViewById(R.id.ll_delivery));
        assertEquals(View.GONE, history.findViewById(R.id.rl_info).getVisibility());
        expect(history, MY_HISTORY);

        click(history.findViewById(R.id.ll_calender));
        DatePickerDialog picker = pickDate(startOf(history, 1008));
        // The picker's minimum date is about four days back; `DAY` is in seconds, hence the
        // `*1000`, and the comparison allows 60 s of slack.
        assertEquals(System.currentTimeMillis() - 4 * HomeTest.DAY * 1000, picker.getDatePicker().getMinDate(), 60_000);
        List<Long> day = sameDay(history, startOf(history, 1008));
        expect(history, day);
        click(history.findViewById(R.id.ll_calender));
        expect(history, MY_HISTORY);

        // An empty search only shows a toast. A second click on `ll_search` clears the text
        // filter.
        search(history, R.id.ll_search, "");
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        search(history, R.id.ll_search, "三号库");
        expect(history, ids(1004L, 1009L));
        click(history.findViewById(R.id.ll_search));
        expect(history, MY_HISTORY);
        search(history, R.id.ll_search, "南港");
        expect(history, ids(1003L, 1005L, 1007L));
    }

    @Test
    public void managerSeesAllOrdersAndClearingOneFilterKeepsTheOthers() {
        MangerOrderListActivity all = fromDrawer(MANAGER, "所有订单", MangerOrderListActivity.class);
        assertEquals("所有订单记录", ((TextView) all.findViewById(R.id.tv_bar_title)).getText().toString());
        assertEquals(ALL, shown(all, R.id.rl_base));
        // `tv_delivery` is a status filter on the manager screen.
        click(all.findViewById(R.id.tv_delivery));
        expect(all, ids(1006L, 1012L, 1007L));
        click(all.findViewById(R.id.tv_all));
        expect(all, ALL);

        // Both the driver search and the text search reject empty input with the same toast.
        search(all, R.id.ll_user, "");
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        search(all, R.id.ll_search, "");
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

        search(all, R.id.ll_search, "三号库");
        expect(all, ids(1004L, 1013L, 1015L));
        // After the driver search, the list shows all four of that driver's orders, not only the
        // earlier text match. Clicking `ll_search` afterwards leaves that list unchanged.
        search(all, R.id.ll_user, "张小兵");
        List<Long> his = ids(1010L, 1011L, 1012L, 1013L);
        expect(all, his);
        click(all.findViewById(R.id.ll_search));
        expect(all, his);

        click(all.findViewById(R.id.ll_flight));
        assertEquals(set("早班", "中班", "晚班"), new HashSet<>(chips(all)));
        // Tapping the same shift chip a second time removes that filter again.
        chip(all, "早班");
        expect(all, ids(1010L, 1013L));
        chip(all, "早班");
        expect(all, his);

        click(all.findViewById(R.id.ll_delivery));
        chip(all, "东区工业园");
        expect(all, ids(1012L));
        click(all.findViewById(R.id.ll_delivery));
        expect(all, his);
        click(all.findViewById(R.id.ll_receipt));
        chip(all, "北郊批发市场");
        expect(all, ids(1010L, 1011L, 1013L));
        click(all.findViewById(R.id.ll_receipt));
        expect(all, his);

        click(all.findViewById(R.id.ll_calender));
        // The expected day set is read before the date is picked, so it comes from the
        // driver-filtered list.
        List<Long> day = sameDay(all, startOf(all, 1012));
        pickDate(startOf(all, 1012));
        expect(all, day);
        click(all.findViewById(R.id.ll_calender));
        expect(all, his);
        // Clicking `ll_user` again clears the driver filter, restores `ALL` and deselects
        // `iv_user`.
        click(all.findViewById(R.id.ll_user));
        expect(all, ALL);
        assertFalse(all.findViewById(R.id.iv_user).isSelected());
    }

    @Test
    public void managerSearchAfterLoadMoreShowsJustTheMatches() {
        List<Long> matches = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            HashMap<String, String> order = new HashMap<>();
            // Only the first two of the 50 added orders get the searched `receiver_company`.
            if (i < 2) order.put("receiver_company", "测试收货方");
            long id = backend.addOrder("3", order);
            if (i < 2) matches.add(id);
        }
        MangerOrderListActivity all = fromDrawer(MANAGER, "所有订单", MangerOrderListActivity.class);
        scrollToEnd(all);
        settle();
        // After the load-more, all 50 + 14 rows are present before the search runs.
        assertEquals(50 + ALL.size(), shown(all, R.id.rl_base).size());
        search(all, R.id.ll_search, "测试收货方");
        settle();
        List<Long> got = new ArrayList<>(shown(all, R.id.rl_base));
        // Sorted by natural order so that it matches `matches`, which was filled in ascending
        // creation order.
        got.sort(null);
        assertEquals(matches, got);
    }

    @Test
    public void recreatedHistoryKeepsOneList() {
        HomeActivity home = login(FULL_TIME, PASSWORD, HomeActivity.class);
        openDrawer(home);
        waitFor(() -> byText(home.findViewById(R.id.nav_view), "历史记录") != null);
        tapMenu(home, "历史记录");
        // the profile is not stored yet: the first screen's answer comes after it is gone
        settle();
        // The stored profile is blanked before the screen is built and recreated.
        SPUtils.getInstance().put("user_info", "");
        ActivityController<HistoryHomeActivity> c =
                Robolectric.buildActivity(HistoryHomeActivity.class, next(home, HistoryHomeActivity.class)).create();
        // Recreating before start must still leave exactly one fragment in `container` and a
        // single history list.
        c.recreate();
        c.start().postCreate(null).resume().visible();
        HistoryHomeActivity history = c.get();
        settle();
        assertEquals(1, history.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.container).count());
        assertEquals(MY_HISTORY, shown(history, R.id.rl_base));
    }

    /** A pull or a load-more that fails stops the spinner, and the next load-more asks for the failed page again. */
    private void failThenLoadMore(Activity a, int expected) {
        // Points `http.proxyPort` at port 1 so that new connections fail, and evicts pooled
        // connections so that no reused connection bypasses the failure.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        ((OkHttpClient) RetrofitClient.getInstance().callFactory()).connectionPool().evictAll();
        // Both a failed pull and a failed load-more must leave the spinner stopped and keep the
        // rows already loaded.
        SwipeRefreshLayout spinner = pull(a);
        settle();
        assertFalse(spinner.isRefreshing());
        scrollToEnd(a);
        settle();
        // Restores the port, scrolls to rows 0 and 25 and back to the end, so the load-more fires
        // again and asks for the page that failed.
        System.setProperty("http.proxyPort", port);
        for (int row : new int[]{0, 25}) {
            ((RecyclerView) a.findViewById(R.id.rl_base)).scrollToPosition(row);
            ShadowLooper.idleMainLooper();
        }
        scrollToEnd(a);
        settle();
        // The expected count is the first page plus the full seeded list, so the failed page was
        // fetched once the port was restored.
        assertEquals(expected, shown(a, R.id.rl_base).size());
    }

    @Test
    public void historyFailedPullOrLoadMoreStopsTheSpinnerAndKeepsThePage() {
        // Fifty extra orders so that a second page exists for the failed load-more to request.
        for (int i = 0; i < 50; i++) backend.addOrder("2", new HashMap<>());
        failThenLoadMore(fromDrawer(FULL_TIME, "历史记录", HistoryHomeActivity.class), 50 + MY_HISTORY.size());
    }

    @Test
    public void managerFailedPullOrLoadMoreStopsTheSpinnerAndKeepsThePage() {
        for (int i = 0; i < 50; i++) backend.addOrder("3", new HashMap<>());
        failThenLoadMore(fromDrawer(MANAGER, "所有订单", MangerOrderListActivity.class), 50 + ALL.size());
    }
}
