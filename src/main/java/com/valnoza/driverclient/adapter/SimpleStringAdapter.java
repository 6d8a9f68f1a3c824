/*
 * A plain string list. The entry equal to saveString is drawn in the primary color and every other
 * entry in the nav color. saveString is held by the adapter, so a new value only shows once the
 * rows rebind.
 */
package com.valnoza.driverclient.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnoza.driverclient.R;

import java.util.List;

public class SimpleStringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Holds the highlighted string; while it is null no row matches.
     */
    private String saveString;

    public SimpleStringAdapter(@Nullable List<String> data) {
        super(R.layout.item_text, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        //处理数据
        helper.setText(R.id.tv_item, item);
        // Each item must be non-null, and matching is exact and case-sensitive.
        if (item.equals(saveString)) {
            helper.setTextColor(R.id.tv_item, mContext.getColor(R.color.colorPrimary));
        } else {
            helper.setTextColor(R.id.tv_item, mContext.getColor(R.color.nav_text_color));
        }

    }


    /**
     * This only stores the value and does not refresh any row.
     */
    public void setSaveString(String saveString) {
        this.saveString = saveString;
    }

    public String getSaveString() {
        return saveString;
    }
}
