/*
 * Lets a driver pick orders to hand over and then either start a handover or finish one that
 * another driver started, depending on the "key_type" extra. initWidget reads the extras, starts a
 * location lookup, builds two adapters over one shared order list and loads the orders. Each
 * toggle flips the changeStatus flag on an OrderEntity and updates the chooseNum counter, so a
 * list row and a grid card show the same selection. The confirm button joins the selected issue
 * ids into a comma string and sends it, with the last located address, through a chain of dialogs
 * and API calls that ends on HomeActivity.
 */
package com.valnoza.driverclient.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.adapter.HandOverListAdapter;
import com.valnoza.driverclient.adapter.HandOverPicAdapter;
import com.valnoza.driverclient.base.BaseActivity;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.HandOverOrderEntity;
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

import org.greenrobot.eventbus.EventBus;

/**
 * The location listener is the activity itself, so onLocationChanged is where myLocation is filled
 * in for the handover requests.
 */
public class HandOverOrderActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {


    /**
     * tv_float is the confirm button; its click opens the handover dialogs.
     */
    private TextView tv_float, tv_float_sub;
    /**
     * driver_id and handType come from the "key_default" and "key_type" extras, and handType is
     * "start" unless the extra says otherwise; myLocation holds the address from the last
     * successful fix and stays null until one arrives.
     */
    private String driver_id, handType, myLocation;
    /**
     * One list object is handed to both adapters, so the selection flag on each OrderEntity is
     * shared by the list view and the grid view.
     */
    private List<OrderEntity> dataList;
    private RecyclerView recyclerView;
    private ImageView listType;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private HandOverPicAdapter picAdapter;
    private HandOverListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * True while the grid view with picAdapter is shown, false while the linear list with adapter
     * is shown.
     */
    boolean isShowPic = false;
    /**
     * Set from the server response when finishing a handover; it decides whether the finish path
     * first asks about handing over the vehicle.
     */
    private String changeCar = Constant.HANDOVER_CHANGE_CAR_N;
    /**
     * Running count of selected orders, raised or lowered on each toggle rather than recounted
     * from dataList.
     */
    private int chooseNum = 0;

