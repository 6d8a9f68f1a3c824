/*
 * Loads the orders matching the host activity's type from the local GreenDao table, filtered by
 * date, area and keyword, and shows one of three lists in a swipeable, draggable adapter. Filter
 * and sort-mode messages reach receiveMessage, which first writes the located orders' current
 * order to the database through saveLocationInfo and then rebuilds all three lists with
 * loadOrders. Map taps arrive as ClusterItem events in onEventLocChoose, which give an order a
 * position and move it into the located list. Row taps post the order on the EventBus. Navigation
 * opens AMap's route page with this fragment as the callback, and arriving opens the finish-order
 * screen.
 */
package com.valnoza.driverclient.fragment.map;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.activity.FinishOrderActivity;
import com.valnoza.driverclient.activity.MapScreenActivity;
import com.valnoza.driverclient.adapter.LocationAdapter;
import com.valnoza.driverclient.base.BaseFragment;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.fragment.map.cluster.ClusterItem;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.gen.OrderEntityDao;
import com.valnoza.driverclient.util.ClipboardUtils;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SizeUtils;
import com.valnoza.driverclient.util.TimeUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Lists the orders for the host's type and keeps three views of them: allList holds every order
 * matching the filters, sortList the located ones and unSortList the rest. sortType "0", "1" and
 * "2" choose which of the three the adapter shows. The fragment also receives the navigation
 * callbacks, so arriving at a destination can update the lists.
 */
