/*
 * Shows the server's order list in a pull-to-refresh list that pages with load-more. loadData
 * builds a query map from the current page and the filter fields. Its callback either replaces the
 * list (page 0) or appends to it, keeping dataList in step with the adapter so the click handlers
 * can index it by position. refresh resets paging and is the one path taken after a pull or after
 * a filter change arriving through receiveMessage. The page counter is shared by load-more,
 * refresh and requestFailed, and each request records the page it asked for so that a late answer
 * is handled by that page, not the current one.
 */
package com.valnoza.driverclient.fragment;

import android.os.Bundle;
import android.view.View;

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
import com.valnoza.driverclient.adapter.OrderListAdapter;
import com.valnoza.driverclient.base.BaseFragment;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.entity.OrderListEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明: 订单列表 - 网络版
 */
public class OrderListNetFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private OrderListAdapter adapter;
    /**
     * Holds the same entries as the adapter, in the same order, and is filled in the success
     * callback; the item click handlers read the order at a row position from here.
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

        recyclerView = findViewById(R.id.rl_base);
        refreshLayout = findViewById(R.id.refreshLayout);
        // The refresh layout only handles pull-to-refresh; paging is done by the adapter's own
        // load-more below.
        refreshLayout.setEnableLoadMore(false);

        initRecyclerView();
    }

    private void initRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dataList = new ArrayList<>();

        adapter = new OrderListAdapter(dataList);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setEmptyView(R.layout.order_empty, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the call icon in a row reacts as a child click, and the number dialled is
                // the receiver phone of the order at that row.
                if (view.getId() == R.id.iv_call) {
                    KLog.d("拨打企业电话：" + dataList.get(position).getReceiver_phone());
                    callPhone(dataList.get(position).getReceiver_phone());
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.d("跳转订单详情：");
                Bundle bundle = new Bundle();
                // The detail screen receives the order's Issuie_id under key_default and the
                // string net under key_type.
                bundle.putLong("key_default", dataList.get(position).getIssuie_id());
                bundle.putString("key_type", "net");
                startActivity(DetailActivity.class, bundle);
            }
        });

        // Turns load-more off when the rows do not fill the visible list, so a short first page
        // does not trigger another request at once.
        adapter.disableLoadMoreIfNotFullPage();

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request; if the request fails, requestFailed lowers it
                // again so the same page is asked for next time.
                page++;
                loadData();
            }
        }, recyclerView);

        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    /**
     * Zero-based page index sent to the server: raised by load-more, set to 0 by refresh, lowered
     * by requestFailed.
     */
    private int page = 0;

    private void refresh() {

        page = 0;
        // A previous short page called loadMoreEnd, so load-more is switched back on before
        // starting over from page 0, then off again if the current rows do not fill the list.
        adapter.setEnableLoadMore(true);
        adapter.disableLoadMoreIfNotFullPage();
        loadData();
    }

    /**
     * These filter values are set from bus messages and kept across refreshes; while one is null,
     * its parameter is left out of the request.
     */
    protected String key;

    protected String status;

    private String receiver_id;

    private String supplier_id;

    private String startDate;

    /** A failed answer ends the pull, and a failed later page is asked for again by the next load-more. */
    private void requestFailed(int requestPage) {
        refreshLayout.finishRefresh(false);
        if (page == requestPage && page > 0) {
            page--;
        }
    }

    private void loadData() {

        String token = SPUtils.getInstance().getString("user_token");
        HashMap<String, String> map = new HashMap();
        // Defaults are the time range from TimeUtils and statuses 1 to 5; the filters below
        // overwrite these keys when they are set.
        map.put("start_time", TimeUtils.getMyStartTime());
        map.put("end_time", TimeUtils.getMyEndTime());
        map.put("page", page + "");
        map.put("status", "1,2,3,4,5");

        if (receiver_id != null) {
            map.put("receiver_area", receiver_id);
        }

        if (supplier_id != null) {
            map.put("supplier_area", supplier_id);
        }

        // A chosen date sets both start_time and end_time to that same string, replacing the
        // default range.
        if (startDate != null) {
            map.put("start_time", startDate);
            map.put("end_time", startDate);
        }

        if (status != null) {

            map.put("status", status);

        }

        if (key != null) {
            map.put("keyword", key);
        }

        // Captured so the callback acts on the page this request asked for; page may have moved by
        // the time the answer arrives, for example if a pull resets it to 0 while page 3 is
        // loading.
        final int requestPage = page;
        APITools.getInstance().getOrderList(token, map, new ApiCallback() {
            @Override
            public void onSuccess(String json) {

                OrderListEntity data = new Gson().fromJson(json, OrderListEntity.class);
                // Both the load-more spinner and the pull spinner are stopped, whichever of the
                // two started the request.
                adapter.loadMoreComplete();
                refreshLayout.finishRefresh();
                if (null == dataList) {
                    dataList = new ArrayList();
                }
                KLog.d("页数：" + page + "\t 数据量：" + data.getInfo().size());

                // An answer to a page-0 request replaces the list and later pages append. A page
                // with fewer than 50 entries is taken as the last one. For example, 50 entries
                // allow another load, while 37 end it.
                if (requestPage == 0) {
                    dataList.clear();
                    adapter.setNewData(data.getInfo());
                    if (data.getInfo().size() < Constant.ORDER_PAGE_SIZE) {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.addData(data.getInfo());
                    if (data.getInfo().size() < Constant.ORDER_PAGE_SIZE) {
                        adapter.loadMoreEnd();
                    }
                }

                // For page 0, dataList was cleared above, so after this it holds the same entries
                // as the adapter; addAll returns false only when the page was empty.
                if (dataList.addAll(data.getInfo())) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                adapter.loadMoreComplete();
                requestFailed(requestPage);
            }

            @Override
            public void printError(String error) {
                adapter.loadMoreComplete();
                requestFailed(requestPage);
            }

            @Override
            public void onFailure() {
                // Only a transport failure marks load-more as failed; server errors just stop the
                // spinner. A failed page is asked for again by the next load-more.
                adapter.loadMoreFail();
                requestFailed(requestPage);
            }
        });
    }

    @Override
    public void receiveMessage(BusMessage result) {
        switch (result.getMsg_action()) {

            case Constant.QUERY_STATUS_ACTION:
                status = result.getMessage();
                // Every filter change restarts from page 0, with all the other filters still set.
                refresh();
                break;
            case Constant.QUERY_DATE_ACTION:
                startDate = result.getMessage();
                refresh();
                break;
            case Constant.QUERY_SEARCH_ACTION:
                key = result.getMessage();
                refresh();
                break;
            case Constant.QUERY_AREA_RECEIVER_ACTION:
                // Receiver area and supplier area exclude each other: choosing one clears the
                // other, so at most one area key is sent.
                receiver_id = result.getMessage();
                supplier_id = null;
                refresh();
                break;
            case Constant.QUERY_AREA_SUPPLIER_ACTION:
                supplier_id = result.getMessage();
                receiver_id = null;
                refresh();
                break;


            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected boolean registerBus() {
        return true;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_refresh_recycler;
    }
}
