/*
 * Paints a badge onto a host view's canvas. The host creates it, exposes it to callers, and calls
 * draw() from onDraw after drawing its own content. Setters store the new value and post an
 * invalidate so the host redraws. Null text draws nothing, empty text draws a small dot, and any
 * other text draws a rounded pill holding that text.
 */
package com.valnoza.driverclient.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 画在控件右上角的角标：文字为 "" 时显示小红点，为 null 时隐藏，其余显示文字
 */
public class Badge {

    private final View target;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String badgeText;
    private int badgeBackgroundColor = Color.RED;

    Badge(View target) {
        this.target = target;
        // All sizes are in dp scaled by display density; the 10 dp text size ignores the user's
        // font scale.
        density = target.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        // postInvalidate can be called from any thread and schedules a redraw of the host.
        target.postInvalidate();
    }

    public String getBadgeText() {
        return badgeText;
    }

    public void setBadgeBackgroundColor(int color) {
        this.badgeBackgroundColor = color;
        target.postInvalidate();
    }

    public int getBadgeBackgroundColor() {
        return badgeBackgroundColor;
    }

    void draw(Canvas canvas) {
        if (badgeText == null) {
            return;
        }
        bgPaint.setColor(badgeBackgroundColor);
        // The right edge is inset by half the host's right padding and the top by half its top
        // padding; a 100 px wide view with 8 px right padding anchors at x = 96.
        float right = target.getWidth() - target.getPaddingRight() / 2f;
        float top = target.getPaddingTop() / 2f;
        if (badgeText.isEmpty()) {
            // A 4 dp dot; at density 2 its radius is 8 px and its centre sits at (right - 8, top +
            // 8).
            float radius = 4 * density;
            canvas.drawCircle(right - radius, top + radius, radius, bgPaint);
            return;
        }
        float height = 16 * density;
        // The pill is at least as wide as it is tall, so a single character gives a circle;
        // otherwise it is the text width plus 4 dp on each side.
        float width = Math.max(height, textPaint.measureText(badgeText) + 8 * density);
        RectF rect = new RectF(right - width, top, right, top + height);
        canvas.drawRoundRect(rect, height / 2, height / 2, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically in the
        // pill.
        canvas.drawText(badgeText, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
