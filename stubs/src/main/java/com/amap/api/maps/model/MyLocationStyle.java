// Stand-in for the AMap map SDK (com.amap.api.maps), a renderer: only the members this app calls.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private boolean showMyLocation = true;

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }
}
