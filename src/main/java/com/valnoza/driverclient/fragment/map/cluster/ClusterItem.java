package com.valnoza.driverclient.fragment.map.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * A point that the ClusterOverlay groups on the map.
 */
public interface ClusterItem {
    LatLng getLocation();

    String getMessage();

    boolean getIsLocated();

    void setIsLocated(boolean isLocated);

    String getID();
}
