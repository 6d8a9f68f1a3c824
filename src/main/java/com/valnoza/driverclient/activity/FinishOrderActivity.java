/*
 * Runs the screen where a driver marks an order as delivered, keyed by the order id in the intent
 * extras. After the order detail arrives, initView fills the supplier and receiver cards and the
 * goods summary, fetches the reason lists and sets up two report sections (receipt and place),
 * each with three photo slots. A picked photo is compressed with Luban and uploaded, and the
 * returned server path is stored per slot in a SparseArray under choosePosition. Submitting runs
 * checkInfo, asks for confirmation, then posts reasons and photo paths. On success it deletes the
 * locally stored order and leaves.
 */
package com.valnoza.driverclient.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.FreeCropImageView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.base.BaseActivity;
import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.OrderDetailEntity;
import com.valnoza.driverclient.entity.OrderReasonEntity;
import com.valnoza.driverclient.entity.UserEntity;
import com.valnoza.driverclient.entity.UserInfoEntity;
import com.valnoza.driverclient.gen.GreenDaoManager;
import com.valnoza.driverclient.net.ApiCallback;
import com.valnoza.driverclient.net.data.api.APITools;
import com.valnoza.driverclient.util.CacheMemoryUtils;
import com.valnoza.driverclient.util.KLog;
import com.valnoza.driverclient.util.RegexUtils;
import com.valnoza.driverclient.util.SPUtils;
import com.valnoza.driverclient.util.SizeUtils;
import com.valnoza.driverclient.util.image.GlideImageLoader;
import com.valnoza.driverclient.view.ReasonPopList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Handles clicks on the floating button itself and takes the confirm action through functionClick
 * from BaseActivity. Nothing here works until entity is set by loadData.
 */
public class FinishOrderActivity extends BaseActivity implements View.OnClickListener {

    private View receipt_shop_info, send_shop_info;
    private View report_receipt, report_place;
    private TextView tv_float_sub,tv_float;
    private BasePopupView loading;
    /**
     * Order id read from the "key_default" extra. -1 means no id was passed, and then nothing is
     * loaded.
     */
    private long issuie_id;
    private boolean photoUpload = true;
    /**
     * When true, a completed order just closes this screen; otherwise HomeActivity is opened.
     */
    private boolean isMap = false;
    /**
     * Set from the order's cate field ("1" means true). It gates the payment reminder in
     * functionClick.
     */
    private boolean isRemind = true;

    /**
     * Photo slot (0 to 2) the user last tapped, or -1 when no pick is pending. The picker result
     * carries no slot, so this field links a result to its slot.
     */
    int choosePosition = -1;
    OrderDetailEntity entity;
    /**
     * Values taken from the order: hasReceipt means a return receipt is required, and hasGuard
     * comes from place_id equal to "1". Each switch's starting state is compared against these
     * flags.
     */
    private boolean hasGuard, hasReceipt;
    /**
     * The choose* values are reasons the user picked from a popup. The default* values are server
     * defaults used when a switch was left at its original state.
     */
    private String chooseReceipt, choosePlace, defaultPlace, defaultReceipt;
    private static final int REQUEST_RECEIPT_SELECT = 100;
    private static final int REQUEST_GUARD_SELECT = 101;
    /**
     * Maps each slot index to the server path returned by the upload. A slot has an entry only
     * after its upload succeeded, so a thumbnail can be visible with no entry here.
     */
    private SparseArray<String> guardPhoto = new SparseArray<>(3);
    private SparseArray<String> receiptPhoto = new SparseArray<>(3);
    /**
     * Rebuilt from the SparseArrays at submit time, in slot order with gaps removed.
     */
    List<String> guardPhotoUrl = new ArrayList<>();
    List<String> receiptPhotoUrl = new ArrayList<>();

    OrderReasonEntity reasonEntity;

