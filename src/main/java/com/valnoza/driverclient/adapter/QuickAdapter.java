/*
 * Base adapter that splits binding into two paths. A bind that carries a non-empty payload list
 * goes to the subclass's payload convert. Every other bind falls back to the full bind, which ends
 * in the per-item convert, so subclasses implement both.
 */
package com.valnoza.driverclient.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Description: <QuickAdapter><br>
 */
public abstract class QuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public QuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public QuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    public QuickAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    public void onBindViewHolder(@NonNull K holder, int position, @NonNull List<Object> payloads) {
        // An empty or null payload list means a full refresh of the row.
        if (payloads != null && !payloads.isEmpty()) {
            //指定ViewHolder进行设置
            convert(holder, payloads);
        } else {
            //全局刷新
            onBindViewHolder(holder, position);
        }
    }

    /**
     * This receives only the holder and the payloads, with no position or item, so a subclass must
     * work from what the holder already shows.
     */
    protected abstract void convert(K holder, @NonNull List<Object> payloads);
}
