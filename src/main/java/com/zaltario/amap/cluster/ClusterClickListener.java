package com.zaltario.amap.cluster;

import com.amap.api.maps.model.Marker;

/**
 * Told of a tap on the info window of a cluster marker; the marker's object is its Cluster.
 */
public interface ClusterClickListener {
    void onInfoWindowClick(Marker marker);
}
