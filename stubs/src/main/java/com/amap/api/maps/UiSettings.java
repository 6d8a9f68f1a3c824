// Stand-in for the AMap map SDK (com.amap.api.maps), a renderer: only the members this app calls.
package com.amap.api.maps;

/** Map controls; this renderer draws none, it only keeps the flags. */
public final class UiSettings {
    private boolean scaleControlsEnabled, zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
