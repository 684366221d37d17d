// Stand-in for com.amap.api.maps.model.MyLocationStyle (AMap 3D map SDK): how the map shows the
// device position once setMyLocationEnabled(true).
package com.amap.api.maps.model;

public class MyLocationStyle {
    /** Locate once and move the camera to the position. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int mType = LOCATION_TYPE_LOCATE;
    private BitmapDescriptor mIcon;
    private int mStrokeColor;
    private int mRadiusFillColor;

    public MyLocationStyle myLocationType(int type) {
        mType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /** Colour of the edge of the accuracy circle. */
    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    /** Colour inside the accuracy circle. */
    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }

    public int getMyLocationType() {
        return mType;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return mIcon;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public int getRadiusFillColor() {
        return mRadiusFillColor;
    }
}
