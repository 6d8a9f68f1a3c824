/*
 * Abstract base screen that places every subclass inside a shared layout with a custom toolbar, a
 * navigation drawer, a status banner and a content frame. onCreate loads that layout, wires the
 * toolbar and drawer in initToolBar and then calls the subclass's initWidget; the subclass's
 * setContentView call inflates its own layout into the frame and registers the screen with
 * EventBus. Socket-driven bus messages update the local GreenDao order table, while sticky unread
 * and read messages switch badges on drawer entries and on the toolbar navigation button. Opening
 * the drawer fetches driver and order counts from the server and compares them with the local
 * table. The drawer header is filled from user JSON cached in SPUtils, or fetched and cached when
 * it is absent.
 */
package com.valnoza.driverclient.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.activity.HandOverActivity;
import com.valnoza.driverclient.activity.HandOverDriverActivity;
import com.valnoza.driverclient.activity.HistoryHomeActivity;
import com.valnoza.driverclient.activity.HomeActivity;
import com.valnoza.driverclient.activity.MainActivity;
import com.valnoza.driverclient.activity.MangerOrderListActivity;
import com.valnoza.driverclient.activity.PasswordActivity;
import com.valnoza.driverclient.activity.RegisterActivity;
import com.valnoza.driverclient.activity.WebViewActivity;
import com.valnoza.driverclient.entity.DriverInfo;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.entity.OrderNumEntity;
import com.valnoza.driverclient.entity.SocketClientEntity;
import com.valnoza.driverclient.entity.SocketServerEntity;
import com.valnoza.driverclient.entity.UserEntity;
import com.valnoza.driverclient.entity.UserInfoEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.gen.OrderEntityDao;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.server.SocketServer;
import com.valnoza.driverclient.util.CacheMemoryUtils;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.PermissionConstants;
import com.valnoza.driverclient.util.PermissionUtils;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.image.ImageLoader;
import com.valnoza.driverclient.util.image.glide.transform.RoundTransformation;
import com.valnoza.driverclient.view.BadgeImage;
import com.valnoza.driverclient.view.BadgeTextView;
import com.valnoza.driverclient.view.BaseToolBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Subclasses supply functionClick and initWidget. Their setContentView(int) call only inflates
 * once onCreate has found the content frame, so it belongs in initWidget or later.
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The toolbar and the badge image inside it are public so subclasses can change them; the
     * badge shows the combined unread state worked out in navigationBadge.
     */
    public BaseToolBar toolbar;
    public BadgeImage navigation;
    /**
     * The first header of the navigation drawer, taken in initToolBar and filled by
     * setHeadViewInfo and upDataCarInfo.
     */
    public View HeadView;
    /**
     * Stays null until onCreate finds it in the base layout; setContentView skips inflation while
     * it is null.
     */
    private FrameLayout mContentLayout;
    NavigationView navigationView;
    /**
     * Read only by onBackPressed; when false, a back press neither closes the drawer nor reaches
     * the superclass.
     */
    boolean hasDrawer = true;
    /**
     * Set from the server handover count each time the drawer opens and passed to HandOverActivity
     * as its key_default extra; it stays false until the first successful count.
     */
    private boolean hasHandOver = false;

    // 20: 新订单未读, 26: 新交接未读
    private BusMessage unreadOrder = new BusMessage(Constant.HAS_UNREAD_ORDER_ACTION, "");
    /**
     * These two instances are posted as sticky events and later passed to removeStickyEvent, which
     * removes the stored event only when it equals the object given, so posting and removal reuse
     * the same fields.
     */
    private BusMessage unreadHandle = new BusMessage(Constant.HAS_UNREAD_HANDLE_ACTION, "");

    /**
     * Flags kept by the sticky subscriber so navigationBadge can merge both unread states into one
     * toolbar badge.
     */
    private boolean hasUnreadOrder = false;
    private boolean hasUnreadHandle = false;

    /**
     * 该页面是否需要处理Bus 事件回调
     *
     * @return 返回true 为需要注册Bus 事件的回调，false 不需要处理Bus 事件的回调
     */
    protected boolean registerBus() {
        // Defaults to true, so every screen registers in setContentView and unregisters in
        // onDestroy unless a subclass returns false.
        return true;
    }

    /**
     * 如果需要要处理Bus 事件的回调，建议不要重写该方法，如需要，建议实现onEventPostThread 方法处理
     *
     * @param busMessage 具体的Bus
     */
    protected void receiveMessage(BusMessage busMessage) {

    }

    /**
     * 接收粘性的Bus 消息 {@link EventBus 粘性事件}
     *
     * @param busMessage
     */
    public void receiveStickyMessage(BusMessage busMessage) {
        // 暂不处理
    }

    /**
     * One listener shared by the icon and the text function buttons in the toolbar, so a tap on
     * either one reaches functionClick.
     */
    View.OnClickListener functionListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    functionClick();
                }
            };

    /**
     * 功能按键事件
     */
    protected abstract void functionClick();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: the base layout must exist before initToolBar and the frame lookup
        // can find their views, and initWidget runs last so the subclass sees a fully wired
        // toolbar and drawer.
        super.onCreate(savedInstanceState);
        // Calls the superclass directly to skip the override below, which would find no content
        // frame yet and would register on the bus before the subclass layout is in place.
        super.setContentView(R.layout.activity_base);
        initToolBar();
        mContentLayout = findViewById(R.id.fl_content);

        // The status banner opens registration only when a user token is stored; without one it
        // shows a toast. The header click below uses the same rule.
        findViewById(R.id.tv_status_info).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(SPUtils.getInstance().getString("user_token", ""))) {
                startActivity(RegisterActivity.class);
            } else {
                showInfoToast("无用户信息，稍后重试！");
            }


        });


        initWidget(savedInstanceState);

    }

    /**
     * Binds the toolbar buttons, builds a drawer toggle that refreshes data on each opening, sets
     * default labels for the menu action views, highlights the entry that matches the current
     * screen and then fills the header.
     */
    public void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        navigation = toolbar.findViewById(R.id.badge_navigation);
        toolbar.findViewById(R.id.iv_function).setOnClickListener(functionListener);
        toolbar.findViewById(R.id.tv_function).setOnClickListener(functionListener);
        toolbar.setNavButtonView(navigation);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // On each opening of the drawer two independent requests start. Their failure callbacks
        // are empty, so on error the drawer keeps whatever labels and header text it already had.
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this,
                        drawer,
                        toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close) {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        KLog.d("抽屉打开");
                        APITools.getInstance()
                                .getMyDriveInfo(
                                        new ApiCallback() {
                                            @Override
                                            public void onFailure() {

                                            }

                                            @Override
                                            public void onSuccess(String s) {
                                                // The driver JSON is parsed on success and only the
                                                // car licence and brand are used, written into the
                                                // header by upDataCarInfo.
                                                DriverInfo info =
                                                        new Gson().fromJson(s, DriverInfo.class);
                                                upDataCarInfo(info.getInfo().getCar_license(), info.getInfo().getBrand());
                                            }

                                            @Override
                                            public void onError(String s) {

                                            }

                                            @Override
                                            public void printError(String s) {

                                            }
                                        });
                        APITools.getInstance()
                                .getOrderNum(
                                        new ApiCallback() {
                                            @Override
                                            public void onFailure() {

                                            }

                                            @Override
                                            public void onSuccess(String s) {
                                                // Each count label comes from a format resource. For
                                                // example, result_unfinish 5 and result_unreceived 2
                                                // give menu_order_num formatted with 5 and then 2 as
                                                // the order hint.
                                                OrderNumEntity orderNumEntity =
                                                        new Gson().fromJson(s, OrderNumEntity.class);
                                                initNavMenuView(
                                                        R.id.nav_order,
                                                        R.string.menu_order,
                                                        getString(
                                                                R.string.menu_order_num,
                                                                orderNumEntity.getResult_unfinish(),
                                                                orderNumEntity.getResult_unreceived()),
                                                        R.drawable.selector_nav_menu_order);
                                                initNavMenuView(
                                                        R.id.nav_all_orders,
                                                        R.string.menu_all,
                                                        getString(
                                                                R.string.menu_order_num,
                                                                orderNumEntity.getAll_unfinish(),
                                                                orderNumEntity.getAll_unreceived()),
                                                        R.drawable.selector_nav_menu_all_orders);
                                                initNavMenuView(
                                                        R.id.nav_handover,
                                                        R.string.menu_handover,
                                                        getString(
                                                                R.string.menu_handover_num, orderNumEntity.getResult_handover()),
                                                        R.drawable.selector_nav_menu_handover);

                                                // Only a positive count sets the flag, so a count of
                                                // 0 makes the handover entry open HandOverActivity
                                                // with false.
                                                hasHandOver = orderNumEntity.getResult_handover() > 0;

                                                // After the labels are updated, the server's own
                                                // counts are checked against the local order table,
                                                // which may ask other screens to reload.
                                                checkNum(orderNumEntity.getResult_unfinish(), orderNumEntity.getResult_unreceived());

                                            }

                                            @Override
                                            public void onError(String s) {

                                            }

                                            @Override
                                            public void printError(String s) {

                                            }
                                        });
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                        KLog.d("抽屉关闭");
                    }
                };

        // Registering the toggle as a listener is what makes the opened and closed callbacks above
        // fire; syncState then matches the toolbar indicator to the drawer's current state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Drawer item taps go to onNavigationItemSelected in this class, not in the subclass.
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 assumes the drawer layout declares at least one header view.
        HeadView = navigationView.getHeaderView(0);

        // Entries start with an empty hint, and the counts appear only after the drawer is first
        // opened. The rule and password entries below pass icon 0, so they get no left icon.
        initNavMenuView(
                R.id.nav_order,
                R.string.menu_order,
                "",
                R.drawable.selector_nav_menu_order);

        initNavMenuView(
                R.id.nav_handover,
                R.string.menu_handover,
                "",
                R.drawable.selector_nav_menu_handover);

        initNavMenuView(
                R.id.nav_history,
                R.string.menu_history,
                "",
                R.drawable.selector_nav_menu_history);

        initNavMenuView(
                R.id.nav_all_orders,
                R.string.menu_all,
                "",
                R.drawable.selector_nav_menu_all_orders);

        initNavMenuView(
                R.id.nav_rule,
                R.string.menu_rule,
                "",
                0);

        initNavMenuView(
                R.id.nav_password,
                R.string.menu_password,
                "",
                0);

        // Highlights the drawer title that belongs to the running screen type. A screen of any
        // other type makes no selection change here.
        if (this instanceof HandOverActivity) {

            changeMenuSelect(R.id.nav_order, false);
            changeMenuSelect(R.id.nav_handover, true);
            changeMenuSelect(R.id.nav_history, false);
            changeMenuSelect(R.id.nav_all_orders, false);

        } else if (this instanceof HomeActivity) {

            changeMenuSelect(R.id.nav_order, true);
            changeMenuSelect(R.id.nav_handover, false);
            changeMenuSelect(R.id.nav_history, false);
            changeMenuSelect(R.id.nav_all_orders, false);

        } else if (this instanceof HistoryHomeActivity) {
            changeMenuSelect(R.id.nav_order, false);
            changeMenuSelect(R.id.nav_handover, false);
            changeMenuSelect(R.id.nav_history, true);
            changeMenuSelect(R.id.nav_all_orders, false);

        } else if (this instanceof MangerOrderListActivity) {
            changeMenuSelect(R.id.nav_order, false);
            changeMenuSelect(R.id.nav_handover, false);
            changeMenuSelect(R.id.nav_history, false);
            changeMenuSelect(R.id.nav_all_orders, true);

        }


        // Tapping the header applies the same token check as the status banner.
        HeadView.setOnClickListener(
                v -> {
                    if (!TextUtils.isEmpty(SPUtils.getInstance().getString("user_token", ""))) {
                        startActivity(RegisterActivity.class);
                    } else {
                        showInfoToast("无用户信息，稍后重试！");
                    }


                });

        // Fills the header at once from cached user JSON, or starts a fetch when none is stored.
        upDataDraw();
    }

    /**
     * Makes the banner visible with the given text; nothing in this class hides it again.
     */
    private void showStatusInfo(String content) {
        TextView textView = findViewById(R.id.tv_status_info);
        textView.setText(content);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * 本地订单数量与服务端不一致时通知强制刷新
     */
    private void checkNum(int result_unfinish, int result_unreceived) {
        QueryBuilder<OrderEntity> queryBuilder = GreenDaoManager.getInstance()
                .getDaoSession()
                .getOrderEntityDao()
                .queryBuilder();
        KLog.d("本地总数量" + queryBuilder.count());
        if (result_unfinish != queryBuilder.count()) {
            KLog.d("总数量不等，强制刷新");
            EventBus.getDefault()
                    .post(
                            new BusMessage(Constant.RELOAD_UNFINISH_ORDER, ""));
        }
        queryBuilder.where(OrderEntityDao.Properties.Status.eq("1"));
        KLog.d("本地未揽件数量" + queryBuilder.count());
        if (result_unreceived != queryBuilder.count()) {
            KLog.d("未揽件数量不等，强制刷新");
            EventBus.getDefault()
                    .post(
                            new BusMessage(Constant.RELOAD_UNFINISH_ORDER, ""));
        }


    }

    /**
     * The title is a string resource id. An icon of 0 leaves the title's drawables unchanged, and
     * a menu item with no action view is only logged and skipped.
     */
    private void initNavMenuView(int id, int title, String actionTxt, int iconRes) {

        LinearLayout linearLayout =
                (LinearLayout) navigationView.getMenu().findItem(id).getActionView();


        if (linearLayout != null) {
            TextView navTitle = linearLayout.findViewById(R.id.tv_nav_title);
            navTitle.setText(title);

            // 导航菜单配置左边显示 的logo
            if (iconRes != 0) {
                // Resources.getDrawable with a null theme resolves the drawable without applying
                // the activity theme.
                Drawable drawable = getResources().getDrawable(iconRes, null);
                navTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            }


            TextView navAction = linearLayout.findViewById(R.id.tv_nav_hint);
            navAction.setText(actionTxt);

        } else {
            KLog.d("Action View 为 null");
        }
    }

    /**
     * The function text and image stay hidden until one of these setters makes them visible; both
     * overloads write the same view.
     */
    public void setFunctionText(@StringRes int text) {
        TextView function = toolbar.findViewById(R.id.tv_function);
        function.setVisibility(View.VISIBLE);
        function.setText(text);
    }

    public void setFunctionText(String text) {
        TextView function = toolbar.findViewById(R.id.tv_function);
        function.setVisibility(View.VISIBLE);
        function.setText(text);
    }

    /**
     * The image button shares functionListener with the text button, so showing either one gives
     * the same functionClick action.
     */
    public void setFunctionImg(@DrawableRes int ImgSrc) {
        ImageView function = toolbar.findViewById(R.id.iv_function);
        function.setVisibility(View.VISIBLE);
        function.setImageResource(ImgSrc);
    }

    /**
     * Writes the custom title view inside the toolbar rather than the action bar title.
     */
    public void setPageTitle(@StringRes int text) {
        TextView title = toolbar.findViewById(R.id.tv_bar_title);
        title.setText(text);
    }

    public void setPageTitle(String text) {
        TextView title = toolbar.findViewById(R.id.tv_bar_title);
        title.setText(text);
    }

    /**
     * 设置 ContentView
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        if (mContentLayout != null) {
            // 生成内容视图
            View v = LayoutInflater.from(this).inflate(layoutResID, null, false);
            // The frame takes the android.R.id.content id. The lookup that follows searches from
            // the window down and reaches the outer container that already holds that id first, so
            // clearing it leaves the frame as the only view with that id.
            mContentLayout.setId(android.R.id.content);
            // 处理Id重复
            findViewById(android.R.id.content).setId(View.NO_ID);
            // 清空mContentLayout视图内其他View
            mContentLayout.removeAllViews();
            // 填充
            mContentLayout.addView(v);
        }

        // Registration happens here, not in onCreate, so a screen that never calls
        // setContentView(int) never receives bus messages. The isRegistered check avoids
        // EventBus's exception on double registration. On registering, the latest sticky message
        // is delivered at once, which restores the badges on a newly opened screen.
        if (registerBus()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * 普通页面跳转
     *
     * @param destClass
     */
    public void startActivity(Class<?> destClass) {
        Intent intent = new Intent(this, destClass);
        startActivity(intent);
    }

    /**
     * 页面跳转 携带参数
     *
     * @param destClass
     * @param bundle
     */
    public void startActivity(Class<?> destClass, Bundle bundle) {
        Intent intent = new Intent(this, destClass);
        // A null bundle is allowed and starts the screen without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown; the toolbar works only through
        // its own buttons and the drawer.
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Whatever entry is tapped, the drawer is closed afterwards and true is returned, which
        // marks the item as selected.
        switch (item.getItemId()) {
            case R.id.nav_order:
                //订单页面
                EventBus.getDefault().removeStickyEvent(unreadOrder);
                // Post the read state for orders so every registered screen drops its red marker.
                // Unlike the other entries, this always starts a new HomeActivity, passing the
                // waiting type under key_default.
                EventBus.getDefault().postSticky(new BusMessage(Constant.HAS_READ_ORDER_ACTION, ""));
                // The order entry passes the waiting order type as a string under key_default,
                // while the handover entry uses the same key for a boolean.
                Bundle orderBundle = new Bundle();
                orderBundle.putString("key_default", Constant.ORDER_TYPE_WAITING);
                startActivity(HomeActivity.class, orderBundle);

                break;

            case R.id.nav_handover:
                // 交接订单页面

                EventBus.getDefault().removeStickyEvent(unreadHandle);
                // Removing the stored unread event and then posting a read event makes every
                // registered screen clear the green handover marker, including this one.
                EventBus.getDefault().postSticky(new BusMessage(Constant.HAS_READ_HANDLE_ACTION, ""));


                // Instance checks here and below keep a second copy of the current screen from
                // being started; the other entries open their screen on top of the current one.
                if (!(this instanceof HandOverActivity)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_default", hasHandOver);
                    startActivity(HandOverActivity.class, bundle);

                }

                break;

            case R.id.nav_history:
                //送件历史页面
                if (!(this instanceof HistoryHomeActivity)) {
                    startActivity(HistoryHomeActivity.class);
                }

                break;

            case R.id.nav_rule:

                // The rule entry is never kept highlighted, because it only opens a web page over
                // the current screen.
                changeMenuSelect(R.id.nav_rule, false);

                // The page is loaded from the app's bundled assets, so no network is needed.
                String filePath = "file:///android_asset/driver_index.html";
                String title = "用户协议与隐私政策";
                Intent aboutIntent = WebViewActivity.creatIntent(this, filePath, title);
                startActivity(aboutIntent);
                break;

            case R.id.nav_password:
                //修改密码页面
                startActivity(PasswordActivity.class);
                break;


            case R.id.nav_all_orders:
                //经理订单查看
                KLog.d("经理订单查看");

                if (!(this instanceof MangerOrderListActivity)) {
                    startActivity(MangerOrderListActivity.class);
                }


                break;

            case R.id.nav_exit:
                //退出当前登录
                SPUtils.getInstance().clear();
                startActivity(MainActivity.class);
                finish();
                break;
        }

        // Runs after every case, including exit, where the drawer is closed on a finishing screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Unlike initNavMenuView there is no null check here, so it relies on the item having an
     * action view.
     */
    private void changeMenuSelect(int id, boolean selected) {

        LinearLayout linearLayout =
                (LinearLayout) navigationView.getMenu().findItem(id).getActionView();
        TextView navTitle = linearLayout.findViewById(R.id.tv_nav_title);
        navTitle.setSelected(selected);
    }

    /**
     * The title view of the action view is used as a BadgeTextView. Empty badge text is used to
     * show the marker in the given color, and null to clear it.
     */
    private void showMenuMsg(int id, boolean show, int bgColor) {
        LinearLayout linearLayout =
                (LinearLayout) navigationView.getMenu().findItem(id).getActionView();
        BadgeTextView badgeTextView = linearLayout.findViewById(R.id.tv_nav_title);
        if (show) {
            badgeTextView.getBadge().setBadgeText("");
            badgeTextView.getBadge().setBadgeBackgroundColor(bgColor);
        } else {
            badgeTextView.getBadge().setBadgeText(null);
        }


    }

    /**
     * The manager entry is only ever made visible in this class; setHeadViewInfo calls this for
     * position "1".
     */
    private void showManagerNav() {
        navigationView.getMenu().findItem(R.id.nav_all_orders).setVisible(true);
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it; a further press reaches the superclass.
        if (hasDrawer) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 取消注册系统
     */
    private void unregister_event() {
        // Guarded so a screen that registered in no setContentView call does not make EventBus
        // complain on unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration rule in setContentView, so a subclass that disables registerBus
        // skips both steps.
        if (registerBus()) {
            unregister_event();
        }
    }

    /**
     * 消息接收{@link EventBus 默认事件分发}
     *
     * @param event
     */

    @Subscribe
    public void onEventPostThread(BusMessage event) {
        // With the default thread mode this runs on the thread that posted the message. Sticky
        // posts of BusMessage arrive here as well, reach no case and go only to receiveMessage,
        // which is called after the switch for every message.
        switch (event.getMsg_action()) {
            case Constant.REFRESH_USER_INFO:
                // 刷新用户信息
                setHeadViewInfo();
                break;
            case Constant.RECONNECT_SERVER: {
                // socket 断开后重新启动服务
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O on, a service started from the background must be started
                    // with startForegroundService, and the service must then call startForeground
                    // itself.
                    startForegroundService(new Intent(this, SocketServer.class));
                } else {
                    startService(new Intent(this, SocketServer.class));
                }

            }
            break;
            case Constant.FORCE_HANDOVER_ORDER_INFO: {
                // A handover push carries a SocketClientEntity. A start status raises the
                // notification and marks handover unread; an end status deletes the listed local
                // orders; any other status is ignored.
                SocketClientEntity socketClientEntity =
                        new Gson().fromJson(event.getMessage(), SocketClientEntity.class);

                switch (socketClientEntity.getInfo().getStatus()) {
                    case Constant.SOCKET_STATUS_START_HANDOVER: {
                        showNewHandOver();
                        EventBus.getDefault().postSticky(unreadHandle);
                    }
                    break;
                    case Constant.SOCKET_STATUS_END_HANDOVER: {
                        String content = socketClientEntity.getInfo().getContent();
                        // The content is a comma-separated list of row ids, e.g. "12,15" loads
                        // rows 12 and 15 and deletes those found. Each entry must be digits only,
                        // since Long.valueOf throws on text such as " 15" or an empty content.
                        String[] ids = content.split(",");
                        for (String id : ids) {
                            OrderEntity orderEntity = GreenDaoManager.getInstance()
                                    .getDaoSession()
                                    .getOrderEntityDao()
                                    .loadByRowId(Long.valueOf(id));
                            // Another screen may have removed the row already.
                            if (orderEntity != null) {
                                GreenDaoManager.getInstance()
                                        .getDaoSession()
                                        .getOrderEntityDao()
                                        .delete(orderEntity);
                            }
                        }

                    }
                    break;
                }

            }
            break;

            case Constant.FORCE_UPDATE_ORDER_INFO: {
                // An order push carries a SocketServerEntity whose content goes straight to the
                // DAO. New, delivered, handover-ended and returned orders are upserted in one
                // transaction, while cancelled, service and deleted orders are removed; any other
                // status is ignored.
                SocketServerEntity socketServerEntity =
                        new Gson().fromJson(event.getMessage(), SocketServerEntity.class);

                switch (socketServerEntity.getInfo().getStatus()) {
                    // 正常订单情况的相关操作
                    case Constant.SOCKET_STATUS_POST: {
                        // Only a newly posted order marks orders unread; the other status changes
                        // update the table without a badge.
                        EventBus.getDefault().postSticky(unreadOrder);
                        GreenDaoManager.getInstance()
                                .getDaoSession()
                                .getOrderEntityDao()
                                .insertOrReplaceInTx(socketServerEntity.getInfo().getContent());


                    }
                    break;
                    case Constant.SOCKET_STATUS_DELIVERY:
                    case Constant.SOCKET_STATUS_END_HANDOVER:
                    case Constant.SOCKET_STATUS_RETURN: {
                        GreenDaoManager.getInstance()
                                .getDaoSession()
                                .getOrderEntityDao()
                                .insertOrReplaceInTx(socketServerEntity.getInfo().getContent());
                    }
                    break;
                    case Constant.SOCKET_STATUS_CANCEL:
                    case Constant.SOCKET_STATUS_SERVICE:
                    case Constant.SOCKET_STATUS_DEL: {

                        GreenDaoManager.getInstance()
                                .getDaoSession()
                                .getOrderEntityDao()
                                .delete(socketServerEntity.getInfo().getContent());

                    }
                    break;

                    // 交接相关
                    case Constant.SOCKET_STATUS_START_HANDOVER: {
                        // Handled the same way as a handover start that arrives on the handover
                        // channel: notify and mark handover unread.
                        showNewHandOver();
                        EventBus.getDefault().postSticky(unreadHandle);
                    }
                    break;

                }
            }
            break;

            case Constant.USER_RELOGIN_ACTION: {
                // 登录过期
                new XPopup.Builder(this).asConfirm("登陆过期", "登陆过期，请重新登录！", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SPUtils.getInstance().clear();
                        startActivity(MainActivity.class);
                        finish();
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.AppTask> tasks = am.getAppTasks();
                        for (ActivityManager.AppTask task : tasks) {
                            task.finishAndRemoveTask();
                        }
                    }
                }).show();

            }
            break;

        }
        receiveMessage(event);
    }

    /**
     * EventBus keeps only one sticky event per event class, so each sticky BusMessage replaces the
     * previous one, and a newly registered screen receives only the latest. Every registered
     * screen updates its own drawer badges and flags here; receiveStickyMessage is called
     * afterwards for every message.
     */
    @Subscribe(sticky = true)
    public void onEventPostThreadSticky(BusMessage event) {
        switch (event.getMsg_action()) {
            case Constant.HAS_UNREAD_ORDER_ACTION: {
                // 新订单
                hasUnreadOrder = true;
                // Order entries use a red marker and handover entries a green one, and
                // navigationBadge then combines both flags for the toolbar.
                showMenuMsg(R.id.nav_order, true, Color.RED);
                navigationBadge();
            }

            break;
            case Constant.HAS_UNREAD_HANDLE_ACTION: {
                // 新交接
                hasUnreadHandle = true;
                showMenuMsg(R.id.nav_handover, true, Color.GREEN);
                navigationBadge();
            }
            break;

            case Constant.HAS_READ_ORDER_ACTION: {
                // 订单已读
                hasUnreadOrder = false;
                showMenuMsg(R.id.nav_order, false, 0);
                navigationBadge();

            }
            break;

            case Constant.HAS_READ_HANDLE_ACTION: {
                // 交接已读
                hasUnreadHandle = false;
                showMenuMsg(R.id.nav_handover, false, 0);
                navigationBadge();
            }

            break;
            default:
                break;
        }
        receiveStickyMessage(event);
    }

    /**
     * The notification id is fixed at 2, so a new handover replaces an earlier notification rather
     * than adding one. Creating a channel that already exists leaves it unchanged, so calling this
     * each time is allowed. A tap opens HandOverDriverActivity and removes the notification.
     */
    @SuppressLint("NewApi")
    protected void showNewHandOver() {
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        new Intent(this, HandOverDriverActivity.class),
                        PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("有新的交接任务")
                .setSmallIcon(R.drawable.icon)
                .setContentText("有新的交接任务，点击查看")
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.valnoza.driverclient";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, "HandOver_Notification", importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        }
        builder.setContentIntent(pendingIntent);
        manager.notify(2, builder.build());
    }

    private void navigationBadge() {
        // Clearing first means the badge ends up hidden when neither flag is set. Both flags give
        // blue, handover alone gives green and orders alone give red, matching the drawer entry
        // colors.
        navigation.getBadge().setBadgeText(null);
        if (hasUnreadOrder && hasUnreadHandle) {
            navigation.getBadge().setBadgeText("");
            navigation.getBadge().setBadgeBackgroundColor(Color.BLUE);
        } else if (hasUnreadOrder || hasUnreadHandle) {
            navigation.getBadge().setBadgeText("");
            if (hasUnreadHandle) {
                navigation.getBadge().setBadgeBackgroundColor(Color.GREEN);
            } else {
                navigation.getBadge().setBadgeBackgroundColor(Color.RED);
            }
        }
    }

    /**
     * An empty cached user JSON triggers a network fetch that refreshes the header later;
     * otherwise the header is filled at once from the cache.
     */
    public void upDataDraw() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user_info", ""))) {
            updateUserInfo();
        } else {
            setHeadViewInfo();
        }
    }

    private void updateUserInfo() {
        // On success the raw JSON and selected fields are stored in preferences and the entity in
        // the memory cache. The header is refreshed only if this screen was not destroyed while
        // the request ran; failures leave the cache empty, so the next call fetches again.
        APITools.getInstance()
                .getUserInfo(
                        SPUtils.getInstance().getString("user_token"),
                        new ApiCallback() {
                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onSuccess(String s) {
                                UserInfoEntity userInfoEntity =
                                        new Gson().fromJson(s, UserInfoEntity.class);
                                SPUtils.getInstance().put("user_info", s);
                                SPUtils.getInstance().put("user_name",
                                        userInfoEntity.getInfo().getName());
                                SPUtils.getInstance().put("user_id", userInfoEntity.getInfo().getId());
                                SPUtils.getInstance().put("user_type", userInfoEntity.getInfo().getType());
                                CacheMemoryUtils.getInstance().put("user_info_cache", userInfoEntity.getInfo());
                                if (!isDestroyed()) setHeadViewInfo();
                            }

                            @Override
                            public void onError(String s) {

                            }

                            @Override
                            public void printError(String s) {

                            }
                        });
    }

    /**
     * Reads the stored JSON again on every call, so a REFRESH_USER_INFO message shows whatever was
     * last saved. Nothing changes when no JSON is stored.
     */
    private void setHeadViewInfo() {
        String userinfoStr = SPUtils.getInstance().getString("user_info", "");
        if (!TextUtils.isEmpty(userinfoStr)) {
            UserEntity userEntity =
                    new Gson().fromJson(userinfoStr, UserInfoEntity.class).getInfo();
            ImageView card_img = HeadView.findViewById(R.id.icon);
            Glide.with(this)
                    .load(ImageLoader.getInstance().getImageUrl(userEntity.getIcon_url()))
                    .placeholder(R.drawable.ic_launcher_background)
                    .transform(new RoundTransformation(0, false))
                    .into(card_img);
            TextView textViewName = HeadView.findViewById(R.id.tv_name);
            TextView textViewType = HeadView.findViewById(R.id.tv_member_type);
            TextView textViewId = HeadView.findViewById(R.id.tv_member_id);
            TextView textViewPhone = HeadView.findViewById(R.id.tv_member_phone);

            textViewName.setText(userEntity.getName());
            textViewId.setText(getString(R.string.member_job_id, userEntity.getJob_number()));
            textViewPhone.setText(getString(R.string.member_phone_num, userEntity.getPhone()));

            // equals is called on the position and switch on the type, so both must be non-null.
            // Position "1" shows the manager label and drawer entry; otherwise FULL_TIME_JOB shows
            // full-time and any other type shows part-time.
            if (userEntity.getPosition().equals("1")) {
                // 经理
                textViewType.setText("经理");

                showManagerNav();


            } else {
                // 配送员
                String type = userEntity.getType();
                switch (type) {
                    case Constant.FULL_TIME_JOB: {
                        textViewType.setText("全职");

                    }
                    break;
                    default: {
                        textViewType.setText("兼职");
                    }
                    break;
                }
            }

            //审核状态 1.未审核 2.通过 3. 拒绝
            switch (userEntity.getStatus()) {
                case Constant.USER_STATUS_UNEXAMINED:
                    showStatusInfo("用户信息未审核");
                    KLog.d("用户信息未审核");

                    break;
                case Constant.USER_STATUS_EXAMINE:
                    KLog.d("用户信息审核通过");
                    break;
                case Constant.USER_STATUS_REFUSE:
                    showStatusInfo("用户信息审核拒绝");

                    KLog.d("用户信息审核拒绝");
                    break;
            }


        }
    }

    // 动态设置相关
    private void upDataCarInfo(String car_license, String brand) {
        TextView textViewCarId = HeadView.findViewById(R.id.tv_member_car_num);
        TextView textViewCar = HeadView.findViewById(R.id.tv_member_car);

        textViewCar.setText(brand);
        textViewCarId.setText(getString(R.string.member_car_id, car_license));
    }

    /**
     * Called at the end of onCreate, after the toolbar, drawer and content frame are ready; the
     * subclass's layout is set from here.
     */
    public abstract void initWidget(Bundle savedInstanceState);


    /**
     * The rationale dialog can't be dismissed, so the user must choose; OK asks again and Cancel
     * stops. When permissions are denied without being permanently denied, the request starts
     * over, so it repeats until they are granted or permanently denied. A grant does nothing
     * further.
     */
    public void requestLocation() {
        PermissionUtils.permission(PermissionConstants.getPermissions("android.permission-group.LOCATION"))
                .rationale(
                        new PermissionUtils.OnRationaleListener() {
                            @Override
                            public void rationale(final ShouldRequest shouldRequest) {
                                new AlertDialog.Builder(BaseActivity.this)
                                        .setTitle(android.R.string.dialog_alert_title)
                                        .setMessage(R.string.permission_rationale_message)
                                        .setPositiveButton(
                                                android.R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialogInterface, int i) {
                                                        shouldRequest.again(true);
                                                    }
                                                })
                                        .setNegativeButton(
                                                android.R.string.cancel,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialogInterface, int i) {
                                                        shouldRequest.again(false);
                                                    }
                                                })
                                        .setCancelable(false)
                                        .create()
                                        .show();
                            }
                        })
                .callback(
                        new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                            }

                            @Override
                            public void onDenied(
                                    List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                if (!permissionsDeniedForever.isEmpty()) {
                                    KLog.d("权限拒绝");
                                } else {
                                    requestLocation();
                                }

                            }
                        })

                .request();
    }

    public void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call,
        // so no call permission is needed.
        Intent dial = new Intent(Intent.ACTION_DIAL);
        dial.setData(Uri.parse("tel:" + phoneNum));
        startActivity(dial);
    }

    /**
     * Both helpers go through SmartToast, which shows a toast styled as info or as an error.
     */
    public void showInfoToast(String info) {
        SmartToast.info(info);
    }

    public void showErrorToast(String info) {
        SmartToast.error(info);
    }

}
