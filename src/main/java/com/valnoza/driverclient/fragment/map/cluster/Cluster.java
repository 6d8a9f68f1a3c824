package com.valnoza.driverclient.fragment.map.cluster;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of items drawn as one marker at its centre (the position of its first item).
 */
public class Cluster {
    private final LatLng centerLatLng;
    private final List<ClusterItem> clusterItems = new ArrayList<>();
    private Marker marker;

    Cluster(LatLng centerLatLng) {
        this.centerLatLng = centerLatLng;
    }

    void addClusterItem(ClusterItem item) {
        clusterItems.add(item);
    }

    public LatLng getCenterLatLng() {
        return centerLatLng;
    }

    public List<ClusterItem> getClusterItems() {
        return clusterItems;
    }

    Marker getMarker() {
        return marker;
    }

    void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * 1 one item not located, 2 one item located, 3 several none located, 4 several all located,
     * 5 several some located.
     */
    public int getTagType() {
        int located = 0;
        for (ClusterItem item : clusterItems) {
            if (item.getIsLocated()) located++;
        }
        if (clusterItems.size() == 1) {
            return located == 1 ? 2 : 1;
        }
        if (located == 0) return 3;
        return located == clusterItems.size() ? 4 : 5;
    }
}
