// Stand-in for the XPopup library (com.lxj.xpopup): view helpers of the built-in popups (no resources).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

final class PopupViews {

    private PopupViews() {
    }

    static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static LinearLayout column(BasePopupView popup) {
        Context context = popup.getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        int pad = dp(context, 16);
        column.setPadding(pad, pad, pad, pad);
        popup.addView(column);
        return column;
    }

    static TextView text(Context context, CharSequence text, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.DKGRAY);
        int pad = dp(context, 8);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** A clickable row per item; a tap dismisses the popup, then reports (position, text). */
    static void addItems(final BasePopupView popup, LinearLayout parent, final String[] data, int[] iconIds,
                         final OnSelectListener listener) {
        Context context = popup.getContext();
        ScrollView scroll = new ScrollView(context);
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(items);
        parent.addView(scroll);
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView item = text(context, data[i], 16);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setMinHeight(dp(context, 44));
            if (iconIds != null && i < iconIds.length) {
                item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
            }
            item.setOnClickListener(v -> {
                popup.dismiss();
                if (listener != null) {
                    listener.onSelect(position, data[position]);
                }
            });
            items.addView(item);
        }
    }

    static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
