/*
 * Shows orders as clustered markers on an AMap map and turns map taps and bus events into camera
 * moves, selection flags and navigation requests. The host activity fixes the mode string once, in
 * initMap, and that string then decides both the tap behaviour and the marker icons. The first
 * order list received builds the ClusterOverlay and fits the camera to all orders; later lists
 * only replace the overlay's items. Tapping a single order posts it back on the bus, where
 * onEventLocChoose marks and focuses it, and a REACH_DESTINATION_ACTION message removes that order
 * from the overlay. The class is also the map's LocationSource, so the map drives the location
 * client's lifecycle through activate and deactivate.
 */
package com.valnoza.driverclient.fragment.map;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.google.gson.Gson;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.activity.MapScreenActivity;
import com.valnoza.driverclient.base.BaseFragment;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.entity.test.LocationDao;
import com.valnoza.driverclient.fragment.map.cluster.Cluster;
import com.valnoza.driverclient.fragment.map.cluster.ClusterClickListener;
import com.valnoza.driverclient.fragment.map.cluster.ClusterItem;
import com.valnoza.driverclient.fragment.map.cluster.ClusterOverlay;
import com.valnoza.driverclient.fragment.map.cluster.ClusterRender;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the location source, the location listener, the cluster icon renderer and the cluster
 * tap handler for the same map.
 */
