/*
 * Loads local image files, given as path strings, into photo slots. Glide shows a report
 * placeholder while each file loads.
 */
package com.valnoza.driverclient.adapter;

import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnoza.driverclient.R;

import java.io.File;
import java.util.List;

/**
 * Description: <PhotoAdapter><br>
 */
public class PhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public PhotoAdapter(@Nullable List<String> data) {
        super(R.layout.item_photo, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_post);
        // Each item is a file path that is wrapped in a file Uri. Glide.with(imageView) ties the
        // request to the lifecycle of that view.
        Glide.with(imageView).load(Uri.fromFile(new File(item))).placeholder(R.drawable.report_img_post).into(imageView);

    }

    /**
     * The adapter reports three rows whatever the size of its data list.
     */
    @Override
    public int getItemCount() {
        return 3;
    }
}
