// Stand-in for the XPopup library (com.lxj.xpopup): a centre dialog with a title and a list to pick from.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends CenterPopupView {

    private final CharSequence title;
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener listener;

    public CenterListPopupView(Context context, CharSequence title, String[] data, int[] iconIds,
                               OnSelectListener listener) {
        super(context);
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        LinearLayout column = PopupViews.column(this);
        column.setMinimumWidth(PopupViews.dp(getContext(), 280));
        if (!PopupViews.isEmpty(title)) {
            TextView titleView = PopupViews.text(getContext(), title, 18);
            titleView.setTextColor(Color.BLACK);
            column.addView(titleView);
        }
        PopupViews.addItems(this, column, data, iconIds, listener);
    }
}