public class MapFragment extends BaseFragment implements LocationSource
        , AMapLocationListener, ClusterRender, ClusterClickListener {

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_map;
    }

    @Override
    protected void lazyLoad() {

    }

    private MapView mapView;
    private AMap mAMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Only ever shrinks here, when an order is reported as reached; its remaining content is
     * logged as a check.
     */
    private List<OrderEntity> orderList = new ArrayList<>();
    private ClusterOverlay mClusterOverlay;
    /**
     * Cluster radius in dp, converted to pixels when the overlay is built.
     */
    private int clusterRadius = 50;
    private MyLocationStyle myLocationStyle;

    /**
     * Icon cache keyed by the cluster's raw tag type, so each tag type loads its drawable once and
     * markers of that type share it.
     */
    private SparseArray<Drawable> mBackDrawAbles = new SparseArray<>();
    /**
     * Mode read from the host activity; "post_delivery" enables the located flag and separate
     * icons for each tag type.
     */
    private String mType;

    @Override
    protected void initLayout() {
        mapView = findViewById(R.id.map);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The MapView must receive onCreate before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initMap() {
        // Assumes the host is a MapScreenActivity and that the mode it returns is non-null,
        // because later code calls equals on it.
        mType = ((MapScreenActivity) getActivity()).getmType();
        if (mAMap == null) {
            mAMap = mapView.getMap();
            myLocationStyle = new MyLocationStyle();
            // The position dot is hidden, but enabling my-location with this class as the source
            // still makes the map call activate and start the location client.
            myLocationStyle.showMyLocation(false);
            mAMap.setMyLocationStyle(myLocationStyle);
            mAMap.setLocationSource(this);
            mAMap.setMyLocationEnabled(true);
             UiSettings uiSettings = mAMap.getUiSettings();
            uiSettings.setScaleControlsEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            // Signals that the map is ready, so other components can start sending orders or POIs.
            EventBus.getDefault().post(new BusMessage(Constant.MAP_INIT_READY,""));
        }
    }

    /**
     * Sticky, so a list posted before this fragment subscribed is still delivered once it
     * subscribes.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventListThread(List<OrderEntity> msg){
        List<ClusterItem> items = new ArrayList<>();
        // Orders are cluster items, so the list is copied into the item type the overlay expects.
        items.addAll(msg);
        // Only the first list creates the overlay and moves the camera; later lists keep the
        // current view.
        if(mClusterOverlay == null){
            mClusterOverlay =new ClusterOverlay(mAMap,items, SizeUtils.dp2px(clusterRadius),getActivity().getApplicationContext());
            mClusterOverlay.setClusterRenderer(this);
            // 设置聚合点的点击事件
            mClusterOverlay.setOnClusterClickListener(this);
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (ClusterItem item : items) {
                builder.include(item.getLocation());
            }
            LatLngBounds mBounds = builder.build();
            // Fits every order into view with 100 dp of padding.
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, SizeUtils.dp2px(100f)));
        }else {
            mClusterOverlay.reSetOverlay(items);
        }
    }

    /**
     * Sticky as well; centres the map on the POI at zoom 12 with no tilt or rotation, and does
     * nothing if the map is not created yet.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Poi poi){
        KLog.d(poi.getCoordinate());
        if (null != mAMap){
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(poi.getCoordinate(),12f, 0, 0));
            mAMap.animateCamera(cameraUpdate);
        }
    }


    /**
     * The MapView has to get the fragment's resume, pause and destroy calls to manage its own
     * rendering.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client may already be null here, because deactivate clears it.
        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Builds the client only once, in high-accuracy mode, and starts it right away; a second
        // call only replaces the listener.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and clears the field, so the next activate builds a new
        // client.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Only a single-item cluster triggers an action; every tap, whatever its size, then zooms to
     * that cluster's items.
     */
    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        if(clusterItems.size() == 1){
            KLog.d("------地图DEMO------",clusterItems.get(0).getMessage());
            // Exact float compare: a tap at any zoom other than exactly 20 selects the order,
            // while a tap at zoom 20 asks for navigation to it.
            if(mAMap.getCameraPosition().zoom != 20f){
                if(mType.equals("post_delivery")){
                    clusterItems.get(0).setIsLocated(true);

                }
                // The posted order is a ClusterItem, so onEventLocChoose receives it and marks and
                // focuses it.
                EventBus.getDefault().post(clusterItems.get(0));
            } else {
                EventBus.getDefault().post(new BusMessage(Constant.START_NAVIGATION_ACTION,clusterItems.get(0).getID()));
            }
        }

        // 动画移动相应级别
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (ClusterItem item : clusterItems) {
            builder.include(item.getLocation());
        }
        LatLngBounds mBounds = builder.build();
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, SizeUtils.dp2px(100f)));
    }

    /**
     * Not sticky; it needs the overlay, so it is only safe once an order list has arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLocChoose(ClusterItem clusterItem){
            // Skips items with no position, where latitude and longitude are both 0; an item with
            // only one of them 0 still passes.
            if(clusterItem.getLocation().latitude != 0 || clusterItem.getLocation().longitude != 0){
                if(mType.equals("post_delivery")){
                    clusterItem.setIsLocated(true);
                }
                // Reclusters so the changed located flag is taken into account before the camera
                // moves.
                mClusterOverlay.assignClusters();
                // 动画移动相应级别
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(clusterItem.getLocation());
                LatLngBounds mBounds = builder.build();
                mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBounds, SizeUtils.dp2px(100f)));
            }
    }

    /**
     * 接收修改消息
     * @param msg
     */
    @Override
    protected void receiveMessage(BusMessage msg) {
        // On a reached destination the order leaves the overlay and the list, and the location
        // client, if it exists, starts again.
        if(msg.getMsg_action() == Constant.REACH_DESTINATION_ACTION){
            //更新地图 修改完成
            ClusterItem locationDao = (ClusterItem) msg.getDao();
            mClusterOverlay.delClusterItem(locationDao);
            orderList.remove(locationDao);
            if(null != mlocationClient){
                mlocationClient.startLocation();
            }
            KLog.json("------ 校验列表 -----",new Gson().toJson(orderList));
        }
    }

    @Override
    public Drawable getDrawAble(Cluster cluster) {
        // 非 post_delivery 模式下合并图标类型，缓存仍按原始类型存放
        int tagType = cluster.getTagType();
        // Example: outside post_delivery mode, tags 1 and 2 both get location_cluster and tags 3,
        // 4 and 5 all get location_zone_none; in post_delivery mode each of these tags keeps its
        // own icon.
        if(tagType == 1 || tagType == 2){
            if(!mType.equals("post_delivery")){
                tagType = 1;
            }
        } else if((tagType == 3 || tagType == 4 || tagType == 5) && !mType.equals("post_delivery")){
            tagType = 3;
        }


        // The cache is looked up with the raw tag, so in the merged mode tag 2 stores
        // location_cluster under key 2; this stays consistent because the mode does not change
        // after initMap.
        if(tagType == 1){
            Drawable drawable = mBackDrawAbles.get(cluster.getTagType());
            if(drawable == null){
                drawable = getActivity().getDrawable(R.drawable.location_cluster);
                mBackDrawAbles.put(cluster.getTagType(),drawable);
            }
            return drawable;
        }else if(tagType == 2){
            Drawable drawable = mBackDrawAbles.get(cluster.getTagType());
            if(drawable == null){
                drawable = getActivity().getDrawable(R.drawable.location_on);
                mBackDrawAbles.put(cluster.getTagType(),drawable);
            }
            return drawable;
        }else if(tagType == 3){
            Drawable drawable = mBackDrawAbles.get(cluster.getTagType());
            if(drawable == null){
                drawable = getActivity().getDrawable(R.drawable.location_zone_none);
                mBackDrawAbles.put(cluster.getTagType(),drawable);
            }
            return drawable;
        }else if(tagType == 5){
            Drawable drawable = mBackDrawAbles.get(cluster.getTagType());
            if(drawable == null){
                drawable = getActivity().getDrawable(R.drawable.location_zone_pice);
                mBackDrawAbles.put(cluster.getTagType(),drawable);
            }
            return drawable;
        }else {
            Drawable drawable = mBackDrawAbles.get(cluster.getTagType());
            if(drawable == null){
                drawable = getActivity().getDrawable(R.drawable.location_zone_all);
                mBackDrawAbles.put(cluster.getTagType(),drawable);
            }
            return drawable;
        }
    }

    @Override
    protected boolean registerBus() {
        return true;
    }

}