    /**
     * Selectable reason texts, one list per section. Both stay null until getReasons succeeds, and
     * the reason labels use that null to trigger a refetch.
     */
    List<String> receiptInfo;
    List<String> placeInfo;

    /**
     * Parallel arrays: index i gives slot i's image view and its delete icon. The same ids are
     * looked up inside each section view, so both sections share them.
     */
    int[] ids = {R.id.iv_post1, R.id.iv_post2, R.id.iv_post3},
            del_ids = {R.id.iv_post1_del, R.id.iv_post2_del, R.id.iv_post3_del};

    @Override
    public void initWidget(Bundle savedInstanceState) {
        setContentView(R.layout.content_detail);
        receipt_shop_info = findViewById(R.id.ll_receipt_shop_info);
        send_shop_info = findViewById(R.id.ll_send_shop_info);
        report_receipt = findViewById(R.id.ll_report_receipt);
        report_place = findViewById(R.id.ll_report_place);

        tv_float_sub = findViewById(R.id.tv_float_sub);
        tv_float_sub.setOnClickListener(this);
        tv_float = findViewById(R.id.tv_float);
        tv_float.setOnClickListener(this);
        receipt_shop_info.findViewById(R.id.cl_receipt_detail).setVisibility(View.GONE);
        // getExtras() must not be null here, so callers have to put at least one extra on the
        // intent.
        issuie_id = getIntent().getExtras().getLong("key_default", -1);
        isMap = getIntent().getExtras().getBoolean("key_type", false);

        report_receipt.setVisibility(View.VISIBLE);
        report_place.setVisibility(View.VISIBLE);

        // Restores the pending slot after the activity is recreated, so a picker result that
        // arrives afterwards still lands in the slot the user tapped.
        if (savedInstanceState != null) {
            choosePosition = savedInstanceState.getInt("position");
        }
        // The detail request is asynchronous, and every view that reads entity is set up in its
        // success callback.
        loadData();
        setFunctionText(R.string.btn_confirm);
    }

    private void loadData() {
        if (issuie_id != -1) {
            // The token stored under "user_token" in SPUtils and the order id as a string identify
            // the request.
            APITools.getInstance().getOrderDetail(SPUtils.getInstance().getString("user_token"), issuie_id + "", new ApiCallback() {
                @Override
                public void onSuccess(String data) {
                    // entity becomes non-null only here. initView must run after this because
                    // every init method dereferences it.
                    entity = new Gson().fromJson(data, OrderDetailEntity.class);
                    initView();
                }

                @Override
                public void onError(String msg) {
                    // Every failure path closes the screen, because it cannot work without order
                    // data.
                    finish();
                }

                @Override
                public void onFailure() {
                    finish();
                }

                @Override
                public void printError(String errorMsg) {
                    finish();
                }
            });
        }
    }

