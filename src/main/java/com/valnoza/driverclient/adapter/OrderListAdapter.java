/*
 * Binds orders in the main order list. Each row has supplier and receiver details, a shift name, a
 * status label, and three badge icons for remarks, send type and multiple addresses. Because it
 * extends QuickAdapter, a refresh that carries payloads goes to the payload convert instead of
 * this full bind.
 */
package com.valnoza.driverclient.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.entity.OrderEntity;

import java.util.List;

/**
 * Description: <OrderListAdapter><br>
 */
public class OrderListAdapter extends QuickAdapter<OrderEntity, BaseViewHolder> {


    public OrderListAdapter(@Nullable List<OrderEntity> data) {
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderEntity item) {
        helper.setText(R.id.tv_receipt_title, item.getSupplier_company())
                .setText(R.id.tv_receipt_address, item.getSupplier_Address_Detail())
                .setText(R.id.tv_receipt_industrial, item.getSupplier_area())
                .setText(R.id.tv_delivery_title, item.getReceiver_company())
                .setText(R.id.tv_delivery_industrial, item.getReceiver_area())
                .setText(R.id.tv_order_state, getOrderStatus(item.getStatus()))
                .setText(R.id.tv_delivery_address, item.getReceiver_Address_Detail())
                .setText(R.id.tv_shifts, item.getShift_name());

        // This overwrites the delivery title set above. With company "A" and add place "Gate 2"
        // the title reads "A(Gate 2)". A null or empty place leaves the plain company name, since
        // TextUtils.isEmpty treats both as empty.
        if(TextUtils.isEmpty(item.getAdd_place())){
            helper.setText(R.id.tv_delivery_title, item.getReceiver_company());
        }else{
            helper.setText(R.id.tv_delivery_title, item.getReceiver_company()+"("+item.getAdd_place()+")");
        }

        // Context.getColor(int) needs API level 23 or higher.
        int whiteColor = mContext.getColor(R.color.colorWhite);
        int redColor = mContext.getColor(R.color.colorRed);

        // Both labels are reset to white on every bind, so a recycled row never carries over an
        // earlier color.
        helper
                .setTextColor(R.id.tv_start, whiteColor)
                .setTextColor(R.id.tv_end, whiteColor);
        // Is_info values 1 and 2 both show the remarks icon, and any other value hides it.
        // setVisible keeps the icon's space when it is hidden, unlike setGone.
        if (item.getIs_info() == 2) {
            helper.setVisible(R.id.iv_remarks, true);
        } else if (item.getIs_info() == 1) {
            helper.setVisible(R.id.iv_remarks, true);
        } else {
            helper.setVisible(R.id.iv_remarks, false);
        }

        // Only a send type of exactly "1" hides the bring-back icon. A null or any other string
        // shows it, because the literal is the receiver of equals.
        if("1".equals(item.getSend_type())){
            helper.setVisible(R.id.iv_bring_back,false);
        }else{
            helper.setVisible(R.id.iv_bring_back,true);
        }
        // Only a zero address count hides the multi-address icon, and any other count shows it.
        if(0==item.getAddress_count()){
            helper.setVisible(R.id.iv_multi,false);
        }else{
            helper.setVisible(R.id.iv_multi,true);
        }
        // Only the call icon reports child clicks in this list.
        helper.addOnClickListener(R.id.iv_call);
    }

    /**
     * Codes 4 and 5 share one label, and any code outside 1 to 5 keeps the default label.
     */
    private String getOrderStatus(int status) {
        //"1-待揽件,2-已揽件,3-配送中,4-已完成,5-已完成"
        String statusStr = "未知";
        switch (status) {
            case 1:
                statusStr = "待揽件";
                break;
            case 2:
                statusStr = "已揽件";
                break;
            case 3:
                statusStr = "配送中";
                break;
            case 4:
            case 5:
                statusStr = "已完成";
                break;
            default:
                break;
        }
        return statusStr;
    }

    @Override
    protected void convert(BaseViewHolder helper, @NonNull List<Object> payloads) {

    }
}
