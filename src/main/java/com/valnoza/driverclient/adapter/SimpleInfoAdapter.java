/*
 * A text list of named records. The record whose id equals saveString is drawn in the primary
 * color and every other record in the nav color. saveString is held by the adapter, so a new value
 * only shows once the rows rebind.
 */
package com.valnoza.driverclient.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.entity.BaseInfoEntity;

import java.util.List;

public class SimpleInfoAdapter extends BaseQuickAdapter<BaseInfoEntity, BaseViewHolder> {
    /**
     * Holds the id of the highlighted record; while it is null no row matches.
     */
    private String saveString;

    public SimpleInfoAdapter(@Nullable List<BaseInfoEntity> data) {
        super(R.layout.item_text, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseInfoEntity item) {
        //处理数据
        helper.setText(R.id.tv_item, item.getName());
        // getId() must not be null because equals is called on it. A null saveString simply
        // matches no row.
        if (item.getId().equals(saveString)) {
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
