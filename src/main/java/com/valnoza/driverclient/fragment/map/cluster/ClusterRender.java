package com.valnoza.driverclient.fragment.map.cluster;

import android.graphics.drawable.Drawable;

/**
 * Gives the icon of a cluster's marker.
 */
public interface ClusterRender {
    Drawable getDrawAble(Cluster cluster);
}
