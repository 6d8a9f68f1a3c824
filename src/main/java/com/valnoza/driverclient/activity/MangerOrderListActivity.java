/*
 * Hosts the operations-side order list: it adds an OrderListMangerNetFragment to the container and
 * otherwise runs a row of filter controls, posting each filter change on the default EventBus as a
 * BusMessage whose action names the filter and whose payload is the new value, or null when that
 * filter is cleared. At start it requests two industrial-area lists and the shift list, and the
 * parsed results wait in fields until an area or shift icon opens a horizontal RecyclerView strip
 * that lists them. The chosen values live in supplier_id, receiver_id, shift and startDate, while
 * each icon's selected flag records which control is open or active. reset(int) and reset() hold
 * the rules for which filters exclude one another, and the click handlers route clearing through
 * them.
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
import com.valnoza.driverclient.entity.ShiftEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.fragment.OrderListMangerNetFragment;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 运维端订单列表展示
 */
public class MangerOrderListActivity extends BaseActivity implements View.OnClickListener {
    //生命筛选内容
    protected final int
            NONE = 0, RECEIPT = 1, DELIVERY = 2, CALENDER = 3, SEARCH = 4, DRIVER = 5, SHIFT = 6, CLEAR_AREA = 7;
    //筛选控件
    protected ImageView flight, receipt, delivery, calender, menber, search;
    /**
     * Status tabs form a single-choice group: every tab handler first calls resetTV and then
     * selects one, and tv_all starts selected.
     */
    protected TextView tv_all, tv_already, tv_delivery, tv_waiting, tv_done;

    /**
     * One adapter on this strip is reused for the receiving-area, shipping-area and shift lists; a
     * chosen date, a confirmed search or driver input, reset(SHIFT) and the default reset all hide
     * it.
     */
    protected RecyclerView mRecyclerView;
    //选中值存放
    protected String supplier_id, receiver_id, startDate, shift, key;

    //筛选内容数据存放
    private List<BaseInfoEntity> shifts, supplier_area, receiver_area;


    @Override
    public void initWidget(Bundle savedInstanceState) {
        // The layout must be set before initControlView looks up its views.
        setContentView(R.layout.content_history);
        // The three requests are started before the controls are wired and answer through
        // callbacks, so the list fields can still be null if an icon is tapped first.
        initData();
        initControlView();
    }

    private void initData() {
        getIndustrial("1");
        getIndustrial("2");
        getShift();
    }

