/*
 * Every change of items, renderer or zoom ends in assignClusters, which removes all old markers,
 * regroups from scratch and adds one new marker per cluster. Each marker carries its Cluster as
 * its object, so a tap reaches that cluster's items with no lookup. Icons are cached per tag type,
 * and the cache is cleared when the renderer changes.
 */
package com.valnoza.driverclient.fragment.map.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups items whose screen points lie within clusterSize px of a cluster's centre (greedy, in
 * item order) and draws one marker per cluster. It installs the map's marker-click and
 * camera-change listeners itself and groups again when the zoom changes. All work is done at
 * once on the calling thread.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {
    private final AMap mAMap;
    private final int mClusterSize;
    private final List<ClusterItem> mClusterItems = new ArrayList<>();
    private final List<Cluster> mClusters = new ArrayList<>();
    /**
     * Icon cache keyed by Cluster.getTagType (1 to 5), so all clusters of one kind share a single
     * bitmap whatever their item count.
     */
    private final SparseArray<BitmapDescriptor> mIcons = new SparseArray<>();
    private ClusterRender mClusterRender;
    private ClusterClickListener mClusterClickListener;
    /**
     * Zoom at the last grouping; it is compared when the camera stops.
     */
    private float mZoom;

    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        mAMap = amap;
        mClusterSize = clusterSize;
        if (clusterItems != null) mClusterItems.addAll(clusterItems);
        // Zoom is read before the listeners are installed, so a first camera stop at the same zoom
        // does not trigger a second grouping.
        mZoom = amap.getCameraPosition().zoom;
        amap.setOnCameraChangeListener(this);
        amap.setOnMarkerClickListener(this);
        // No renderer is set yet, so this first pass draws the fallback squares.
        assignClusters();
    }

    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
        // The cached icons came from the old renderer, so they are cleared before regrouping
        // redraws every marker.
        mIcons.clear();
        assignClusters();
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        mClusterClickListener = listener;
    }

    /** Replaces all items and groups again. */
    public void reSetOverlay(List<ClusterItem> clusterItems) {
        mClusterItems.clear();
        if (clusterItems != null) mClusterItems.addAll(clusterItems);
        assignClusters();
    }

    public void delClusterItem(ClusterItem item) {
        mClusterItems.remove(item);
        assignClusters();
    }

    /** Groups the items under the current camera and redraws the markers. */
    public void assignClusters() {
        // Old markers must be removed first, or each pass would leave its markers on the map.
        for (Cluster cluster : mClusters) {
            if (cluster.getMarker() != null) cluster.getMarker().remove();
        }
        mClusters.clear();
        Projection projection = mAMap.getProjection();
        // Screen points of the cluster centres, kept in the same order as mClusters; a centre is
        // its first item's point and does not move as more items join.
        List<Point> centres = new ArrayList<>();
        for (ClusterItem item : mClusterItems) {
            Point p = projection.toScreenLocation(item.getLocation());
            Cluster found = null;
            for (int i = 0; i < mClusters.size(); i++) {
                Point c = centres.get(i);
                // The first cluster in range wins, not the nearest one: with clusterSize 100 and a
                // centre at (0,0), an item at (60,80) is exactly 100 px away and joins, while one
                // at (61,80) is about 100.6 px away and starts a new cluster.
                if (Math.hypot(p.x - c.x, p.y - c.y) <= mClusterSize) {
                    found = mClusters.get(i);
                    break;
                }
            }
            if (found == null) {
                found = new Cluster(item.getLocation());
                mClusters.add(found);
                centres.add(p);
            }
            found.addClusterItem(item);
        }
        for (Cluster cluster : mClusters) {
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(getIcon(cluster))
                    .position(cluster.getCenterLatLng()));
            marker.setObject(cluster);
            cluster.setMarker(marker);
        }
    }

    private BitmapDescriptor getIcon(Cluster cluster) {
        int type = cluster.getTagType();
        BitmapDescriptor icon = mIcons.get(type);
        if (icon != null) return icon;
        Drawable drawable = mClusterRender == null ? null : mClusterRender.getDrawAble(cluster);
        if (drawable == null) {
            // no renderer yet: a plain square, not cached
            return BitmapDescriptorFactory.fromBitmap(toBitmap(new ColorDrawable(Color.rgb(63, 81, 181))));
        }
        // Only renderer output is cached; the fallback square is built fresh each time, so a
        // renderer set later replaces it.
        icon = BitmapDescriptorFactory.fromBitmap(toBitmap(drawable));
        mIcons.put(type, icon);
        return icon;
    }

    private Bitmap toBitmap(Drawable drawable) {
        // A size of 0 or less (a ColorDrawable reports -1) falls back to mClusterSize, so the
        // fallback square is mClusterSize px on each side.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : mClusterSize;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : mClusterSize;
        // Math.max keeps width and height at least 1, because Bitmap.createBitmap rejects zero
        // sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object cluster = marker.getObject();
        if (mClusterClickListener != null && cluster instanceof Cluster) {
            mClusterClickListener.onClick(marker, ((Cluster) cluster).getClusterItems());
        }
        // Returns true even when no listener is set, so every marker tap on this map is consumed
        // and the map's default handling never runs.
        return true;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        if (position.zoom != mZoom) {
            mZoom = position.zoom;
            assignClusters();
        }
    }
}
