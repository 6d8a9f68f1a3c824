/*
 * Shows an XPopup dropdown, attached to a view, that lists reason strings. onCreate inflates
 * pop_reason_list and adds one tappable TextView per string in list order. A tap hands that string
 * to the listener, if one was set, and then dismisses the popup. Duplicate strings give duplicate
 * rows that report the same value.
 */
package com.valnoza.driverclient.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.valnoza.driverclient.R;

import java.util.List;

/**
 * 原因下拉列表：点击后回调所选原因并关闭
 */
public class ReasonPopList extends AttachPopupView {

    private final List<String> reasons;
    /**
     * Optional. When it is null, a tap only closes the popup.
     */
    private getReasonListener listener;

    public ReasonPopList(@NonNull Context context, List<String> reasons) {
        super(context);
        this.reasons = reasons;
    }

    public void setListener(getReasonListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_reason_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout list = findViewById(R.id.ll_pop_list);
        // 10dp converted to pixels for this display and applied to all four sides of each row, so
        // a density of 2 gives 20px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (final String content : reasons) {
            TextView textView = new TextView(getContext());
            textView.setText(content);
            textView.setTextColor(Color.DKGRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(padding, padding, padding, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the row's own string, captured from the final loop variable, and
                        // not the current text of the view.
                        listener.getReason(content);
                    }
                    dismiss();
                }
            });
            list.addView(textView);
        }
    }

    public interface getReasonListener {
        void getReason(String content);
    }
}
