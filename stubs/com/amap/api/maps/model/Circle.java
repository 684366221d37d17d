// Stand-in for com.amap.api.maps.model.Circle (AMap 3D map SDK): a circle the map keeps and draws.
package com.amap.api.maps.model;

public final class Circle {

    /** What a circle needs from the map that holds it. */
    public interface Host {
        void onCircleRemoved(Circle circle);
    }

    private final Host mHost;
    private final CircleOptions mOptions;

    public Circle(Host host, CircleOptions options) {
        mHost = host;
        mOptions = options;
    }

    public LatLng getCenter() {
        return mOptions.getCenter();
    }

    public double getRadius() {
        return mOptions.getRadius();
    }

    public int getFillColor() {
        return mOptions.getFillColor();
    }

    public int getStrokeColor() {
        return mOptions.getStrokeColor();
    }

    public float getStrokeWidth() {
        return mOptions.getStrokeWidth();
    }

    public void remove() {
        mHost.onCircleRemoved(this);
    }
}
