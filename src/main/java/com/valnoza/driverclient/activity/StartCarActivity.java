/*
 * Filters an order list through a row of toggle buttons (date, receiver area, supplier area,
 * flight, search) and a set of status tabs. Each control stores its choice in fields inherited
 * from the parent activity and then posts a BusMessage on the default EventBus, carrying an action
 * constant and the chosen value, or null to clear it. Area and flight options are distinct column
 * values read from the local order table through GreenDaoManager. They are listed in the shared
 * mRecyclerView by initScroll. The two reset overloads turn controls off again and post the
 * matching null messages.
 */
package com.valnoza.driverclient.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.adapter.SimpleStringAdapter;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.UserEntity;
import com.valnoza.driverclient.entity.UserInfoEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.fragment.StartOrderListFragment;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.gen.OrderEntityDao;
import com.valnoza.driverclient.util.CacheMemoryUtils;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.TimeUtils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StartCarActivity extends HomeActivity implements View.OnClickListener {

    @Override
    public void initWidget(Bundle savedInstanceState) {
        // The layout must be set before initLayout, because initLayout looks up views and the
        // fragment container by id.
        setContentView(R.layout.content_home);

        initLayout();
    }

    @Override
    protected void functionClick() {
        // The function button, labelled as select-all in initLayout, only broadcasts
        // CHOOSE_ALL_ORDER with an empty payload and changes no state here.
        EventBus.getDefault().post(new BusMessage(Constant.CHOOSE_ALL_ORDER, ""));
    }

    @Override
    protected boolean isHomeExit() {
        return false;
    }

    private void initLayout() {
        initControlView();

        // The delivery status tab is hidden on this screen, so its tv_delivery branch in onClick
        // cannot be reached from the visible layout.
        findViewById(R.id.tv_delivery).setVisibility(View.GONE);

        // commitNow attaches the list fragment synchronously, so it is in place before initLayout
        // returns.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new StartOrderListFragment())
                .commitNow();
        setPageTitle("发车");

        setFunctionText("全选");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The date toggle first clears the area and flight choices. A second tap turns the
            // date off and posts a null date; otherwise the picker opens on today or on the last
            // picked date.
            case R.id.ll_calender:
                resetAreaChoose();

                resetFlight();

                if (calender.isSelected()) {
                    reset(CALENDER);
                } else {
                    setData(TimeUtils.getNowCalendar());
                }
                break;
            // The receiver-area toggle closes the flight choice. If it is already on, reset()
            // clears both areas and hides the list; otherwise reset(RECEIPT) only turns the
            // supplier button off before this list is shown.
            case R.id.ll_delivery:
                resetFlight();

                if (delivery.isSelected()) {
                    reset();
                } else {
                    reset(RECEIPT);

                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Distinct receiver areas are queried again on every open, so the list
                    // reflects whatever orders are currently stored.
                    receiver_areas = GreenDaoManager.getDistinctColumnList(GreenDaoManager.getInstance().getDaoSession(), OrderEntityDao.Properties.Receiver_area.columnName);
                    resetScreen();
                    delivery.setSelected(true);
                    initScroll(receiver_areas, DELIVERY);
                    delivery.setImageResource(R.drawable.delivery_loc_on);
                }
                break;
            // The flight toggle clears the area choices, not the flight one; a second tap runs
            // reset(FLIGHT), which nulls flight_name, hides the list and posts a null flight.
            case R.id.ll_flight:
                resetAreaChoose();

                if (flight.isSelected()) {
                    reset(FLIGHT);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);

                    flights = GreenDaoManager.getDistinctColumnList(GreenDaoManager.getInstance().getDaoSession(), OrderEntityDao.Properties.Shift_name.columnName);
                    resetScreen();
                    flight.setSelected(true);
                    initScroll(flights, FLIGHT);
                    flight.setImageResource(R.drawable.flight_on);
                }
                break;
            // Mirrors the receiver-area branch, using the supplier area column and switching the
            // receiver button off instead.
            case R.id.ll_receipt:
                resetFlight();

                if (receipt.isSelected()) {
                    reset();
                } else {
                    reset(DELIVERY);

                    supplier_areas = GreenDaoManager.getDistinctColumnList(GreenDaoManager.getInstance().getDaoSession(), OrderEntityDao.Properties.Supplier_area.columnName);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    resetScreen();
                    receipt.setSelected(true);
                    initScroll(supplier_areas, RECEIPT);
                    receipt.setImageResource(R.drawable.receipt_loc_on);
                }
                break;
            case R.id.ll_search:
                // An active search is ended by a second tap, which posts a null query; otherwise
                // an input popup asks for the text.
                if (search.isSelected()) {
                    reset(SEARCH);
                } else {
                    new XPopup.Builder(this)
                            .asInputConfirm("搜索", "请输入搜索内容", new OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String text) {
                                    // An empty input is rejected with a toast, and no state
                                    // changes.
                                    if (TextUtils.isEmpty(text)) {
                                        Toast.makeText(StartCarActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    mRecyclerView.setVisibility(View.GONE);

                                    // A confirmed search clears every other filter first: reset()
                                    // drops both areas, and the calendar and flight resets post
                                    // null date and flight. The search message is therefore posted
                                    // after all of these.
                                    reset();

                                    reset(CALENDER);
                                    reset(FLIGHT);
                                    search.setSelected(true);
                                    search.setImageResource(R.drawable.search_on);

                                    EventBus.getDefault().post(new BusMessage(Constant.QUERY_SEARCH_ACTION, text));
                                }
                            })
                            .show();
                }
                break;
            // Both the waiting row and its text share this branch. Each status tab clears the tab
            // highlights with resetTV, marks itself and posts QUERY_STATUS_ACTION with its own
            // order type constant.
            case R.id.ll_waiting:
            case R.id.tv_waiting:
                resetTV();
                tv_waiting.setSelected(true);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_ACTION, Constant.ORDER_TYPE_WAITING));
                break;
            case R.id.tv_all:
                resetTV();
                tv_all.setSelected(true);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_ACTION, Constant.ORDER_TYPE_ALL));
                break;
            case R.id.tv_already:
                resetTV();
                tv_already.setSelected(true);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_ACTION, Constant.ORDER_TYPE_ALREADY));
                break;
            case R.id.tv_delivery:
                resetTV();
                tv_delivery.setSelected(true);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_STATUS_ACTION, Constant.ORDER_TYPE_DELIVERY));
                break;
        }
    }

    /**
     * The first call creates the adapter from the list. Later calls reuse it, restore the
     * remembered choice for pageType through setSaveString, then swap in the new list. The click
     * listener is replaced on every call, so the pageType it captures always matches the list on
     * screen.
     */
    private void initScroll(List<String> list, int pageType) {
        SimpleStringAdapter simpleStringAdapter = (SimpleStringAdapter) mRecyclerView.getAdapter();
        if (simpleStringAdapter == null) {
            simpleStringAdapter = new SimpleStringAdapter(list);
            mRecyclerView.setAdapter(simpleStringAdapter);
        } else {
            switch (pageType) {
                case RECEIPT:
                    simpleStringAdapter.setSaveString(supplier_area);
                    break;
                case DELIVERY:
                    simpleStringAdapter.setSaveString(receiver_area);
                    break;
                case FLIGHT:
                    simpleStringAdapter.setSaveString(flight_name);
                    break;
            }
            simpleStringAdapter.setNewData(list);
        }
        simpleStringAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String value = (String) adapter.getData().get(position);
                // Tapping the current value toggles it off. For example, with receiver_area "A",
                // tapping "A" sets it to null and posts QUERY_AREA_ACTION with null; tapping "B"
                // sets and posts "B".
                switch (pageType) {
                    case DELIVERY:
                        if (value.equals(receiver_area)) {
                            receiver_area = null;
                        } else {
                            receiver_area = value;
                        }

                        // Both area kinds share QUERY_AREA_ACTION, so the other area field is
                        // nulled to keep at most one area filter set.
                        supplier_area = null;
                        EventBus.getDefault().post(new BusMessage(Constant.QUERY_AREA_ACTION, receiver_area));
                        ((SimpleStringAdapter) adapter).setSaveString(receiver_area);
                        break;
                    case RECEIPT:
                        if (value.equals(supplier_area)) {
                            supplier_area = null;
                        } else {
                            supplier_area = value;
                        }

                        receiver_area = null;
                        EventBus.getDefault().post(new BusMessage(Constant.QUERY_AREA_ACTION, supplier_area));
                        ((SimpleStringAdapter) adapter).setSaveString(supplier_area);
                        break;
                    case FLIGHT:
                        if (value.equals(flight_name)) {
                            flight_name = null;
                        } else {
                            flight_name = value;
                        }

                        // A flight choice leaves the area fields alone and uses its own action.
                        EventBus.getDefault().post(new BusMessage(Constant.QUERY_FLIGHT_ACTION, flight_name));
                        ((SimpleStringAdapter) adapter).setSaveString(flight_name);
                        break;
                }
                // Redraws the rows so the highlighted item follows the new saved string.
                adapter.notifyDataSetChanged();
            }
        });
        simpleStringAdapter.notifyDataSetChanged();
    }

    /**
     * If a date was picked before, the dialog opens on startDate instead of the given calendar.
     * The same Calendar object is then updated when a date is set.
     */
    private void setData(final Calendar calendar) {

        if (startDate != null) {
            calendar.setTimeInMillis(TimeUtils.string2Millis(startDate));
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(StartCarActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Picking a date ends an active search before the date filter is posted.
                if (search.isSelected()) {
                    reset(SEARCH);
                }

                KLog.d("年-->" + year + "\t月-->" + (monthOfYear + 1) + "\t日-->" + dayOfMonth);
                calendar.set(year, monthOfYear, dayOfMonth);
                // startDate is stored as a string and parsed back with string2Millis on the next
                // open, so the two TimeUtils formats must round-trip.
                startDate = TimeUtils.millis2String(calendar.getTimeInMillis());
                // 更改为选中日历的背景图片
                calender.setSelected(true);
                calender.setImageResource(R.drawable.calender_on);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_DATE_ACTION, startDate));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // No date later than now can be picked.
        datePickerDialog.getDatePicker().setMaxDate(TimeUtils.getNowCalendar().getTimeInMillis());

        // The user info is read from the memory cache first. Otherwise the JSON saved under
        // user_info is parsed with Gson, and its type sets the earliest allowed date:
        // FULL_TIME_JOB users get the full-time minimum, and everyone else gets the part-time one.
        UserEntity info = (UserEntity) CacheMemoryUtils.getInstance().get("user_info_cache");
        if (info == null) {
            String user = SPUtils.getInstance().getString("user_info");
            info = new Gson().fromJson(user, UserInfoEntity.class).getInfo();
        }
        if (info.getType().equals(Constant.FULL_TIME_JOB)) {
            datePickerDialog.getDatePicker().setMinDate(TimeUtils.getFullTimeMinInMillis());
        } else {
            datePickerDialog.getDatePicker().setMinDate(TimeUtils.getPartTimeMinInMillis());
        }
        datePickerDialog.show();
    }

    @Override
    public void reset() {
        reset(-1);
    }

    /**
     * Each case turns one control off. The calendar, search and flight cases also post a null
     * payload for their action. The receipt and delivery cases only switch the button off; they
     * leave the area fields and the list as they are.
     */
    private void reset(int type) {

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

                EventBus.getDefault().post(new BusMessage(Constant.QUERY_DATE_ACTION, null));
                break;
            case SEARCH:
                search.setImageResource(R.drawable.search_off);
                search.setSelected(false);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_SEARCH_ACTION, null));
                break;
            case FLIGHT:
                flight.setImageResource(R.drawable.flight_off);
                flight.setSelected(false);
                flight_name = null;
                mRecyclerView.setVisibility(View.GONE);
                EventBus.getDefault().post(new BusMessage(Constant.QUERY_FLIGHT_ACTION, null));
                break;

            // Reached through reset(), which passes -1. It turns both area buttons off, hides the
            // list, nulls both area fields and posts a null area filter.
            default:
                receipt.setImageResource(R.drawable.receipt_loc_off);
                delivery.setImageResource(R.drawable.delivery_loc_off);

                receipt.setSelected(false);
                delivery.setSelected(false);

                mRecyclerView.setVisibility(View.GONE);

                receiver_area = null;
                supplier_area = null;

                EventBus.getDefault().post(new BusMessage(Constant.QUERY_AREA_ACTION, null));
                break;
        }
    }
}
