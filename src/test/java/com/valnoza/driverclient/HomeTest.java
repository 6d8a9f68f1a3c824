/*
 * Robolectric tests for the driver home screen: the navigation drawer, the order list kept in the
 * local database, its status, area, shift, date and search filters, and the screens the home
 * screen starts. Each test logs in as one of the fixture users through the inherited login helper
 * and then waits in home() until fetched data is on screen, so the assertions read server data
 * rather than an empty first layout. The static helpers drive views directly: they tap, pull to
 * refresh through reflection, step the drawer animation frame by frame and pick dates. They read
 * back the adapter data, the next recorded activity start and the contents of dialogs, and MapTest
 * reuses several of them.
 */
package com.valnoza.driverclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.navigation.NavigationView;
import com.valnoza.backend.BackendServer;
import com.valnoza.driverclient.activity.DetailActivity;
import com.valnoza.driverclient.activity.HandOverActivity;
import com.valnoza.driverclient.activity.HistoryHomeActivity;
import com.valnoza.driverclient.activity.HomeActivity;
import com.valnoza.driverclient.activity.MainActivity;
import com.valnoza.driverclient.activity.MangerOrderListActivity;
import com.valnoza.driverclient.activity.MapScreenActivity;
import com.valnoza.driverclient.activity.PasswordActivity;
import com.valnoza.driverclient.activity.RegisterActivity;
import com.valnoza.driverclient.activity.StartCarActivity;
import com.valnoza.driverclient.activity.WebViewActivity;
import com.valnoza.driverclient.base.BaseActivity;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.TimeUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Issue 3: the home screen, its drawer and the local order list. */
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest extends AppTest {
    /**
     * Identity number of the part-time user with no orders and an unreviewed profile; home()
     * accepts an empty list only for this id.
     */
    static final String NEW_DRIVER = "320503199504040044"; // 赵新人: part time, not reviewed, no orders
    /**
     * Seconds in one day. Order start times are epoch seconds, so it is added to them as is, and
     * multiplied by 1000 wherever it is compared with picker milliseconds.
     */
    static final long DAY = 86400;
    // 李师傅's unfinished orders of the seed, newest first
    static final List<Long> MINE = Arrays.asList(1001L, 1004L, 1006L, 1002L, 1003L, 1005L, 1007L);

    // ---- helpers shared with HistoryTest ----

    /** The issuie_ids an order list shows, top to bottom. */
    static List<Long> shown(Activity a, int listId) {
        List<Long> ids = new ArrayList<>();
        // Reads the adapter's backing data, not the laid-out rows, so orders scrolled off screen
        // still count; every item is cast to OrderEntity, so the adapter must hold only orders.
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(listId)).getAdapter()).getData()) {
            ids.add(((OrderEntity) o).getIssuie_id());
        }
        return ids;
    }

    /**
     * Fixed-size list for comparing with shown(); List equality is element by element in order, so
     * the order of the expected ids matters.
     */
    static List<Long> ids(Long... ids) {
        return Arrays.asList(ids);
    }

    /**
     * Order-free expectation for chip texts, whose layout order is not asserted; duplicate texts
     * collapse into one.
     */
    static Set<String> set(String... texts) {
        return new HashSet<>(Arrays.asList(texts));
    }

    /** Taps the navigation button; Robolectric draws no frames, so the slide is run here frame by frame. */
    static void openDrawer(BaseActivity a) {
        // Each pass advances the main looper by one 16 ms frame and calls computeScroll so the
        // drawer's slide moves on; 200 passes bound the wait to about 3.2 s of virtual time before
        // the assertion fails.
        click(a.navigation);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 200 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue("drawer open", drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Taps the drawer entry showing this text. */
    static void tapMenu(Activity a, String text) {
        // byText may return an inner TextView of the menu row, so parents are climbed until a view
        // with a click listener is found; if no ancestor has one, v ends as null.
        View v = byText(a.findViewById(R.id.nav_view), text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        click(v);
    }

    static String menuHint(Activity a, int itemId) {
        // The count hint is in the item's action view, not in its title, so it is read from that
        // view's tv_nav_hint child; findItem returns null for an id not in the menu, and this line
        // then throws.
        View action = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(itemId).getActionView();
        return ((TextView) action.findViewById(R.id.tv_nav_hint)).getText().toString();
    }

    /** Pulls the list down (the spinner shows until the app stops it). */
    static SwipeRefreshLayout pull(Activity a) {
        SwipeRefreshLayout layout = a.findViewById(R.id.refreshLayout);
        try {
            // setRefreshing(true) shows the spinner but never calls the listener, so the private
            // mListener field is read by reflection and invoked by hand; only the app's own
            // listener turns the spinner off again.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of letting it go on without a
            // refresh.
            throw new AssertionError(e);
        }
        return layout;
    }

    /** Types into the search popup and confirms. */
    static void search(Activity a, int buttonId, String text) {
        // The tapped button opens a dialog; the first EditText found depth-first in its decor view
        // gets the text, and the dialog's confirm button is then tapped.
        click(a.findViewById(buttonId));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
        click(inDialog("确定"));
    }

    static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first pre-order search: the root itself counts first, then the children in index
        // order, and the first match is returned, or null when none matches.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a chip of the filter strip. */
    static void chip(Activity a, String text) {
        // Chips are looked up only inside rl_info, the strip filled by the filter button opened
        // last, so the same label elsewhere on screen is not hit.
        click(byText(a.findViewById(R.id.rl_info), text));
    }

    /** Picks a day (epoch seconds) in the date picker the tap opened; returns the picker. */
    static DatePickerDialog pickDate(long seconds) {
        // Turns epoch seconds into a calendar day in the default time zone; Calendar and
        // DatePicker both count months from zero, so the fields pass straight through. Pressing
        // the positive button hands the date to the app's listener.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        return dialog;
    }

    static Intent next(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so each call checks one recorded
        // start in order; if nothing was started the intent is null and this fails with a
        // NullPointerException.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private HomeActivity home(String id) {
        // Waits until the list has rows (or the user is the driver without orders) and the drawer
        // header shows a name, so both the order request and the profile request have come back
        // before settle and the assertions.
        HomeActivity home = login(id, PASSWORD, HomeActivity.class);
        waitFor(() -> (!shown(home, R.id.base_rl).isEmpty() || id.equals(NEW_DRIVER))
                && ((TextView) home.HeadView.findViewById(R.id.tv_name)).getText().length() > 0);
        settle();
        return home;
    }

    // ---- jobs ----

    @Test
    public void drawerHeaderShowsMeAndOpensMyProfile() {
        // The unreviewed part-time user: the header shows type, staff number and phone, the status
        // line says the profile is not reviewed, and there is no all-orders entry.
        HomeActivity home = home(NEW_DRIVER);
        openDrawer(home);
        assertTrue(texts(home.HeadView).containsAll(Arrays.asList("赵新人", "兼职", "工号：P004", "电话：13800000004")));
        assertEquals("用户信息未审核", text(home, R.id.tv_status_info));
        // The all-orders entry is looked up by its label and must be absent for this user.
        assertFalse(byText(home.findViewById(R.id.nav_view), "所有订单") != null);
        // next() consumes one recorded start per call, so the header tap and the status-line tap
        // are each checked to open RegisterActivity on their own.
        click(home.HeadView);
        next(home, RegisterActivity.class);
        click(home.findViewById(R.id.tv_status_info));
        next(home, RegisterActivity.class);
    }

    @Test
    public void openingTheDrawerFetchesCarAndCountsAndShowsManagerEntry() {
        // Opening the drawer starts the car and count requests; waitFor holds until both have
        // filled their views, since they answer asynchronously.
        HomeActivity home = home(MANAGER);
        openDrawer(home);
        waitFor(() -> text(home, R.id.tv_member_car).length() > 0 && menuHint(home, R.id.nav_order).length() > 0);
        assertTrue(texts(home.HeadView).containsAll(Arrays.asList("王建国", "经理", "车牌：苏E·A1001", "依维柯")));
        // Each hint reads unfinished count, then not-yet-picked-up count; the all-orders hint (11
        // and 5) is larger than the manager's own (1 and 1).
        assertEquals("未完成1 未揽件1", menuHint(home, R.id.nav_order));
        assertEquals("未完成11 未揽件5", menuHint(home, R.id.nav_all_orders));
        assertEquals("待交接0", menuHint(home, R.id.nav_handover));
        // For this user the status line is gone.
        assertEquals(View.GONE, home.findViewById(R.id.tv_status_info).getVisibility());
        tapMenu(home, "所有订单");
        next(home, MangerOrderListActivity.class);
    }

    @Test
    public void drawerNavigatesToEveryScreenAndLogsOut() {
        HomeActivity home = home(FULL_TIME);
        assertEquals("全职", ((TextView) home.HeadView.findViewById(R.id.tv_member_type)).getText().toString());
        // leave the home list on another tab with a search, then come back through the drawer
        click(home.findViewById(R.id.tv_delivery));
        // On the delivery tab the search leaves only 1006, so both the tab and the search are
        // active when the drawer is opened.
        search(home, R.id.ll_search, "东区");
        assertEquals(ids(1006L), shown(home, R.id.base_rl));
        openDrawer(home);
        tapMenu(home, "历史记录");
        // The recorded intent is started as a new history screen; that screen's own drawer entry
        // for orders asks for HomeActivity with key_default "1".
        HistoryHomeActivity history = start(next(home, HistoryHomeActivity.class), HistoryHomeActivity.class);
        openDrawer(history);
        tapMenu(history, "订单");
        Intent back = next(history, HomeActivity.class);
        assertEquals("1", back.getStringExtra("key_default"));
        // A recorded start does not reach the home instance that already exists, so onNewIntent is
        // called through instrumentation and the looper idled. The extra selects the waiting tab
        // and drops the delivery tab and the search, which leaves the three waiting orders.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, back);
        ShadowLooper.idleMainLooper();
        assertTrue(home.findViewById(R.id.tv_waiting).isSelected());
        assertFalse(home.findViewById(R.id.tv_delivery).isSelected() || home.findViewById(R.id.iv_search).isSelected());
        assertEquals(ids(1001L, 1002L, 1003L), shown(home, R.id.base_rl));

        openDrawer(home);
        tapMenu(home, "交接");
        // The hand-over screen gets key_default false; because the getter defaults to true, a
        // missing extra fails the assertion.
        assertFalse(next(home, HandOverActivity.class).getBooleanExtra("key_default", true));
        tapMenu(home, "用户协议");
        // The agreement page is a bundled asset opened by URL, with its title passed as an extra.
        Intent rule = next(home, WebViewActivity.class);
        assertEquals("file:///android_asset/driver_index.html", rule.getStringExtra("url"));
        assertEquals("用户协议与隐私政策", rule.getStringExtra("title"));
        tapMenu(home, "修改密码");
        next(home, PasswordActivity.class);
        tapMenu(home, "退出登录");
        // Logout finishes home and sets the stored token to an empty string; the login screen
        // started from it then neither starts anything nor finishes, unlike a launch with a token
        // stored.
        Activity main = start(next(home, MainActivity.class), MainActivity.class);
        assertTrue(home.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("user_token"));
        assertTrue(shadowOf(main).peekNextStartedActivity() == null && !main.isFinishing());
    }

    @Test
    public void unknownTokenShowsTheExpiredPopupAndReturnsToLogin() {
        HomeActivity home = home(FULL_TIME);
        // a restarted server no longer knows the token it issued
        backend.stop();
        // Port 0 gives the new server a free port, and http.proxyPort is updated to it so that
        // requests reach the server that never issued the current token.
        backend = BackendServer.start(0);
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        // The refresh request carries the old token; the expiry dialog comes asynchronously, hence
        // waitFor before the text checks.
        pull(home);
        waitFor(() -> inDialog("登陆过期") != null);
        assertTrue(inDialog("登陆过期，请重新登录！") != null);
        // Confirming the dialog opens the login screen, finishes home and empties the stored
        // token.
        click(inDialog("确定"));
        next(home, MainActivity.class);
        assertTrue(home.isFinishing());
        assertEquals("", SPUtils.getInstance().getString("user_token"));
    }

    @Test
    public void homeListsMyUnfinishedOrdersAndPullRefreshesThem() {
        HomeActivity home = home(FULL_TIME);
        assertEquals("订单", text(home, R.id.tv_bar_title));
        // At the start the list is exactly MINE in that order, and the local order table holds
        // just those seven orders.
        assertEquals(MINE, shown(home, R.id.base_rl));
        View row = ((RecyclerView) home.findViewById(R.id.base_rl)).getChildAt(0);
        // The first two texts of the top row are the status label and then the shift label of
        // order 1001.
        assertEquals(Arrays.asList("待揽件", "早班"), texts(row).subList(0, 2));
        assertTrue(texts(row).containsAll(Arrays.asList("北郊粮油批发行", "北郊批发市场", "东区精密机械有限公司", "东区工业园")));
        assertEquals(7, GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().count());

        // the back office adds and cancels; the socket is not connected, so only a refresh brings it
        Map<String, String> fields = new HashMap<>();
        fields.put("receiver_company", "新来的客户");
        // addOrder returns the new order's issuie_id, which is expected on top of the refreshed
        // list.
        long added = backend.addOrder("2", fields);
        backend.cancelOrder(1002);
        // Changing the tab only filters the local data again, so neither the added nor the
        // cancelled order shows yet.
        click(home.findViewById(R.id.tv_all));
        assertEquals(MINE, shown(home, R.id.base_rl));
        SwipeRefreshLayout spinner = pull(home);
        // The spinner goes off only when the reload has ended, so the list is compared after that.
        waitFor(() -> !spinner.isRefreshing());
        // Newest first, the added order leads and the cancelled 1002 is gone; the table still
        // counts seven, one order in and one out.
        assertEquals(ids(added, 1001L, 1004L, 1006L, 1003L, 1005L, 1007L), shown(home, R.id.base_rl));
        assertEquals(7, GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().count());
    }

    @Test
    public void statusAreaAndShiftFiltersNarrowTheList() {
        HomeActivity home = home(FULL_TIME);
        // The three status tabs split MINE into three waiting orders, two picked up and two in
        // delivery, each kept in MINE order.
        click(home.findViewById(R.id.tv_waiting));
        assertEquals(ids(1001L, 1002L, 1003L), shown(home, R.id.base_rl));
        click(home.findViewById(R.id.tv_already));
        assertEquals(ids(1004L, 1005L), shown(home, R.id.base_rl));
        click(home.findViewById(R.id.tv_delivery));
        assertEquals(ids(1006L, 1007L), shown(home, R.id.base_rl));
        click(home.findViewById(R.id.tv_all));
        assertEquals(MINE, shown(home, R.id.base_rl));

        // The delivery-area button fills rl_info with one chip per distinct area of the orders;
        // tapping a chip filters the list and tapping it again clears that filter.
        click(home.findViewById(R.id.ll_delivery));
        assertEquals(set("东区工业园", "西区物流园", "南港开发区"), new HashSet<>(texts(home.findViewById(R.id.rl_info))));
        chip(home, "西区物流园");
        assertEquals(ids(1004L), shown(home, R.id.base_rl));
        chip(home, "西区物流园");
        assertEquals(MINE, shown(home, R.id.base_rl));
        // Opening the pickup-area strip replaces the delivery chips with the pickup areas;
        // choosing one leaves the three orders picked up there.
        click(home.findViewById(R.id.ll_receipt));
        assertEquals(set("北郊批发市场", "城南仓储中心"), new HashSet<>(texts(home.findViewById(R.id.rl_info))));
        chip(home, "城南仓储中心");
        assertEquals(ids(1003L, 1005L, 1007L), shown(home, R.id.base_rl));
        // filters add up: area and status
        click(home.findViewById(R.id.tv_delivery));
        // The status tab and the area chip apply together: in delivery and from that pickup area
        // leaves only 1007.
        assertEquals(ids(1007L), shown(home, R.id.base_rl));
        click(home.findViewById(R.id.ll_receipt));
        // Tapping the open strip's button again hides rl_info.
        assertEquals(View.GONE, home.findViewById(R.id.rl_info).getVisibility());
        click(home.findViewById(R.id.tv_all));
        // With the all tab MINE shows again, so the area filter no longer applies once its strip
        // has been closed.
        assertEquals(MINE, shown(home, R.id.base_rl));

        // Shift chips: the late shift leaves 1005 and 1007, and tapping the shift button again
        // brings MINE back.
        click(home.findViewById(R.id.ll_flight));
        assertEquals(set("早班", "中班", "晚班"), new HashSet<>(texts(home.findViewById(R.id.rl_info))));
        chip(home, "晚班");
        assertEquals(ids(1005L, 1007L), shown(home, R.id.base_rl));
        click(home.findViewById(R.id.ll_flight));
        assertEquals(MINE, shown(home, R.id.base_rl));
    }

    @Test
    public void dateAndSearchFilters() {
        HomeActivity home = home(FULL_TIME);
        List<OrderEntity> orders = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().loadAll();
        // loadByRowId(1007) finds the order because row ids equal issuie_ids in these fixtures.
        // start is in seconds while TimeUtils works in milliseconds, so the value is scaled up for
        // the round trip through the formatted string and back down to give day.
        long start = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().loadByRowId(1007).getStart_time();
        long day = TimeUtils.string2Millis(TimeUtils.millis2String(start * 1000)) / 1000;
        List<Long> thatDay = new ArrayList<>();
        // The outer loop runs over MINE, so thatDay keeps display order and holds each order whose
        // start lies between day and day plus DAY, bounds included.
        for (long id : MINE) {
            for (OrderEntity o : orders) {
                if (o.getIssuie_id() == id && o.getStart_time() >= day && o.getStart_time() <= day + DAY) thatDay.add(id);
            }
        }
        click(home.findViewById(R.id.ll_calender));
        // The picker range is checked after picking: the minimum is four days back and the maximum
        // is now.
        DatePickerDialog picker = pickDate(day);
        // a full-time driver may go back FULL_TIME_LIMIT (4) days, no further than today
        long now = System.currentTimeMillis();
        // A tolerance of 60 000 ms covers the time between building the picker and reading its
        // range.
        assertEquals(now - 4 * DAY * 1000, picker.getDatePicker().getMinDate(), 60_000);
        assertEquals(now, picker.getDatePicker().getMaxDate(), 60_000);
        assertEquals(thatDay, shown(home, R.id.base_rl));
        // Tapping the calendar button again clears the date filter.
        click(home.findViewById(R.id.ll_calender));
        assertEquals(MINE, shown(home, R.id.base_rl));

        // An empty search is refused with a toast, and the search icon does not become selected.
        search(home, R.id.ll_search, "");
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(home.findViewById(R.id.iv_search).isSelected());
        // a search replaces the other filters
        click(home.findViewById(R.id.ll_flight));
        chip(home, "早班");
        // The search ignores the early-shift chip chosen just before it: 1005 and 1007, both
        // late-shift orders, are in the result, and the shift icon loses its selection.
        search(home, R.id.ll_search, "南港");
        assertEquals(ids(1003L, 1005L, 1007L), shown(home, R.id.base_rl));
        assertFalse(home.findViewById(R.id.iv_flight).isSelected());
        // Tapping the search button while a search is active clears it.
        click(home.findViewById(R.id.ll_search));
        assertEquals(MINE, shown(home, R.id.base_rl));
    }

    @Test
    public void mapChoiceOpensTheMapForPickupOrDelivery() {
        HomeActivity home = home(FULL_TIME);
        // The function icon opens a two-way choice: the positive button opens the map with
        // key_default "receipt", and the delivery button opens it with "delivery".
        click(home.findViewById(R.id.iv_function));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(inDialog("选择需要定位的地址类型") != null);
        click(choice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("receipt", next(home, MapScreenActivity.class).getStringExtra("key_default"));
        click(home.findViewById(R.id.iv_function));
        click(inDialog("派件定位"));
        assertEquals("delivery", next(home, MapScreenActivity.class).getStringExtra("key_default"));
    }

    @Test
    public void rowOpensDetailAndDialsAndButtonsStartDispatchAndRoute() {
        HomeActivity home = home(FULL_TIME);
        RecyclerView list = home.findViewById(R.id.base_rl);
        // A row tap opens the detail screen with the order's issuie_id; the second row's call icon
        // starts a dial intent with a tel: URI.
        click(list.getChildAt(0));
        assertEquals(1001L, next(home, DetailActivity.class).getLongExtra("key_default", 0));
        click(list.getChildAt(1).findViewById(R.id.iv_call));
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13922220003", dial.getDataString());
        // The floating buttons are found by their labels (the continue label holds a line break):
        // one opens StartCarActivity, the other the map with key_default "post_delivery".
        click(byText(home.findViewById(R.id.container), "发车"));
        next(home, StartCarActivity.class);
        click(byText(home.findViewById(R.id.container), "继续\n配送"));
        assertEquals("post_delivery", next(home, MapScreenActivity.class).getStringExtra("key_default"));
    }

    // ---- rules ----

    @Test
    public void withoutOrdersTheListIsEmptyAndTheMapIsRefused() {
        HomeActivity home = home(NEW_DRIVER);
        // With no orders the list shows its empty text and the continue-delivery button is hidden.
        assertTrue(byText(home.findViewById(R.id.base_rl), "暂无订单") != null);
        assertEquals(View.GONE, home.findViewById(R.id.tv_float_sub).getVisibility());
        // Both map choices are refused with a toast; the final null check shows that neither of
        // them recorded a start.
        click(home.findViewById(R.id.iv_function));
        click(inDialog("揽件定位"));
        assertEquals("无揽件订单", ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.iv_function));
        click(inDialog("派件定位"));
        assertEquals("无派送订单", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(home).getNextStartedActivity() == null);
    }

    @Test
    public void windowLeavesOutOlderOrdersAndPickerFollowsUserType() {
        Map<String, String> order = new HashMap<>();
        // Orders three and five days old are added before login; the part-time list keeps only the
        // three-day-old one after 1010 to 1012, and this user's picker reaches back one day.
        order.put("start_time", String.valueOf(System.currentTimeMillis() / 1000 - 3 * DAY));
        long inside = backend.addOrder("3", order);
        order.put("start_time", String.valueOf(System.currentTimeMillis() / 1000 - 5 * DAY));
        backend.addOrder("3", order);
        HomeActivity home = home(PART_TIME);
        assertEquals(ids(1010L, 1011L, 1012L, inside), shown(home, R.id.base_rl));
        click(home.findViewById(R.id.ll_calender));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(System.currentTimeMillis() - DAY * 1000, picker.getDatePicker().getMinDate(), 60_000);
    }

    @Test
    public void countMismatchOnDrawerOpenForcesAReload() {
        HomeActivity home = home(FULL_TIME);
        // The order added after the list loaded is not shown yet; opening the drawer fetches the
        // counts and then reloads the list, giving eight rows, a hint of eight unfinished, and
        // eight stored orders.
        long added = backend.addOrder("2", new HashMap<>());
        assertEquals(MINE, shown(home, R.id.base_rl));
        openDrawer(home);
        waitFor(() -> shown(home, R.id.base_rl).contains(added));
        assertEquals("未完成8 未揽件4", menuHint(home, R.id.nav_order));
        assertEquals(8, GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().count());
    }
}
