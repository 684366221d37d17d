package com.zaltario.amap.cluster;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

/**
 * Companies drawn as one marker: they lie within the cluster distance, on the screen, of the
 * first company put into it, whose position is the cluster's position.
 */
public class Cluster {

    private final LatLng position;
    private final ArrayList<LocationEntity> clusterItems = new ArrayList<>();
    private Marker marker;

    public Cluster(LatLng position) {
        this.position = position;
    }

    public void addClusterItem(LocationEntity item) {
        clusterItems.add(item);
    }

    public int getClusterCount() {
        return clusterItems.size();
    }

    public LatLng getCenterLatLng() {
        return position;
    }

    public ArrayList<LocationEntity> getClusterItems() {
        return clusterItems;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
