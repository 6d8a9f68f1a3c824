/*
 * Drives a history screen where status tabs, two area pickers, a date picker and a search box
 * filter an order list shown by OrderListNetFragment in R.id.container. The activity never calls
 * that fragment; each filter change is posted on the default EventBus as a BusMessage carrying a
 * query action and a value, where null withdraws that filter. Both area lists are fetched once at
 * start, held in memory, and shown in one shared horizontal RecyclerView for whichever side is
 * open. The icons' selected flags and the pageType field record which filters are active, and
 * reset(int) switches one off and posts its clear message.
 */
package com.valnoza.driverclient.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.adapter.SimpleInfoAdapter;
import com.valnoza.driverclient.base.BaseActivity;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.BaseInfoEntity;
import com.valnoza.driverclient.entity.IndustrialEntity;
import com.valnoza.driverclient.entity.UserEntity;
import com.valnoza.driverclient.entity.UserInfoEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.fragment.OrderListNetFragment;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.util.CacheMemoryUtils;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryHomeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Filter kinds; being final ints set from constants, they work as case labels in the switches
     * below. RECEIPT opens the supplier areas and DELIVERY the receiver areas.
     */
    protected final int NONE = 0;
    protected final int RECEIPT = 1;
    protected final int DELIVERY = 2;
    protected final int CALENDER = 3;
    protected final int SEARCH = 4;
    /**
     * This class only stores NONE or SEARCH here, so it tells whether a search is active; area and
     * date states live in the icons' selected flags. initScroll and reset(int) take a parameter of
     * the same name that hides this field.
     */
    protected int pageType;
    /**
     * Last picked date as formatted by TimeUtils.millis2String, null until the first pick.
     * Removing the date filter does not clear it, so the picker reopens on that day.
     */
    protected String startDate;
    protected String key;
    /**
     * Chosen area ids, null when none is chosen; item ids are compared against them to toggle a
     * choice.
     */
    protected String supplier_id;
    protected String receiver_id;
    protected ImageView receipt;
    protected ImageView delivery;
    protected ImageView calender;
    protected ImageView search;
    protected RecyclerView mRecyclerView;
    protected TextView tv_all;
    protected TextView tv_already;
    protected TextView tv_delivery;
    protected TextView tv_waiting;
    protected TextView tv_done;
    /**
     * Receiver areas come from list id "1" and supplier areas from list id "2"; each stays null
     * until its request succeeds.
     */
    private List<BaseInfoEntity> receiver_area;
    private List<BaseInfoEntity> supplier_area;

    @Override
    protected void functionClick() {

    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        // The requests in initData start before the views are bound, which works because their
        // callbacks only fill the two area lists and never touch a view.
        setContentView(R.layout.content_history);

        initData();

        initControlView();
    }

    private void initData() {
        // The two requests run independently and may complete in either order; each fills its own
        // list.
        getIndustrial("1");
        getIndustrial("2");
    }

    //View初始化，
    protected void initControlView() {
        findViewById(R.id.ll_receipt).setOnClickListener(this);
        findViewById(R.id.ll_delivery).setOnClickListener(this);
        findViewById(R.id.ll_calender).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);

        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.tv_already).setOnClickListener(this);
        findViewById(R.id.tv_delivery).setOnClickListener(this);
        findViewById(R.id.tv_waiting).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);

        //初始化
        findViewById(R.id.tv_done).setVisibility(View.VISIBLE);
        receipt = findViewById(R.id.iv_receipt);
        delivery = findViewById(R.id.iv_delivery);
        calender = findViewById(R.id.iv_calender);
        search = findViewById(R.id.iv_search);
        mRecyclerView = findViewById(R.id.rl_info);
        //radio
        tv_all = findViewById(R.id.tv_all);
        tv_already = findViewById(R.id.tv_already);
        tv_delivery = findViewById(R.id.tv_delivery);
        tv_waiting = findViewById(R.id.tv_waiting);
        tv_done = findViewById(R.id.tv_done);
        pageType = NONE;   //默认加载全部的
        tv_all.setSelected(true);

        // Areas scroll as one horizontal row; no adapter is set until initScroll runs on the first
        // area-button tap.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // commitAllowingStateLoss does not throw if the activity state was already saved. The
        // fragment is added once, from initWidget; after a recreation the restored one stays.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new OrderListNetFragment()).commitAllowingStateLoss();

        setPageTitle("历史记录");
    }

    /**
     * Fetches one area list and stores it as BaseInfoEntity items: id "1" goes to receiver_area,
     * any other id to supplier_area. The list is cleared before refilling, so a repeated call
     * replaces rather than appends. printError, onError and onFailure do nothing, so on failure
     * the list stays null or keeps its earlier contents.
     */
    private void getIndustrial(final String id) {
        APITools.getInstance().getIndustrialList(id, new ApiCallback() {
            @Override
            public void printError(String msg) {

            }

            @Override
            public void onSuccess(String result) {
                KLog.d(result);
                //成功数据，对数据进行处理
                IndustrialEntity industrialEntity = new Gson().fromJson(result, IndustrialEntity.class);
                if (id.equals("1")) {
                    if (receiver_area == null) {
                        receiver_area = new ArrayList<>();
                    }
                    receiver_area.clear();
                    for (IndustrialEntity.InfoBean bean : industrialEntity.getInfo()) {
                        receiver_area.add(new BaseInfoEntity(bean));
                    }

                } else {
                    if (supplier_area == null) {
                        supplier_area = new ArrayList<>();
                    }
                    supplier_area.clear();
                    for (IndustrialEntity.InfoBean bean : industrialEntity.getInfo()) {
                        supplier_area.add(new BaseInfoEntity(bean));
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFailure() {

            }


        });
    }

    //initRecyclerView
    private void initScroll(List<BaseInfoEntity> data, final int pageType) {
        // The first call builds a SimpleInfoAdapter from the data alone, with no save string set;
        // later calls reuse it, first giving it the chosen id for this side, then swapping in the
        // data. The item-click listener is registered again on every call, so it always acts on
        // the side passed in this call.
        SimpleInfoAdapter simpleInfoAdapter = (SimpleInfoAdapter) mRecyclerView.getAdapter();
        if (simpleInfoAdapter == null) {
            simpleInfoAdapter = new SimpleInfoAdapter(data);
            mRecyclerView.setAdapter(simpleInfoAdapter);
        } else {
            // Example: opening the receipt side while supplier_id is "7" passes "7" to
            // setSaveString; with no supplier chosen it passes null.
            switch (pageType) {
                case RECEIPT:
                    simpleInfoAdapter.setSaveString(supplier_id);
                    break;
                case DELIVERY:
                    simpleInfoAdapter.setSaveString(receiver_id);
                    break;
            }
            simpleInfoAdapter.setNewData(data);
        }
        simpleInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BaseInfoEntity item = (BaseInfoEntity) adapter.getData().get(position);
                // id is dereferenced with equals below, so every item needs a non-null id.
                String id = item.getId();
                // Tapping the chosen id again clears it. Choosing on one side always clears the
                // other, so at most one area id is active. BusMessage 45 (receiver) or 46 (supplier)
                // carries that id, or null.
                if (pageType == DELIVERY) {
                    //取消
                    if (id.equals(receiver_id)) {
                        // Example on the delivery side with receiver_id "3": tapping "3" sets it
                        // to null and posts null; tapping "5" sets "5", clears supplier_id and
                        // posts "5".
                        receiver_id = null;
                    } else {
                        receiver_id = id;
                    }
                    // Clearing supplier_id here posts nothing for the supplier side; only the
                    // receiver message follows.
                    supplier_id = null;
                    ((SimpleInfoAdapter) adapter).setSaveString(receiver_id);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_AREA_RECEIVER_ACTION, receiver_id));
                } else if (pageType == RECEIPT) {
                    receiver_id = null;
                    if (id.equals(supplier_id)) {
                        supplier_id = null;
                    } else {
                        supplier_id = id;
                    }

                    ((SimpleInfoAdapter) adapter).setSaveString(supplier_id);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_AREA_SUPPLIER_ACTION, supplier_id));
                }

                // Redraws the list so the new save string shows at once.
                adapter.notifyDataSetChanged();
            }
        });
        simpleInfoAdapter.notifyDataSetChanged();

    }

    //这里共用onclick
    @Override
    public void onClick(View v) {
        // All nine views registered in initControlView arrive here, told apart by view id.
        switch (v.getId()) {
            case R.id.ll_receipt:
                // A second tap on an open side runs the full reset, which hides the list, drops
                // both area ids and posts a null supplier-area message. Otherwise the other side's
                // icon is switched off, though its id is kept, and this side's list opens.
                if (receipt.isSelected()) {
                    reset();
                } else {
                    reset(DELIVERY);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // The receipt button lists supplier areas; the delivery button below lists
                    // receiver areas.
                    initScroll(supplier_area, RECEIPT);
                    receipt.setSelected(true);
                    receipt.setImageResource(R.drawable.receipt_loc_on);
                }
                break;
            case R.id.ll_delivery:

                if (delivery.isSelected()) {
                    reset();
                } else {
                    reset(RECEIPT);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    initScroll(receiver_area, DELIVERY);
                    delivery.setSelected(true);
                    delivery.setImageResource(R.drawable.delivery_loc_on);
                }

                break;
            case R.id.ll_calender:
                // Runs on every calendar tap, closing whichever area side is open while a side
                // with a chosen id keeps its lit icon.
                resetAreaChoose();
                // The calendar icon is selected only once a date is picked, so tapping it while
                // selected removes the date filter instead of opening the picker; cancelling the
                // picker leaves it unselected.
                if (calender.isSelected()) {
                    reset(CALENDER);
                } else {
                    setData(TimeUtils.getNowCalendar());
                }

                break;
            case R.id.ll_search:

                // Search state is read from pageType, because the search icon's selected flag is
                // never set true.
                if (pageType == SEARCH) {
                    reset(SEARCH);
                    pageType = NONE;
                } else {
                    new XPopup.Builder(this).asInputConfirm("搜索", "请输入搜索内容", new OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            if (TextUtils.isEmpty(text)) {
                                Toast.makeText(HistoryHomeActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Within this class pageType can only be SEARCH here, so a previous
                            // search is cleared with a null query message before the new text is
                            // posted.
                            if (pageType != NONE) {
                                reset(pageType);
                            }
                            mRecyclerView.setVisibility(View.GONE);
                            pageType = SEARCH;
                            search.setImageResource(R.drawable.search_on);
                            EventBus.getDefault().post(new BusMessage(Constant.QUERY_SEARCH_ACTION, text));
                        }
                    }).show();
                }


                break;
            case R.id.tv_all:
                // Tabs act as a radio group; tapping the tab already selected posts nothing, so
                // the list is not queried again.
                if (!tv_all.isSelected()) {
                    resetTV();
                    tv_all.setSelected(true);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_ACTION, Constant.ORDER_TYPE_ALL));
                }
                break;
            case R.id.tv_already:

                if (!tv_already.isSelected()) {
                    resetTV();
                    tv_already.setSelected(true);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_ACTION, Constant.ORDER_TYPE_ALREADY));
                }

                break;
            case R.id.tv_delivery:


                if (!tv_delivery.isSelected()) {
                    resetTV();
                    tv_delivery.setSelected(true);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_ACTION, Constant.ORDER_TYPE_DELIVERY));
                }
                break;
            case R.id.tv_done:

                if (!tv_done.isSelected()) {
                    resetTV();
                    tv_done.setSelected(true);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_ACTION, Constant.ORDER_TYPE_FINISH));
                }

                break;
            case R.id.tv_waiting:

                if (!tv_waiting.isSelected()) {
                    resetTV();
                    tv_waiting.setSelected(true);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_ACTION, Constant.ORDER_TYPE_WAITING));
                }
                break;

        }
    }

    /**
     * Clears every status tab; each caller then selects exactly one, so one tab stays lit.
     */
    protected void resetTV() {
        tv_all.setSelected(false);
        tv_already.setSelected(false);
        tv_delivery.setSelected(false);
        tv_waiting.setSelected(false);
        tv_done.setSelected(false);
    }

    /**
     * Opens a date picker on the given calendar, or on startDate when one was picked before,
     * capped at today and with a minimum set by the user's type. onDateSet changes this same
     * Calendar with set(year, month, day), which leaves its time-of-day fields as they were, so
     * those carry into the millis formatted into startDate.
     */
    private void setData(final Calendar calendar) {
        if (startDate != null) {
            calendar.setTimeInMillis(TimeUtils.string2Millis(startDate));
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                //month是从0开始的
                KLog.d("年-->" + year + "\t月-->" + (month + 1) + "\t日-->" + dayOfMonth);
                calendar.set(year, month, dayOfMonth);

                startDate = TimeUtils.millis2String(calendar.getTimeInMillis());

                // Hiding the list here closes an area row that resetAreaChoose left visible.
                mRecyclerView.setVisibility(View.GONE);
                calender.setSelected(true);

                calender.setImageResource(R.drawable.calender_on);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_DATE_ACTION, startDate));

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        DatePicker datePicker = datePickerDialog.getDatePicker();

        datePicker.setMaxDate(TimeUtils.getNowCalendar().getTimeInMillis());

        // The user comes from the memory cache first, else from the "user_info" preference; Gson
        // returns null for a null or empty string, so a missing preference leaves userEntity null.
        UserEntity userEntity = (UserEntity) CacheMemoryUtils.getInstance().get("user_info_cache");
        if (userEntity == null) {
            //内存中没有时，从本地存储读取
            String user_info = SPUtils.getInstance().getString("user_info");
            UserInfoEntity userInfoEntity = new Gson().fromJson(user_info, UserInfoEntity.class);
            userEntity = userInfoEntity == null ? null : userInfoEntity.getInfo();
        }
        // Type "1" gets the full-time minimum date; every other type, or no user, gets the
        // part-time one.
        if (userEntity != null && userEntity.getType().equals(Constant.FULL_TIME_JOB)) {
            datePicker.setMinDate(TimeUtils.getFullTimeMinInMillis());
        } else {
            datePicker.setMinDate(TimeUtils.getPartTimeMinInMillis());
        }
        datePickerDialog.show();
    }

    /**
     * Closes both area sides without dropping a chosen id. A side with no id has its icon switched
     * off; a side with an id keeps the lit icon but loses its selected flag, so the next tap on
     * that button reopens its list rather than running the full reset. Nothing is posted and the
     * list's visibility is left as it was.
     */
    private void resetAreaChoose() {

        if (receiver_id == null) {
            reset(DELIVERY);

        } else {
            delivery.setImageResource(R.drawable.delivery_loc_on);
            delivery.setSelected(false);
        }
        if (supplier_id == null) {
            reset(RECEIPT);

        } else {
            receipt.setImageResource(R.drawable.receipt_loc_on);
            receipt.setSelected(false);
        }

    }


    //reset && 会影响到其他状态，这里进行统一状态
    //如date 和 search
    private void reset(int pageType) {

        // The parameter hides the pageType field, so the field is not changed here. Only CALENDER
        // and SEARCH post a null for their own filter; RECEIPT and DELIVERY just switch their icon
        // off.
        switch (pageType) {
            case RECEIPT:
                receipt.setImageResource(R.drawable.receipt_loc_off);
                receipt.setSelected(false);
                break;

            case DELIVERY:
                delivery.setImageResource(R.drawable.delivery_loc_off);
                delivery.setSelected(false);
                break;
            case CALENDER:
                calender.setImageResource(R.drawable.calender_off);
                calender.setSelected(false);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_DATE_ACTION, null));
                break;
            case SEARCH:
                search.setImageResource(R.drawable.search_off);
                search.setSelected(false);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_SEARCH_ACTION, null));
                break;
            // NONE and any unlisted value land here: both area ids are dropped and the list
            // hidden, and the only message posted is the supplier-area one with null.
            default:
                //以上为false即处于未选中状态
                receipt.setImageResource(R.drawable.receipt_loc_off);
                delivery.setImageResource(R.drawable.delivery_loc_off);

                receipt.setSelected(false);
                delivery.setSelected(false);
                mRecyclerView.setVisibility(View.GONE);
                receiver_id = null;
                supplier_id = null;

                EventBus.getDefault().post(new BusMessage(Constant.QUERY_AREA_SUPPLIER_ACTION, null));

                break;

        }


    }

    /**
     * Full area reset, run when an open area side is tapped again.
     */
    public void reset() {
        reset(NONE);
    }


}
