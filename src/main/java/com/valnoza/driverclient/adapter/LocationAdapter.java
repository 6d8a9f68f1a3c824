/*
 * Lists delivery stops as draggable rows. Each row shows a 1-based position number, the company,
 * the address, and a location tag whose look depends on whether the stop has coordinates and
 * whether it is located. Two adapter-wide fields, canSwipe and choosePosition, are set by the
 * caller and read on every bind, so a change to either only shows once the rows are rebound.
 */
package com.valnoza.driverclient.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.entity.OrderEntity;

import java.util.List;

/**
 * Description: <LocationAdapter><br>
 */
public class LocationAdapter extends BaseItemDraggableAdapter<OrderEntity, BaseViewHolder> {

    /**
     * This flag applies to every row at once and turns each row's swipe menu on or off.
     */
    private boolean canSwipe = false;
    /**
     * -1 means no row is highlighted, because layout positions start at 0.
     */
    private int choosePosition = -1;

    public LocationAdapter(@Nullable List<OrderEntity> data) {
        super(R.layout.item_location, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderEntity item) {
        helper.setText(R.id.tv_name, item.getCompany())
                .setText(R.id.tv_address, item.getAddress())
                .setText(R.id.tv_pos, String.valueOf(helper.getLayoutPosition() + 1));

        // A zero in either coordinate counts as no location. For example, (0, 113.2) shows the
        // "none" text instead of the tag. getLocation() must not be null.
        if(0!=item.getLocation().latitude&&0!=item.getLocation().longitude){
            helper.setGone(R.id.iv_loc_tag, true)
                    .setGone(R.id.tv_loc_none, false);
            if(item.getIsLocated()){
                helper.setImageResource(R.id.iv_loc_tag, R.drawable.location_on);
            }else{
                helper.setImageResource(R.id.iv_loc_tag, R.drawable.location_off);
            }
        }else{
            helper.setGone(R.id.iv_loc_tag, false)
                    .setGone(R.id.tv_loc_none, true);
        }

        // Both the top button and the whole item area report through the child-click callback.
        helper.addOnClickListener(R.id.btn_top)
                .addOnClickListener(R.id.cl_item);
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.sml_parent);
        swipeMenuLayout.setSwipeEnable(canSwipe);
        // The gray highlight needs both a matching position and swipe mode. When canSwipe is
        // false, every row gets the base background even if choosePosition matches.
        if (choosePosition == helper.getLayoutPosition() && canSwipe) {
            helper.getView(R.id.ll_location_parent).setBackgroundResource(R.color.gray);
        } else {
            helper.getView(R.id.ll_location_parent).setBackgroundResource(R.color.base_background);
        }

    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    public void setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;
    }

    public int getChoosePosition() {
        return choosePosition;
    }

    public boolean isCanSwipe() {
        return canSwipe;
    }
}