    protected void initControlView() {
        // The user and flight filters are made visible here; the other controls are only given
        // listeners.
        findViewById(R.id.ll_user).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_user).setOnClickListener(this);
        findViewById(R.id.ll_flight).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_flight).setOnClickListener(this);
        findViewById(R.id.ll_receipt).setOnClickListener(this);
        findViewById(R.id.ll_delivery).setOnClickListener(this);
        findViewById(R.id.ll_calender).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.tv_all).setOnClickListener(this);
        findViewById(R.id.tv_already).setOnClickListener(this);
        findViewById(R.id.tv_delivery).setOnClickListener(this);
        findViewById(R.id.tv_waiting).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);
        receipt = findViewById(R.id.iv_receipt);
        delivery = findViewById(R.id.iv_delivery);
        calender = findViewById(R.id.iv_calender);
        search = findViewById(R.id.iv_search);
        menber = findViewById(R.id.iv_user);
        flight = findViewById(R.id.iv_flight);
        mRecyclerView = findViewById(R.id.rl_info);
        tv_all = findViewById(R.id.tv_all);
        tv_already = findViewById(R.id.tv_already);
        tv_delivery = findViewById(R.id.tv_delivery);
        tv_waiting = findViewById(R.id.tv_waiting);
        tv_done = findViewById(R.id.tv_done);
        // Marks the default tab, so a first tap on tv_all posts nothing.
        tv_all.setSelected(true);
        LinearLayoutManager linear = new LinearLayoutManager(this);
        // A horizontal layout lets the filter choices scroll sideways in a single row.
        linear.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linear);
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        // After a recreation the restored fragment stays and no second one is added.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new OrderListMangerNetFragment()).commitAllowingStateLoss();
        setPageTitle("所有订单记录");
    }


    /**
     * 获取工业区列表
     *
     * @param type 1：接货区；2：出货区
     */
    private void getIndustrial(final String type) {
        // The JSON reply is parsed with Gson into IndustrialEntity, and each InfoBean is wrapped
        // as a BaseInfoEntity so that areas and shifts share one adapter type.
        APITools.getInstance().getIndustrialList(type, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                KLog.d(data);
                IndustrialEntity industrialEntity = new Gson().fromJson(data, IndustrialEntity.class);
                // Any type other than "1" lands in supplier_area; initData passes only "1" and
                // "2".
                if (type.equals("1")) {
                    // The list is created lazily and then cleared, so a repeated successful reply
                    // replaces its contents instead of appending.
                    if (receiver_area == null) receiver_area = new ArrayList<>();
                    receiver_area.clear();
                    for (IndustrialEntity.InfoBean item : industrialEntity.getInfo()) {
                        receiver_area.add(new BaseInfoEntity(item));
                    }
                } else {
                    if (supplier_area == null) supplier_area = new ArrayList<>();
                    supplier_area.clear();
                    for (IndustrialEntity.InfoBean item : industrialEntity.getInfo()) {
                        supplier_area.add(new BaseInfoEntity(item));
                    }
                }
            }

            // The failure callbacks do nothing, so the list keeps its previous contents, which are
            // null before the first success.
            @Override
            public void printError(String error) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 获取班次列表
     */
    private void getShift() {
        APITools.getInstance().getShift(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                KLog.d(data);
                ShiftEntity shiftEntity = new Gson().fromJson(data, ShiftEntity.class);
                // Same lazy creation and clearing as the area lists; a failed request leaves
                // shifts unchanged.
                if (shifts == null)
                    shifts = new ArrayList<>();
                shifts.clear();
                for (ShiftEntity.InfoBean item : shiftEntity.getInfo()) {
                    shifts.add(new BaseInfoEntity(item));
                }
            }

            @Override
            public void printError(String error) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFailure() {

            }
        });
    }


    /**
     * 根据传入列表类型，初始化筛选内容展示列表内容
     *
     * @param data     筛选数据列表
     * @param pageType 列表点击类型——接货区|出货区|班次
     */
    private void initScroll(List<BaseInfoEntity> data, final int pageType) {
        // The adapter is created on the first call only; later calls swap its data so the strip
        // keeps one adapter for all three lists.
        SimpleInfoAdapter simpleInfoAdapter = (SimpleInfoAdapter) mRecyclerView.getAdapter();
        if (simpleInfoAdapter == null) {
            simpleInfoAdapter = new SimpleInfoAdapter(data);
            mRecyclerView.setAdapter(simpleInfoAdapter);
        } else {
            // The saved id is set before setNewData so the redrawn rows highlight the current
            // choice for this list type; the first creation passes no saved id.
            switch (pageType) {
                case RECEIPT:
                    simpleInfoAdapter.setSaveString(supplier_id);
                    break;
                case DELIVERY:
                    simpleInfoAdapter.setSaveString(receiver_id);
                    break;
                case SHIFT:
                    simpleInfoAdapter.setSaveString(shift);
                    break;
            }
            simpleInfoAdapter.setNewData(data);
        }
        // The listener is replaced on every call because it captures pageType; keeping an older
        // one would send taps to the filter of the previously shown list.
        simpleInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's id is compared with the stored choice so that a second tap on
                // the same row clears it.
                String id = ((BaseInfoEntity) adapter.getData().get(position)).getId();
                //根据筛选类型重置返回的id
                switch (pageType) {
                    // Toggle example: with receiver_id "7", tapping row "7" sets it to null and
                    // posts null, while tapping row "9" sets "9" and posts "9".
                    case DELIVERY:
                        if (id.equals(receiver_id)) {
                            receiver_id = null;
                        } else {
                            receiver_id = id;
                        }
                        // Clearing supplier_id keeps the two area filters exclusive; the other
                        // area's icon is left as it is here.
                        supplier_id = null;
                        ((SimpleInfoAdapter) adapter).setSaveString(receiver_id);
                        EventBus.getDefault().post(new BusMessage(Constant.QUERY_AREA_RECEIVER_M_ACTION, receiver_id));
                        break;
                    case RECEIPT:
                        receiver_id = null;
                        if (id.equals(supplier_id)) {
                            supplier_id = null;
                        } else {
                            supplier_id = id;
                        }
                        ((SimpleInfoAdapter) adapter).setSaveString(supplier_id);
                        // When toggled off, the message carries null, which is the same payload
                        // reset uses to clear a filter.
                        EventBus.getDefault().post(new BusMessage(Constant.QUERY_AREA_SUPPLIER_M_ACTION, supplier_id));
                        break;
                    case SHIFT:
                        if (id.equals(shift)) {
                            shift = null;
                        } else {
                            shift = id;
                        }
                        ((SimpleInfoAdapter) adapter).setSaveString(shift);
                        EventBus.getDefault().post(new BusMessage(Constant.QUERY_M_SHIFT_ACTION, shift));
                        break;
                }
                // The redraw moves the highlight to the newly saved id, or removes it.
                adapter.notifyDataSetChanged();
            }
        });
        simpleInfoAdapter.notifyDataSetChanged();
    }


    @Override
    protected void functionClick() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Area and shift icons first return to their off look unless a filter is still held; a
            // second tap on an active date clears it, otherwise the picker opens on today or on
            // the last chosen date.
            case R.id.ll_calender:
                resetAreaChoose();
                resetFlight();
                if (calender.isSelected()) {
                    reset(CALENDER);
                } else {
                    setData(TimeUtils.getNowCalendar());
                }
                break;
            // Here the selected flag means the strip is open on this list, so a second tap calls
            // reset(), which clears both area filters and hides the strip.
            case R.id.ll_delivery:
                resetFlight();
                if (delivery.isSelected()) {
                    reset();
                } else {
                    // The opposite area icon is turned off without touching supplier_id; the click
                    // handler clears that id only when a receiving-area row is tapped.
                    reset(RECEIPT);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    initScroll(receiver_area, DELIVERY);
                    // resetScreen clears the selected flags of all three list icons before
                    // delivery is marked, so only one list counts as open.
                    resetScreen();
                    delivery.setSelected(true);
                    delivery.setImageResource(R.drawable.delivery_loc_on);
                }
                break;
            // Unlike the area icons, a second tap here also drops the shift filter itself, through
            // reset(SHIFT).
            case R.id.ll_flight:
                resetAreaChoose();
                if (flight.isSelected()) {
                    reset(SHIFT);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    resetScreen();
                    flight.setSelected(true);
                    initScroll(shifts, SHIFT);
                    flight.setImageResource(R.drawable.flight_on);
                }
                break;
            case R.id.ll_receipt:
                resetFlight();
                if (receipt.isSelected()) {
                    reset();
                } else {
                    reset(DELIVERY);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    initScroll(supplier_area, RECEIPT);
                    resetScreen();
                    receipt.setSelected(true);
                    receipt.setImageResource(R.drawable.receipt_loc_on);
                }
                break;
            // A second tap on an active search posts a null search; otherwise a non-empty input
            // first clears the date, shift and area filters, so search excludes them while the
            // driver and status filters stay.
            case R.id.ll_search:
                if (search.isSelected()) {
                    reset(SEARCH);
                } else {
                    //使用弹出窗口输入筛选内容
                    new XPopup.Builder(this).asInputConfirm("搜索订单", "请输入搜索内容", new OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            // Empty input shows a toast and changes no state or filter.
                            if (TextUtils.isEmpty(text)) {
                                Toast.makeText(MangerOrderListActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                            } else {
                                reset(CALENDER);
                                reset(SHIFT);
                                reset();
                                search.setSelected(true);
                                search.setImageResource(R.drawable.search_on);
                                mRecyclerView.setVisibility(View.GONE);
                                EventBus.getDefault().post(new BusMessage(Constant.QUERY_SEARCH_M_ACTION, text));
                            }
                        }
                    }).show();
                }
                break;
            // The driver filter is independent: setting it resets no other filter, and a second
            // tap posts a null driver search.
            case R.id.ll_user:
                if (menber.isSelected()) {
                    // Clearing the driver filter posts 60 with null.
                    reset(DRIVER);
                } else {
                    new XPopup.Builder(this).asInputConfirm("搜索司机", "请输入搜索内容", new OnInputConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            if (TextUtils.isEmpty(text)) {
                                Toast.makeText(MangerOrderListActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                menber.setSelected(true);
                                menber.setImageResource(R.drawable.manger_menber_on);
                                EventBus.getDefault().post(new BusMessage(Constant.QUERY_SEARCH_DRIVER_ACTION, text));
                            }
                        }
                    }).show();
                }
                break;
            case R.id.tv_all:
                // Each status tab posts only when it was not already selected, so repeated taps on
                // the current tab send nothing.
                if (!tv_all.isSelected()) {
                    resetTV();
                    tv_all.setSelected(true);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_M_ACTION, Constant.ORDER_TYPE_ALL));
                }
                break;
            case R.id.tv_already:
                if (!tv_already.isSelected()) {
                    resetTV();
                    tv_already.setSelected(true);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_M_ACTION, Constant.ORDER_TYPE_ALREADY));
                }
                break;
            case R.id.tv_delivery:
                if (!tv_delivery.isSelected()) {
                    resetTV();
                    tv_delivery.setSelected(true);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_M_ACTION, Constant.ORDER_TYPE_DELIVERY));
                }
                break;
            case R.id.tv_waiting:
                if (!tv_waiting.isSelected()) {
                    resetTV();
                    tv_waiting.setSelected(true);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_M_ACTION, Constant.ORDER_TYPE_WAITING));
                }
                break;
            case R.id.tv_done:
                if (!tv_done.isSelected()) {
                    resetTV();
                    tv_done.setSelected(true);
                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_M_ACTION, Constant.ORDER_TYPE_FINISH));
                }
                break;
        }
    }

    /**
     * Only the selected flags are cleared; each caller then selects exactly one tab.
     */
    protected void resetTV() {
        tv_all.setSelected(false);
        tv_already.setSelected(false);
        tv_delivery.setSelected(false);
        tv_waiting.setSelected(false);
        tv_done.setSelected(false);
    }

    /**
     * 显示封装的时间选择器对话框
     */
    private void setData(Calendar calendar) {
        // Seeding from startDate makes the picker open on the previously chosen day instead of
        // today.
        if (startDate != null) {
            calendar.setTimeInMillis(TimeUtils.string2Millis(startDate));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A chosen date cancels an active search, which mirrors the search handler
                // clearing the date.
                if (search.isSelected()) {
                    reset(SEARCH);
                }
                calender.setSelected(true);
                // DatePicker months are zero-based, so picking March 5 gives month 2 and the log
                // shows 3.
                KLog.d("年-->" + year + "\t月-->" + (month + 1) + "\t日-->" + dayOfMonth);
                // Only the year, month and day change; the time of day already in the calendar is
                // kept before it is turned into millis.
                calendar.set(year, month, dayOfMonth);
                // The formatted string is both the posted payload and the seed for the next
                // picker.
                startDate = TimeUtils.millis2String(calendar.getTimeInMillis());
                mRecyclerView.setVisibility(View.GONE);
                calender.setSelected(true);
                calender.setImageResource(R.drawable.calender_on);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_DATE_M_ACTION, startDate));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * An area icon shows a held filter: with no id it is turned off and unselected, otherwise it
     * gets its on image while its selected flag stays as it was.
     */
    private void resetAreaChoose() {
        if (receiver_id == null) {
            reset(DELIVERY);
        } else {
            delivery.setImageResource(R.drawable.delivery_loc_on);
        }
        if (supplier_id == null) {
            reset(RECEIPT);
        } else {
            receipt.setImageResource(R.drawable.receipt_loc_on);
        }
    }

    /**
     * 仅重置班次图标
     */
    private void resetFlight() {
        // The shift icon stays lit while a shift filter is held; the strip's visibility is not
        // touched here.
        if (shift == null) {
            flight.setSelected(false);
            flight.setImageResource(R.drawable.flight_off);
        }
    }


    /**
     * 初始化图标
     */
    protected void resetScreen() {
        // Only the selected flags are cleared, and the images stay as they are, so callers set the
        // image they need afterwards.
        receipt.setSelected(false);
        delivery.setSelected(false);
        flight.setSelected(false);
    }

    /**
     * 重置对应按钮（暂按班次、日期、搜索排斥处理）
     * 1、默认初始状态都为不选中状态
     *
     * @param type 1：接货区；2：出货区；3：日期,4,搜索，6，班次
     */
    private void reset(int type) {
        // RECEIPT and DELIVERY change only the icon, while CALENDER, SEARCH, DRIVER and SHIFT also
        // post a null value for their filter.
        switch (type) {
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
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_DATE_M_ACTION, null));
                break;
            case SEARCH:
                search.setImageResource(R.drawable.search_off);
                search.setSelected(false);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_SEARCH_M_ACTION, null));
                break;
            case DRIVER:
                menber.setImageResource(R.drawable.manger_menber_off);
                menber.setSelected(false);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_SEARCH_DRIVER_ACTION, null));
                break;
            // Unlike the area cases, this case also clears the stored shift value and hides the
            // strip.
            case SHIFT:
                flight.setImageResource(R.drawable.flight_off);
                flight.setSelected(false);
                shift = null;
                mRecyclerView.setVisibility(View.GONE);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_M_SHIFT_ACTION, null));
                break;
            case CLEAR_AREA:
                // There is no break here, so CLEAR_AREA falls into default.
                reset(RECEIPT);
                reset(DELIVERY);
                receiver_id = null;
                supplier_id = null;
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_M_CLEAR_ACTION, "clear_area"));
            default:
                // This branch resets both area icons and both ids, hides the strip and posts 66
                // with "clear_area". It leaves driver, shift, date and search as they are.
                receipt.setImageResource(R.drawable.receipt_loc_off);
                delivery.setImageResource(R.drawable.delivery_loc_off);
                receipt.setSelected(false);
                delivery.setSelected(false);
                mRecyclerView.setVisibility(View.GONE);
                receiver_id = null;
                supplier_id = null;
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_M_CLEAR_ACTION, "clear_area"));
                break;
        }
    }

    /**
     * 重置所有
     */
    public void reset() {
        // -1 matches no case label and so runs the default branch.
        reset(-1);
    }
}
