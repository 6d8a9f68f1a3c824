// Stand-in for the AMap map SDK (com.amap.api.maps), a renderer: only the members this app calls.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

/**
 * The map of a MapView: camera, markers (drawn as image views of the MapView) and listeners.
 * Camera moves happen at once: animateCamera sets the camera, then calls onCameraChange and
 * onCameraChangeFinish.
 */
public final class AMap {
    private static final float MAX_ZOOM = 20f;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0, 0);
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Enabling activates the location source, disabling deactivates it. No own-position dot is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) {
            // The listener handed to the source drops every location it is given, so fixes the app
            // pushes through it never move or draw anything on this map, whereas in the AMap SDK
            // they place the own-position marker.
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        camera = resolve(update);
        placeMarkers();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.mapWidth(), mapView.mapHeight());
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mapView.getContext());
        final Marker marker = new Marker(view, options);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        mapView.addView(view, view.getLayoutParams());
        marker.placeAt(getProjection().toScreenLocation(marker.getPosition()));
        return marker;
    }

    /** Moves every marker view to its point under the current camera. */
    void placeMarkers() {
        Projection projection = getProjection();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            Object tag = mapView.getChildAt(i).getTag();
            if (tag instanceof Marker) {
                Marker marker = (Marker) tag;
                marker.placeAt(projection.toScreenLocation(marker.getPosition()));
            }
        }
    }

    void destroy() {
        setMyLocationEnabled(false);
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.position != null) return update.position;
        LatLngBounds bounds = update.bounds;
        if (bounds == null || bounds.southwest == null) return camera;
        double x0 = Projection.x(bounds.southwest.longitude), x1 = Projection.x(bounds.northeast.longitude);
        double y0 = Projection.y(bounds.northeast.latitude), y1 = Projection.y(bounds.southwest.latitude);
        LatLng target = new LatLng(Projection.latitude((y0 + y1) / 2), Projection.longitude((x0 + x1) / 2));
        int availW = Math.max(1, mapView.mapWidth() - 2 * update.padding);
        int availH = Math.max(1, mapView.mapHeight() - 2 * update.padding);
        double zoom = MAX_ZOOM;
        if (x1 > x0) zoom = Math.min(zoom, log2(availW / Projection.worldSize(0) / (x1 - x0)));
        if (y1 > y0) zoom = Math.min(zoom, log2(availH / Projection.worldSize(0) / (y1 - y0)));
        return new CameraPosition(target, (float) zoom, camera.tilt, camera.bearing);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
