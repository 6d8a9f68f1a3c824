/*
 * ImageView that owns a Badge and draws it over the image. It is made clickable so it can act as a
 * button.
 */
package com.valnoza.driverclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 带角标的图片按钮
 */
public class BadgeImage extends AppCompatImageView {

    private final Badge badge;

    public BadgeImage(Context context) {
        this(context, null);
    }

    public BadgeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created after super() because Badge reads this view's resources in its constructor.
        badge = new Badge(this);
        setClickable(true);
    }

    public Badge getBadge() {
        return badge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image so the badge is painted on top of it.
        badge.draw(canvas);
    }
}
