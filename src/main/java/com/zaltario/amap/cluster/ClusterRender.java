package com.zaltario.amap.cluster;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * Shows a cluster marker that was tapped (for example its title and info window). The marker's
 * object is its Cluster.
 */
public interface ClusterRender {
    void renderClusterMarker(Marker marker, List<LocationEntity> clusterItems);
}
