/*
 * Toolbar that can redirect the navigation click listener, icon and content description to a view
 * the caller supplies, such as one in the toolbar's layout. Without that view, each call keeps
 * Toolbar's own behaviour.
 */
package com.valnoza.driverclient.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

/**
 * 标题栏：可指定布局里的一个控件充当导航按钮，
 * 导航图标和点击事件（如 ActionBarDrawerToggle 的打开抽屉）都交给该控件
 */
public class BaseToolBar extends Toolbar {

    /**
     * Stays null until setNavButtonView; it must be set before a listener or icon is applied, for
     * example by ActionBarDrawerToggle, since values set earlier went to the built-in button and
     * are not moved over.
     */
    private View navButtonView;

    public BaseToolBar(Context context) {
        super(context);
    }

    public BaseToolBar(Context context, AttributeSet attrs) {
        // The Toolbar constructor may set navigation values from XML attributes before this field
        // exists, so those always go to the built-in button.
        super(context, attrs);
    }

    public void setNavButtonView(View view) {
        navButtonView = view;
    }

    @Override
    public void setNavigationOnClickListener(OnClickListener listener) {
        if (navButtonView != null) {
            navButtonView.setOnClickListener(listener);
        } else {
            super.setNavigationOnClickListener(listener);
        }
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        // The icon is redirected only to an ImageView; with any other view type it goes to the
        // built-in button while clicks still go to the custom view.
        if (navButtonView instanceof ImageView) {
            ((ImageView) navButtonView).setImageDrawable(icon);
        } else {
            super.setNavigationIcon(icon);
        }
    }

    @Override
    public Drawable getNavigationIcon() {
        // Mirrors setNavigationIcon so the getter returns the drawable that was actually set.
        if (navButtonView instanceof ImageView) {
            return ((ImageView) navButtonView).getDrawable();
        }
        return super.getNavigationIcon();
    }

    @Override
    public void setNavigationContentDescription(CharSequence description) {
        // Any non-null custom view receives the description, whatever its type.
        if (navButtonView != null) {
            navButtonView.setContentDescription(description);
        } else {
            super.setNavigationContentDescription(description);
        }
    }
}
