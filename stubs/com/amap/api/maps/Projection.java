// Stand-in for com.amap.api.maps.Projection (AMap 3D map SDK): between map points and screen
// pixels of the map view, in Web Mercator (256 dp tiles, doubling at each zoom level).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;
    private final float mDensity;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mDensity = density;
    }

    double worldSize() {
        return 256 * mDensity * Math.pow(2, mCamera.zoom);
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * Ignores the camera's tilt and bearing, here and in fromScreenLocation, placing points as on
     * a flat north-up map, unlike AMap's projection, which accounts for both.
     */
    public Point toScreenLocation(LatLng point) {
        double world = worldSize();
        double px = (x(point.longitude) - x(mCamera.target.longitude)) * world + mWidth / 2.0;
        double py = (y(point.latitude) - y(mCamera.target.latitude)) * world + mHeight / 2.0;
        return new Point((int) Math.round(px), (int) Math.round(py));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize();
        double mx = x(mCamera.target.longitude) + (point.x - mWidth / 2.0) / world;
        double my = y(mCamera.target.latitude) + (point.y - mHeight / 2.0) / world;
        double longitude = mx * 360 - 180;
        double latitude = 90 - 360 * Math.atan(Math.exp((my - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, mHeight));
        LatLng nearRight = fromScreenLocation(new Point(mWidth, mHeight));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(mWidth, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** Metres on the ground covered by one pixel at the camera target. */
    float metersPerPixel() {
        return (float) (Math.cos(Math.toRadians(mCamera.target.latitude)) * 2 * Math.PI * 6378137.0 / worldSize());
    }
}
