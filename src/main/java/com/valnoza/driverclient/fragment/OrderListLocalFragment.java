/*
 * Shows orders kept in a local greenDAO table of OrderEntity rows. It goes to the server only when
 * that table is empty, on pull-to-refresh, or on a reload message. Each server answer replaces the
 * stored rows. Later lists come from a local query built from the filter fields that bus messages
 * set, newest start time first. After each load, checkUnFinish shows or hides a second floating
 * button depending on whether any stored order has status "3". The click handlers index dataList,
 * so every step that swaps in a new list also hands it to the adapter.
 */
package com.valnoza.driverclient.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.activity.DetailActivity;
import com.valnoza.driverclient.activity.MapScreenActivity;
import com.valnoza.driverclient.activity.StartCarActivity;
import com.valnoza.driverclient.adapter.OrderListAdapter;
import com.valnoza.driverclient.base.BaseFragment;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.entity.OrderListEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.gen.OrderEntityDao;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class OrderListLocalFragment extends BaseFragment implements View.OnClickListener {

    private OrderListAdapter adapter;
    /**
     * Backing list for the adapter; the click listeners read rows from it by position, so it must
     * match what the adapter shows.
     */
    private List<OrderEntity> dataList;
    /**
     * area, flight, key, startDate and status are filters set by receiveMessage and applied in
     * reloadData; null means the filter is off, and nothing here clears one once set.
     */
    private String area;
    private String flight;
    private String key;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private String startDate;
    private String status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        this.recyclerView = findViewById(R.id.base_rl);
        this.refreshLayout = findViewById(R.id.refreshLayout);
        tv_float_sub = findViewById(R.id.tv_float_sub);
        tv_float_sub.setOnClickListener(this);
        tv_float = findViewById(R.id.tv_float);
        tv_float.setOnClickListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        adapter = new OrderListAdapter(dataList);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.order_empty, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_call:
                        KLog.d("拨打企业电话：" + dataList.get(position).getReceiver_phone());
                        // The call button dials the receiver phone of the tapped row.
                        callPhone(dataList.get(position).getReceiver_phone());
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.d("跳转订单详情：");
                Bundle bundle = new Bundle();
                // The tapped order's issuie_id goes to DetailActivity under "key_default"; no
                // "key_type" is added for this local list.
                bundle.putLong("key_default", dataList.get(position).getIssuie_id());
                startActivity(DetailActivity.class, bundle);
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh always refetches from the server rather than re-reading the
                // stored table.
                forceReloadUnfinish();
            }
        });
        // The list has no paging, so load-more is switched off in both its automatic and manual
        // forms.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void lazyLoad() {
        loadData();
    }

    private void loadData() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // loadAll returns a new list, so this clear only empties the old one before dataList is
        // rebound to the stored rows.
        dataList.clear();
        //加载本地
        dataList = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().loadAll();
        // An empty table is the only case that fetches here; stored rows are otherwise shown as
        // they are, with no filter or sort applied.
        if (dataList.size() == 0) {
            //加载网络数据
            HashMap<String, String> params = new HashMap<>();
            // Statuses 1, 2 and 3 over the window TimeUtils gives, the same request
            // forceReloadUnfinish sends.
            params.put("status", "1,2,3");
            params.put("start_time", TimeUtils.getMyStartTime());
            params.put("end_time", TimeUtils.getMyEndTime());
            APITools.getInstance().getOrderList(SPUtils.getInstance().getString("user_token"), params, new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    //获取到订单列表
                    OrderListEntity entity = new Gson().fromJson(response, OrderListEntity.class);
                    // The adapter receives the list only when the answer had rows;
                    // notifyDataSetChanged runs either way.
                    dataList.clear();
                    if (dataList.addAll(entity.getInfo())) {
                        adapter.setNewData(dataList);
                    }
                    adapter.notifyDataSetChanged();
                    //保存到本地
                    GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().insertOrReplaceInTx(dataList);
                    checkUnFinish();
                }

                @Override
                public void onError(String response) {
                    refreshLayout.finishRefresh(false);
                }

                @Override
                public void printError(String response) {
                    // printError wipes the stored orders and empties the list, while onError and
                    // onFailure keep both.
                    GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().deleteAll();
                    adapter.setNewData(null);
                    refreshLayout.finishRefresh(false);
                }

                @Override
                public void onFailure() {
                    refreshLayout.finishRefresh(false);
                }
            });
        } else {
            KLog.d("加载本地数据");
            //加载本地数据
            adapter.setNewData(dataList);
            adapter.notifyDataSetChanged();
        }
        // Runs at once, before any network answer arrives, so the main button shows on every
        // loadData.
        setTv_float("发车");
    }

    @Override
    protected void receiveMessage(BusMessage message) {
        // Each filter message updates one field and re-queries with all current filters, so
        // filters combine; RELOAD_UNFINISH_ORDER instead refetches from the server.
        switch (message.getMsg_action()) {
            case Constant.RELOAD_UNFINISH_ORDER:
                forceReloadUnfinish();
                break;
            case Constant.QUERY_HOME_SEARCH_ACTION:
                key = message.getMessage();
                reloadData();
                break;
            case Constant.QUERY_HOME_AREA_ACTION:
                area = message.getMessage();
                reloadData();
                break;
            case Constant.QUERY_HOME_DATE_ACTION:
                startDate = message.getMessage();
                reloadData();
                break;
            case Constant.QUERY_HOME_STATUS_ACTION:
                status = message.getMessage();
                reloadData();
                break;
            case Constant.QUERY_HOME_FLIGHT_ACTION:
                flight = message.getMessage();
                reloadData();
                break;
            default:
                break;
        }

    }

    private void forceReloadUnfinish() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "1,2,3");
        params.put("start_time", TimeUtils.getMyStartTime());
        params.put("end_time", TimeUtils.getMyEndTime());
        APITools.getInstance().getOrderList(SPUtils.getInstance().getString("user_token"), params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // The pull ends as soon as an answer arrives, before parsing.
                refreshLayout.finishRefresh();
                //获取到订单列表
                OrderListEntity entity = new Gson().fromJson(response, OrderListEntity.class);
                dataList.clear();
                OrderEntityDao dao = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao();
                //判断是否被定位
                for (OrderEntity orderEntity : entity.getInfo()) {
                    // issuie_id serves as the row key; copying isLocated and position from the
                    // stored row keeps those values across the wipe below instead of taking the
                    // fetched ones.
                    OrderEntity storedEntity = dao.loadByRowId(orderEntity.getIssuie_id());
                    if (storedEntity != null) {
                        orderEntity.setIsLocated(storedEntity.getIsLocated());
                        orderEntity.setPosition(storedEntity.getPosition());
                    }
                    dataList.add(orderEntity);
                }
                //保存到本地
                dao.deleteAll();
                dao.insertOrReplaceInTx(dataList);
                // reloadData reapplies the active filters to the fresh table and updates the
                // floating sub-button.
                reloadData();
            }

            @Override
            public void onError(String response) {
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void printError(String response) {
                GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().deleteAll();
                adapter.setNewData(null);
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onFailure() {
                refreshLayout.finishRefresh(false);
            }
        });
    }

    @Override
    protected void receiveMainMessage(BusMessage message) {
        switch (message.getMsg_action()) {
            // Both actions only re-query the stored table; neither fetches.
            case Constant.FORCE_UPDATE_ORDER_INFO:
            case Constant.FORCE_HANDOVER_ORDER_INFO:
                reloadData();
                break;
            default:
                break;
        }
    }

    private void reloadData() {
        // An empty table falls back to loadData, which fetches and saves.
        List<OrderEntity> listLocal = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().loadAll();
        if (listLocal.size() == 0) {
            loadData();
        } else {
            QueryBuilder builder = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().queryBuilder();
            if (startDate != null) {
                // startDate is parsed to milliseconds and cut to seconds, the unit Start_time is
                // compared in here, and the range spans 86400 seconds, one day; 1,700,000,000,000
                // ms gives 1,700,000,000 to 1,700,086,400, both ends included by between.
                long seconds = TimeUtils.string2Millis(startDate) / 1000;
                builder.where(OrderEntityDao.Properties.Start_time.between(seconds, seconds + 86400));
            }
            // Each where call adds a condition that is ANDed with the others.
            if (status != null) {
                builder.where(OrderEntityDao.Properties.Status.eq(status));
            }
            if (area != null) {
                // whereOr builds one OR group that is still ANDed with the other filters, so an
                // order passes if either its receiver or supplier area equals area.
                builder.whereOr(OrderEntityDao.Properties.Receiver_area.eq(area), OrderEntityDao.Properties.Supplier_area.eq(area));
            }
            if (key != null) {
                // key matches as a substring of any of the four name and company columns.
                builder.whereOr(OrderEntityDao.Properties.Receiver_name.like("%" + key + "%"),
                        OrderEntityDao.Properties.Receiver_company.like("%" + key + "%"),
                        OrderEntityDao.Properties.Supplier_company.like("%" + key + "%"),
                        OrderEntityDao.Properties.Supplier_name.like("%" + key + "%"));
            }
            if (flight != null) {
                builder.where(OrderEntityDao.Properties.Shift_name.eq(flight));
            }
            builder.orderDesc(OrderEntityDao.Properties.Start_time);
            // clear empties the old list; list() then returns a new one, which the adapter
            // receives.
            dataList.clear();
            dataList = builder.list();
            adapter.setNewData(dataList);
            adapter.notifyDataSetChanged();
        }
        // Runs on both branches; after a fallback fetch starts, it checks the table before the
        // answer is saved, and onSuccess checks again.
        checkUnFinish();
    }

    private TextView tv_float_sub;
    private TextView tv_float;
    private void checkUnFinish() {
        QueryBuilder builder = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().queryBuilder();
        // Any stored row whose status string is "3" shows the sub-button with its two-line label;
        // none hides it.
        builder.where(OrderEntityDao.Properties.Status.eq("3"));
        List<OrderEntity> list = builder.list();
        if (list.size() > 0) {
            setTv_float_sub("继续\n配送");
        } else {
            setTv_float_sub(null);
        }
    }

    @Override
    protected boolean registerBus() {
        return true;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.tv_float:
                startActivity(StartCarActivity.class);
                break;
            case R.id.tv_float_sub:
                bundle = new Bundle();
                // The sub-button opens MapScreenActivity with "post_delivery" under "key_default".
                bundle.putString("key_default", "post_delivery");
                startActivity(MapScreenActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    private void setTv_float(String text) {
        tv_float.setVisibility(View.VISIBLE);
        tv_float.setText(text);
    }

    private void setTv_float_sub(String text) {
        // Null or empty text hides the button, which is how checkUnFinish turns it off.
        if (TextUtils.isEmpty(text)) {
            tv_float_sub.setVisibility(View.GONE);
        } else {
            tv_float_sub.setVisibility(View.VISIBLE);
            tv_float_sub.setText(text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-queries with the current filters, so the list and sub-button follow the
        // table's current rows.
        reloadData();
    }
}
