package com.valnoza.driverclient.fragment.map.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * Called when a cluster's marker is tapped, with the items of that cluster.
 */
public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
