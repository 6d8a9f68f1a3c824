/*
 * Binds each driver record into a row showing the driver's name, job number, licence plate and
 * avatar, plus a selection mark that follows the record's choose flag. Because it extends
 * QuickAdapter, a refresh that carries payloads goes to the second convert instead of this full
 * bind.
 */
package com.valnoza.driverclient.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.entity.DriverEntity;

import java.util.List;

/**
 * Description: <DriverAdapter><br>
 */
public class DriverAdapter extends QuickAdapter<DriverEntity.InfoBean, BaseViewHolder> {

    public DriverAdapter(@Nullable List<DriverEntity.InfoBean> data) {
        super(R.layout.item_driver_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DriverEntity.InfoBean item) {
        // The job number is formatted through a string resource, so the wording around the number
        // is set in resources and not in this code.
        helper.setText(R.id.tv_name, item.getDriver_name())
                .setText(R.id.tv_num, mContext.getString(R.string.member_job_id, item.getJob_number()))
                .setText(R.id.tv_car_num, item.getCar_license());
        ImageView imageView = helper.getView(R.id.icon);
        // The launcher background shows as the placeholder while the avatar URL loads.
        Glide.with(mContext).load(item.getIcon_url()).placeholder(R.drawable.ic_launcher_background).into(imageView);
        // The icon is set in both branches on every bind, because a recycled row would otherwise
        // keep the previous driver's mark.
        if (item.isChoose()) {
            helper.setImageResource(R.id.iv_select, R.drawable.select_on);
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.select_off);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, @NonNull List<Object> payloads) {

    }
}
