/*
 * Shows the map screen's order list for one of three modes read from the launching intent
 * ("receipt", "delivery" or "post_delivery") and turns taps on its controls into EventBus
 * messages. Orders come from the local greenDAO store through loadOrders, filtered by status and,
 * optionally, by the area picked in the horizontal strip. The count label is refreshed from that
 * list. An area tap posts QUERY_AREA_ACTION, and when that message reaches receiveMessage the area
 * filter is stored and the list reloaded. The calendar and search controls post query messages,
 * while pageType and reset() keep at most one of those two modes highlighted. getmType must run
 * before initLayout, because every layout and query choice branches on mType.
 */
package com.valnoza.driverclient.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.adapter.SimpleStringAdapter;
import com.valnoza.driverclient.base.BaseActivity;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.entity.UserEntity;
import com.valnoza.driverclient.entity.UserInfoEntity;
import com.valnoza.driverclient.entity.bus.BusMessage;
import com.valnoza.driverclient.fragment.map.cluster.ClusterItem;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.gen.OrderEntityDao;
import com.valnoza.driverclient.util.CacheMemoryUtils;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.TimeUtils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class MapScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values stored in pageType. Only NONE, CALENDER and SEARCH are assigned in this class, and
     * reset(int) treats any other value, such as -1, as clear all.
     */
    protected final int NONE = 0;
    protected final int SORT = 2;
    protected final int CALENDER = 3;
    protected final int SEARCH = 4;

    /*  列表控制    */
    protected RecyclerView mRecyclerView;
    /**
     * Formatted form of the last picked day. It is set to null each time the picker is opened from
     * a non-calendar mode.
     */
    protected String startDate;

    /**
     * Orders of the current mode and area, rebuilt by loadOrders. Its size feeds the count label
     * and decides whether the list controls are wired.
     */
    private List<OrderEntity> locationDaos;
    /**
     * Mode string read once by getmType. Every branch compares it with equals, so it must be set
     * before initLayout runs.
     */
    private String mType;

    private TextView sort_Y;
    private TextView sort_N;
    private ImageView iv_lock;
    private ImageView iv_sort;
    private ImageView iv_switch;
    /*  排序控制    */
    private LinearLayout ll_sort;
    /**
     * Area filter taken from the last QUERY_AREA_ACTION message; null means loadOrders adds no
     * area condition.
     */
    private String area;

    @Override
    public void initWidget(Bundle savedInstanceState) {

        setContentView( R.layout.content_map );

        // Must come first, because initLayout and the title choice below call equals on mType.
        getmType();
        requestLocation();
        initLayout();

        // Only "receipt" gets the pickup title; any other mode gets the delivery title.
        if (mType.equals( "receipt" )) {
            setPageTitle( "揽货" );

        } else {
            setPageTitle( "派送" );
        }
        /*  派送界面拥有排序功能 */
        if (mType.equals( "post_delivery" )) {
            findViewById( R.id.ll_sort ).setVisibility( View.VISIBLE );
            findViewById( R.id.ll_sort ).setOnClickListener( this );
        }


    }

    /*
     * 功能区功能
     */
    @Override
    protected void functionClick() {
        // The function bar text is only set in initLayout, for post_delivery with orders; the tap
        // itself just broadcasts a start-navigation request with an empty message.
        EventBus.getDefault().post( new BusMessage( Constant.START_NAVIGATION_ACTION, "" ) );

    }


    /*
     * 初始化布局
     */
    private void initLayout() {
        /*  初始化地图控制*/
        iv_switch = findViewById( R.id.iv_list_switch );
        iv_lock = findViewById( R.id.iv_list_lock );
        /*  初始化排序*/
        iv_sort = findViewById( R.id.iv_sort );
        ll_sort = findViewById( R.id.ll_sort_info );
        sort_N = findViewById( R.id.tv_sort_n );
        sort_Y = findViewById( R.id.tv_sort_y );
        sort_Y.setOnClickListener( this );
        sort_N.setOnClickListener( this );
        TextView rs = findViewById( R.id.tv_resort );
        /*  初始化功能区*/
        calender = findViewById( R.id.iv_calender );
        search = findViewById( R.id.iv_search );

        mRecyclerView = findViewById( R.id.rl_info );
        LinearLayoutManager layoutManager = new LinearLayoutManager( this );
        layoutManager.setOrientation( LinearLayoutManager.HORIZONTAL );
        mRecyclerView.setLayoutManager( layoutManager );

        // Delivery modes list distinct receiver areas and receipt lists distinct supplier areas,
        // matching the column loadOrders filters on for the same mode.
        if (mType.equals( "delivery" ) || mType.equals( "post_delivery" ))

            area_list = GreenDaoManager.getDistinctColumnList( GreenDaoManager.getInstance().getDaoSession(), com.valnoza.driverclient.gen.OrderEntityDao.Properties.Receiver_area.columnName );
        else
            area_list = GreenDaoManager.getDistinctColumnList( GreenDaoManager.getInstance().getDaoSession(), com.valnoza.driverclient.gen.OrderEntityDao.Properties.Supplier_area.columnName );

        initScroll( area_list );

        // At this point area is still null, so the list and the count cover every order of the
        // mode.
        loadOrders();
        updateCountNum();

        findViewById( R.id.ll_calender ).setOnClickListener( this );
        findViewById( R.id.ll_search ).setOnClickListener( this );


        // The list panel, lock and resort controls are wired only for post_delivery with at least
        // one order. Otherwise the list frame and resort button are hidden, the control bar is
        // greyed, and the switch and lock icons get no click listener.
        if (locationDaos.size() > 0 && mType.equals( "post_delivery" )) {
            iv_switch.setOnClickListener( this );
            iv_lock.setOnClickListener( this );
            rs.setOnClickListener( this );
            setFunctionText( R.string.bar_go_navigation );

        } else {
            findViewById( R.id.fg_list ).setVisibility( View.GONE );
            findViewById( R.id.tv_resort ).setVisibility( View.GONE );
            findViewById( R.id.ll_list_control ).setBackgroundResource( R.color.gray );
        }
    }

    /*
     *  加载订单
     * */
    private void loadOrders() {
        QueryBuilder<OrderEntity> builder = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().queryBuilder();
        // post_delivery takes status 3, ordered by Position then IsLocated ascending; delivery
        // takes status 3 or 2; receipt takes status 1. Any other mode adds no status condition.
        switch (mType) {
            case "post_delivery":
                builder.orderAsc( OrderEntityDao.Properties.Position, OrderEntityDao.Properties.IsLocated );
                builder.where( OrderEntityDao.Properties.Status.eq( "3" ));

                break;
            case "delivery":
                builder.whereOr( OrderEntityDao.Properties.Status.eq( "3" ),
                        OrderEntityDao.Properties.Status.eq( "2" ) );
                break;
            case "receipt":
                builder.where( com.valnoza.driverclient.gen.OrderEntityDao.Properties.Status.eq( "1" ));
                break;
        }
        // The area condition is added alongside the status condition, so both must hold.
        if (area != null) {
            /*  添加查询地址至查询表达式里  */
            switch (mType) {
                case "post_delivery":
                case "delivery":
                    builder.where( com.valnoza.driverclient.gen.OrderEntityDao.Properties.Receiver_area.eq( area ) );
                    break;
                case "receipt":
                    builder.where( com.valnoza.driverclient.gen.OrderEntityDao.Properties.Supplier_area.eq( area ) );
                    break;

            }
        }

        // Each loaded entity gets the current mode through setType; no save is called here.
        locationDaos = builder.list();
        for (OrderEntity entity : locationDaos)
            entity.setType( mType );
    }


    /**
     * 接收系统消息
     *
     * @param msg
     */
    @Override
    protected void receiveMessage(BusMessage msg) {
        switch (msg.getMsg_action()) {
            case Constant.REACH_DESTINATION_ACTION:
                // The item is removed by equality, so the count drops by one only if an equal
                // entry is in the list.
                ClusterItem info = (ClusterItem) msg.getDao();
                locationDaos.remove( info );
                updateCountNum();
                break;
            case Constant.QUERY_AREA_ACTION:
                // A null message clears the filter. The reload replaces locationDaos, so items
                // removed on REACH_DESTINATION_ACTION return if they still match the query.
                area = msg.getMessage();
                loadOrders();
                updateCountNum();
                break;
        }
    }

    /*
     * 总数显示
     * */
    private void updateCountNum() {
        TextView orderCount = findViewById( R.id.tv_order_count );
        // Receipt mode uses the pickup count string; both delivery modes share the other one.
        if (mType.equals( "receipt" )) {
            orderCount.setText( getString( R.string.screen_map_get_size, locationDaos.size() ) );
        } else {
            orderCount.setText( getString( R.string.screen_map_size, locationDaos.size() ) );
        }

    }

    /**
     * 点击事件监听
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_list_switch:
                KLog.d( "开关" );
                // Anything other than VISIBLE (GONE or INVISIBLE) counts as hidden, so that tap
                // shows the list.
                boolean show = findViewById( R.id.fg_list ).getVisibility() != View.VISIBLE;

                if (show) {
                    findViewById( R.id.fg_list ).setVisibility( View.VISIBLE );
                    iv_switch.setImageResource( R.drawable.close_list );
                } else {
                    findViewById( R.id.fg_list ).setVisibility( View.GONE );
                    iv_switch.setImageResource( R.drawable.open_list );

                }
                break;
            case R.id.iv_list_lock:
                if (isLock) {
                    iv_lock.setImageResource( R.drawable.unlock_list );
                    isLock = false;
                    KLog.d( "解锁" );
                } else {
                    iv_lock.setImageResource( R.drawable.lock_list );
                    isLock = true;
                    KLog.d( "上锁" );
                }
                // Locked posts CLOSE_MAP_MOVE_ACTION and unlocked posts OPEN_MAP_MOVE_ACTION, so
                // each tap sends the state just entered.
                int action = isLock ? Constant.CLOSE_MAP_MOVE_ACTION : Constant.OPEN_MAP_MOVE_ACTION;
                EventBus.getDefault().post( new BusMessage( action, "" ) );
                break;
            case R.id.tv_resort:
                KLog.d( "排序" );
                EventBus.getDefault().post( new BusMessage( Constant.MAP_SCREEN_RESORT, "" ) );
                break;
            case R.id.ll_calender:
                // A second tap while date mode is active clears all filters instead of reopening
                // the picker.
                if (pageType == CALENDER) {
                    reset();
                } else {
                    startDate = null;
                    setData( TimeUtils.getNowCalendar() );

                }


                break;
            case R.id.ll_search:
                if (pageType == SEARCH) {
                    reset();
                } else {
                    // On confirm, only the icon of the previous mode is turned off through
                    // reset(pageType). No clearing message is posted for that mode, so an earlier
                    // date query is not withdrawn here.
                    new XPopup.Builder( this )
                            .asInputConfirm( "搜索", "请输入搜索内容", new OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String text) {
                                    if (TextUtils.isEmpty( text )) {
                                        Toast.makeText( MapScreenActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT ).show();
                                    } else {
                                        if (pageType != NONE) {
                                            reset( pageType );
                                        }
                                        pageType = SEARCH;
                                        search.setImageResource( R.drawable.search_on );
                                        EventBus.getDefault().post( new BusMessage( Constant.QUERY_SEARCH_ACTION, text ) );

                                    }

                                }
                            } )
                            .show();
                }


                break;
            case R.id.ll_sort:
                // Turning the sort panel off posts MAP_SORT_NONE and deselects both options.
                // Turning it on only shows the panel and posts nothing until an option is tapped.
                if (iv_sort.isSelected()) {
                    iv_sort.setSelected( false );
                    iv_sort.setImageResource( R.drawable.nav_check_off );
                    ll_sort.setVisibility( View.GONE );
                    EventBus.getDefault().post( new BusMessage( Constant.MAP_SORT_LIST_TYPE, Constant.MAP_SORT_NONE ) );
                    sort_N.setSelected( false );
                    sort_Y.setSelected( false );
                } else {
                    iv_sort.setImageResource( R.drawable.nav_check_on );
                    iv_sort.setSelected( true );
                    ll_sort.setVisibility( View.VISIBLE );
                }


                break;
            case R.id.tv_sort_y:
                // Yes and no are exclusive: tapping one deselects the other, and tapping the
                // already selected one clears it and posts MAP_SORT_NONE.
                sort_N.setSelected( false );
                if (sort_Y.isSelected()) {
                    sort_Y.setSelected( false );
                    EventBus.getDefault().post( new BusMessage( Constant.MAP_SORT_LIST_TYPE, Constant.MAP_SORT_NONE ) );

                } else {
                    sort_Y.setSelected( true );
                    EventBus.getDefault().post( new BusMessage( Constant.MAP_SORT_LIST_TYPE, Constant.MAP_SORT_YES ) );
                }
                break;
            case R.id.tv_sort_n:
                sort_Y.setSelected( false );
                if (sort_N.isSelected()) {
                    sort_N.setSelected( false );
                    EventBus.getDefault().post( new BusMessage( Constant.MAP_SORT_LIST_TYPE, Constant.MAP_SORT_NONE ) );
                } else {
                    sort_N.setSelected( true );
                    EventBus.getDefault().post( new BusMessage( Constant.MAP_SORT_LIST_TYPE, Constant.MAP_SORT_NO ) );

                }
                break;
        }
    }

    /**
     * Opens a date picker on currentTime's day, bounded above by currentTime itself and below by a
     * limit that depends on the user type.
     */
    private void setData(Calendar currentTime) {
        DatePickerDialog datePickerDialog = new DatePickerDialog( this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (pageType != NONE) {
                    reset( pageType );
                }
                pageType = CALENDER;
                KLog.d( "年-->" + year + "\t月-->" + (month + 1) + "\t日-->" + dayOfMonth );
                // set keeps the hour, minute and second already in currentTime, so startDate
                // carries the picked day with the clock time from when the picker opened.
                // DatePicker months are zero-based, which is why the log adds one: index 0 is
                // logged as 1.
                currentTime.set( year, month, dayOfMonth );
                startDate = TimeUtils.millis2String( currentTime.getTimeInMillis() );
                calender.setImageResource( R.drawable.calender_on );
                EventBus.getDefault().post( new BusMessage( Constant.QUERY_DATE_ACTION, startDate ));
            }
        }, currentTime.get( Calendar.YEAR ), currentTime.get( Calendar.MONTH ), currentTime.get( Calendar.DAY_OF_MONTH ) );
        // The upper bound is read before the listener's set call can change currentTime, so it is
        // the moment the picker opened.
        datePickerDialog.getDatePicker().setMaxDate( currentTime.getTimeInMillis() );
        // Looks in the memory cache first, then parses the JSON saved under "user_info" with Gson;
        // a null parse result leaves user null.
        UserEntity user = (UserEntity) CacheMemoryUtils.getInstance().get( "user_info_cache" );
        if (user==null){
            String json = SPUtils.getInstance().getString( "user_info" );
            UserInfoEntity saved = new Gson().fromJson(json, UserInfoEntity.class);
            user = saved == null ? null : saved.getInfo();
        }
        // Only a FULL_TIME_JOB user gets the full-time lower bound; any other type, or no user
        // found, gets the part-time bound.
        if (user != null && user.getType().equals( Constant.FULL_TIME_JOB )) {
            datePickerDialog.getDatePicker().setMinDate( TimeUtils.getFullTimeMinInMillis());
        }else
        datePickerDialog.getDatePicker().setMinDate( TimeUtils.getPartTimeMinInMillis());
        datePickerDialog.show();
    }

    /**
     * 滚动条
     *
     * @param area_list
     */
    private void initScroll(List<String> area_list) {
        SimpleStringAdapter adapter = new SimpleStringAdapter( area_list );
        mRecyclerView.setAdapter( adapter );
        adapter.setOnItemClickListener( new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the saved area clears it and posts null. Tapping any other area,
                // including when nothing is saved, saves it and posts its value.
                // notifyDataSetChanged then redraws so the highlight follows the saved string.
                String value = (String) adapter.getData().get( position );
                SimpleStringAdapter simpleStringAdapter = (SimpleStringAdapter) adapter;
                if (value.equals( simpleStringAdapter.getSaveString() )) {
                    simpleStringAdapter.setSaveString( null );
                    EventBus.getDefault().post( new BusMessage( Constant.QUERY_AREA_ACTION, null ) );
                } else {
                    simpleStringAdapter.setSaveString( value );
                    EventBus.getDefault().post( new BusMessage( Constant.QUERY_AREA_ACTION, value ) );

                }
                adapter.notifyDataSetChanged();
            }
        } );
        adapter.notifyDataSetChanged();
    }

    /**
     * 类型清除
     *
     * @param type
     */
    private void reset(int type) {
        // CALENDER and SEARCH turn off just that icon. Any other value turns both off, clears the
        // area highlight and posts null for area, date and search, dropping every query filter.
        // Sort state is not touched.
        switch (type) {
            case CALENDER:
                calender.setImageResource( R.drawable.calender_off );
                break;
            case SEARCH:
                search.setImageResource( R.drawable.search_off );
                break;
            default:
                calender.setImageResource( R.drawable.calender_off );
                search.setImageResource( R.drawable.search_off );
                // The cleared area is no longer shown as chosen in the strip.
                ((SimpleStringAdapter) mRecyclerView.getAdapter()).setSaveString( null );
                mRecyclerView.getAdapter().notifyDataSetChanged();
                EventBus.getDefault().post( new BusMessage( Constant.QUERY_AREA_ACTION, null ) );
                EventBus.getDefault().post( new BusMessage( Constant.QUERY_DATE_ACTION, null ) );
                EventBus.getDefault().post( new BusMessage( Constant.QUERY_SEARCH_ACTION, null ) );
        }
    }


    /**
     * Sets pageType to NONE before passing -1, which falls through to the clear-all branch.
     */
    public void reset() {
        pageType = NONE;
        reset( -1 );
    }

    @Override
    protected boolean registerBus() {
        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();


    }


    protected ImageView calender;
    protected ImageView search;
    /**
     * Starts at 0, which equals NONE, so the first calendar or search tap opens its dialog.
     */
    protected int pageType;
    /**
     * Starts false, so the first tap locks the map and posts CLOSE_MAP_MOVE_ACTION.
     */
    private boolean isLock = false;
    protected List<String> area_list;

    /**
     * Reads the "key_default" extra once, defaulting to "delivery" when the key is absent; later
     * calls return the cached value.
     */
    public String getmType() {
        if (mType == null) {
            Bundle bundle = getIntent().getExtras();
            mType = bundle.getString( "key_default", "delivery" );

        }
        return mType;
    }


}
