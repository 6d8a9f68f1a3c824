// Stand-in for the AMap map SDK (com.amap.api.maps), a renderer: only the members this app calls.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Plain Web-Mercator mapping: the world is 256 * 2^zoom px wide, the camera target sits at the
 * centre of the view. Tilt and bearing are ignored.
 */
public final class Projection {
    private static final double MAX_LAT = 85.05112878;

    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = worldSize(camera.zoom);
        double x = (x(point.longitude) - x(camera.target.longitude)) * scale + width / 2.0;
        double y = (y(point.latitude) - y(camera.target.latitude)) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    static double worldSize(double zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /** Longitude to 0..1 across the world. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to 0 (north edge) .. 1 (south edge). */
    static double y(double latitude) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude));
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
