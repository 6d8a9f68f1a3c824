/*
 * TextView that owns a Badge, reachable through getBadge, and draws it over its text.
 */
package com.valnoza.driverclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带角标的 TextView
 */
public class BadgeTextView extends AppCompatTextView {

    private final Badge badge;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created after super() because Badge reads this view's resources in its constructor.
        badge = new Badge(this);
    }

    public Badge getBadge() {
        return badge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text so the badge is painted on top of it.
        badge.draw(canvas);
    }
}
