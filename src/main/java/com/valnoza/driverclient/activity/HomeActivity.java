/*
 * Hosts the driver's order list and a bar of filter buttons, and turns each button tap into an
 * EventBus BusMessage that carries a filter value, or null to clear that filter. The four status
 * tabs post a status type. The receipt, delivery and flight buttons share one horizontal
 * RecyclerView that lists the distinct column values read from the local order database. The
 * calendar button posts a chosen date, and search posts free text. initWidget runs once at
 * creation: it adds the order-list fragment, checks for app updates, fetches the user profile into
 * preferences and a memory cache, and then starts SocketServer. onResume pings the socket only
 * after that fetch has succeeded.
 */
package com.valnoza.driverclient.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.pgyersdk.update.DownloadFileListener;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.adapter.SimpleStringAdapter;
import com.valnoza.driverclient.base.BaseActivity;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.UserEntity;
import com.valnoza.driverclient.entity.UserInfoEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.fragment.OrderListLocalFragment;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.gen.OrderEntityDao;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.server.NetBroadcastReceiver;
import com.valnoza.driverclient.server.SocketServer;
import com.valnoza.driverclient.util.CacheMemoryUtils;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.TimeUtils;
import com.valnoza.driverclient.view.BadgeTextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

//主页.
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Button codes used by reset(int) and initScroll. NONE matches no case in reset(int), so it
     * falls to the default branch that clears both area filters.
     */
    protected final int NONE = 0, RECEIPT = 1, DELIVERY = 2, CALENDER = 3, SEARCH = 4, FLIGHT = 5;
    /**
     * Values put under "key_default" for MapScreenActivity, which tell it whether to locate
     * delivery or pickup orders.
     */
    protected final String KEY_DELIVERY = "delivery", KEY_RECEIPT = "receipt";
    protected ImageView receipt, delivery, calender, search, flight;
    protected RecyclerView mRecyclerView;
    protected TextView tv_all, tv_already, tv_delivery;
    protected BadgeTextView tv_waiting;
    protected List<String> supplier_areas;//供应商范围索引
    protected List<String> receiver_areas;//收货商范围索引
    protected List<String> flights;//航班集合
    /**
     * Currently chosen filter values. null means that filter is off. They are set by item taps in
     * initScroll and cleared by reset(int) or by RELOAD_UNFINISH_ORDER.
     */
    protected String supplier_area;
    protected String receiver_area;
    protected String flight_name;
    /**
     * Last date chosen in the picker, as formatted by TimeUtils.millis2String. It is null until a
     * date is picked, and showDatePicker reopens on it.
     */
    protected String startDate;
    /**
     * Created and registered only on N and later, so it stays null on older devices. onDestroy
     * depends on this.
     */
    NetBroadcastReceiver netBroadcastReceiver;

    @Override
    public void initWidget(Bundle savedInstanceState) {
        setContentView(R.layout.content_home);
        //add to content the fragment
        initLayout();
        // The update is forced and retry is allowed. An available update is downloaded without
        // asking, and a finished download is handed straight to installApk.
        PgyUpdateManager.Builder builder = new PgyUpdateManager.Builder();
        builder.setForced(true)//设置是否强制提示更新
                .setUserCanRetry(true)//失败后是否提示重新下载
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        //没有更新是回调此方法
                        KLog.d("pgyer", "there is no new version");
                    }

                    @Override
                    public void onUpdateAvailable(final AppBean appBean) {
                        //版本有更新时回调此方法
                        KLog.d("pgyer", "there is new version can update" + "new versionCode is " + appBean.getVersionCode());
                        PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        KLog.e("pgyer", "check update failed " + e.getMessage());
                    }
                }).setDownloadFileListener(new DownloadFileListener() {
            @Override
            public void downloadFailed() {
                KLog.e("pgyer", "download apk failed");
                //下载失败
            }

            @Override
            public void downloadSuccessful(Uri uri) {
                KLog.e("pgyer", "download apk failed");
                PgyUpdateManager.installApk(uri);
                //下载成功
            }

            @Override
            public void onProgressUpdate(Integer... integers) {
                KLog.e("pgyer", "update download apk progress" + Arrays.toString(integers));
                //下载进度通知
            }
        }).register();
        // Registers for CONNECTIVITY_ACTION from code on N and later, where only a runtime
        // registration receives that broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            netBroadcastReceiver = new NetBroadcastReceiver();
            registerReceiver(netBroadcastReceiver, filter);
        }

        //启动服务.

        APITools.getInstance().getUserInfo(SPUtils.getInstance().getString("user_token"), new ApiCallback() {
            @Override
            public void onSuccess(final String result) {
                // On success the profile is stored in two places. The preference entries survive a
                // restart, and "user_info_cache" is the in-memory copy that showDatePicker reads
                // first.
                final UserInfoEntity userInfoEntity = new Gson().fromJson(result, UserInfoEntity.class);
                // The raw JSON is kept so showDatePicker can rebuild the user when the memory cache
                // is empty.
                SPUtils.getInstance().put("user_info", result);
                SPUtils.getInstance().put("user_name", userInfoEntity.getInfo().getName());
                SPUtils.getInstance().put("user_id", userInfoEntity.getInfo().getId());
                SPUtils.getInstance().put("user_type", userInfoEntity.getInfo().getType());
                CacheMemoryUtils.getInstance().put("user_info_cache", userInfoEntity.getInfo());

                // On O and later the service is started with startForegroundService, which obliges
                // SocketServer to call startForeground soon after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(HomeActivity.this, SocketServer.class));
                } else {
                    startService(new Intent(HomeActivity.this, SocketServer.class));
                }
                // Set only here, after the profile is saved and the socket service started, so
                // onResume sends no ping before that.
                isInit = true;
            }

            // The failure and error callbacks are empty. isInit then stays false, the service is
            // not started, and onResume sends no ping.
            @Override
            public void onFailure() {
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void printError(String e) {

            }
        });
    }

    /**
     * Its initializer runs when the object is built, before initWidget, so it starts as false.
     */
    private boolean isInit = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the socket side to check its connection each time the screen returns to the front,
        // once initialization has finished.
        if (isInit) {
            EventBus.getDefault().post(new BusMessage(Constant.PING_SOCKET_MESSAGE, ""));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            // A missing "key_default" is read as ORDER_TYPE_ALL, so only an explicit waiting
            // request acts. It then clears the area, date, flight and search filters and switches
            // to the waiting tab, which matches tapping that tab after resetting everything.
            if (Constant.ORDER_TYPE_WAITING.equals(intent.getExtras().getString("key_default", Constant.ORDER_TYPE_ALL))) {
                reset();
                resetTV();
                reset(CALENDER);
                reset(FLIGHT);
                reset(SEARCH);
                tv_waiting.setSelected(true);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_STATUS_ACTION, Constant.ORDER_TYPE_WAITING));
            }
        }
    }

    @Override
    protected void functionClick() {
        // The bar's function button, whose icon is set to bar_map in initLayout. Each choice first
        // checks the local database and opens MapScreenActivity only when at least one matching
        // order exists; otherwise it shows a toast.
        new AlertDialog.Builder(this).setCancelable(true).setMessage("选择需要定位的地址类型").setNegativeButton("派件定位", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delivery location needs an order whose status is "2" or "3".
                List orders = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().queryBuilder().whereOr(OrderEntityDao.Properties.Status.eq("3"), OrderEntityDao.Properties.Status.eq("2")).list();
                if (orders.size() <= 0) {
                    Toast.makeText(HomeActivity.this, "无派送订单", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_default", KEY_DELIVERY);
                    startActivity(MapScreenActivity.class, bundle);
                }

            }
        }).setPositiveButton("揽件定位", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pickup location needs an order whose status is "1", found through a raw WHERE
                // clause.
                List orders = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().queryRaw("where status = ?", "1");
                if (orders.size() <= 0) {
                    Toast.makeText(HomeActivity.this, "无揽件订单", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_default", KEY_RECEIPT);
                    startActivity(MapScreenActivity.class, bundle);
                }
            }
        }).create().show();
    }


    private void initLayout() {
        initControlView();
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        // After a recreation the restored fragment stays and no second one is added.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new OrderListLocalFragment()).commitAllowingStateLoss();
        // Puts the map icon on the function button that functionClick handles.
        setFunctionImg(R.drawable.bar_map);
        setPageTitle("订单");
    }

    /**
     * Both ll_waiting and tv_waiting get the listener, so the waiting tab responds whether the
     * badge text or its row is tapped.
     */
    protected void initControlView() {
        findViewById(R.id.ll_receipt).setOnClickListener(this);
        findViewById(R.id.ll_delivery).setOnClickListener(this);
        findViewById(R.id.ll_calender).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.ll_flight).setOnClickListener(this);

        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.tv_already).setOnClickListener(this);
        findViewById(R.id.tv_delivery).setOnClickListener(this);
        findViewById(R.id.tv_waiting).setOnClickListener(this);
        findViewById(R.id.ll_waiting).setOnClickListener(this);
        receipt = findViewById(R.id.iv_receipt);
        delivery = findViewById(R.id.iv_delivery);
        calender = findViewById(R.id.iv_calender);
        search = findViewById(R.id.iv_search);
        flight = findViewById(R.id.iv_flight);
        mRecyclerView = findViewById(R.id.rl_info);

        tv_all = findViewById(R.id.tv_all);
        tv_already = findViewById(R.id.tv_already);
        tv_delivery = findViewById(R.id.tv_delivery);
        tv_waiting = findViewById(R.id.tv_waiting);


        //默认选择全部
        tv_all.setSelected(true);


        // Horizontal, so the area or flight values scroll as one row of chips above the list.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
    }


    @Override
    public void onClick(View v) {

        // For the receipt, delivery and flight buttons, isSelected marks whose list currently owns
        // the shared RecyclerView, while the on/off image shows whether that filter is active. For
        // example, resetScreen clears the selection flags but leaves the images alone.
        switch (v.getId()) {
            case R.id.ll_calender:
                // Before the date toggles, area and flight buttons that have no chosen value are
                // switched off. Chosen values stay, so a date can combine with an area or flight
                // filter.
                resetAreaChoose();
                resetFlight();
                if (calender.isSelected()) {
                    reset(CALENDER);
                } else {
                    showDatePicker(TimeUtils.getNowCalendar());
                }
                break;
            case R.id.ll_delivery:
                resetFlight();
                // A second tap on an open delivery list clears both area filters through reset()
                // and hides the row.
                if (delivery.isSelected()) {
                    //如果原来选中
                    reset();
                } else {
                    // This only switches off the receipt button's look. supplier_area is kept
                    // until a delivery item is tapped, and that tap nulls it.
                    reset(RECEIPT);
                    //2.获取对应的数据和按钮状态（selected、UI）
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Distinct receiver_area values are re-read on every opening, so the chips
                    // follow the current contents of the database.
                    receiver_areas = GreenDaoManager.getDistinctColumnList(GreenDaoManager.getInstance().getDaoSession(), OrderEntityDao.Properties.Receiver_area.columnName);
                    resetScreen();
                    delivery.setSelected(true);
                    initScroll(receiver_areas, DELIVERY);
                    delivery.setImageResource(R.drawable.delivery_loc_on);
                }
                break;
            case R.id.ll_flight:
                //1 unselect the other option
                resetAreaChoose();
                //2 set the button and data
                if (flight.isSelected()) {
                    //如果原来选中
                    reset(FLIGHT);
                } else {
                    // A second tap on an open flight list goes through reset(FLIGHT), which clears
                    // flight_name and hides the row.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    flights = GreenDaoManager.getDistinctColumnList(GreenDaoManager.getInstance().getDaoSession(), OrderEntityDao.Properties.Shift_name.columnName);
                    resetScreen();
                    flight.setSelected(true);
                    initScroll(flights, FLIGHT);
                    flight.setImageResource(R.drawable.flight_on);
                }
                break;
            case R.id.ll_receipt:
                resetFlight();
                if (receipt.isSelected()) {
                    //如果原来选中
                    reset();
                } else {
                    reset(DELIVERY);
                    //2.获取对应的数据和按钮状态（selected、UI）
                    supplier_areas = GreenDaoManager.getDistinctColumnList(GreenDaoManager.getInstance().getDaoSession(), OrderEntityDao.Properties.Supplier_area.columnName);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    resetScreen();
                    receipt.setSelected(true);
                    initScroll(supplier_areas, RECEIPT);
                    receipt.setImageResource(R.drawable.receipt_loc_on);
                }
                break;
            case R.id.ll_search:
                // A second tap on an active search posts a null search value, which clears it.
                if (search.isSelected()) {
                    reset(SEARCH);
                } else {
                    new XPopup.Builder(this).asInputConfirm("搜索", "请输入搜索内容", new OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            // Empty input is refused with a toast, and the filters are left as
                            // they were.
                            if (TextUtils.isEmpty(text)) {
                                Toast.makeText(HomeActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                // A search replaces every other filter. Areas, date and flight are
                                // each cleared, and each clear posts its own null message before
                                // the search text is posted.
                                reset();
                                reset(CALENDER);
                                reset(FLIGHT);
                                search.setSelected(true);
                                search.setImageResource(R.drawable.search_on);
                                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_SEARCH_ACTION, text));
                            }
                        }
                    }).show();
                }
                break;
            case R.id.ll_waiting:
            // The status tabs are exclusive. resetTV clears all four and the tapped one is
            // selected before its type is posted.
            case R.id.tv_waiting:
                resetTV();
                tv_waiting.setSelected(true);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_STATUS_ACTION, Constant.ORDER_TYPE_WAITING));
                break;
            case R.id.tv_all:
                resetTV();
                tv_all.setSelected(true);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_STATUS_ACTION, Constant.ORDER_TYPE_ALL));
                break;
            case R.id.tv_already:
                resetTV();
                tv_already.setSelected(true);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_STATUS_ACTION, Constant.ORDER_TYPE_ALREADY));

                break;
            case R.id.tv_delivery:
                resetTV();
                tv_delivery.setSelected(true);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_STATUS_ACTION, Constant.ORDER_TYPE_DELIVERY));

                break;
            default:
                break;
        }
    }

    //重置区域选择
    protected void resetAreaChoose() {
        // Turns off only the area buttons that have no chosen value. A button with a value keeps
        // its "on" image, so the active filter stays visible.
        if (receiver_area == null) {
            reset(DELIVERY);
        } else {
            delivery.setImageResource(R.drawable.delivery_loc_on);
        }
        if (supplier_area == null) {
            reset(RECEIPT);
        } else {
            receipt.setImageResource(R.drawable.receipt_loc_on);
        }

    }

    //重置航班选择
    protected void resetFlight() {
        // A flight button with a chosen name keeps both its selection flag and its image.
        if (flight_name == null) {
            flight.setSelected(false);
            flight.setImageResource(R.drawable.flight_off);
        }

    }


    @Override
    public void receiveStickyMessage(BusMessage busMessage) {
        switch (busMessage.getMsg_action()) {
            case Constant.HAS_UNREAD_ORDER_ACTION:
                // show the badge on the waiting tab
                tv_waiting.getBadge().setBadgeText("");
                break;
            case Constant.HAS_READ_ORDER_ACTION:
                // hide the badge
                tv_waiting.getBadge().setBadgeText(null);
                break;
        }
    }

    @Override
    protected void receiveMessage(BusMessage busMessage) {
        // Only the stored area values are cleared. Button images and the chip highlight stay until
        // the next initScroll passes the null values to setSaveString.
        switch (busMessage.getMsg_action()) {
            case Constant.RELOAD_UNFINISH_ORDER:
                receiver_area = null;
                supplier_area = null;
                break;
        }
    }

    //重置
    protected void resetTV() {
        // Clears all four status tabs so the caller can select exactly one.
        tv_all.setSelected(false);
        tv_already.setSelected(false);
        tv_delivery.setSelected(false);
        tv_waiting.setSelected(false);
    }

    //重置
    protected void resetScreen() {
        // Clears only the selection flags of the three list buttons. Their images are left
        // untouched.
        receipt.setSelected(false);
        delivery.setSelected(false);
        flight.setSelected(false);
    }

    /**
     * One SimpleStringAdapter is shared by all three lists. The first call builds it, and later
     * calls swap its data and set the highlighted value from the field that matches pageType.
     */
    private void initScroll(List<String> items, final int pageType) {
        final SimpleStringAdapter simpleItemRecyclerViewAdapter;
        // On the first call no saved value is passed to the adapter. Later calls pass the field
        // that matches pageType.
        if (mRecyclerView.getAdapter() == null) {
            simpleItemRecyclerViewAdapter = new SimpleStringAdapter(items);
            mRecyclerView.setAdapter(simpleItemRecyclerViewAdapter);
        } else {
            simpleItemRecyclerViewAdapter = (SimpleStringAdapter) mRecyclerView.getAdapter();
            switch (pageType) {
                case DELIVERY:
                    simpleItemRecyclerViewAdapter.setSaveString(receiver_area);
                    break;
                case RECEIPT:
                    simpleItemRecyclerViewAdapter.setSaveString(supplier_area);
                    break;
                case FLIGHT:
                    simpleItemRecyclerViewAdapter.setSaveString(flight_name);
                    break;
            }
            simpleItemRecyclerViewAdapter.setNewData(items);
        }
        // The listener is replaced on every call, and it captures pageType, so taps always act on
        // the kind of list shown last.
        simpleItemRecyclerViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String tmp = (String) adapter.getData().get(position);
                if (pageType == DELIVERY) {
                    // Tapping the chosen chip again turns the filter off. For example, with
                    // receiver_area "A", tapping "A" sets it to null and posts null; tapping "B"
                    // sets it to "B" and posts "B".
                    if (tmp.equals(receiver_area)) {
                        receiver_area = null;
                    } else {
                        receiver_area = tmp;
                    }
                    // Receiver and supplier areas are exclusive. Both post QUERY_HOME_AREA_ACTION
                    // carrying a single value, so choosing one drops the other.
                    supplier_area = null;
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_AREA_ACTION, receiver_area));
                    simpleItemRecyclerViewAdapter.setSaveString(receiver_area);

                } else if (pageType == RECEIPT) {
                    if (tmp.equals(supplier_area)) {
                        supplier_area = null;
                    } else {
                        supplier_area = tmp;
                    }
                    receiver_area = null;
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_AREA_ACTION, supplier_area));
                    simpleItemRecyclerViewAdapter.setSaveString(supplier_area);

                } else if (pageType == FLIGHT) {
                    if (tmp.equals(flight_name)) {
                        flight_name = null;
                    } else {
                        flight_name = tmp;
                    }
                    // A flight choice does not touch the area fields, so a flight filter can be
                    // combined with an area filter.
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_FLIGHT_ACTION, flight_name));
                    simpleItemRecyclerViewAdapter.setSaveString(flight_name);
                }
                // Redraws the chips so the highlight follows the new saved value, including no
                // highlight when the value is null.
                simpleItemRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
        simpleItemRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * The picker opens on startDate if one was chosen, otherwise on the calendar passed in. It
     * allows dates up to today, and its earliest date depends on the user type.
     */
    private void showDatePicker(final Calendar calendar) {
        //传入的时间
        if (startDate != null) {
            // Moves the calendar to the last chosen date, so reopening the picker starts there
            // rather than today.
            calendar.setTimeInMillis(TimeUtils.string2Millis(startDate));
        }

        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (search.isSelected()) {
                    reset(SEARCH);
                }
                KLog.d("年-->" + year + "\t月-->" + (month + 1) + "\t日-->" + dayOfMonth);
                // The month is 0-based, which is why the log adds 1; picking 5 March gives month
                // 2, logged as 3. set() changes only the date, so the time of day from the
                // calendar is kept in startDate.
                calendar.set(year, month, dayOfMonth);
                startDate = TimeUtils.millis2String(calendar.getTimeInMillis());
                calender.setSelected(true);
                calender.setImageResource(R.drawable.calender_on);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_DATE_ACTION, startDate));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        DatePicker datePicker = pickerDialog.getDatePicker();
        // 设置DatePickerDialog的最大日期Calendar
        datePicker.setMaxDate(TimeUtils.getNowCalendar().getTimeInMillis());
        // The memory cache is read first. If it is empty, for example after the process was
        // restarted, the profile is parsed again from the JSON saved on a successful fetch.
        UserEntity userEntity = (UserEntity) CacheMemoryUtils.getInstance().get("user_info_cache");
        if (userEntity == null) {
            String user_info = SPUtils.getInstance().getString("user_info");
            // Gson returns null for null input, so the null check makes a never-fetched profile
            // fall through to the part-time minimum.
            final UserInfoEntity userInfoEntity = new Gson().fromJson(user_info, UserInfoEntity.class);
            userEntity = userInfoEntity == null ? null : userInfoEntity.getInfo();
        }

        // type "1" is a full-time driver; with no user known the part-time minimum applies
        if (userEntity != null && userEntity.getType().equals(Constant.FULL_TIME_JOB)) {
            datePicker.setMinDate(TimeUtils.getFullTimeMinInMillis());
        } else {
            datePicker.setMinDate(TimeUtils.getPartTimeMinInMillis());
        }
        pickerDialog.show();
    }

    /**
     * The default branch handles NONE, and any other code not listed, by switching off both area
     * buttons, hiding the row, nulling both areas and posting one null area message. Its place
     * first in the switch does not change how the cases match.
     */
    private void reset(int buttonType) {
        switch (buttonType) {
            default:
                receipt.setImageResource(R.drawable.receipt_loc_off);
                delivery.setImageResource(R.drawable.delivery_loc_off);
                receipt.setSelected(false);
                delivery.setSelected(false);
                mRecyclerView.setVisibility(View.GONE);
                receiver_area = null;
                supplier_area = null;
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_AREA_ACTION, null));
                break;
            // RECEIPT and DELIVERY change only how the button looks. They neither clear the stored
            // area nor post a message.
            case RECEIPT:
                receipt.setImageResource(R.drawable.receipt_loc_off);
                receipt.setSelected(false);
                break;
            case DELIVERY:
                delivery.setImageResource(R.drawable.delivery_loc_off);
                delivery.setSelected(false);
                break;
            // startDate is kept, so the date filter turns off but the next picker still opens on
            // the last date chosen.
            case CALENDER:
                calender.setImageResource(R.drawable.calender_off);
                calender.setSelected(false);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_DATE_ACTION, null));
                break;
            case SEARCH:
                search.setImageResource(R.drawable.search_off);
                search.setSelected(false);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_SEARCH_ACTION, null));
                break;
            // Clears the chosen flight and hides the shared row, because the flight list could be
            // the one showing.
            case FLIGHT:
                flight.setImageResource(R.drawable.flight_off);
                flight.setSelected(false);
                flight_name = null;
                mRecyclerView.setVisibility(View.GONE);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_HOME_FLIGHT_ACTION, null));
                break;
        }
    }

    /**
     * Public shortcut for reset(NONE), which clears both area filters.
     */
    public void reset() {
        reset(NONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Below N the receiver is null and was never registered. The catch keeps the exception
        // from unregistering out of onDestroy.
        try {
            unregisterReceiver(netBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Whenever isHomeExit returns true, back goes to exitByDoubleClick and super.onKeyDown is
        // not called for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK && isHomeExit()) {
            exitByDoubleClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isExit;

    /**
     * Two back presses within 2000 ms exit. The first press sets isExit, shows a toast and
     * schedules its reset; a second press while it is still set finishes the activity and ends the
     * process.
     */
    private void exitByDoubleClick() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The TimerTask runs on the Timer's own thread and only resets the flag, so a press
            // after 2 seconds starts over.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }

    }

    /**
     * Always true here and protected, so the double-press exit applies unless a subclass returns
     * false.
     */
    protected boolean isHomeExit() {
        return true;
    }
}
