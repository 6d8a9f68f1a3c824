// Stand-in for the XPopup library (com.lxj.xpopup): a spinner with a text; dismiss() closes it.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    private final CharSequence title;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void onCreate() {
        LinearLayout column = PopupViews.column(this);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(new ProgressBar(getContext()));
        if (!PopupViews.isEmpty(title)) {
            column.addView(PopupViews.text(getContext(), title, 15));
        }
    }
}
