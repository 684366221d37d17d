package com.zaltario.amap.cluster;

import com.amap.api.maps.model.Marker;

/**
 * Told of a tap on a marker that is not a cluster: the point of the user's own location.
 */
public interface MyLocationClickListener {
    void onMyLocationClick(Marker marker);
}
