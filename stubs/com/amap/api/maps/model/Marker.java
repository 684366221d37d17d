// Stand-in for com.amap.api.maps.model.Marker (AMap 3D map SDK): a point the map keeps and
// draws, with an optional info window and an object of the code's own.
package com.amap.api.maps.model;

/**
 * Copies a MarkerOptions into a marker whose id comes from a static counter ("Marker0", "Marker1"
 * and on). Position, icon and visibility changes, removal and each info-window call go to its
 * Host. Title, snippet and object changes are only stored and do not notify the host.
 */
public final class Marker {

    /** What a marker needs from the map that holds it. */
    public interface Host {
        void onMarkerChanged(Marker marker);

        void onMarkerRemoved(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private static int sNextId;

    private final Host mHost;
    private final String mId;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private String mTitle;
    private String mSnippet;
    private boolean mDraggable;
    private boolean mVisible;
    private float mAnchorU;
    private float mAnchorV;
    private Object mObject;

    public Marker(Host host, MarkerOptions options) {
        mHost = host;
        mId = "Marker" + (sNextId++);
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mDraggable = options.isDraggable();
        mVisible = options.isVisible();
        mAnchorU = options.getAnchorU();
        mAnchorV = options.getAnchorV();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mHost.onMarkerChanged(this);
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mHost.onMarkerChanged(this);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mHost.onMarkerChanged(this);
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public void showInfoWindow() {
        mHost.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        mHost.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mHost.isInfoWindowShown(this);
    }

    public void remove() {
        mHost.onMarkerRemoved(this);
    }
}
