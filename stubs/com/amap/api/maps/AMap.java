// Stand-in for com.amap.api.maps.AMap (AMap 3D map SDK), whose served jar renders with native
// phone code: the map of a MapView. It keeps what the code puts on it (markers, circles, camera,
// location style), has MapView draw it, and calls the code's listeners: marker taps, info window
// taps, camera changes, and "my location" fixes (from the position setting, see
// com.amap.api.location.StandInPosition) once setMyLocationEnabled(true).
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface InfoWindowAdapter {
        /** The whole info window of the marker, or null to use getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The contents inside the default window frame, or null for the default contents. */
        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the tap is handled; false lets the map show the info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    final List<Marker> mMarkers = new ArrayList<>();
    final List<Circle> mCircles = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);

    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMarkerClickListener mMarkerClickListener;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private OnMyLocationChangeListener mMyLocationChangeListener;
    private OnCameraChangeListener mCameraChangeListener;

    private MyLocationStyle mMyLocationStyle = new MyLocationStyle();
    private boolean mMyLocationEnabled;
    private Marker mMyLocationMarker;
    private Marker mInfoWindowMarker;
    private View mInfoWindowView;

    private final Marker.Host mMarkerHost = new Marker.Host() {
        @Override
        public void onMarkerChanged(Marker marker) {
            if (marker == mInfoWindowMarker) {
                mView.placeInfoWindow();
            }
            mView.invalidate();
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            if (marker == mInfoWindowMarker) {
                AMap.this.hideInfoWindow();
            }
            if (marker == mMyLocationMarker) {
                mMyLocationMarker = null;
            }
            mMarkers.remove(marker);
            mView.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            AMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == mInfoWindowMarker) {
                AMap.this.hideInfoWindow();
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == mInfoWindowMarker;
        }
    };

    private final Circle.Host mCircleHost = new Circle.Host() {
        @Override
        public void onCircleRemoved(Circle circle) {
            mCircles.remove(circle);
            mView.invalidate();
        }
    };

    AMap(MapView view) {
        mView = view;
    }

    // ---- overlays -----------------------------------------------------------------------------

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkerHost, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(mCircleHost, options);
        mCircles.add(circle);
        mView.invalidate();
        return circle;
    }

    /** Markers the map holds, in the order added. */
    public List<Marker> getMapScreenMarkers() {
        // Unlike the AMap SDK, whose getMapScreenMarkers gives only the markers inside the visible
        // screen area, this stub returns a copy of every marker it holds, off-screen ones
        // included.
        return new ArrayList<>(mMarkers);
    }

    /** Removes every marker and circle, the location point included. */
    public void clear() {
        hideInfoWindow();
        mMarkers.clear();
        mCircles.clear();
        mMyLocationMarker = null;
        mView.invalidate();
    }

    // ---- camera -------------------------------------------------------------------------------

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(mCamera));
    }

    /** As moveCamera: the change is made at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void setCamera(CameraPosition camera) {
        mCamera = camera;
        mView.placeInfoWindow();
        mView.invalidate();
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(camera);
            mCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    void dragCamera(CameraPosition camera, boolean finished) {
        mCamera = camera;
        mView.placeInfoWindow();
        mView.invalidate();
        if (mCameraChangeListener != null) {
            if (finished) {
                mCameraChangeListener.onCameraChangeFinish(camera);
            } else {
                mCameraChangeListener.onCameraChange(camera);
            }
        }
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight(),
                mView.getResources().getDisplayMetrics().density);
    }

    /** Metres per screen pixel at the camera target. */
    public float getScalePerPixel() {
        return getProjection().metersPerPixel();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    // ---- settings and listeners ---------------------------------------------------------------

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    // ---- my location --------------------------------------------------------------------------

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return mMyLocationStyle;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mMyLocationChangeListener = listener;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /**
     * Turns the location layer on: a fix is taken (posted to the main thread, so listeners set
     * right after this call get it), shown as a marker with the style's icon, the camera moves to
     * it when the style says LOCATION_TYPE_LOCATE, and OnMyLocationChangeListener hears it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        if (!enabled) {
            if (mMyLocationMarker != null) {
                mMyLocationMarker.remove();
            }
            return;
        }
        // This posts a single fix for each call with true, whereas the AMap SDK, in its continuous
        // location types, keeps reporting new fixes at the style's interval while the layer stays
        // on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMyLocationEnabled) {
                    onMyLocation(AMapLocationClient.currentFix(mView.getContext()));
                }
            }
        });
    }

    private void onMyLocation(Location location) {
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        if (mMyLocationMarker != null) {
            mMyLocationMarker.remove();
        }
        // The location is drawn only as an ordinary marker with the style's icon. The SDK also
        // draws an accuracy circle around it, which this stub does not. Because this marker sits
        // in mMarkers, taps and getMapScreenMarkers see it like any other marker.
        mMyLocationMarker = addMarker(new MarkerOptions().position(position)
                .icon(mMyLocationStyle.getMyLocationIcon()).anchor(0.5f, 0.5f));
        if (mMyLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
            moveCamera(CameraUpdateFactory.newLatLng(position));
        }
        if (mMyLocationChangeListener != null) {
            mMyLocationChangeListener.onMyLocationChange(location);
        }
    }

    // ---- taps and info windows ----------------------------------------------------------------

    /** A tap on the map at view pixel (x, y). */
    void onTap(float x, float y) {
        if (mInfoWindowView != null && mView.hitInfoWindow(x, y)) {
            if (mInfoWindowClickListener != null) {
                mInfoWindowClickListener.onInfoWindowClick(mInfoWindowMarker);
            }
            return;
        }
        Marker hit = mView.markerAt(x, y);
        if (hit == null) {
            hideInfoWindow();
            return;
        }
        if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(hit)) {
            return;
        }
        showInfoWindow(hit);
    }

    void showInfoWindow(Marker marker) {
        View view = null;
        if (mInfoWindowAdapter != null) {
            view = mInfoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                // A view from getInfoContents is shown here as the whole window, with no frame
                // around it, unlike the AMap SDK, which wraps contents in its default window
                // frame.
                view = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            if (marker.getTitle() == null && marker.getSnippet() == null) {
                return;
            }
            TextView text = new TextView(mView.getContext());
            text.setBackgroundColor(0xffffffff);
            text.setPadding(16, 8, 16, 8);
            String title = marker.getTitle() == null ? "" : marker.getTitle();
            text.setText(marker.getSnippet() == null ? title : title + "\n" + marker.getSnippet());
            view = text;
        }
        hideInfoWindow();
        mInfoWindowMarker = marker;
        mInfoWindowView = view;
        mView.showInfoWindowView(view);
    }

    void hideInfoWindow() {
        if (mInfoWindowView != null) {
            mView.removeView(mInfoWindowView);
        }
        mInfoWindowView = null;
        mInfoWindowMarker = null;
    }

    Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    View getInfoWindowView() {
        return mInfoWindowView;
    }
}
