/*
 * Lists unfinished orders from the local GreenDao table and lets the driver pick some and mark
 * them as dispatched. loadData shows every order with status 1 or 2. Bus messages set filters that
 * reloadData combines into one query; when the table is empty, reloadData first has
 * forceReloadUnfinish refill it from the server, which then calls reloadData again. Taps on a
 * row's end area toggle selection, kept both on the entity and as Issuie_id strings in
 * chooseOrderId. The floating button asks for confirmation, GoodsSend sends those ids, and on
 * success they are stored locally with status 3 and the map screen is opened.
 */
package com.valnoza.driverclient.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.activity.DetailActivity;
import com.valnoza.driverclient.activity.MapScreenActivity;
import com.valnoza.driverclient.adapter.StartOrderListAdapter;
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

import org.greenrobot.greendao.query.QueryBuilder;

public class StartOrderListFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_float;
    private TextView tv_float_sub;

    private StartOrderListAdapter adapter;
    /**
     * Rows shown by the adapter; each load replaces this reference with a fresh query result.
     */
    private List<OrderEntity> dataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        loadData();
    }

    @Override
    protected void initLayout() {

        recyclerView = findViewById(R.id.base_rl);
        refreshLayout = findViewById(R.id.refreshLayout);

        tv_float_sub = findViewById(R.id.tv_float_sub);
        tv_float_sub.setOnClickListener(this);
        tv_float = findViewById(R.id.tv_float);
        tv_float.setOnClickListener(this);

        initRecyclerView();
    }

    /**
     * Issuie_id values of the selected orders as decimal strings, in the order they were chosen;
     * GoodsSend joins them with commas.
     */
    private List<String> chooseOrderId = new ArrayList<>();

    private void initRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dataList = new ArrayList<>();

        adapter = new StartOrderListAdapter(dataList);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (view.getId() == R.id.cl_end) {
                    OrderEntity item = (OrderEntity) adapter.getData().get(position);
                    // Each tap flips the order's changeStatus flag, and its id is added or removed
                    // to match.
                    item.setChangeStatus(!item.isChangeStatus());
                    if (item.isChangeStatus()) {
                        chooseOrderId.add("" + item.getIssuie_id());
                    } else {
                        if (chooseOrderId.contains("" + item.getIssuie_id())) {
                            chooseOrderId.remove("" + item.getIssuie_id());
                        }
                    }
                    // The call icon inside the tapped area is set selected to match the flag, then
                    // all rows are rebound.
                    view.findViewById(R.id.iv_call).setSelected(item.isChangeStatus());
                    adapter.notifyDataSetChanged();
                }

            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.d("跳转订单详情：");
                Bundle bundle = new Bundle();
                // Opens the detail screen with the order's Issuie_id under key_default; unlike the
                // server list, no key_type is put.
                bundle.putLong("key_default", dataList.get(position).getIssuie_id());
                startActivity(DetailActivity.class, bundle);
            }
        });

        recyclerView.setAdapter(adapter);

        // Refresh and load-more are both off, because the whole list comes from the local table at
        // once.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
    }

    private void loadData() {

        if (dataList == null) {
            dataList = new ArrayList();
        }
        dataList.clear();

        // Only status 1 or 2, ordered by status descending, so status 2 orders come before status
        // 1 orders; the filter fields are not applied here.
        dataList = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao()
                .queryBuilder()
                .whereOr(OrderEntityDao.Properties.Status.eq("1"), OrderEntityDao.Properties.Status.eq("2"))
                .orderDesc(OrderEntityDao.Properties.Status)
                .list();

        adapter.setNewData(dataList);
        adapter.notifyDataSetChanged();

        // The floating button is made visible with the confirm label that starts dispatch.
        setTv_float("确定");
    }

    /**
     * These filters are set from bus messages and used only by reloadData; while one is null, that
     * field gets no condition.
     */
    private String key;

    private String status;

    private String startDate;

    private String area;

    private String shift;

    @Override
    protected void receiveMessage(BusMessage result) {
        switch (result.getMsg_action()) {

            case Constant.QUERY_AREA_ACTION:
                area = result.getMessage();
                reloadData();
                break;
            case Constant.QUERY_STATUS_ACTION:
                status = result.getMessage();
                reloadData();
                break;
            case Constant.QUERY_DATE_ACTION:
                startDate = result.getMessage();
                reloadData();
                break;
            case Constant.QUERY_SEARCH_ACTION:
                key = result.getMessage();
                reloadData();
                break;
            case Constant.QUERY_FLIGHT_ACTION:
                shift = result.getMessage();
                reloadData();
                break;
            case Constant.CHOOSE_ALL_ORDER:
                // Selects every shown order with status 2 and none with status 1; the contains
                // check keeps a repeated select-all from adding an id twice.
                for (OrderEntity entity : dataList) {
                    if ("2".equals("" + entity.getStatus())) {
                        entity.setChangeStatus(true);
                        if (!chooseOrderId.contains("" + entity.getIssuie_id())) {
                            chooseOrderId.add("" + entity.getIssuie_id());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    private void reloadData() {

        // With an empty local table, the orders are first fetched from the server.
        // forceReloadUnfinish calls this method again after storing any.
        if (GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().loadAll().size() == 0) {
            forceReloadUnfinish();
        } else {
            // Each where call adds a condition joined by AND, and each whereOr groups its own
            // alternatives, so a row must match every filter that is set.
            QueryBuilder builder = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().queryBuilder();

            if (startDate != null) {

                // The date is turned into seconds and a whole day of 86400 seconds is matched from
                // it, so Start_time is compared in seconds; for example, 1,700,000,000,000 ms
                // gives the range 1,700,000,000 to 1,700,086,400, both ends included.
                long startTime = TimeUtils.string2Millis(startDate) / 1000;
                builder.where(OrderEntityDao.Properties.Start_time.between(startTime, startTime + 24 * 60 * 60));
            }

            if (status != null) {

                // A chosen status replaces the default of 1 or 2, so it can also list status 3
                // orders, which are stored after dispatch or by a server reload.
                builder.where(OrderEntityDao.Properties.Status.eq(status));

            } else {
                builder.whereOr(OrderEntityDao.Properties.Status.eq("1"), OrderEntityDao.Properties.Status.eq("2"));
            }

            if (area != null) {
                // An area matches either the receiver side or the supplier side.
                builder.whereOr(OrderEntityDao.Properties.Receiver_area.eq(area), OrderEntityDao.Properties.Supplier_area.eq(area));
            }

            if (key != null) {
                // The search key matches as a substring of any of the four name and company
                // fields.
                builder.whereOr(OrderEntityDao.Properties.Receiver_name.like("%" + key + "%"),
                        OrderEntityDao.Properties.Receiver_company.like("%" + key + "%"),
                        OrderEntityDao.Properties.Supplier_company.like("%" + key + "%"),
                        OrderEntityDao.Properties.Supplier_name.like("%" + key + "%")
                );
            }

            if (shift != null) {
                builder.where(OrderEntityDao.Properties.Shift_name.eq(shift));
            }

            builder.orderDesc(OrderEntityDao.Properties.Status);

            dataList.clear();
            dataList = builder.list();
            adapter.setNewData(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    private void setTv_float(String txt) {
        tv_float.setVisibility(View.VISIBLE);
        tv_float.setText(txt);
    }

    private void setTv_float_sub(String txt) {
        tv_float_sub.setVisibility(View.VISIBLE);
        tv_float_sub.setText(txt);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_float:

                // With nothing selected, only a log line is written; GoodsSend relies on at least
                // one id being present.
                if (chooseOrderId.size() > 0) {

                    new AlertDialog.Builder(getActivity()).setMessage("是否发车？")
                            .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GoodsSend();
                                }
                            })
                            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();

                } else {
                    KLog.e("未选择发车订单");
                }
                break;

            default:
                break;
        }
    }

    /*发货*/
    private void GoodsSend() {

        KLog.d(new Gson().toJson(chooseOrderId));

        StringBuilder builder = new StringBuilder();

        // Builds the id parameter: ids 12 and 15 give 12,15, and a single id 12 gives 12.
        // chooseOrderId.get(0) needs a non-empty list, which onClick checks.
        if (chooseOrderId.size() > 1) {
            for (int i = 0; i < chooseOrderId.size(); i++) {
                builder.append(chooseOrderId.get(i));
                if (i < chooseOrderId.size() - 1) {
                    builder.append(",");
                }
            }
        } else {
            builder.append(chooseOrderId.get(0));
        }

        APITools.getInstance().sendGoods(builder.toString(), new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                KLog.d("发货成功");
                // Each sent order is loaded with its Issuie_id as the row id, the same key
                // forceReloadUnfinish uses, and saved with status 3, so it drops out of the
                // default 1-or-2 view that is reloaded next.
                for (String id : chooseOrderId) {
                    OrderEntityDao dao = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao();
                    OrderEntity orderEntity = dao.loadByRowId(Long.valueOf(id));
                    orderEntity.setStatus(3);
                    dao.update(orderEntity);
                }
                reloadData();

                // 前往地图
                if (getActivity() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The map screen is started with post_delivery under key_default, and the hosting
                // activity is then closed.
                bundle.putString("key_default", "post_delivery");
                startActivity(MapScreenActivity.class, bundle);
                getActivity().finish();
            }

            @Override
            public void printError(String error) {
                // On this error the local table is rebuilt from the server, so the view again
                // shows the server's statuses.
                forceReloadUnfinish();
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    //---------------------------------- 强制更新未完成订单列表 ----------------------------------
    private void forceReloadUnfinish() {

        HashMap<String, String> map = new HashMap();
        // Asks the server for statuses 1 to 3 within the time range from TimeUtils.
        map.put("status", "1,2,3");
        map.put("start_time", TimeUtils.getMyStartTime());
        map.put("end_time", TimeUtils.getMyEndTime());

        APITools.getInstance().getOrderList(SPUtils.getInstance().getString("user_token"), map, new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                OrderListEntity entity = new Gson().fromJson(json, OrderListEntity.class);
                List<OrderEntity> list = new ArrayList<>();
                OrderEntityDao dao = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao();
                for (OrderEntity data : entity.getInfo()) {
                    OrderEntity orderEntity = dao.loadByRowId(data.getIssuie_id());
                    // isLocated and position are taken from the stored row with the same id rather
                    // than from the server answer, so replacing the table keeps them.
                    if (orderEntity != null) {
                        data.setIsLocated(orderEntity.getIsLocated());
                        data.setPosition(orderEntity.getPosition());
                    }
                    list.add(data);
                }
                // Orders missing from the answer are removed from the table, and the new list is
                // inserted in one transaction.
                dao.deleteAll();
                dao.insertOrReplaceInTx(list);
                // With no orders the table stays empty, so the empty list is shown instead of
                // asking again.
                if (list.isEmpty()) {
                    dataList = list;
                    adapter.setNewData(dataList);
                } else {
                    // reloadData now finds a non-empty table, so the recursion stops after one
                    // fetch.
                    reloadData();
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void printError(String error) {
            }
        });
    }

    @Override
    protected boolean registerBus() {
        return true;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_recycler;
    }
}
