// Stand-in for the XPopup library (com.lxj.xpopup): the confirm dialog (title, content, cancel and
// confirm buttons; 取消 / 确定 when no text is given).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    private final CharSequence title;
    private final CharSequence content;
    private final CharSequence cancelText;
    private final CharSequence confirmText;
    private final boolean hideCancel;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, boolean hideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = PopupViews.isEmpty(cancelText) ? "取消" : cancelText;
        this.confirmText = PopupViews.isEmpty(confirmText) ? "确定" : confirmText;
        this.hideCancel = hideCancel;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    protected void onCreate() {
        Context context = getContext();
        LinearLayout column = PopupViews.column(this);
        column.setMinimumWidth(PopupViews.dp(context, 280));
        if (!PopupViews.isEmpty(title)) {
            TextView titleView = PopupViews.text(context, title, 18);
            titleView.setTextColor(Color.BLACK);
            column.addView(titleView);
        }
        if (!PopupViews.isEmpty(content)) {
            column.addView(PopupViews.text(context, content, 15));
        }
        addBody(column);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        column.addView(buttons);
        if (!hideCancel) {
            TextView cancel = button(context, cancelText, Color.GRAY);
            cancel.setOnClickListener(v -> {
                // Dismisses before calling onCancel, while the library calls the listener first
                // and then dismisses.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            });
            buttons.addView(cancel);
        }
        TextView confirm = button(context, confirmText, Color.rgb(0x21, 0x96, 0xF3));
        confirm.setOnClickListener(v -> {
            dismiss();
            onConfirmClick();
        });
        buttons.addView(confirm);
    }

    /** Extra views between the content and the buttons (the input field of the input popup). */
    protected void addBody(LinearLayout column) {
    }

    protected void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private static TextView button(Context context, CharSequence text, int color) {
        TextView button = PopupViews.text(context, text, 16);
        button.setTextColor(color);
        int pad = PopupViews.dp(context, 12);
        button.setPadding(pad, pad, pad, pad);
        button.setClickable(true);
        return button;
    }
}
