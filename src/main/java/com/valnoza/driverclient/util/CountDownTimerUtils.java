/*
 * Drives a "get code" button with Android's CountDownTimer. On the first tick it saves the
 * TextView's text, text colors and background, disables the view and optionally greys it. Every
 * tick then shows the remaining seconds, and onFinish puts back the saved state and re-enables the
 * view. The caller calls start(), and setHasBg has to be called before the first tick to take
 * effect.
 */
package com.valnoza.driverclient.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;
    private CharSequence originText;
    private ColorStateList originColor;
    private Drawable originBackground;
    /** 计时中是否换成灰色背景 */
    private boolean hasBg = true;
    /** 计时中文字是否变灰 */
    private boolean grayText = false;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    public void setHasBg(boolean hasBg, boolean grayText) {
        this.hasBg = hasBg;
        this.grayText = grayText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Saves the original state only while the view is still enabled, which is only on the
        // first tick, so later ticks never overwrite it with countdown text.
        if (mTextView.isEnabled()) {
            originText = mTextView.getText();
            originColor = mTextView.getTextColors();
            originBackground = mTextView.getBackground();
            mTextView.setEnabled(false);
            if (hasBg) {
                mTextView.setBackgroundColor(Color.LTGRAY);
            }
            if (grayText) {
                mTextView.setTextColor(Color.GRAY);
            }
        }
        // Rounds up to whole seconds: 4,001 ms gives (4001 + 999) / 1000 = 5, and 4,000 ms gives
        // 4999 / 1000 = 4.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        // If no tick ever ran, originText is still null and the view is only re-enabled.
        if (originText != null) {
            mTextView.setText(originText);
            mTextView.setTextColor(originColor);
            // The background is put back only when hasBg is set, matching the case where onTick
            // replaced it.
            if (hasBg) {
                mTextView.setBackground(originBackground);
            }
        }
        mTextView.setEnabled(true);
    }
}