public class MapLocationList extends BaseFragment implements INaviInfoCallback {
    private RecyclerView recyclerView;//当前列表
    private LocationAdapter locationAdapter;
    private ItemTouchHelper itemTouchHelper;
    private List<OrderEntity> allList;//所有数据
    private List<OrderEntity> sortList;//已排序
    private List<OrderEntity> unSortList;//未排序
    /**
     * One past the highest position of a located order across the whole table, ignoring the date,
     * area and keyword filters. New positions therefore continue after every position already
     * handed out.
     */
    private int confirmPos = 0;//已确认数量
    /**
     * Holds "0", "1" or "2". The default "0" matches the adapter being built on allList in
     * initLayout.
     */
    private String sortType = "0";//排序方式
    /**
     * A null value means that filter is off. Each is set from a bus message and read by
     * initQueryBuilder.
     */
    private String date, area, key;//查询条件
    /**
     * The order being navigated to. It is set before the route page opens and read on arrival and
     * by the dial button.
     */
    private OrderEntity navigationDao;//当前导航对象
    private String mType;//类型
    /**
     * Positions the loaded orders already hold. It is filled only for post_delivery while an area
     * filter is set, and saveLocationInfo hands these out again before taking new ones from
     * confirmPos.
     */
    private Queue<Integer> positions = new LinkedList<>();
    /**
     * Set once the user agrees to navigate while unsorted orders remain. This class never sets it
     * back to false, so later requests skip the prompt.
     */
    private boolean confirmNav = false;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected boolean registerBus() {
        return true;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initLayout() {

        recyclerView = findViewById(R.id.base_rl);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast requires the host to be a MapScreenActivity. Later code calls mType.equals, so
        // the type it returns must not be null.
        mType = ((MapScreenActivity) getActivity()).getmType();//获取类型
        //默认全部
        loadOrders();

        //计算确认定位数量
        calculateNum();
        // The adapter holds the allList object itself, so later edits to allList show up after a
        // notify call.
        locationAdapter = new LocationAdapter(allList);
        locationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_top) {
                    ((SwipeMenuLayout) adapter.getViewByPosition(position, R.id.sml_parent)).quickClose();
                    // getData() returns whichever of the three lists the adapter currently shows.
                    OrderEntity dao = (OrderEntity) adapter.getData().get(position);
                    //置顶
                    //未排序不需要操作
                    if (dao.getIsLocated()) {
                        sortList.remove(dao);
                        sortList.add(0, dao);
                    }
                    allList.remove(dao);
                    allList.add(0, dao);
                    locationAdapter.setChoosePosition(0);
                    locationAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(dao);
                } else if (view.getId() == R.id.cl_item) {
                    KLog.d("Post Loc");
                    OrderEntity dao = (OrderEntity) adapter.getData().get(position);
                    // A location of exactly zero longitude and zero latitude is treated as having
                    // no coordinates.
                    if (dao.getLocation().longitude == 0 && dao.getLocation().latitude == 0) {
                        //判断坐标是否合法,如果不合法则手动输入
                        new XPopup.Builder(getContext()).asConfirm("无经纬度信息", "无当前经纬度信息，需要手动填写地址导航", "取消", "确定", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // navigationDao is set first so that onArriveDestination knows
                                // which order was reached. The address goes to the clipboard, and
                                // the route page opens with a null Poi, so no destination is
                                // preset.
                                navigationDao = dao;
                                ClipboardUtils.copyText(dao.getAddress());
                                AmapNaviParams param = new AmapNaviParams(null);
                                AmapNaviPage.getInstance().showRouteActivity(getActivity(), param, MapLocationList.this);
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }, false).show();
                    } else {
                        //点击之后定位
                        EventBus.getDefault().post(dao);
                    }
                }
            }
        });
        //是否可侧滑标签
        locationAdapter.setCanSwipe(true);
        locationAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(locationAdapter);
        // The drag-and-swipe callback drives the adapter's own moves. Dragging starts from the
        // iv_loc_move view, and onItemDragListener resyncs the lists after a drop.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(locationAdapter);
        itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        locationAdapter.setOnItemDragListener(onItemDragListener);
        locationAdapter.enableDragItem(itemTouchHelper, R.id.iv_loc_move, false);
    }

    private void calculateNum() {
        OrderEntity last = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().queryBuilder()
                .where(OrderEntityDao.Properties.IsLocated.eq(true)).orderDesc(OrderEntityDao.Properties.Position).limit(1).unique();
        // For example, if the located orders hold positions 0, 2 and 4, confirmPos becomes 5. With
        // no located orders it is 0.
        confirmPos = last == null ? 0 : last.getPosition() + 1;
    }

    private void loadOrders() {
        // The queue is cleared so that positions from an earlier filter are not handed out again.
        positions.clear();
        // Each list needs a fresh builder, because loadSortList adds its IsLocated condition to
        // the builder it is given.
        allList = initQueryBuilder().list();
        unSortList = loadSortList(initQueryBuilder(), false);
        sortList = loadSortList(initQueryBuilder(), true);
        calculateNum();
        KLog.d("未排序列表数量：" + unSortList.size());
        KLog.d("排序列表数量：" + sortList.size());
        for (OrderEntity dao : allList) {
            dao.setType(mType);
            // Only positions above 0 are queued, because 0 is the value onEventLocChoose treats as
            // unassigned. Orders come in ascending Position order, so the queue is ascending too.
            if (dao.getPosition() > 0 && mType.equals("post_delivery") && area != null)
                positions.add(dao.getPosition());//将已经选定的索引加入到队列
        }
    }

    //监听定位点击
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLocChoose(ClusterItem item) {
        // Only post_delivery lists react to map taps.
        if (!mType.equals("post_delivery")) return;

        // The loop does not stop at the first match, so every order at the tapped location is
        // handled.
        for (int i = 0; i < allList.size(); i++) {
            OrderEntity entity = allList.get(i);
            if (entity.getLocation().equals(item.getLocation())) {
                //未加入过集合
                if (entity.getPosition() == 0) {
                    // With an area filter set, the new position is also queued, so
                    // saveLocationInfo hands it out again.
                    if (area != null)
                        positions.add(confirmPos);//将索引加入到集合，以备后续使用
                    entity.setPosition(confirmPos);
                    confirmPos++;
                }
                entity.setIsLocated(true);
                //如果在全部状态，则只需要定位即可
                if (!sortType.equals("0")) {
                    //处理一下对应的列表
                    if (unSortList.remove(entity)) {
                        sortList.add(entity);
                        locationAdapter.setNewData(sortList);
                        locationAdapter.setChoosePosition(sortList.size() - 1);
                        locationAdapter.notifyDataSetChanged();
                    } else {
                        int pre = locationAdapter.getChoosePosition();
                        locationAdapter.setNewData(sortList);
                        locationAdapter.setCanSwipe(true);
                        locationAdapter.setChoosePosition(sortList.indexOf(entity));
                        locationAdapter.notifyItemChanged(pre);
                        locationAdapter.notifyItemChanged(sortList.indexOf(entity));
                    }
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(sortList.indexOf(entity), 0);
                } else {
                    // sortList is rebuilt from allList so its order follows the full list, not
                    // the order of the taps.
                    if (!sortList.contains(entity)) {
                        sortList.clear();
                        for (OrderEntity orderEntity : allList) {
                            if (orderEntity.getIsLocated())
                                sortList.add(orderEntity);
                        }
                    }
                    // In mode "0" the adapter shows allList, so the loop index i is the row to
                    // highlight. A negative pre means no row was selected before.
                    int pre = locationAdapter.getChoosePosition();
                    locationAdapter.setChoosePosition(i);
                    if (pre >= 0)
                        locationAdapter.notifyItemChanged(pre);
                    locationAdapter.notifyItemChanged(i);
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(allList.indexOf(entity), 0);
                }
            }
        }

    }

    @Override
    protected void receiveMessage(BusMessage message) {
        // Each action either starts navigation, changes a filter or the sort mode, clears the
        // located data, or toggles dragging.
        switch (message.getMsg_action()) {
            case Constant.START_NAVIGATION_ACTION://导航任意点
                // A non-empty message is an order ID. If no loaded order matches it, navigationDao
                // keeps its previous value.
                if (!TextUtils.isEmpty(message.getMessage())) {
                    for (OrderEntity dao : allList) {
                        if (dao.getID().equals(message.getMessage())) {
                            navigationDao = dao;
                            break;
                        }
                    }
                } else {
                    // Without an ID, navigation goes to the first located order.
                    if (sortList.size() <= 0) {
                        Toast.makeText(getActivity(), "当前已确认定位列表为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    navigationDao = sortList.get(0);//获取第一个
                }
                // The prompt appears only for post_delivery, only while unsorted orders remain,
                // and only until the user confirms once. Cancel does nothing, and other types
                // navigate straight away.
                if (!confirmNav && unSortList.size() > 0) {
                    //判断是当前界面，还是用户选择
                    if (mType.equals("post_delivery")) {
                        new XPopup.Builder(getActivity()).asConfirm("开始导航", "还存在未排序地点，是否进行导航", "否", "是", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                confirmNav = true;
                                startNavi();
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        }, false).show();
                    } else {
                        startNavi();
                    }
                } else
                    startNavi();
                break;
            case Constant.QUERY_DATE_ACTION://时间筛选
                // The current order of the located list is written to the database before the
                // filter changes and the lists are replaced.
                saveLocationInfo();//先保存定位
                date = message.getMessage();
                reloadData();
                break;
            case Constant.QUERY_SEARCH_ACTION://关键字筛选
                saveLocationInfo();//先保存定位
                key = message.getMessage();
                reloadData();
                break;
            case Constant.QUERY_AREA_ACTION://区域筛选
                saveLocationInfo();//先保存定位
                area = message.getMessage();
                reloadData();
                break;
            case Constant.MAP_SORT_LIST_TYPE://排序方式
                saveLocationInfo();
                // The lists are rebuilt from the database in Position order before the new mode is
                // applied. So what is shown is the saved order, not the order held in memory.
                loadOrders();//重新加载数据
                sortType = message.getMessage();
                switch (sortType) {
                    case "0":
                        locationAdapter.setCanSwipe(true);
                        locationAdapter.setNewData(allList);
                        if (allList.size() > 0)
                            enableDrage();
                        break;
                    case "1":
                        // Mode "1" turns off both swiping and dragging. Modes "0" and "2" turn on
                        // dragging only when their list is not empty.
                        locationAdapter.setCanSwipe(false);
                        locationAdapter.setNewData(unSortList);
                        //并不能拖动
                        locationAdapter.disableDragItem();
                        break;
                    case "2":
                        locationAdapter.setCanSwipe(true);
                        locationAdapter.setNewData(sortList);
                        if (sortList.size() > 0)
                            enableDrage();
                        break;
                }
                break;
            case Constant.MAP_INIT_READY://刷新列表
                // Sends the full list again for whichever subscribers draw it.
                EventBus.getDefault().post(allList);
                break;
            case Constant.CLOSE_MAP_MOVE_ACTION://排序状态直接禁用拖动
                KLog.d("关闭排序");
                locationAdapter.disableDragItem();
                break;
            case Constant.MAP_SCREEN_RESORT://清零
                // clear() is applied to each loaded order, and each is written back on its own
                // before the reload.
                clearLocationInfo();
                reloadData();
                break;
            case Constant.OPEN_MAP_MOVE_ACTION://排序模式开启
                KLog.d("开启排序");
                enableDrage();
                break;
        }
    }

    /**
     * Uses the same handle view and arguments as initLayout.
     */
    private void enableDrage() {
        locationAdapter.enableDragItem(itemTouchHelper, R.id.iv_loc_move, false);
    }

    /**
     * Unlike MAP_SORT_LIST_TYPE, this keeps the current swipe and drag state, except that mode "0"
     * turns swiping on.
     */
    private void reloadData() {
        loadOrders();
        switch (sortType) {
            case "0"://全部
                locationAdapter.setCanSwipe(true);
                locationAdapter.setNewData(allList);
                break;
            case "1"://未排序
                locationAdapter.setNewData(unSortList);
                break;
            case "2"://已排序
                locationAdapter.setNewData(sortList);
                break;
        }
        locationAdapter.notifyDataSetChanged();
        // Posts the new allList so that subscribers can redraw after a filter change.
        EventBus.getDefault().post(allList);
    }

    /**
     * Requires navigationDao to be set. The company name becomes the destination label, and the
     * order's location becomes the destination point.
     */
    private void startNavi() {
        //参数导航
        Poi poi = new Poi(navigationDao.getCompany(), navigationDao.getLocation(), "");
        AmapNaviParams param = new AmapNaviParams(poi);
        AmapNaviPage.getInstance().showRouteActivity(getActivity(), param, this);
    }

    /**
     * Only the end of a drag does any work. Start and move are left empty.
     */
    private OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            //拖动结束需要同步数据
            locationAdapter.notifyDataSetChanged();
            // The adapter has already reordered the list being shown. In "0" that is allList, so
            // sortList is rebuilt from its located orders. In "2" it is sortList, so allList
            // becomes the unsorted orders followed by the sorted ones. "1" has dragging disabled.
            switch (sortType) {
                case "0":
                    sortList.clear();
                    for (OrderEntity orderEntity : allList) {
                        if (orderEntity.getIsLocated()) {
                            sortList.add(orderEntity);
                        }
                    }
                    break;
                case "1":
                    break;
                case "2":
                    // For example, with unSortList [A] and sortList reordered to [C, B], allList
                    // becomes [A, C, B].
                    allList.clear();
                    allList.addAll(unSortList);
                    allList.addAll(sortList);
                    break;
            }
        }
    };

    //清除所有定位信息
    private void clearLocationInfo() {
        // Writes each order as a separate updateInTx call, then posts allList so that subscribers
        // see the cleared data.
        OrderEntityDao dao = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao();
        for (int i = 0; i < allList.size(); i++) {
            allList.get(i).clear();
            dao.updateInTx(allList.get(i));
        }
        EventBus.getDefault().post(allList);
    }

    /*保存定位信息*/
    private void saveLocationInfo() {
        // Walks sortList in its current order, reusing queued positions first and then new ones.
        // For example, with queue [3, 7], sortList [X, Y, Z] and confirmPos 9: X gets 3, Y gets 7,
        // Z gets 9, and confirmPos ends at 10. The queue is used up, so a second call before
        // loadOrders assigns only new positions.
        for (OrderEntity orderEntity : sortList) {
            if (positions.peek() != null) {
                orderEntity.setPosition(positions.poll());
            } else {
                orderEntity.setPosition(confirmPos);
                confirmPos++;//注意，confirmPos没有做区域上的处理
            }
        }
        //同步到数据库
        GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().updateInTx(sortList);
    }

    private QueryBuilder<OrderEntity> initQueryBuilder() {
        // Every where call is combined with AND. Each whereOr groups its own two conditions, which
        // are then combined with AND with the rest. A type other than the three shown adds no
        // status condition.
        QueryBuilder qb = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().queryBuilder();
        switch (mType) {
            case "receipt":
                qb.where(OrderEntityDao.Properties.Status.eq("1"));
                break;
            case "delivery":
                qb.whereOr(OrderEntityDao.Properties.Status.eq("3"), OrderEntityDao.Properties.Status.eq("2"));
                break;
            case "post_delivery":
                qb.where(OrderEntityDao.Properties.Status.eq("3"));
                break;
        }
        //区域筛选
        if (area != null) {
            switch (mType) {
                case "receipt"://揽收只允许发货方
                    qb.where(OrderEntityDao.Properties.Supplier_area.eq(area));
                    break;
                case "delivery"://配送只允许接收方
                case "post_delivery"://补配送只允许接收方
                    qb.where(OrderEntityDao.Properties.Receiver_area.eq(area));
                    break;
            }
        }
        //关键字筛选
        if (key != null) {
            switch (mType) {
                case "receipt"://揽收只允许发货方
                    qb.whereOr(OrderEntityDao.Properties.Supplier_company.like("%" + key + "%"), OrderEntityDao.Properties.Supplier_name.like("%" + key + "%"));
                    break;
                case "delivery"://配送只允许接收方
                case "post_delivery"://补配送只允许接收方
                    qb.whereOr(OrderEntityDao.Properties.Receiver_name.like("%" + key + "%"), OrderEntityDao.Properties.Receiver_company.like("%" + key + "%"));
                    break;
            }
        }
        //添加筛选时间
        if (date != null) {
            // The date string is turned into seconds. Start_time must then fall between that value
            // and one day later, both ends included. For example, T gives the range T to T +
            // 86400.
            long time = TimeUtils.string2Millis(date) / 1000;
            qb.where(OrderEntityDao.Properties.Start_time.between(time, time + 24 * 3600));
        }

        //只排序Position
        qb.orderAsc(OrderEntityDao.Properties.Position);
        return qb;
    }

    private List<OrderEntity> loadSortList(QueryBuilder<OrderEntity> builder, boolean is_located) {
        // Adds the IsLocated condition to the given builder and runs it, so the builder cannot be
        // reused afterwards without carrying that condition.
        return builder.where(OrderEntityDao.Properties.IsLocated.eq(is_located)).list();
    }

    //生命周期结束时保存最新的数据位置
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes the located orders' positions to the database as the fragment is destroyed.
        saveLocationInfo();
    }

    //结束导航
    @Override
    public void onArriveDestination(boolean isEmulatorNavi) {
        // The route page is closed in both cases, but only a real, non-emulated arrival continues.
        AmapNaviPage.getInstance().exitRouteActivity();
        if (!isEmulatorNavi) {
            //发送送货消息
            EventBus.getDefault().post(new BusMessage(Constant.REACH_DESTINATION_ACTION, navigationDao));
            //弹出当前需要处理的地址，从当前集合移除该地址
            allList.remove(navigationDao);
            unSortList.remove(navigationDao);
            sortList.remove(navigationDao);
            locationAdapter.notifyDataSetChanged();
            long issueID = navigationDao.getIssuie_id();
            //跳转完成
            Bundle bundle = new Bundle();
            bundle.putLong("key_default", issueID);
            bundle.putBoolean("key_type", true);
            startActivity(FinishOrderActivity.class, bundle);
        }
    }

    @Override
    public View getCustomNaviBottomView() {
        //自定义界面底部
        TextView textView = new TextView(getActivity());
        textView.setText("拨打厂方电话");
        // A white bar 30dp tall. Tapping it opens the dialer with the receiver's phone number of
        // the order being navigated at that moment.
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(30)));
        textView.setBackgroundColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL fills in the number in the dialer without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + navigationDao.getReceiver_phone());
                intent.setData(data);
                startActivity(intent);
            }
        });
        return textView;
    }

    @Override
    public View getCustomNaviView() {
        // No custom view is supplied for this slot or the middle slot.
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onStartNavi(int i) {
        // Of the navigation callbacks, only arrival, the bottom view and this start log do
        // anything.
        KLog.d("开始导航");
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }
}
