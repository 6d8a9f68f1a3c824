/*
 * Shows the drivers returned by getHandOverDriver as a single-select list, and confirming a choice
 * opens HandOverOrderActivity with that driver's id and type "finish". initWidget reuses the
 * handover layout and builds the adapter before loadData fills it. Item taps move one selection
 * flag and record the entry in chooseDriver, which onClick then reads. No extras are read, so the
 * ll_has_handover row keeps the visibility set by the layout and gets no click listener in this
 * class.
 */
package com.valnoza.driverclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.adapter.DriverAdapter;
import com.valnoza.driverclient.base.BaseActivity;
import com.valnoza.driverclient.entity.DriverEntity;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;

import java.util.ArrayList;
import java.util.List;

public class HandOverDriverActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView tv_float;
    private TextView tv_float_sub;
    private DriverAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set only by an item tap. While it is null the confirm button does nothing.
     */
    private DriverEntity.InfoBean chooseDriver;
    private List<DriverEntity.InfoBean> dataList = new ArrayList<>();

    @Override
    public void initWidget(Bundle savedInstanceState) {
        setContentView(R.layout.activity_handover);
        recyclerView = findViewById(R.id.base_rl);
        // Kept as a local variable because it is only used to switch off its gestures below.
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        tv_float_sub = findViewById(R.id.tv_float_sub);
        tv_float_sub.setOnClickListener(this);
        tv_float = findViewById(R.id.tv_float);
        tv_float.setOnClickListener(this);
        initRecyclerView();
        loadData();
        setPageTitle("交接发起人");
        setTv_float("确认");
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    private void initRecyclerView() {
        // The adapter wraps this same list instance, so the list must be created before
        // initListAdapter.
        dataList = new ArrayList<>();
        initListAdapter();
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initListAdapter() {
        linearLayoutManager = new LinearLayoutManager(this);
        adapter = new DriverAdapter(dataList);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unflag the previous entry so at most one row is marked chosen, then refresh
                // every row to redraw both the old and the new one.
                if (chooseDriver != null) {
                    chooseDriver.setChoose(false);
                }
                chooseDriver = dataList.get(position);
                chooseDriver.setChoose(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void loadData() {
        // Unlike the driver list in HandOverActivity, this request passes no user id, only the
        // callback.
        APITools.getInstance().getHandOverDriver(new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                DriverEntity driverEntity = new Gson().fromJson(result, DriverEntity.class);
                // The field points at the fetched list so that item-tap positions match what the
                // adapter displays.
                dataList = driverEntity.getInfo();
                adapter.setNewData(dataList);
                adapter.notifyDataSetChanged();
            }

            // All error callbacks are empty, so a failed request leaves the list blank.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void printError(String json) {

            }
        });
    }

    @Override
    protected void functionClick() {
    }

    private void setTv_float(String text) {
        tv_float.setVisibility(View.VISIBLE);
        tv_float.setText(text);
    }

    private void setTv_float_sub(String text) {
        tv_float_sub.setVisibility(View.VISIBLE);
        tv_float_sub.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_has_handover:
                startActivity(HandOverDriverActivity.class);
                break;
            case R.id.tv_float:
                if (chooseDriver == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                // The selected driver's id travels under key_default, and "finish" marks this as
                // the closing side of the handover.
                bundle.putString("key_default", chooseDriver.getDriver_id());
                bundle.putString("key_type", "finish");
                startActivity(HandOverOrderActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
