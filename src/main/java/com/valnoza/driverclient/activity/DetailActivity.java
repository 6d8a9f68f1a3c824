/*
 * Shows one delivery order's detail to a driver and moves it through pickup, departure, delivery
 * and hand-over to another driver. initWidget reads the order id and an optional type from the
 * intent extras, and loadData fetches the detail. initView then fills the supplier and receiver
 * cards, the goods and remarks text, and the two floating buttons, whose integer tags onClick
 * dispatches on. Pickup runs upLoadInfo, showConfirmView, getConfirmGoodsView and confirmGoods;
 * after pickup or departure succeeds, the locally stored order status is updated and the page
 * reloads. The activity is also the AMap navigation and location callback, and the address it
 * locates is sent with a hand-over to a driver picked from a bottom sheet.
 */
package com.valnoza.driverclient.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.adapter.DriverAdapter;
import com.valnoza.driverclient.base.BaseActivity;
import com.valnoza.driverclient.entity.DriverEntity;
import com.valnoza.driverclient.entity.OrderDetailEntity;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.entity.UploadInfoEntity;
import com.valnoza.driverclient.entity.UserInfoEntity;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.util.ClipboardUtils;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.KeyboardUtils;
import com.valnoza.driverclient.util.RegexUtils;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.SizeUtils;
import com.valnoza.driverclient.util.image.ImageLoader;
import com.valnoza.driverclient.view.BannerLayout;
import com.valnoza.driverclient.view.EditTextField;
import com.valnoza.driverclient.view.MultiAddressPopList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener of both floating buttons, the INaviInfoCallback passed to every
 * route page it opens, and the listener of its own location client.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener , INaviInfoCallback, AMapLocationListener {

    private BannerLayout mBanner;
    private TextView tv_float;
    private TextView tv_float_sub;
    /**
     * Order id from the "key_default" extra, or -1 when the extra is absent, in which case
     * loadData sends no request. It is also the row id used to load and update the locally stored
     * OrderEntity.
     */
    private long issuie_id;
    /**
     * True when the order's receipt field is "1". It sets the default of the receipt switch in the
     * confirm sheet and, together with placeID "1", triggers the extra warning in upLoadInfo.
     */
    private boolean hasReceipt;
    /**
     * Replaced on each successful loadData and null until the first response arrives, so every
     * method that reads it only runs after initView.
     */
    OrderDetailEntity entity;
    private View receipt_shop_info;
    private View send_shop_info;
    private View report_receipt;
    private View report_place;
    private TextView tv_order_remarks;
    /**
     * The size tile currently drawn as selected in the confirm sheet. Its click handler uses it to
     * shrink the previous tile back to 0.6 scale.
     */
    private View sizeView = null;
    /**
     * The checked place radio. The radios sit in a plain LinearLayout rather than a RadioGroup, so
     * this reference is the only thing that unchecks the previous choice.
     */
    private RadioButton locRadio = null;
    /**
     * Start as the order's own place and size ids. Selections in the confirm sheet overwrite them,
     * and getConfirmGoodsView sets them to null when no option matches; confirmGoods refuses to
     * send while either is null.
     */
    private String placeID;
    private String sizeID;
    /**
     * Value of the optional "key_type" extra. Whenever it is non-null, setTv_float and
     * setTv_float_sub do nothing, so no action button is shown or tagged.
     */
    private String type;
    /**
     * Score string copied from the order detail. showConfirmView parses it as a double and treats
     * empty as 0.
     */
    private String userScore;
    //揽货前是否需要提醒用户付款
    private boolean isRemind = false;

    /**
     * Sent with the pickup to say whether the order's photos are real. Each time the confirm sheet
     * is built, it is reset to whether the banner is visible.
     */
    private boolean isTrueImg = false;

    /**
     * Receipt choice made in the confirm sheet. It starts equal to hasReceipt, and confirmGoods
     * sends this value, not hasReceipt.
     */
    private boolean chooseReceipt;

    /**
     * Tags stored on the floating buttons. Collection, Post and Distribution go on tv_float;
     * Cancel and HandOver go on tv_float_sub. onClick switches on the tag read back from the
     * tapped view.
     */
    private final int Collection = 1;
    private final int Post = 2;
    private final int Distribution = 3;
    private final int Cancel = -1;
    private final int HandOver = -2;

    /**
     * Created once, the first time the hand-over sheet is shown, and then reused by every later
     * sheet and driver search.
     */
    private DriverAdapter adapter;
    /**
     * The driver marked as chosen in the hand-over list. It stays set across searches, even when a
     * new result list no longer contains that driver.
     */
    private DriverEntity.InfoBean chooseDriver;

    /**
     * Set by mapNavi before the route page opens. It is true when the destination is the receiver,
     * and getCustomNaviBottomView then adds a dial bar.
     */
    private boolean isReceiver = false;

    ///////////////////////////////////////////Location////////////////////////////////////////////////////////
    AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Address text of the last successful location fix, null until one arrives. The hand-over
     * confirm will not send without it.
     */
    private String myLocation;


    @Override
    public void initWidget(Bundle savedInstanceState) {
        setContentView(R.layout.content_detail);

        receipt_shop_info = findViewById(R.id.ll_receipt_shop_info);
        send_shop_info = findViewById(R.id.ll_send_shop_info);
        report_receipt = findViewById(R.id.ll_report_receipt);
        report_place = findViewById(R.id.ll_report_place);
        tv_order_remarks = (TextView)findViewById(R.id.tv_order_remarks);

        tv_float_sub = (TextView)findViewById(R.id.tv_float_sub);
        tv_float_sub.setOnClickListener(this);
        tv_float = (TextView)findViewById(R.id.tv_float);
        tv_float.setOnClickListener(this);

        mBanner = (BannerLayout) findViewById(R.id.banner);

        // The -1 default matches the guard in loadData. The same extras bundle is later forwarded
        // to FinishOrderActivity.
        issuie_id = getIntent().getExtras().getLong("key_default", -1);
        type = getIntent().getExtras().getString("key_type", null);

        loadData();

        requestLocation();

        getLocationInfo();

    }

    /**
     * Sends the token stored under "user_token" together with the order id. On success it replaces
     * entity, caches the score and rebuilds the screen through initView. On failure or error
     * nothing happens, and the screen keeps its previous state. It is called again after departure
     * and pickup to refresh the page.
     */
    private void loadData() {
        if(issuie_id!= -1) {
            APITools.getInstance().getOrderDetail(SPUtils.getInstance().getString("user_token"),
                    issuie_id + "", new ApiCallback() {
                @Override
                public void onSuccess(String model) {
                    entity = new Gson().fromJson(model,OrderDetailEntity.class);
                    userScore = entity.getInfo().getScore();
                    initView();
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onError(String errMsg) {

                }

                @Override
                public void printError(String msg) {

                }
            });
        }
    }

    private void initView() {
        // Status "1" offers pickup or cancel, "2" offers departure or hand-over, and "3" offers
        // delivery or hand-over. Any other status sets no buttons. Both report sections are hidden
        // in every case: hideReportPlace hides report_place and hideReportReceipt hides report_receipt.
        switch(entity.getInfo().getStatus()){
            case "1":
                setPageTitle("待揽件");
                hideReportPlace();
                hideReportReceipt();
                setTv_float("揽货",Collection);
                setTv_float_sub("取消",Cancel);
                break;
            case "2":
                setPageTitle("已揽件");
                setTv_float("发车",Post);
                setTv_float_sub("交接",HandOver);
                hideReportPlace();
                hideReportReceipt();
                break;
            case "3":
                setPageTitle("配送中");
                setTv_float("送达",Distribution);
                setTv_float_sub("交接",HandOver);
                hideReportPlace();
                hideReportReceipt();
                break;
            default:
                setPageTitle("已完成");
                hideReportPlace();
                hideReportReceipt();
        }
        // Only the exact string "1" counts as having a receipt; null, "0" or any other value gives
        // false.
        hasReceipt = "1".equals(entity.getInfo().getReceipt());
        placeID = entity.getInfo().getPlace_id();
        sizeID = entity.getInfo().getSize_id();
        // The banner appears only when there is at least one image. getConfirmGoodsView later
        // reads its visibility to decide whether the real-photo switch is offered.
        if(entity.getImage()!= null && entity.getImage().size()>0){
            mBanner.setVisibility(View.VISIBLE);
            mBanner.setImageLoader(new BannerLayout.ImageLoader() {
                @Override
                public void displayImage(Context context, String path, ImageView itemImage) {
                    Glide.with(context).load(ImageLoader.getInstance().getImageUrl(path)).into(itemImage);
                }
            });
            mBanner.setViewUrls(entity.getImage());
        }
        // For cate "2" the owner icon and score go on the supplier card and the pickup reminder is
        // enabled. Otherwise they go on the receiver card. isRemind is never set back to false in
        // this class.
        if(entity.getInfo().getCate().equals("2")) {
            receipt_shop_info.findViewById(R.id.iv_send_order_owner).setVisibility(View.VISIBLE);
            TextView tv_user_score = (TextView)receipt_shop_info.findViewById(R.id.tv_shop_score);
            tv_user_score.setText(userScore);
            isRemind = true;
        } else {
            send_shop_info.findViewById(R.id.iv_send_order_owner).setVisibility(View.VISIBLE);
            TextView tv_user_score = (TextView)send_shop_info.findViewById(R.id.tv_shop_score);
            tv_user_score.setText(userScore);
        }
        // The raw remarks are shown first and are kept if no embedded item list is found or
        // parsing fails. Otherwise two characters are cut from each end of the extracted string
        // before it is parsed as a JSON array, and each item becomes "gn xgc gu", one per line.
        // For example, items {gn:"Tea",gc:2,gu:"box"} and {gn:"Rice",gc:1,gu:"bag"} give "Tea x2
        // box" and "Rice x1 bag".
        if(!TextUtils.isEmpty(entity.getInfo().getOrder_remarks())){
            tv_order_remarks.setVisibility(View.VISIBLE);
            tv_order_remarks.setText(entity.getInfo().getOrder_remarks());
            String jsonStr = RegexUtils.getOrderInfo(entity.getInfo().getOrder_remarks());
            if(!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONArray jsonArr = new JSONArray(RegexUtils.translation(jsonStr.substring(2, jsonStr.length() - 2)));
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonOb = jsonArr.getJSONObject(i);
                        sb.append(jsonOb.get("gn"));
                        sb.append(" x");
                        sb.append(jsonOb.get("gc"));
                        sb.append(" ");
                        sb.append(jsonOb.get("gu"));
                        if (i < jsonArr.length() - 1) {
                            sb.append("\n");
                        }
                    }
                    tv_order_remarks.setText(sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //商品信息
        if(!TextUtils.isEmpty(entity.getInfo().getGoods_info())){
            LinearLayout ll_goods_info = (LinearLayout)findViewById(R.id.ll_goods_info);
            final TextView tv_goods_info = (TextView)findViewById(R.id.tv_goods_info);
            tv_goods_info.setVisibility(View.VISIBLE);
            ll_goods_info.setVisibility(View.VISIBLE);
            Switch switch_goods_info = (Switch)findViewById(R.id.switch_goods_info);
            switch_goods_info.setChecked(true);
            switch_goods_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        tv_goods_info.setVisibility(View.VISIBLE);
                    } else {
                        tv_goods_info.setVisibility(View.GONE);
                    }
                }
            });
            tv_goods_info.setText(entity.getInfo().getGoods_info());
            String jsonStr = RegexUtils.getOrderInfo(entity.getInfo().getGoods_info());
            if(!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONArray jsonArr = new JSONArray(RegexUtils.translation(jsonStr.substring(2, jsonStr.length() - 2)));
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonOb = jsonArr.getJSONObject(i);
                        sb.append(jsonOb.get("gn"));
                        sb.append(" x");
                        sb.append(jsonOb.get("gc"));
                        sb.append(" ");
                        sb.append(jsonOb.get("gu"));
                        if (i < jsonArr.length() - 1) {
                            sb.append("\n");
                        }
                    }
                    tv_goods_info.setText(sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // These calls all read entity, so they run here, after it is set. Because initView runs
        // again on each reload, the card listeners are set again each time and replace the earlier
        // ones.
        initReceiptInfo();
        initSendInfo();
        initOrderInfo();
    }

    private void hideReportReceipt() {
        report_receipt.setVisibility(View.GONE);
    }

    private void hideReportPlace() {
        report_place.setVisibility(View.GONE);
    }

    /**
     * Fills the order summary rows from entity. Only an exact receipt value of "0" shows 否, so a
     * null receipt shows 是.
     */
    private void initOrderInfo() {
        TextView tv_car_type = (TextView)findViewById(R.id.tv_car_type);
        TextView tv_size_type = (TextView)findViewById(R.id.tv_goods_size);
        TextView tv_receipt = (TextView)findViewById(R.id.tv_receipt);
        TextView tv_place = (TextView)findViewById(R.id.tv_place);
        TextView tv_payment = (TextView)findViewById(R.id.tv_payment);
        TextView tv_payment_detail = (TextView)findViewById(R.id.tv_payment_detail);
        OrderDetailEntity.InfoBean orderInfo = entity.getInfo();
        tv_car_type.setText(orderInfo.getCar_name());
        tv_size_type.setText(orderInfo.getSize_name());
        tv_receipt.setText("0".equals(orderInfo.getReceipt())?"否":"是");
        tv_place.setText(orderInfo.getPlace_name());
        tv_payment.setText(getPayment(orderInfo.getOrder_status()));
        // The pay amount is formatted into the order_payment string resource.
        tv_payment_detail.setText(getString(R.string.order_payment,orderInfo.getPay()));
    }

    /**
     * "3", "4" and any unlisted status all map to the unpaid text. Switching on a String throws
     * NullPointerException when it is null, so order_status must be present.
     */
    private String getPayment(String order_status) {
        switch (order_status){
            case "3":
            case "4":
                return "未支付";
            case "5":
                return "已支付";
            case "6":
                return "有差价";
            case "7":
                return "已完成";
            default:
                return "未支付";
        }
    }

    /**
     * Shows the main button only when no type extra was given. The int tag stored here is what
     * onClick reads back. Nothing in this class hides the button again.
     */
    public void setTv_float(String content,int tag){
        if(type == null) {
            tv_float.setVisibility(View.VISIBLE);
            tv_float.setText(content);
            tv_float.setTag(tag);
        }
    }

    public void setTv_float_sub(String content,int tag){
        if(type == null) {
            tv_float_sub.setVisibility(View.VISIBLE);
            tv_float_sub.setText(content);
            tv_float_sub.setTag(tag);
        }
    }

    /**
     * Fills the card held in receipt_shop_info with the supplier's company, area and addresses,
     * and hides its owner rows. Tapping the detail area opens the copyData list, where position 0
     * copies the company name and any other position copies the address. The multi-address rows
     * are drawn last.
     */
    public void initReceiptInfo(){

        receipt_shop_info.findViewById(R.id.tv_shop_owner).setVisibility(View.GONE);
        receipt_shop_info.findViewById(R.id.tv_owner_name).setVisibility(View.GONE);

        initShopClick(receipt_shop_info,true);
        OrderDetailEntity.InfoBean orderInfo = entity.getInfo();
        setOrderInfo(orderInfo.getSupplier_company(),orderInfo.getSupplier_area(),orderInfo.getSupplier_Top_Info(),orderInfo.getSupplier_address(),receipt_shop_info);
        // One builder is made per initReceiptInfo call and reused by every tap on the detail area.
        final XPopup.Builder builder = new XPopup.Builder(this).watchView(receipt_shop_info.findViewById(R.id.cl_receipt_detail));
        receipt_shop_info.findViewById(R.id.cl_receipt_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.asAttachList(copyData, null,new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if(position == 0){
                            ClipboardUtils.copyText(entity.getInfo().getSupplier_company());
                        } else {
                            ClipboardUtils.copyText(entity.getInfo().getSupplier_address());
                        }
                        Toast.makeText(DetailActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
            }
        });
        updateMultiInfo();
    }

    /**
     * Runs only when there are at least two addresses. The first non-main address fills the second
     * slot, and every later non-main address is written into the third slot, replacing the one
     * before it. For example, with [main, A, B, C], A ends in slot 2 and C in slot 3. An is_get
     * value of "2" means collected and greys that slot's icon.
     */
    private void updateMultiInfo() {
        if(entity.getAddress_list() != null && entity.getAddress_list().size()>1){
            ImageView iv_ort1 = (ImageView)receipt_shop_info.findViewById(R.id.iv_ort1);
            iv_ort1.setVisibility(View.VISIBLE);
            boolean isShow2 = false;
            for(OrderDetailEntity.AddressListBean item:entity.getAddress_list()){
                if(!"1".equals(item.getIs_main())){
                    if(!isShow2) {
                        showORT2(receipt_shop_info, item);
                        isShow2 = true;
                    } else {
                        showORT3(receipt_shop_info, item);
                    }
                } else {
                    if("2".equals(item.getIs_get())) {
                        ImageView iv_ort = (ImageView) receipt_shop_info.findViewById(R.id.iv_ort1);
                        setMultiIconGet(iv_ort);
                    }
                }
            }
        }
    }

    /**
     * A light grey tint of 207,207,207 marks a collected address. Nothing in this class removes
     * the tint once it is set.
     */
    private void setMultiIconGet(ImageView iv_ort) {
        iv_ort.setColorFilter(Color.rgb(207,207,207));
    }

    /**
     * Reveals the second address slot and its divider. The title joins province, city and country
     * with no separator.
     */
    private void showORT2(View v, OrderDetailEntity.AddressListBean item) {
        v.findViewById(R.id.iv_ort2).setVisibility(View.VISIBLE);
        v.findViewById(R.id.view_ort2).setVisibility(View.VISIBLE);
        TextView title = (TextView)v.findViewById(R.id.tv_address_title_ort2);
        TextView content = (TextView)v.findViewById(R.id.tv_receipt_address_bottom_ort2);
        title.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        title.setText(item.getProvince()+item.getCity()+item.getCountry());
        content.setText(item.getPlace());
        if("2".equals(item.getIs_get())){
            ImageView iv_ort = (ImageView)v.findViewById(R.id.iv_ort2);
            setMultiIconGet(iv_ort);
        }
    }

    /**
     * Same as showORT2, but for the third slot. updateMultiInfo may call it several times, and the
     * last call wins.
     */
    private void showORT3(View v, OrderDetailEntity.AddressListBean item) {
        v.findViewById(R.id.iv_ort3).setVisibility(View.VISIBLE);
        v.findViewById(R.id.view_ort3).setVisibility(View.VISIBLE);
        TextView title = (TextView)v.findViewById(R.id.tv_address_title_ort3);
        TextView content = (TextView)v.findViewById(R.id.tv_receipt_address_bottom_ort3);
        title.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        title.setText(item.getProvince()+item.getCity()+item.getCountry());
        content.setText(item.getPlace());
        if("2".equals(item.getIs_get())){
            ImageView iv_ort = (ImageView)v.findViewById(R.id.iv_ort3);
            setMultiIconGet(iv_ort);
        }
    }

    /**
     * Shared by the supplier and receiver cards. Both use the same child ids, so v decides which
     * card's four text rows are written.
     */
    private void setOrderInfo(String company,String area,String topInfo,String bomInfo,View v) {
        TextView tv_shop_name = (TextView)v.findViewById(R.id.tv_shop_name);
        TextView tv_receipt_area_name = (TextView)v.findViewById(R.id.tv_receipt_area_name);
        TextView tv_receipt_address_top = (TextView)v.findViewById(R.id.tv_receipt_address_top);
        TextView tv_receipt_address_bottom = (TextView)v.findViewById(R.id.tv_receipt_address_bottom);
        tv_shop_name.setText(company);
        tv_receipt_area_name.setText(area);
        tv_receipt_address_top.setText(topInfo);
        tv_receipt_address_bottom.setText(bomInfo);
    }

    /**
     * Reuses the shop layout for the receiver, with its own title and top background. When
     * add_place is non-empty, it is appended to the name, so "Acme" and "Gate 2" give "Acme(Gate
     * 2)". The copy list copies the receiver company or address.
     */
    public void initSendInfo(){
        TextView tv_send = ((TextView)send_shop_info.findViewById(R.id.tv_shop_type_title));
        tv_send.setText(R.string.detail_send_shop);
        View v = send_shop_info.findViewById(R.id.ll_shop_top);
        v.setBackgroundResource(R.drawable.shape_detail_send_shop_top);
        initShopClick(send_shop_info,false);
        OrderDetailEntity.InfoBean orderInfo = entity.getInfo();
        setOrderInfo(orderInfo.getReceiver_company(),orderInfo.getReceiver_area(),orderInfo.getReceiver_Top_Info(),orderInfo.getReceiver_address(),send_shop_info);
        if(!TextUtils.isEmpty(orderInfo.getAdd_place())) {
            TextView tv_name = ((TextView) send_shop_info.findViewById(R.id.tv_shop_name));
            tv_name.setText(orderInfo.getReceiver_company()+"("+orderInfo.getAdd_place()+")");
        }
        ((TextView)send_shop_info.findViewById(R.id.tv_owner_name)).setText(orderInfo.getReceiver_name());

        final XPopup.Builder builder = new XPopup.Builder(this).watchView(send_shop_info.findViewById(R.id.cl_receipt_detail));
        send_shop_info.findViewById(R.id.cl_receipt_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.asAttachList(copyData, null,new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if(position == 0){
                            ClipboardUtils.copyText(entity.getInfo().getReceiver_company());
                        } else {
                            ClipboardUtils.copyText(entity.getInfo().getReceiver_address());
                        }
                        Toast.makeText(DetailActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
                    }
                })
                        .show();
            }
        });
    }

    /**
     * Wires the detail toggle, phone and map icons of one card. isReceipt is true for the supplier
     * card and chooses whose phone and coordinates are used.
     */
    private void initShopClick(View shopInfo, final boolean isReceipt){
        shopInfo.findViewById(R.id.iv_retail_detail_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShopInfoView(shopInfo);
            }
        });
        shopInfo.findViewById(R.id.iv_retail_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNum(isReceipt);
            }
        });
        shopInfo.findViewById(R.id.iv_retail_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapNavi(isReceipt);
            }
        });
    }

    /**
     * Navigates to the supplier when isReceipt is true, otherwise to the receiver. The stored
     * coordinate strings must parse as numbers, because Double.valueOf throws on null or on text
     * that is not a number.
     */
    private void mapNavi(boolean isReceipt) {
        KLog.d("开始导航"+ (isReceipt?"揽件":"派件"));
        OrderDetailEntity.InfoBean orderInfo = entity.getInfo();
        // Set before the route page opens, because the navigation SDK asks getCustomNaviBottomView
        // for its bottom view from that page.
        isReceiver = !isReceipt;
        String name, address;
        double latitude;
        double longitude;
        if(isReceipt){
            name = orderInfo.getSupplier_company();
            address = orderInfo.getSupplier_address();
            latitude = Double.valueOf(orderInfo.getSupplier_latitude());
            longitude = Double.valueOf(orderInfo.getSupplier_longitude());
        } else {
            name = orderInfo.getReceiver_company();
            address = orderInfo.getReceiver_address();
            latitude = Double.valueOf(orderInfo.getReceiver_latitude());
            longitude = Double.valueOf(orderInfo.getReceiver_longitude());
        }
        // A zero latitude or longitude is treated as missing. The fallback opens the route page
        // with no end point, after the user confirms, so the address can be entered by hand.
        if(latitude != 0 && longitude != 0) {
            LatLng latLng = new LatLng(latitude, longitude);
            Poi end = new Poi(name, latLng, "");
            AmapNaviParams params = new AmapNaviParams(end);

            AmapNaviPage.getInstance().showRouteActivity(this, params, this);
        } else {
            new XPopup.Builder(this).asConfirm("无经纬度信息","无当前经纬度信息，需要手动填写地址导航", "取消","确定",new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    AmapNaviPage.getInstance().showRouteActivity(DetailActivity.this, new AmapNaviParams(null), DetailActivity.this);
                }
            }, new OnCancelListener() {
                @Override
                public void onCancel() {

                }
            }, false).show();
        }
    }

    /**
     * Passes the supplier or receiver phone, chosen by isReceipt, to callPhone.
     */
    private void callNum(boolean isReceipt) {
        KLog.d("拨打电话"+ (isReceipt?"揽件":"派件"));
        OrderDetailEntity.InfoBean orderInfo = entity.getInfo();
        callPhone(isReceipt?orderInfo.getSupplier_phone():orderInfo.getReceiver_phone());
    }

    @Override
    protected void functionClick() {

    }


    @Override
    public View getCustomMiddleView() {
        return null;
    }

    /**
     * Toggles the card's detail block between VISIBLE and GONE. Any other visibility state is
     * treated as hidden and becomes VISIBLE.
     */
    private void changeShopInfoView(View v) {
        View info = v.findViewById(R.id.cl_receipt_detail);
        if(info.getVisibility() == View.VISIBLE){
            info.setVisibility(View.GONE);
        } else {
            info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no address list, or only one address, this always returns true. Otherwise it returns
     * false as soon as one address has is_get "1". For example, [main "2", A "1"] returns false,
     * and the address picker is shown.
     */
    private boolean checkIsAllGet() {
        if(entity.getAddress_list() != null && entity.getAddress_list().size()>1) {
            for (OrderDetailEntity.AddressListBean item: entity.getAddress_list()) {
                if("1".equals(item.getIs_get())){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses the same size rule as checkIsAllGet and collects the addresses with is_get "1". It
     * returns an empty list, never null, when there are fewer than two addresses.
     */
    private ArrayList<OrderDetailEntity.AddressListBean> getUnGetList() {
        ArrayList<OrderDetailEntity.AddressListBean> list = new ArrayList<>();
        if(entity.getAddress_list() != null && entity.getAddress_list().size()>1) {
            for (OrderDetailEntity.AddressListBean item: entity.getAddress_list()) {
                if("1".equals(item.getIs_get())){
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Both floating buttons land here. The Integer tag set by setTv_float or setTv_float_sub picks
     * the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_float:
                int tag_top = (Integer) v.getTag();
                switch (tag_top){
                    case Collection:
                        // When every address is collected, pickup goes straight to the goods
                        // confirmation. Otherwise the user picks one uncollected address and
                        // confirms, and postAddressInfo reports it. The last one collected then
                        // continues into upLoadInfo.
                        if(checkIsAllGet()){
                            upLoadInfo();
                        } else {
                            final MultiAddressPopList popList = new MultiAddressPopList(DetailActivity.this,"选择揽件地址",getUnGetList());
                            popList.setListener(new MultiAddressPopList.AddressListener() {
                                @Override
                                public void getAddress(final OrderDetailEntity.AddressListBean address) {
                                    new XPopup.Builder(DetailActivity.this).asConfirm("提醒",address.getPlace()+"揽件","取消","确定", new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            postAddressInfo(address);
                                        }
                                    },null, false).show();

                                }
                            });
                            new XPopup.Builder(DetailActivity.this).asCustom(popList).show();

                        }
                        break;
                    case Post:
                        // Departure asks for confirmation, then calls sendGoods. Only on success
                        // is the local row set to status 3 and the page reloaded, which switches
                        // the buttons to the delivery set.
                        new AlertDialog.Builder(this).setMessage("是否发车？")
                                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        APITools.getInstance().sendGoods(issuie_id+"",new ApiCallback() {
                                            @Override
                                            public void onSuccess(String model) {
                                                OrderEntity orderEntity = GreenDaoManager.getInstance().getDaoSession().
                                                            getOrderEntityDao().loadByRowId(issuie_id);
                                                    orderEntity.setStatus(3);
                                                    GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().update(orderEntity);
                                                    loadData();
                                            }

                                            @Override
                                            public void onFailure() {

                                            }

                                            @Override
                                            public void onError(String errMsg) {

                                            }

                                            @Override
                                            public void printError(String msg) {

                                            }
                                        });
                                    }
                                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                        break;
                    // Forwards this activity's own extras, so the "key_default" order id reaches
                    // FinishOrderActivity.
                    case Distribution:
                        startActivity(FinishOrderActivity.class,getIntent().getExtras());
                        break;
                }
                break;
            case R.id.tv_float_sub:
                int tag_sub = (Integer) v.getTag();
                switch (tag_sub){
                    // Restarts the location fix so that myLocation is refreshed. It then loads the
                    // full driver list with a null keyword, and the result opens the hand-over
                    // sheet.
                    case HandOver:
                        getLocationInfo();
                        loadDriverInfo(null);
                        break;
                    case Cancel:
                        // Cancel only notifies the server and shows a toast on success. The local
                        // status and the screen are left unchanged.
                        new AlertDialog.Builder(this).setMessage("是否通知后台取消订单？")
                                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        APITools.getInstance().noticeCancel(issuie_id+"",new ApiCallback() {
                                            @Override
                                            public void onSuccess(String model) {
                                                Toast.makeText(DetailActivity.this, "通知成功", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFailure() {

                                            }

                                            @Override
                                            public void onError(String errMsg) {

                                            }

                                            @Override
                                            public void printError(String msg) {

                                            }
                                        });
                                    }
                                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                        break;
                }
                break;
        }
    }

    /**
     * Fetches the size and place options for the confirm sheet. When the order has a receipt and
     * placeID is "1", a warning about receipt orders is confirmed first, and then the sheet opens.
     */
    private void upLoadInfo() {
        APITools.getInstance().getUploadInfo(issuie_id,new ApiCallback() {
            @Override
            public void onSuccess(String model) {
                // This local entity shadows the order field, which is why showConfirmView reads
                // the order's score through this.entity.
                final UploadInfoEntity entity = new Gson().fromJson(model, UploadInfoEntity.class);
                if (hasReceipt && "1".equals(placeID)) {
                    new XPopup.Builder(DetailActivity.this).asConfirm("提醒", "客户有回单，请和客户确认是否确定送门卫。一般情况下，有回单的订单必须送仓库签收。", "", "确定", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            showConfirmView(entity);
                        }
                    }, null, true).show();
                } else {
                    showConfirmView(entity);
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void printError(String msg) {

            }
        });
    }

    /**
     * Reports one address as collected. On success it sets is_get to "2", stores the change in
     * entity, and greys the icons again. When no uncollected address remains, it continues
     * straight into upLoadInfo. Failures are silent and leave the address uncollected.
     */
    private void postAddressInfo(final OrderDetailEntity.AddressListBean address) {
        APITools.getInstance().postMultiAddress(address.getIssuie_id(), address.getId(), new ApiCallback() {
            @Override
            public void onSuccess(String model) {
                SmartToast.success("该地址揽件成功");
                address.setIs_get("2");
                entity.updateAddressList(address.getId(), address);
                updateMultiInfo();
                if(getUnGetList() == null || getUnGetList().size()==0) {
                    upLoadInfo();
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void printError(String msg) {

            }
        });
    }


    ///////////////////////////////////////////////////交接 司机列表二次确认//////////////////////////////////////////////////////////
    private BottomSheetDialog handOverDialog;

    /**
     * Builds a new sheet on each call and keeps it in handOverDialog, so loadDriverInfo can tell
     * when one is already open. The search key reloads the list with the typed keyword. Confirm
     * needs both a chosen driver and a location, and sends myLocation as both location arguments,
     * with a fixed "2". Only success dismisses the sheet.
     */
    private void showHandOverView() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        handOverDialog = dialog;
        dialog.setContentView(R.layout.pop_driver_list);
        RecyclerView rl_driver = dialog.findViewById(R.id.rl_driver);
        rl_driver.setLayoutManager(new LinearLayoutManager(this));
        if(adapter == null) {
            adapter = new DriverAdapter(datas);
        }
        rl_driver.setAdapter(adapter);
        EditTextField et_search = ((EditTextField)dialog.findViewById(R.id.et_search));

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    loadDriverInfo(v.getText().toString().trim());
                    KeyboardUtils.hideSoftInput(v);
                    return true;
                } else {
                    return false;
                }
            }
        });

        ((Button)dialog.findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chooseDriver == null) {
                    Toast.makeText(DetailActivity.this, "未选择司机", Toast.LENGTH_SHORT).show();
                } else if(myLocation == null) {
                    Toast.makeText(DetailActivity.this, "无法获取当前位置，请稍后", Toast.LENGTH_SHORT).show();
                } else {
                    APITools.getInstance().postHandOver(issuie_id + "", myLocation, chooseDriver.getDriver_id(), "2", myLocation, new ApiCallback() {
                        @Override
                        public void onSuccess(String model) {
                            KLog.d(model);
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onError(String errMsg) {

                        }

                        @Override
                        public void printError(String msg) {

                        }
                    });
                }
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.show();
    }

    /**
     * Uses the cached "user_id", or reads it from the stored "user_info" JSON and caches it for
     * next time. The keyword may be null for the unfiltered list.
     */
    private void loadDriverInfo(String keyword) {
        String user_id = SPUtils.getInstance().getString("user_id");
        if(TextUtils.isEmpty(user_id)){
            String user_info = SPUtils.getInstance().getString("user_info");
            user_id = new Gson().fromJson(user_info, UserInfoEntity.class).getInfo().getId();
            SPUtils.getInstance().put("user_id",user_id);
        }

        APITools.getInstance().getAllDriverInfo(keyword,user_id, new ApiCallback() {
            @Override
            public void onSuccess(String model) {
                DriverEntity entity = new Gson().fromJson(model,DriverEntity.class);
                // The sheet must be shown before loadDriverSuccess, because showHandOverView is
                // where the adapter is first created and loadDriverSuccess calls it. A search
                // refreshes the sheet already shown instead of opening another one over it.
                if (handOverDialog == null || !handOverDialog.isShowing()) {
                    showHandOverView();
                }
                loadDriverSuccess(entity);
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void printError(String msg) {

            }
        });
    }

    /**
     * Backs the adapter. It is replaced by the server's list on each load, and item clicks index
     * into it by position.
     */
    private List<DriverEntity.InfoBean> datas = new ArrayList<>();
    /**
     * Replaces the list and rebinds the item click. A click clears the choose flag on the old
     * driver, sets it on the tapped one and redraws, so at most one driver is marked.
     */
    private void loadDriverSuccess(DriverEntity entity) {
        datas.clear();
        datas = entity.getInfo();
        adapter.setNewData(datas);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(chooseDriver != null) {
                    chooseDriver.setChoose(false);
                }
                chooseDriver = datas.get(position);
                chooseDriver.setChoose(true);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.notifyDataSetChanged();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    private String[] copyData = new String[]{"复制公司名称", "复制公司地址"};

    /**
     * An empty score counts as 0. The pickup-payment reminder shows only when isRemind is true and
     * 0 < score < the order's remind score; with a remind score of 60, a score of 45 reminds and 0
     * does not. The same sheet opens either way, after the reminder when one is shown. A score
     * that is not numeric makes parseDouble throw.
     */
    private void showConfirmView(final UploadInfoEntity entity) {
        double score = 0;
        if(!TextUtils.isEmpty(userScore)) {
            score = Double.parseDouble(userScore);
        }
        if(isRemind&& score>0&&score<this.entity.getScore().getRemind_score()){
            new XPopup.Builder(this).asConfirm("提醒", "提醒用户揽件后付款！", "", "确定", new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    final BottomSheetDialog dialog = new BottomSheetDialog(DetailActivity.this);
                    dialog.setContentView(getConfirmGoodsView(entity,dialog));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.show();
                }
            }, null, true).show();
        } else {
            final BottomSheetDialog dialog = new BottomSheetDialog(DetailActivity.this);
            dialog.setContentView(getConfirmGoodsView(entity,dialog));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Builds the confirm sheet. It has the receipt and real-photo switches, one tile per size and
     * one radio per place, with the order's current ids preselected. The confirm button asks again
     * before calling confirmGoods with this sheet.
     */
    private View getConfirmGoodsView(final UploadInfoEntity info,final BottomSheetDialog dialog) {
        // Placeholders cycle through the four drawables using i % 4, so the fifth size reuses the
        // first placeholder.
        int[] drawableRes = new int[]{R.drawable.standard_packet,R.drawable.small_packet,R.drawable.half_vehicle,R.drawable.full_vehicle};
        View view = getLayoutInflater().inflate(R.layout.pop_confirm_goods, null);
        final TextView good_des = (TextView)view.findViewById(R.id.tv_size_des);
        Switch switch_report = (Switch)view.findViewById(R.id.switch_report);
        switch_report.setChecked(hasReceipt);
        chooseReceipt = hasReceipt;
        switch_report.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                chooseReceipt = isChecked;
            }
        });
        LinearLayout ll_true_image = (LinearLayout)view.findViewById(R.id.ll_true_image);
        Switch switch_image = (Switch)view.findViewById(R.id.switch_image);
        // Without visible banner images, the photo row is hidden and isTrueImg is forced to false,
        // so no real-photo flag can be sent.
        if(mBanner.getVisibility()!= View.VISIBLE){
            ll_true_image.setVisibility(View.GONE);
            switch_image.setChecked(false);
            isTrueImg = false;
        } else {
            switch_image.setChecked(true);
            isTrueImg = true;
        }
        switch_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isTrueImg = isChecked;
            }
        });
        LinearLayout ll_goods_size = (LinearLayout)view.findViewById(R.id.ll_goods_size);
        ll_goods_size.removeAllViews();
        UploadInfoEntity.InfoBean infoBean = info.getInfo();
        boolean isCheck = false;
        for(int i = 0; i<infoBean.getGoods_info().size(); i++) {
            UploadInfoEntity.InfoBean.GoodsInfoBean item = infoBean.getGoods_info().get(i);
            View root = LayoutInflater.from(this).inflate(R.layout.item_goods_info,null);
            root.setMinimumWidth(SizeUtils.dp2px(80));
            TextView tv_name = (TextView) root.findViewById(R.id.tv_goods_size);
            tv_name.setText(item.getSize_name());
            ImageView iv_size = (ImageView) root.findViewById(R.id.iv_goods_size);
            Glide.with(DetailActivity.this).load(ImageLoader.getInstance().getImageUrl(item.getSize_img())).placeholder(drawableRes[i%4]).into(iv_size);
            iv_size.setScaleX(0.6f);
            iv_size.setScaleY(0.6f);
            tv_name.setBackground(null);
            // The plain tag holds the size id that is sent, and tag_first holds the description
            // shown under the tiles when the tile is tapped.
            root.setTag(item.getSize_id());
            root.setTag(R.id.tag_first,item.getSize_describe());
            root.setId(View.generateViewId());
            // The order's current size starts selected at 0.9 scale, while the others stay at 0.6.
            if(TextUtils.equals(sizeID, item.getSize_id())){
                isCheck = true;
                root.setSelected(true);
                root.findViewById(R.id.tv_goods_size).setSelected(true);
                root.findViewById(R.id.iv_goods_size).setScaleX(0.9f);
                root.findViewById(R.id.iv_goods_size).setScaleY(0.9f);
                sizeView = root;
                good_des.setText(item.getSize_describe());
            }

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shrinks the previous tile only when a different tile is tapped. Tapping the
                    // same tile just reapplies the selection.
                    if(sizeView != null && sizeView!= v){
                        sizeView.setSelected(false);
                        sizeView.findViewById(R.id.tv_goods_size).setSelected(false);
                        sizeView.findViewById(R.id.iv_goods_size).setScaleX(0.6f);
                        sizeView.findViewById(R.id.iv_goods_size).setScaleY(0.6f);
                    }
                    sizeView = v;
                    sizeID = (String)sizeView.getTag();
                    sizeView.findViewById(R.id.tv_goods_size).setSelected(true);
                    sizeView.findViewById(R.id.iv_goods_size).setScaleX(0.9f);
                    sizeView.findViewById(R.id.iv_goods_size).setScaleY(0.9f);
                    good_des.setText((String)sizeView.getTag(R.id.tag_first));
                }
            });
            KLog.e("----添加货物尺寸----");
            ll_goods_size.addView(root);
        }

        LinearLayout ll_where = (LinearLayout)view.findViewById(R.id.ll_where);
        ll_where.removeAllViews();
        boolean isCheckPlace = false;
        for(int i = 0; i<infoBean.getPlace_info().size(); i++) {
            UploadInfoEntity.InfoBean.PlaceInfoBean item = infoBean.getPlace_info().get(i);
            View root = LayoutInflater.from(this).inflate(R.layout.item_radio_button,null);
            root.setMinimumWidth(SizeUtils.dp2px(86));
            RadioButton radio_goods_size = (RadioButton) root.findViewById(R.id.radio_goods_size);
            // The RadioGroup params are used only to give each radio full width and a 10dp right
            // margin.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0, SizeUtils.dp2px(10),0);
            radio_goods_size.setText(item.getPlace_name());
            radio_goods_size.setTag(item.getPlace_id());
            radio_goods_size.setId(View.generateViewId());
            radio_goods_size.setBackground(null);

            if(TextUtils.equals(placeID, item.getPlace_id())){
                isCheckPlace = true;
                radio_goods_size.setChecked(true);
                locRadio = radio_goods_size;
            }

            radio_goods_size.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks the previous radio by hand, because no RadioGroup does it. It also
                    // keeps the tapped radio checked, so a second tap cannot clear the choice.
                    if(locRadio !=null&&locRadio != v){
                        locRadio.setChecked(false);
                    }
                    locRadio = (RadioButton) v;
                    if(!locRadio.isChecked()){
                        locRadio.setChecked(true);
                    }
                    placeID = (String)locRadio.getTag();
                    KLog.d("Check Button : "+locRadio.getText());
                }
            });
            ll_where.addView(radio_goods_size,params);
        }

        // If the order's place or size is not among the offered options, the id is cleared so that
        // the user must pick one before confirmGoods will send.
        if(!isCheckPlace){
            placeID = null;
        }
        if(!isCheck) {
            sizeID = null;
        }
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DetailActivity.this).setMessage("已确认货物信息，并揽货")
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        confirmGoods(dialog);
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {

                    }
                }).create().show();


            }
        });

        return view;
    }

    /**
     * Sends the chosen size, place, receipt choice and real-photo flag. hasReport is only logged
     * for comparison. On success the local row is set to status 2, the page reloads into the
     * departure buttons, and the sheet closes. On failure the sheet stays open and nothing is
     * shown.
     */
    private void confirmGoods(final BottomSheetDialog dialog) {
        if(placeID == null) {
            Toast.makeText(DetailActivity.this,"请选择收件地点！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(sizeID == null){
            Toast.makeText(DetailActivity.this,"请选择货物规格！",Toast.LENGTH_SHORT).show();
            return;
        }
        KLog.d("Place Id:"+placeID);
        KLog.d("Size Id:"+sizeID);
        String hasReport = hasReceipt?"1":"0";
        String chReport = chooseReceipt?"1":"0";
        KLog.d("hasReport Before: "+hasReport+"\thasReport Now: "+chReport);

        APITools.getInstance().receiveGoods(issuie_id+"",sizeID,placeID,chReport,isTrueImg,new ApiCallback() {

            @Override
            public void onSuccess(String model) {
                KLog.d("揽货成功");
                OrderEntity orderEntity = GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().loadByRowId(issuie_id);
                orderEntity.setStatus(2);
                GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().update(orderEntity);
                loadData();
                dialog.dismiss();
            }

            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void printError(String msg) {

            }
        });
    }


    ///////////////////////////////////////////////Map////////////////////////////////////////////////
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    /**
     * Always closes the route page. Only when the flag is false, which the log text names as not
     * simulated, does it open FinishOrderActivity with the order id under "key_default". This
     * happens for supplier and receiver destinations alike.
     */
    @Override
    public void onArriveDestination(boolean b) {
        AmapNaviPage.getInstance().exitRouteActivity();
        if(!b) {
            Bundle bundle = new Bundle();
            bundle.putLong("key_default", issuie_id);
            startActivity(FinishOrderActivity.class, bundle);
        }
        KLog.d("到达目的地,是否是模拟导航："+b);
    }

    @Override
    public void onStartNavi(int i) {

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
    public View getCustomNaviView() {
        return null;
    }

    /**
     * Adds a 30dp white bar only while navigating to the receiver. A tap opens the dialer with the
     * receiver_phone number through ACTION_DIAL, which does not place the call itself.
     */
    @Override
    public View getCustomNaviBottomView() {
        if(isReceiver) {
            TextView txt = new TextView(this);
            txt.setText("拨打厂方电话");
            txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(30)));
            txt.setBackgroundColor(Color.WHITE);
            txt.setGravity(Gravity.CENTER);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + entity.getInfo().getReceiver_phone());
                    intent.setData(data);
                    startActivity(intent);
                }
            });
            return txt;
        } else {
            return null;
        }
    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }


    /////////////////////////////////////////////////////定位////////////////////////////////////////////////
    private void getLocationInfo() {
        // A new client is created on every call, and this runs both at start-up and on hand-over;
        // the previous client is released first.
        // Any exception is swallowed, which leaves myLocation null; the hand-over confirm then
        // only shows a toast.
        try {
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
            }
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            // High-accuracy mode, with a fix attempted every 5 seconds until onLocationChanged
            // stops the client.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(5*1000);//连续定位的间隔

            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        } catch (Exception e){

        }
    }

    /**
     * An error code of 0 is success. The address is kept, and the client stops after that first
     * success. On failure the error is logged and the client keeps retrying at the interval,
     * leaving myLocation as it was.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            try {
                if (amapLocation.getErrorCode() == 0) {
                    KLog.i("地址",amapLocation.getAddress());
                    myLocation = amapLocation.getAddress();
                    mLocationClient.stopLocation();
                } else {
                    //定位失败，输出错误码和错误信息
                    KLog.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Releases the location client and clears the reference, so a later getLocationInfo would
     * create a new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }

    }

    /**
     * Stops updates while the screen is not visible. Nothing restarts them on return, so a fresh
     * fix comes only from the next getLocationInfo call.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }
}
