// Stand-in for com.amap.api.maps.MapView (AMap 3D map SDK), whose served jar renders with native
// phone code: a view that draws its AMap plainly (a flat background, circles, marker icons, the
// info window above its marker), turns taps into marker and info-window clicks, and pans the
// camera on a drag. The lifecycle calls are kept for the code to make.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final int BACKGROUND = 0xfff2efe9;
    private static final int DEFAULT_MARKER = 0xff3f8cff;

    private final AMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mPanning;
    private boolean mResumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        BitmapDescriptorFactory.init(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMap = new AMap(this);
    }

    public AMap getMap() {
        return mMap;
    }

    // ---- lifecycle, as the activity forwards it -------------------------------------------

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    /**
     * Saves nothing here, so camera and overlays are not kept across a re-creation, unlike AMap's
     * MapView, which stores the map's state in this call.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        mResumed = false;
        mMap.clear();
    }

    // ---- drawing ----------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        Projection projection = mMap.getProjection();
        for (Circle circle : mMap.mCircles) {
            if (circle.getCenter() == null) {
                continue;
            }
            Point center = projection.toScreenLocation(circle.getCenter());
            float radius = (float) (circle.getRadius() / projection.metersPerPixel());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, radius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(circle.getStrokeWidth());
            mPaint.setColor(circle.getStrokeColor());
            canvas.drawCircle(center.x, center.y, radius, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (Marker marker : mMap.mMarkers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - marker.getAnchorU() * icon.getWidth(),
                        p.y - marker.getAnchorV() * icon.getHeight(), mPaint);
            } else {
                // With no icon, this stub draws a plain dot where AMap shows its default marker
                // pin.
                mPaint.setColor(DEFAULT_MARKER);
                canvas.drawCircle(p.x, p.y, 12 * getResources().getDisplayMetrics().density, mPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    /** Screen box of a marker's icon: left, top, right, bottom. */
    private float[] markerBox(Marker marker, Projection projection) {
        Point p = projection.toScreenLocation(marker.getPosition());
        float w;
        float h;
        if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
            w = marker.getIcon().getWidth();
            h = marker.getIcon().getHeight();
        } else {
            w = h = 24 * getResources().getDisplayMetrics().density;
            return new float[]{p.x - w / 2, p.y - h / 2, p.x + w / 2, p.y + h / 2};
        }
        float left = p.x - marker.getAnchorU() * w;
        float top = p.y - marker.getAnchorV() * h;
        return new float[]{left, top, left + w, top + h};
    }

    /** The top-most visible marker whose icon covers (x, y), or null. */
    Marker markerAt(float x, float y) {
        Projection projection = mMap.getProjection();
        for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMap.mMarkers.get(i);
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            float[] box = markerBox(marker, projection);
            if (x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3]) {
                return marker;
            }
        }
        return null;
    }

    void showInfoWindowView(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    /** Puts the info window just above its marker's icon, centred on it. */
    void placeInfoWindow() {
        View view = mMap.getInfoWindowView();
        Marker marker = mMap.getInfoWindowMarker();
        if (view == null || marker == null || marker.getPosition() == null) {
            return;
        }
        if (view.getMeasuredWidth() == 0) {
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        float[] box = markerBox(marker, mMap.getProjection());
        view.setTranslationX((box[0] + box[2]) / 2 - view.getMeasuredWidth() / 2f);
        view.setTranslationY(box[1] - view.getMeasuredHeight());
    }

    boolean hitInfoWindow(float x, float y) {
        View view = mMap.getInfoWindowView();
        if (view == null) {
            return false;
        }
        float left = view.getLeft() + view.getTranslationX();
        float top = view.getTop() + view.getTranslationY();
        return x >= left && x <= left + view.getWidth() && y >= top && y <= top + view.getHeight();
    }

    // ---- touch ------------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps and drags are the map's, the info window included.
        return true;
    }

    /**
     * Handles only one-finger taps and drags, so pinch zoom, rotation and tilt gestures, which
     * AMap's map offers, do nothing here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mPanning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mPanning && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mPanning = true;
                }
                if (mPanning) {
                    pan(event.getX() - mLastX, event.getY() - mLastY, false);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPanning) {
                    pan(0, 0, true);
                } else {
                    mMap.onTap(event.getX(), event.getY());
                }
                mPanning = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPanning) {
                    pan(0, 0, true);
                }
                mPanning = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pan(float dx, float dy, boolean finished) {
        CameraPosition camera = mMap.getCameraPosition();
        Point center = new Point(getWidth() / 2 - Math.round(dx), getHeight() / 2 - Math.round(dy));
        CameraPosition moved = new CameraPosition(mMap.getProjection().fromScreenLocation(center),
                camera.zoom, camera.tilt, camera.bearing);
        mMap.dragCamera(moved, finished);
    }
}