    private void initView() {
        setPageTitle("结束物流");
        // Comparing against the literal "1" makes null or any other value count as false instead
        // of throwing.
        hasReceipt = "1".equals(entity.getInfo().getReceipt());
        hasGuard = "1".equals(entity.getInfo().getPlace_id());
        isRemind = "1".equals(entity.getInfo().getCate());
        // Started first so that the reason lists and defaults are likely loaded before the user
        // submits. It runs asynchronously, though, so the init calls below do not wait for it.
        reasonCallback();
        initReportReceipt();
        initReportPlace();
        initReceiptInfo();
        initSendInfo();
        initOrderInfo();

        // Configures the shared ImagePicker singleton for one picture with no cropping;
        // ImageGridActivity, started in takePhoto, reads these settings.
        initImagePicker();
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setFreeCrop(false, FreeCropImageView.CropMode.CUSTOM);
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1000);                      //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(1000);                     //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    /**
     * Fills the goods summary. Remarks and goods info are first shown raw, then replaced with a
     * readable list when an embedded JSON array is found in them.
     */
    private void initOrderInfo() {
        TextView car_type, goods_size, receipt, place, payment, tv_payment_detail, remarks;
        car_type = findViewById(R.id.tv_car_type);
        goods_size = findViewById(R.id.tv_goods_size);
        receipt = findViewById(R.id.tv_receipt);
        place = findViewById(R.id.tv_place);
        payment = findViewById(R.id.tv_payment);
        tv_payment_detail = findViewById(R.id.tv_payment_detail);
        remarks = findViewById(R.id.tv_order_remarks);

        OrderDetailEntity.InfoBean infoBean = entity.getInfo();
        car_type.setText(infoBean.getCar_name());
        goods_size.setText(infoBean.getSize_name());
        // Only "0" shows the negative text, so a null or unknown receipt value shows the positive
        // one.
        receipt.setText("0".equals(infoBean.getReceipt()) ? "否" : "是");
        place.setText(infoBean.getPlace_name());
        payment.setText(getPayment(infoBean.getOrder_status()));
        tv_payment_detail.setText(getString(R.string.order_payment, entity.getInfo().getPay()));
        if (!TextUtils.isEmpty(entity.getInfo().getOrder_remarks())) {
            remarks.setVisibility(View.VISIBLE);
            remarks.setText(entity.getInfo().getOrder_remarks());
            // RegexUtils.getOrderInfo pulls the embedded part out of the remark. Two characters
            // are cut from each end, and the rest, after RegexUtils.translation, must parse as a
            // JSON array of objects with gn, gc and gu keys.
            String jsonStr = RegexUtils.getOrderInfo(entity.getInfo().getOrder_remarks());
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // A remark text shorter than four characters would make substring throw, so
                    // getOrderInfo's match is expected to carry two-character delimiters.
                    JSONArray jsonArray = new JSONArray(RegexUtils.translation(jsonStr.substring(2, jsonStr.length() - 2)));
                    StringBuilder s = new StringBuilder();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject product = jsonArray.getJSONObject(i);
                        // Builds one line per item in the form "name xcount unit". For example,
                        // {"gn":"Rice","gc":3,"gu":"bag"} becomes "Rice x3 bag", and lines are
                        // joined with "\n" with no trailing newline.
                        s.append(product.get("gn")).append(" x").append(product.get("gc")).append(" ").append(product.get("gu"));
                        if (i < jsonArray.length() - 1) {
                            s.append("\n");
                        }
                    }
                    remarks.setText(s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The goods info block is shown only when the field has text. Its switch starts checked,
        // and unchecking it hides only the text, not the section.
        if(!TextUtils.isEmpty(entity.getInfo().getGoods_info())){
            LinearLayout ll_goods_info = findViewById(R.id.ll_goods_info);
            TextView tv_goods_info = findViewById(R.id.tv_goods_info);
            tv_goods_info.setVisibility(View.VISIBLE);
            ll_goods_info.setVisibility(View.VISIBLE);
            Switch switch_goods_info = findViewById(R.id.switch_goods_info);
            switch_goods_info.setChecked(true);
            switch_goods_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        tv_goods_info.setVisibility(View.VISIBLE);
                    }else{
                        tv_goods_info.setVisibility(View.GONE);
                    }
                }
            });
            tv_goods_info.setText(entity.getInfo().getGoods_info());
            // Uses the same extraction and formatting as the remarks above, with the raw text left
            // in place on failure.
            String jsonStr = RegexUtils.getOrderInfo(entity.getInfo().getGoods_info());
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONArray jsonArray = new JSONArray(RegexUtils.translation(jsonStr.substring(2, jsonStr.length() - 2)));
                    StringBuilder s = new StringBuilder();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject product = jsonArray.getJSONObject(i);
                        s.append(product.get("gn")).append(" x").append(product.get("gc")).append(" ").append(product.get("gu"));
                        if (i < jsonArray.length() - 1) {
                            s.append("\n");
                        }
                    }
                    tv_goods_info.setText(s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps order_status codes to a payment label. Codes "5", "6" and "7" have their own text;
     * every other code falls through to the unpaid label.
     */
    private String getPayment(String status) {
        switch (status) {
            case "5":
                return "已支付";
            case "6":
                return "有差价";
            case "7":
                return "已完成";
        }
        return "未支付";
    }

    /**
     * These setters both make the floating label visible and set its text. They are public so code
     * outside this class can use them.
     */
    public void setTv_float(String text) {
        tv_float.setVisibility(View.VISIBLE);
        this.tv_float.setText(text);
    }

    public void setTv_float_sub(String text) {
        tv_float_sub.setVisibility(View.VISIBLE);
        this.tv_float_sub.setText(text);
    }

    /**
     * Confirm action of the page title bar. An empty score counts as 0, so a missing score never
     * shows the reminder.
     */
    @Override
    protected void functionClick() {
        double score = 0;
        if (!TextUtils.isEmpty(entity.getInfo().getScore())) {
            score = Double.parseDouble(entity.getInfo().getScore());
        }
        // The reminder appears only when isRemind is set and 0 < score < remind_score. For
        // example, with remind_score 60, a score of 45 shows the dialog and a score of 60 or 0
        // goes straight on. Its cancel button is hidden, so finishOrder runs on confirm.
        if (isRemind && score > 0 && score < entity.getScore().getRemind_score()) {
            new XPopup.Builder(this).asConfirm("提醒", "提醒厂方用户收件后付款！", "", "确定", new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    finishOrder();
                }
            }, null, true).show();
        } else {
            finishOrder();
        }
    }

    /**
     * 收货信息
     */
    public void initReceiptInfo() {
        // The receipt card is the pickup side: it shows supplier data and hides the owner name
        // that the send card uses.
        receipt_shop_info.findViewById(R.id.tv_shop_owner).setVisibility(View.GONE);
        receipt_shop_info.findViewById(R.id.tv_owner_name).setVisibility(View.GONE);
        initShopClick(receipt_shop_info, true);
        OrderDetailEntity.InfoBean info = entity.getInfo();
        setOrderInfo(info.getSupplier_company(), info.getSupplier_area(), info.getSupplier_Top_Info(), info.getSupplier_address(), receipt_shop_info);
    }

    /**
     * Shared by both cards: looks up the same four text ids inside the given card view, so each
     * card must inflate the same layout.
     */
    private void setOrderInfo(String companyName, String area, String top_info, String message, View view) {
        TextView name = view.findViewById(R.id.tv_shop_name);
        TextView receipt_area = view.findViewById(R.id.tv_receipt_area_name);
        TextView receipt_top = view.findViewById(R.id.tv_receipt_address_top);
        TextView receipt_bottom = view.findViewById(R.id.tv_receipt_address_bottom);
        name.setText(companyName);
        receipt_area.setText(area);
        receipt_top.setText(top_info);
        receipt_bottom.setText(message);
    }

    /**
     * 送货信息
     */
    public void initSendInfo() {
        // The send card reuses the shop layout with its own title and header background and shows
        // the receiver's data and name.
        TextView title = send_shop_info.findViewById(R.id.tv_shop_type_title);
        title.setText(R.string.detail_send_shop);
        send_shop_info.findViewById(R.id.ll_shop_top).setBackgroundResource(R.drawable.shape_detail_send_shop_top);
        initShopClick(send_shop_info, false);
        OrderDetailEntity.InfoBean info = entity.getInfo();
        setOrderInfo(info.getReceiver_company(), info.getReceiver_area(), info.getReceiver_Top_Info(), info.getReceiver_address(), send_shop_info);
        TextView owner_name = send_shop_info.findViewById(R.id.tv_owner_name);
        owner_name.setText(info.getReceiver_name());
    }

    /**
     * isReceipt is captured per card, so each phone icon dials that card's party. The map icon is
     * hidden on this screen.
     */
    private void initShopClick(View view, boolean isReceipt) {
        view.findViewById(R.id.iv_retail_detail_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShopInfoView(view);
            }
        });
        view.findViewById(R.id.iv_retail_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNum(isReceipt);
            }
        });

        view.findViewById(R.id.iv_retail_map).setVisibility(View.GONE);
    }

    private void callNum(boolean isReceipt) {
        KLog.d("拨打电话" + (isReceipt ? "揽件" : "派件"));
        OrderDetailEntity.InfoBean info = entity.getInfo();
        // Supplier phone for the pickup card, receiver phone for the send card.
        callPhone(isReceipt ? info.getSupplier_phone() : info.getReceiver_phone());

    }

    /**
     * 改变商户信息详情显示
     */
    private void changeShopInfoView(View view) {
        View detailView = view.findViewById(R.id.cl_receipt_detail);
        if (detailView.getVisibility() == View.VISIBLE) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更改回单填写状态
     */
    public void initReportReceipt() {
        TextView title = report_receipt.findViewById(R.id.tv_report_title);
        TextView tvReason = report_receipt.findViewById(R.id.tv_pop_reason);
        title.setText(R.string.detail_report_receipt);
        LinearLayout img_post = report_receipt.findViewById(R.id.ll_img_post);
        Switch receipt_switch = report_receipt.findViewById(R.id.switch_report);
        receipt_switch.setChecked(hasReceipt);
        // The reason label is hidden at first. Its visibility later tells checkInfo and
        // finishOrder whether the user changed the switch, and so whether a chosen reason or the
        // default one is sent.
        report_receipt.findViewById(R.id.tv_pop_reason).setVisibility(View.GONE);
        if (!hasReceipt) {
            img_post.setVisibility(View.GONE);
            receipt_switch.setEnabled(false);
        }
        receipt_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The label shows only while the switch differs from the order's original value.
                // Flipping it back hides the label again, and an already chosen reason is then
                // ignored.
                if (isChecked == hasReceipt) {
                    tvReason.setVisibility(View.GONE);
                } else {
                    tvReason.setVisibility(View.VISIBLE);
                }

            }
        });

        tvReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the reasons have not loaded yet, this tap only starts another fetch, and the
                // user has to tap again once it succeeds.
                if (receiptInfo != null) {
                    popReasonWindow(Constant.TYPE_RECEIPT_REASON, v);
                } else {
                    reasonCallback();
                }
            }
        });

        initPhotoClick(report_receipt, true);
    }

    /**
     * Sorts the reason entries by defaultX. Entries with 0 go into the selectable list for their
     * type; an entry whose code matches the section's expected default supplies that section's
     * default text. The local ints shadow the fields, so the fields are written through
     * FinishOrderActivity.this.
     */
    private void reasonCallback() {
        APITools.getInstance().getReasons(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                reasonEntity = new Gson().fromJson(data, OrderReasonEntity.class);
                // Each successful call replaces both lists, so repeated fetches do not duplicate
                // entries.
                receiptInfo = new ArrayList<>();
                placeInfo = new ArrayList<>();

                int defaultPlace = hasGuard ? Constant.DEFAULT_Y_GUARD : Constant.DEFAULT_N_GUARD;
                int defaultReceipt = hasReceipt ? Constant.DEFAULT_Y_RECEIPT : Constant.DEFAULT_N_RECEIPT;
                for (OrderReasonEntity.InfoBean infoBean : reasonEntity.getInfo()) {
                    if (infoBean.getDefaultX() == 0) {
                        if (infoBean.getType() == Constant.TYPE_RECEIPT_REASON) {
                            receiptInfo.add(infoBean.getContent());
                        } else if (infoBean.getType() == Constant.TYPE_PLACE_REASON) {
                            placeInfo.add(infoBean.getContent());
                        }
                    } else if (infoBean.getDefaultX() == defaultPlace) {
                        FinishOrderActivity.this.defaultPlace = infoBean.getContent();
                    } else if (infoBean.getDefaultX() == defaultReceipt) {
                        FinishOrderActivity.this.defaultReceipt = infoBean.getContent();
                    }

                }

            }

            // Errors are ignored: the lists stay as they were (null on the first failure), so the
            // next label tap retries.
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void printError(String errorMsg) {

            }
        });
    }

    /**
     * 原因选择菜单
     *
     * @param type 1（更改回单）2（更改地址）
     * @param view 弹窗依附的视图
     */
    private void popReasonWindow(int type, View view) {

        // The list shown depends on type. The picked text is stored for submission and also shown
        // in that section's label.
        ReasonPopList attachPopList = new ReasonPopList(this, type == Constant.TYPE_RECEIPT_REASON ? receiptInfo : placeInfo);
        attachPopList.setListener(new ReasonPopList.getReasonListener() {
            @Override
            public void getReason(String content) {
                if (type == Constant.TYPE_RECEIPT_REASON) {
                    chooseReceipt = content;
                    ((TextView) report_receipt.findViewById(R.id.tv_pop_reason)).setText(content);
                } else {
                    choosePlace = content;
                    ((TextView) report_place.findViewById(R.id.tv_pop_reason)).setText(content);
                }

            }
        });
        // Anchors the popup to the tapped label, at most half the screen height and no wider than
        // the label.
        new XPopup.Builder(this)
                .atView(view)
                .maxHeight(SizeUtils.getScreenHeight() / 2)
                .maxWidth(view.getMeasuredWidth())
                .asCustom(attachPopList)
                .show();
    }

    /**
     * 更改地点填写状态
     */
    public void initReportPlace() {
        TextView tvReason = report_place.findViewById(R.id.tv_pop_reason);
        Switch place_switch = report_place.findViewById(R.id.switch_report);
        place_switch.setChecked(hasGuard);
        report_place.findViewById(R.id.tv_pop_reason).setVisibility(View.GONE);
        if (hasGuard) {
            place_switch.setEnabled(false);
        }
        place_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == hasGuard) {
                    tvReason.setVisibility(View.GONE);
                } else {
                    tvReason.setVisibility(View.VISIBLE);
                }
            }
        });

        tvReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (placeInfo != null) {
                    popReasonWindow(Constant.TYPE_PLACE_REASON, v);
                } else {
                    reasonCallback();
                }
            }
        });

        initPhotoClick(report_place, false);
    }

    /**
     * Each slot's listener records its index in choosePosition before opening the picker, because
     * the result comes back without it.
     */
    private void initPhotoClick(View view, boolean isReceipt) {
        for (int i = 0; i < 3; i++) {
            final int finalI = i;
            view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePosition = finalI;
                    takePhoto(isReceipt);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending slot across recreation; initWidget reads it back.
        outState.putInt("position", choosePosition);
    }

    /**
     * 更新拍摄的图片并刷新显示
     */
    private void updateImage(View view, int index, String path) {
        ImageView imageView = view.findViewById(ids[index]);
        ImageView del = view.findViewById(del_ids[index]);

        Glide.with(this).load(Uri.fromFile(new File(path))).placeholder(R.drawable.report_img_post).into(imageView);
        final boolean isReceipt = view.equals(report_receipt);
        // The delete icon appears only for a non-empty path. Deletion calls this method again with
        // "", which keeps the icon hidden.
        if (!TextUtils.isEmpty(path)) {
            del.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each call, and index and section are captured from this
        // call.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new XPopup.Builder(FinishOrderActivity.this).asConfirm("是否删除图片", "是否删除图片", "否", "是", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Removing the SparseArray entry keeps the deleted photo out of the
                        // submitted payload and out of checkInfo's photo count.
                        if (isReceipt) {
                            receiptPhoto.delete(index);
                            v.setVisibility(View.GONE);
                            updateImage(report_receipt, index, "");
                        } else {
                            guardPhoto.delete(index);
                            v.setVisibility(View.GONE);
                            updateImage(report_place, index, "");
                        }
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, false).show();


            }
        });
    }

    /**
     * The request code alone tells onActivityResult which section the picked image belongs to.
     */
    private void takePhoto(boolean isReceipt) {
        Intent intent = new Intent(this, ImageGridActivity.class);

        if (isReceipt) {
            startActivityForResult(intent, REQUEST_RECEIPT_SELECT);
        } else {
            startActivityForResult(intent, REQUEST_GUARD_SELECT);
        }
    }

    //完成物流
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_float:
                finishOrder();
                break;
        }
    }

    /**
     * Validation runs first, and nothing is sent unless checkInfo passes and the user confirms.
     */
    private void finishOrder() {
        if (checkInfo()) {
            new XPopup.Builder(FinishOrderActivity.this).asConfirm("订单送达", "当前是否已送达，请确认！", "否", "是", new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    showLoading("上传信息中");
                    // Builds the photo lists from uploaded paths only, in slot order.
                    receiptPhotoUrl = convertImg(receiptPhoto);
                    guardPhotoUrl = convertImg(guardPhoto);
                    String receipt_reason;
                    // A visible label means the switch was changed, so the user's chosen reason is
                    // sent; otherwise the server default from reasonCallback is sent.
                    if (report_receipt.findViewById(R.id.tv_pop_reason).getVisibility() == View.VISIBLE) {
                        receipt_reason = chooseReceipt;
                    } else {
                        receipt_reason = defaultReceipt;
                    }
                    KLog.d("回单原因：" + receipt_reason);
                    String place_reason;
                    if (report_place.findViewById(R.id.tv_pop_reason).getVisibility() == View.VISIBLE) {
                        place_reason = choosePlace;
                    } else {
                        place_reason = defaultPlace;
                    }
                    KLog.d("地点原因：" + place_reason);
                    HashMap<String, String> bean = new HashMap<>();
                    bean.put("receipt_reason", receipt_reason);
                    bean.put("place_reason", place_reason);
                    // Photo paths are sent as indexed keys. Because convertImg removes gaps,
                    // photos kept in slots 0 and 2 go out as receipt_img[0] and receipt_img[1].
                    if (receiptPhotoUrl.size() > 0) {
                        convertListToMap(bean, "receipt_img", receiptPhotoUrl);
                    }
                    if (guardPhotoUrl.size() > 0) {
                        convertListToMap(bean, "place_img", guardPhotoUrl);
                    }

                    APITools.getInstance().postGoodsArrive(issuie_id + "", bean, new ApiCallback() {
                        @Override
                        public void onSuccess(String data) {
                            KLog.d(data);
                            //数据库删除订单
                            GreenDaoManager.getInstance().getDaoSession().getOrderEntityDao().deleteByKey(issuie_id);
                            Toast.makeText(FinishOrderActivity.this, "订单完成", Toast.LENGTH_SHORT).show();
                            if (isMap) {
                                finish();
                            } else {
                                startActivity(HomeActivity.class);
                            }

                        }

                        @Override
                        public void onError(String msg) {
                            // On any failure the loading popup is dismissed and the user stays on
                            // the screen to retry.
                            loading.dismiss();
                        }

                        @Override
                        public void onFailure() {
                            loading.dismiss();
                        }

                        @Override
                        public void printError(String errorMsg) {
                            loading.dismiss();
                        }
                    });
                }
            }, new OnCancelListener() {
                @Override
                public void onCancel() {

                }
            }, false).show();

        }
    }

    /**
     * Walks slots 0 to 2 in order and keeps only non-empty paths, so the result has between zero
     * and three entries.
     */
    private List<String> convertImg(SparseArray<String> array) {
        List<String> results = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String photoUrl = array.get(i);
            if (!TextUtils.isEmpty(photoUrl)) {
                results.add(photoUrl);
            }

        }
        return results;
    }


    /**
     * Luban compresses the picked file first; ignoreBy(100) leaves files under 100 KB
     * uncompressed. The upload response's "data" field is the server path, which is stored at
     * choosePosition.
     */
    private void uploadImage(boolean isReceipt, String path) {
        Luban.with(this).load(new File(path)).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                APITools.getInstance().upLoadOrderImg(file, new ApiCallback() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject object;
                        try {
                            object = new JSONObject(data);
                            String path = object.getString("data");
                            if (isReceipt) {
                                receiptPhoto.put(choosePosition, path);
                            } else {
                                guardPhoto.put(choosePosition, path);
                            }
                            // Resetting to -1 marks that no pick is pending. updateImage in
                            // onActivityResult has already used the slot by this point.
                            choosePosition = -1;
                            if (loading != null && loading.isShow()) {
                                loading.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any failure in compressing, uploading or parsing only dismisses the
                            // loading popup. The slot then shows a thumbnail with no stored path,
                            // and that photo does not count in checkInfo.
                            loading.dismiss();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        loading.dismiss();
                    }

                    @Override
                    public void printError(String errorMsg) {
                        loading.dismiss();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                loading.dismiss();
            }
        }).launch();
    }

    /**
     * Writes each entry under key[i], starting at 0; for example, key "place_img" with two paths
     * adds place_img[0] and place_img[1].
     */
    private void convertListToMap(HashMap<String, String> mapInfo, String key, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            mapInfo.put(key + "[" + i + "]", list.get(i));
        }
    }


    /**
     * 检查完成物流所需要填写信息
     *
     * @return 信息是否填写完整
     */
    private boolean checkInfo() {

        if (hasReceipt) {
            photoUpload = false;
            if (!(receiptPhoto.size() > 0)) {
                Toast.makeText(this, "没有回单图片！", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (report_receipt.findViewById(R.id.tv_pop_reason).getVisibility() == View.VISIBLE && TextUtils.isEmpty(chooseReceipt)) {
                Toast.makeText(this, "未填写更改回单原因！", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        Switch switch_report = report_place.findViewById(R.id.switch_report);
        // Takes the user from the memory cache, or else parses the JSON stored under "user_info"
        // in SPUtils.
        UserEntity info = (UserEntity) CacheMemoryUtils.getInstance().get("user_info_cache");
        if (info == null) {
            String json = SPUtils.getInstance().getString("user_info");
            info = new Gson().fromJson(json, UserInfoEntity.class).getInfo();
        }

        // Goods photos are required when the place switch is on or when the user's type is
        // anything but "1". For example, a type "1" user with the switch off can submit without
        // them.
        if (switch_report.isChecked() || !info.getType().equals("1")) {
            photoUpload = false;
            if (!(guardPhoto.size() > 0)) {
                Toast.makeText(this, "没有货物图片！", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (report_place.findViewById(R.id.tv_pop_reason).getVisibility() == View.VISIBLE && TextUtils.isEmpty(choosePlace)) {
                Toast.makeText(this, "未填写更改放置地点原因！", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own result code is handled, and the first item is used because the
        // select limit is 1.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                switch (requestCode) {
                    case REQUEST_RECEIPT_SELECT:
                        // Loading is shown before the upload starts, and the upload callbacks
                        // dismiss it. The thumbnail is shown immediately with updateImage, using
                        // choosePosition before the upload resets it.
                        showLoading("图片处理中");
                        uploadImage(true, images.get(0).path);
                        updateImage(report_receipt, choosePosition, images.get(0).path);
                        break;
                    case REQUEST_GUARD_SELECT:
                        showLoading("图片处理中");
                        uploadImage(false, images.get(0).path);
                        updateImage(report_place, choosePosition, images.get(0).path);
                        break;
                }
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One popup is created and reused, so its message stays the text from the first call even when
     * later calls pass a different one.
     */
    private void showLoading(String msg) {
        if (loading == null) {
            loading = new XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).asLoading(msg);
        }
        loading.show();
    }


}