    @Override
    public void initWidget(Bundle savedInstanceState) {
        setContentView(R.layout.content_hand_over);
        tv_float_sub = findViewById(R.id.tv_float_sub);
        tv_float_sub.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        tv_float = findViewById(R.id.tv_float);
        tv_float.setOnClickListener(this);

        // The extras are read only when present, so driver_id and handType keep their field
        // defaults otherwise.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            driver_id = b.getString("key_default", null);
            handType = b.getString("key_type", "start");
        }
        recyclerView = findViewById(R.id.base_rl);
        // Location is started before the list loads so an address has time to arrive before the
        // driver confirms.
        requestLocation();
        getLocationInfo();
        // The adapters must exist before loadData, because its callbacks call setNewData on both
        // of them.
        initRecyclerView();
        loadData();
        listType = findViewById(R.id.iv_list_type);
        // Switches between the list and grid layouts by swapping both the layout manager and the
        // adapter; the icon shown is the one for the other mode.
        listType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPic) {
                    listType.setImageResource(R.drawable.hand_over_pic);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                    isShowPic = false;
                } else {
                    listType.setImageResource(R.drawable.hand_over_list);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(picAdapter);
                    isShowPic = true;
                }
            }
        });
        // The confirm button reads "confirm" and the toolbar function reads "reselect"; paging and
        // pull-to-refresh are turned off because the list is loaded once.
        setTv_float("确认");
        setFunctionText("重选");
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void functionClick() {
        new XPopup.Builder(this).asConfirm("重新选择交接订单", "是否确定重新选择交接订单？", "否", "是", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                chooseNum = 0;
                for (OrderEntity data : dataList) {
                    data.setChangeStatus(false);
                }
                adapter.notifyDataSetChanged();
                picAdapter.notifyDataSetChanged();
                countNum();
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        }, false).show();
    }

    /**
     * Builds both adapters over the same empty list, then sets the linear layout with the list
     * adapter so the list view is the one shown at start.
     */
    private void initRecyclerView() {
        dataList = new ArrayList<>();
        initListAdapter();

        initPicAdapter();

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initPicAdapter() {
        // Two columns per row in grid mode.
        gridLayoutManager = new GridLayoutManager(this, 2);
        picAdapter = new HandOverPicAdapter(dataList);
        picAdapter.bindToRecyclerView(recyclerView);
        // Tapping the select icon on a card toggles that order; the count changes by one in the
        // matching direction so chooseNum stays in step with the flags.
        picAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_select) {
                    OrderEntity order = (OrderEntity) adapter.getData().get(position);
                    order.setChangeStatus(!order.isChangeStatus());
                    if (order.isChangeStatus()) {
                        chooseNum++;
                    } else {
                        chooseNum--;
                    }
                    view.setSelected(order.isChangeStatus());
                    adapter.notifyItemChanged(position);
                    countNum();
                }
            }
        });

        // A tap anywhere on a card toggles selection exactly like the select icon.
        picAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.d("跳转订单详情：PIC");
                OrderEntity order = (OrderEntity) adapter.getData().get(position);
                order.setChangeStatus(!order.isChangeStatus());
                if(order.isChangeStatus()){
                    chooseNum++;
                }else{
                    chooseNum--;
                }
                view.setSelected(order.isChangeStatus());
                adapter.notifyItemChanged(position);
                countNum();
            }
        });
    }

    private void initListAdapter() {
        linearLayoutManager = new LinearLayoutManager(this);
        adapter = new HandOverListAdapter(dataList);
        adapter.bindToRecyclerView(recyclerView);
        // Tapping the cl_end area of a row toggles the order, and the iv_call view inside that
        // area is marked selected to show the state.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cl_end) {
                    OrderEntity order = (OrderEntity) adapter.getData().get(position);
                    order.setChangeStatus(!order.isChangeStatus());
                    if (order.isChangeStatus()) {
                        chooseNum++;
                    } else {
                        chooseNum--;
                    }
                    view.findViewById(R.id.iv_call).setSelected(order.isChangeStatus());
                    adapter.notifyItemChanged(position);
                    countNum();
                }
            }
        });
        // A tap on the row itself toggles selection the same way as the cl_end area.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KLog.d("跳转订单详情：LIST");
                OrderEntity order = (OrderEntity) adapter.getData().get(position);
                order.setChangeStatus(!order.isChangeStatus());
                if (order.isChangeStatus()) {
                    chooseNum++;
                } else {
                    chooseNum--;
                }
                view.findViewById(R.id.iv_call).setSelected(order.isChangeStatus());
                adapter.notifyItemChanged(position);
                countNum();
            }
        });
    }

    /**
     * Loads the orders for the current mode: for "finish" it asks for the handover list of
     * driver_id, otherwise it asks for orders with the handover status in the time window given by
     * TimeUtils, using the stored user token.
     */
    public void loadData() {
        if (handType.equals("finish")) {
            APITools.getInstance().getHandOverList(driver_id, new ApiCallback() {
                @Override
                public void onSuccess(String responseString) {
                    HandOverOrderEntity entity = new Gson().fromJson(responseString, HandOverOrderEntity.class);
                    // The server decides whether this handover includes the vehicle, and the
                    // confirm path reads this later.
                    changeCar = entity.getChange_car();
                    // dataList is replaced with the server list and then given to both adapters,
                    // so the shared-list rule still holds after loading.
                    dataList = entity.getInfo();
                    adapter.setNewData(dataList);
                    picAdapter.setNewData(dataList);
                    adapter.notifyDataSetChanged();
                    countNum();
                }

                @Override
                public void printError(String responseString) {

                }

                @Override
                public void onError(String responseString) {

                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            // The token, status and start/end times are sent as the query map for the order list.
            String token = SPUtils.getInstance().getString("user_token");
            HashMap<String, String> maps = new HashMap<>();
            maps.put("status", Constant.ORDER_TYPE_HANDOVER);
            maps.put("start_time", TimeUtils.getMyStartTime());
            maps.put("end_time", TimeUtils.getMyEndTime());
            APITools.getInstance().getOrderList(token, maps, new ApiCallback() {
                @Override
                public void onSuccess(String responseString) {
                    OrderListEntity entity = new Gson().fromJson(responseString, OrderListEntity.class);
                    dataList = entity.getInfo();
                    adapter.setNewData(dataList);
                    picAdapter.setNewData(dataList);
                    adapter.notifyDataSetChanged();
                    countNum();
                }

                @Override
                public void printError(String responseString) {
                }

                @Override
                public void onError(String responseString) {

                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Shows the total and selected counts through the handover_num string; with 5 loaded orders
     * and 2 toggled on it is formatted with 5 and 2.
     */
    private void countNum() {
        TextView numView = findViewById(R.id.tv_handover_num);
        numView.setText(getString(R.string.handover_num, dataList.size(), chooseNum));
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_float:
                // On confirm, builds the selected ids, makes sure an address is known, then picks
                // the start or finish flow.
                new AlertDialog.Builder(this).setMessage("是否确认交接当前订单")
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Joins the issue ids of the selected orders with commas, with no
                                // leading comma; ids 11 and 12 give "11,12", and with nothing
                                // selected the string is empty.
                                StringBuilder text = new StringBuilder();
                                for (OrderEntity o : dataList) {
                                    if (o.isChangeStatus()) {
                                        if (text.length() == 0) {
                                            text.append(o.getIssuie_id());
                                        } else {
                                            text.append(",");
                                            text.append(o.getIssuie_id());
                                        }
                                    }
                                }
                                // Without an address the request is not sent; location is
                                // restarted, because it is stopped after a fix or in onStop, and
                                // the driver is told to try again.
                                if (myLocation == null) {
                                    if (mLocationClient != null) {
                                        mLocationClient.startLocation();
                                    }
                                    Toast.makeText(HandOverOrderActivity.this, "无法获得当前位置，请稍后在试", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Finish mode asks about the vehicle only when the server marked
                                // this handover as including it; start mode always asks.
                                if (handType.equals("finish")) {
                                    if (changeCar.equals(Constant.HANDOVER_CHANGE_CAR_Y)) {
                                        AlerChangCarInfo(text);
                                    } else {
                                        finishHandOver(text);
                                    }
                                } else {
                                    alertStartHandOver(text);
                                }
                            }
                        }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Asks whether the vehicle is handed over too and passes the answer on as the
     * HANDOVER_CHANGE_CAR_Y or _N flag.
     */
    private void alertStartHandOver(final StringBuilder text) {
        new AlertDialog.Builder(this).setMessage("是否交接车辆").setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startHandOver(text, Constant.HANDOVER_CHANGE_CAR_N);
            }
        }).setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startHandOver(text, Constant.HANDOVER_CHANGE_CAR_Y);
            }
        }).create().show();
    }

    private void startHandOver(StringBuilder text, String isChang) {
        // Sends the joined ids, the driver id, the vehicle flag and the current address, which
        // fills two of the request's parameters; on success it shows "handover started" and opens
        // HomeActivity.
        APITools.getInstance().postHandOver(text.toString(), myLocation, driver_id, isChang, myLocation, new ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                Toast.makeText(HandOverOrderActivity.this, "交接已发起！", Toast.LENGTH_SHORT).show();
                startActivity(HomeActivity.class);
            }

            @Override
            public void printError(String responseString) {
            }

            @Override
            public void onError(String responseString) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * In finish mode with a vehicle handover, "yes" confirms the vehicle change before finishing
     * and "no" finishes the orders only.
     */
    private void AlerChangCarInfo(final StringBuilder text) {
        new AlertDialog.Builder(this).setMessage("是否交接车辆").setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishHandOver(text);
            }
        }).setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeCar(text);
            }
        }).create().show();
    }

    private void changeCar(final StringBuilder text) {
        // The orders are finished only after the vehicle change call succeeds, so a failed vehicle
        // call never reaches finishHandOver.
        APITools.getInstance().finishChangeCar(driver_id, new ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                finishHandOver(text);
            }

            @Override
            public void printError(String responseString) {

            }

            @Override
            public void onError(String responseString) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void finishHandOver(StringBuilder text) {
        // Completes the handover for the joined ids at the current address.
        APITools.getInstance().finishHandOver(text.toString(), myLocation, new ApiCallback() {
            @Override
            public void onSuccess(String responseString) {
                KLog.d(responseString);
                Toast.makeText(HandOverOrderActivity.this, "交接完成", Toast.LENGTH_SHORT).show();
                // Posts a RELOAD_UNFINISH_ORDER bus message so screens listening for it reload
                // their unfinished orders before HomeActivity opens.
                EventBus.getDefault().post(new BusMessage(Constant.RELOAD_UNFINISH_ORDER, ""));
                startActivity(HomeActivity.class);
            }

            @Override
            public void printError(String responseString) {

            }

            @Override
            public void onError(String responseString) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Created in getLocationInfo and set back to null in onDestroy, so every use checks it for
     * null first.
     */
    AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Sets up high-accuracy location with a 2000 ms interval; the client keeps asking at that
     * interval until onLocationChanged stops it after the first good fix.
     */
    private void getLocationInfo() {
        try {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
            mLocationOption.setInterval(2000);
            mLocationClient.setLocationOption(mLocationOption);
            // 每隔固定时间发起一次定位请求，定位成功后在onLocationChanged中停止
            mLocationClient.startLocation();
        } catch (Exception e) {
        }
    }

    /**
     * A fix counts only when its error code is 0; its address becomes myLocation and updates stop,
     * while failed fixes are logged and updates keep running.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            try {
                if (location.getErrorCode() == 0) {
                    KLog.i("地址", location.getAddress());
                    myLocation = location.getAddress();
                    mLocationClient.stopLocation();
                } else {
                    //定位失败
                    KLog.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Releases the location client when the activity is destroyed and clears the field so later
     * null checks skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Stops location updates while the activity is not visible; the confirm path restarts them if
     * no address was found yet.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }
}
