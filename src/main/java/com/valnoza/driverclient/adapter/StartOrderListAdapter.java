/*
 * Renders orders for the start-of-delivery list. Each row has supplier and receiver blocks, a
 * shift name, a status label from getOrderStatus, and a selectable mark tied to the order's change
 * flag. Taps on the cl_end area are reported through the adapter's child-click callback.
 */
package com.valnoza.driverclient.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.entity.OrderEntity;

import java.util.List;

/**
 * Description: <StartOrderListAdapter><br>
 */
public class StartOrderListAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> {


    public StartOrderListAdapter(@Nullable List<OrderEntity> data) {
        super(R.layout.item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderEntity item) {
        // Unlike the hand-over list, which uses the same layout, this list fills in the shift
        // name.
        helper.setText(R.id.tv_receipt_title, item.getSupplier_company())
                .setText(R.id.tv_receipt_address, item.getSupplier_Address_Detail())
                .setText(R.id.tv_receipt_industrial, item.getSupplier_area())
                .setText(R.id.tv_delivery_title, item.getReceiver_company())
                .setText(R.id.tv_delivery_address, item.getReceiver_Address_Detail())
                .setText(R.id.tv_delivery_industrial, item.getReceiver_area())
                .setText(R.id.tv_order_state, getOrderStatus(item.getStatus()))
                .setText(R.id.tv_shifts, item.getShift_name());
        // The pick mark follows isChangeStatus() through the selector. It is gone for status 1
        // (not picked up, so not dispatched) and shows for all others.
        helper.getView(R.id.iv_call).setSelected(item.isChangeStatus());
        // The selector drawable reads the selected state of the view, so the mark shows whatever
        // setSelected applied just above.
        helper.setImageResource(R.id.iv_call, R.drawable.selector_img_select);
        //"1-待揽件,2-已揽件,3-配送中,4-已完成,5-已完成"
        if (("1").equals("" + item.getStatus())) {
            helper.setGone(R.id.iv_call, false);
        } else {
            helper.setGone(R.id.iv_call, true);
        }
        // Only cl_end is registered for child clicks in this row.
        helper.addOnClickListener(R.id.cl_end);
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
}
