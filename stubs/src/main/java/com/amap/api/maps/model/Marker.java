// Stand-in for the AMap map SDK (com.amap.api.maps), a renderer: only the members this app calls.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A marker, drawn as an ImageView child of the MapView (the view's tag is this marker). */
public final class Marker {
    private final ImageView view;
    private final LatLng position;
    private final float anchorU, anchorV;
    private BitmapDescriptor icon;
    private Object object;

    /** Made by AMap.addMarker. */
    public Marker(ImageView view, MarkerOptions options) {
        this.view = view;
        this.position = options.getPosition();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        view.setTag(this);
        setIcon(options.getIcon());
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (icon == null) {
            view.setImageDrawable(null);
            view.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        } else {
            view.setImageBitmap(icon.getBitmap());
            view.setLayoutParams(new FrameLayout.LayoutParams(icon.getWidth(), icon.getHeight()));
        }
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void remove() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Used by AMap: puts the icon's anchor on the given screen point. */
    public void placeAt(Point p) {
        int w = icon == null ? 0 : icon.getWidth();
        int h = icon == null ? 0 : icon.getHeight();
        view.setTranslationX(p.x - anchorU * w);
        view.setTranslationY(p.y - anchorV * h);
    }
}
