/*
 * Shows a paged order list fetched straight from the server through getManagerOrder, with no local
 * storage. Filter fields set by bus messages go into each request, and any change restarts at page
 * 0 through refresh. Pull-to-refresh also restarts at page 0, while the adapter's load-more
 * listener advances page and asks for the next one. Each request remembers its page number, so the
 * callback knows whether to replace or append and requestFailed knows whether to roll page back.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListMangerNetFragment extends BaseFragment implements View.OnClickListener {

    private OrderListAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * key, status and the filter fields below are null when off and are sent only when set.
     */
    protected String key;
    protected String status;
    private String receiver_id;
    private String supplier_id;
    private String startDate;
    /**
     * Copy of the rows the adapter shows, kept for the click listeners, which read rows by
     * position.
     */
    private List<OrderEntity> dataList;
    /**
     * Zero-based page index sent to the server as the "page" parameter.
     */
    private int page = 0;
    private String driver_key;
    private String shift;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        this.recyclerView = findViewById(R.id.rl_base);
        this.refreshLayout = findViewById(R.id.refreshLayout);
        // The SmartRefreshLayout keeps pull-to-refresh only; paging uses the adapter's load-more
        // footer instead.
        refreshLayout.setEnableLoadMore(false);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        dataList = new ArrayList<>();
        adapter = new OrderListAdapter(dataList);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.order_empty, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_call:
                        KLog.d("拨打企业电话：" + dataList.get(position).getReceiver_phone());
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
                bundle.putLong("key_default", dataList.get(position).getIssuie_id());
                // Unlike the local list, the detail screen also gets "key_type" set to "net".
                bundle.putString("key_type", "net");
                startActivity(DetailActivity.class, bundle);
            }
        });
        // BaseQuickAdapter turns load-more off when the rows do not fill the RecyclerView, so a
        // short list does not ask for more.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page moves ahead before the request, and requestFailed moves it back if that
                // request fails.
                page++;
                loadData();
            }
        }, this.recyclerView);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    private void refresh() {
        page = 0;
        // Re-enabling undoes a loadMoreEnd left by the last page of an earlier list, then checks
        // again whether the rows fill the screen.
        adapter.setEnableLoadMore(true);
        adapter.disableLoadMoreIfNotFullPage();
        loadData();
    }

    @Override
    protected void lazyLoad() {
        loadData();
    }

    /** A failed answer ends the pull, and a failed later page is asked for again by the next load-more. */
    private void requestFailed(int requestPage) {
        refreshLayout.finishRefresh(false);
        // The page == requestPage test skips the rollback when a refresh or another load-more has
        // moved page since this request began; if page 2 fails while page is still 2, page returns
        // to 1 and the next load-more asks for 2 again, but page 0 is never decremented.
        if (page == requestPage && page > 0) {
            page--;
        }
    }

    private void loadData() {
        String token = SPUtils.getInstance().getString("user_token");
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        // Default status list; a status filter overwrites this key rather than adding to it.
        params.put("status", "1,2,3,4");
        if (receiver_id != null) {
            params.put("receiver_area", receiver_id);
        }
        if (supplier_id != null) {
            params.put("supplier_area", supplier_id);
        }
        if (startDate != null) {
            // The chosen day goes in as both start_time and end_time.
            params.put("start_time", startDate);
            params.put("end_time", startDate);
        }
        if (status != null) {
            params.put("status", status);
        }
        if (key != null) {
            params.put("keyword", key);
        }
        if (driver_key != null) {
            params.put("driver_key", driver_key);
        }
        if (shift != null) {
            params.put("shift", shift);
        }
        // Captured now because page can change before the answer arrives.
        final int requestPage = page;
        APITools.getInstance().getManagerOrder(token, params, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                //获取到订单列表
                OrderListEntity entity = new Gson().fromJson(response, OrderListEntity.class);
                // Both loading indicators end before the list changes.
                adapter.loadMoreComplete();
                refreshLayout.finishRefresh();
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                KLog.d("页数：" + page + "\t 数据量：" + entity.getInfo().size());
                // An answer to a page-0 request replaces the list and later pages append. A page with fewer than 50 items
                // is the last one. For example, 50 items on page 0 allow more, while 37 on page 1
                // end load-more.
                if (requestPage == 0) {
                    // setNewData receives the response list itself, so dataList is only cleared
                    // here and refilled below to stay in step.
                    dataList.clear();
                    adapter.setNewData(entity.getInfo());
                    if (entity.getInfo().size() < Constant.ORDER_PAGE_SIZE) {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.addData(entity.getInfo());
                    if (entity.getInfo().size() < Constant.ORDER_PAGE_SIZE) {
                        adapter.loadMoreEnd();
                    }
                }
                // addAll returns false on an empty page, which skips the notify; 50 rows on page 0
                // and then 37 on page 1 leave 87 rows in both dataList and the adapter.
                if (dataList.addAll(entity.getInfo())) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String response) {
                // onError and printError only reset the load-more footer, unlike onFailure below.
                adapter.loadMoreComplete();
                requestFailed(requestPage);
            }

            @Override
            public void printError(String response) {
                adapter.loadMoreComplete();
                requestFailed(requestPage);
            }

            @Override
            public void onFailure() {
                // loadMoreFail leaves the load-more footer in its failed state so loading can be
                // retried, and the failed page is asked for again.
                adapter.loadMoreFail();
                requestFailed(requestPage);
            }
        });
    }

    @Override
    public void receiveMessage(BusMessage message) {
        // Each message sets one filter, clears the ones it conflicts with, and restarts at page 0;
        // receiver and supplier area replace each other, a non-null search key clears driver, both
        // areas and date, and date, driver and shift each clear key.
        switch (message.getMsg_action()) {
            case Constant.QUERY_AREA_RECEIVER_M_ACTION:
                receiver_id = message.getMessage();
                supplier_id = null;
                key = null;
                refresh();
                break;
            case Constant.QUERY_AREA_SUPPLIER_M_ACTION:
                supplier_id = message.getMessage();
                receiver_id = null;
                key = null;
                refresh();
                break;
            case Constant.QUERY_SEARCH_M_ACTION:
                key = message.getMessage();
                if (key != null) {
                    driver_key = null;
                    supplier_id = null;
                    receiver_id = null;
                    startDate = null;
                }
                refresh();
                break;
            case Constant.QUERY_STATUS_M_ACTION:
                status = message.getMessage();
                refresh();
                break;
            case Constant.QUERY_DATE_M_ACTION:
                startDate = message.getMessage();
                key = null;
                refresh();
                break;
            case Constant.QUERY_SEARCH_DRIVER_ACTION:
                driver_key = message.getMessage();
                key = null;
                refresh();
                break;
            case Constant.QUERY_M_CLEAR_ACTION:
                supplier_id = null;
                receiver_id = null;
                // "clear_area" clears only the two areas; any other message also clears driver,
                // date and shift, while key and status are kept either way.
                if (!"clear_area".equals(message.getMessage())) {
                    driver_key = null;
                    startDate = null;
                    shift = null;
                }
                refresh();
                break;
            case Constant.QUERY_M_SHIFT_ACTION:
                shift = message.getMessage();
                key = null;
                refresh();
                break;
            default:
                break;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
