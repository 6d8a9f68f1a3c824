/*
 * Shows a centered XPopup dialog that lists pickup addresses. The constructor stores the title and
 * the list. onCreate inflates pop_multi_address, sets the title and adds one tappable TextView per
 * address in list order. A tap passes that row's address to the listener registered through
 * setListener and then dismisses the popup. The listener has to be set before the user taps;
 * without one, a tap only closes the popup.
 */
package com.valnoza.driverclient.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.valnoza.driverclient.R;
import com.valnoza.driverclient.entity.OrderDetailEntity;

import java.util.ArrayList;

/**
 * 多地址揽件：列出地址，点击后回调并关闭
 */
public class MultiAddressPopList extends CenterPopupView {

    private final String title;
    private final ArrayList<OrderDetailEntity.AddressListBean> addressList;
    /**
     * Optional. While it is null, rows still dismiss the popup but report nothing.
     */
    private AddressListener listener;

    public MultiAddressPopList(@NonNull Context context, String title, ArrayList<OrderDetailEntity.AddressListBean> addressList) {
        super(context);
        this.title = title;
        this.addressList = addressList;
    }

    public void setListener(AddressListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_multi_address;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_pop_title)).setText(title);
        LinearLayout list = findViewById(R.id.ll_pop_list);
        // Converts 12dp to pixels for the current screen density, so a density of 3 gives 36px.
        // The same value pads every side of each row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (final OrderDetailEntity.AddressListBean item : addressList) {
            TextView textView = new TextView(getContext());
            // The first line joins province, city and the bean's country value with no separator,
            // and the second line is the place. DetailTest finds rows by exactly this combined
            // text.
            textView.setText(item.getProvince() + item.getCity() + item.getCountry() + "\n" + item.getPlace());
            textView.setTextColor(Color.DKGRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setPadding(padding, padding, padding, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The bean comes from the final loop variable, so each row reports its own
                        // address even though all rows share one listener field.
                        listener.getAddress(item);
                    }
                    dismiss();
                }
            });
            list.addView(textView);
        }
    }

    public interface AddressListener {
        void getAddress(OrderDetailEntity.AddressListBean address);
    }
}
