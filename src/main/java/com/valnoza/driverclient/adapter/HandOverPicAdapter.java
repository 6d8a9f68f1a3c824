/*
 * Shows one thumbnail per order in a picture list. The thumbnail is either the first goods image
 * or a default shape with a no-photo note. Each row also has a select mark tied to the order's
 * change flag, and taps on that mark are reported through the child-click callback.
 */
package com.valnoza.driverclient.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.entity.OrderEntity;
import com.valnoza.driverclient.util.image.ImageLoader;

import java.util.List;

public class HandOverPicAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> {


    public HandOverPicAdapter(@Nullable List<OrderEntity> data) {
        super(R.layout.item_order_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderEntity item) {
        // getGoods_image() must return a list and not null, since size() is called on it directly.
        if (item.getGoods_image().size() == 0) {
            helper.setImageResource(R.id.iv_order, R.drawable.shape_nopic_default).setText(R.id.tv_no_pic, "当前商品无照片").setGone(R.id.tv_no_pic, true);
        } else {
            // The note is hidden explicitly, so a recycled row that showed it for an order without
            // photos does not keep it.
            helper.setGone(R.id.tv_no_pic, false);
            Glide.with(mContext)
                    .load(ImageLoader.getInstance().getImageUrl(item.getGoods_image().get(0).getImage_url()))
                    .placeholder(R.drawable.shape_nopic_default)
                    .into((ImageView) helper.getView(R.id.iv_order));
        }
        helper.getView(R.id.iv_select).setSelected(item.isChangeStatus());
        helper.addOnClickListener(R.id.iv_select);

    }
}
