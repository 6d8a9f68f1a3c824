// Stand-in for the AMap map SDK (com.amap.api.maps), a renderer: only the members this app calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The map view: a plain background with each marker drawn as a child image view placed by the
 * map's projection. Tapping a marker's view calls the map's OnMarkerClickListener.
 */
public class MapView extends FrameLayout {
    private static final int DEFAULT_WIDTH = 480, DEFAULT_HEIGHT = 800;

    private AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(236, 234, 226));
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap();
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) map.destroy();
        removeAllViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map != null) map.placeMarkers();
    }

    int mapWidth() {
        return getWidth() > 0 && getHeight() > 0 ? getWidth() : DEFAULT_WIDTH;
    }

    int mapHeight() {
        return getWidth() > 0 && getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
    }
}
