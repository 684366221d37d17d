package com.zaltario.amap.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.SparseArray;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the companies on the map in clusters: going through them in order, a company joins the
 * first cluster whose position lies less than clusterSize pixels from it on the screen, or starts
 * a new cluster at its own position. Each cluster is one marker (a round badge with the number of
 * companies) whose object is the Cluster. The clusters are made again when the zoom changes.
 * A tap on a cluster marker goes to the ClusterRender, a tap on its info window to the
 * ClusterClickListener, and a tap on any other marker (the user's location point) to the
 * MyLocationClickListener.
 */
public class ClusterOverlay implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    private final AMap mAMap;
    private final Context mContext;
    private final List<LocationEntity> mClusterItems;
    private final List<Cluster> mClusters = new ArrayList<>();
    private final List<Marker> mAddMarkers = new ArrayList<>();
    private final SparseArray<BitmapDescriptor> mIconCache = new SparseArray<>();
    /** Cluster distance on the screen, in pixels. */
    private final int mClusterSize;
    private float mZoom;

    private ClusterClickListener mClusterClickListener;
    private MyLocationClickListener mMyLocationClickListener;
    private ClusterRender mClusterRender;

    /**
     * @param clusterItems the companies; null shows none. Companies whose location is not
     *                     "latitude,longitude" are left off the map.
     * @param clusterSize  cluster distance in screen pixels
     */
    public ClusterOverlay(AMap amap, List<LocationEntity> clusterItems, int clusterSize, Context context) {
        mAMap = amap;
        mClusterItems = clusterItems != null ? clusterItems : new ArrayList<LocationEntity>();
        mClusterSize = clusterSize;
        mContext = context;
        mZoom = amap.getCameraPosition().zoom;
        amap.setOnCameraChangeListener(this);
        amap.setOnMarkerClickListener(this);
        assignClusters();
    }

    public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        mClusterClickListener = clusterClickListener;
        mAMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (mClusterClickListener != null && marker.getObject() instanceof Cluster) {
                    mClusterClickListener.onInfoWindowClick(marker);
                }
            }
        });
    }

    public void setOnMyLocationClickListener(MyLocationClickListener myLocationClickListener) {
        mMyLocationClickListener = myLocationClickListener;
    }

    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
    }

    /** The clusters drawn now. */
    public List<Cluster> getClusters() {
        return mClusters;
    }

    private void assignClusters() {
        mClusters.clear();
        Projection projection = mAMap.getProjection();
        for (LocationEntity item : mClusterItems) {
            LatLng latLng = toLatLng(item.getLocation());
            if (latLng == null) {
                continue;
            }
            Cluster cluster = getCluster(projection.toScreenLocation(latLng), projection);
            if (cluster == null) {
                cluster = new Cluster(latLng);
                mClusters.add(cluster);
            }
            cluster.addClusterItem(item);
        }
        addClusterToMap();
    }

    private Cluster getCluster(Point point, Projection projection) {
        for (Cluster cluster : mClusters) {
            Point center = projection.toScreenLocation(cluster.getCenterLatLng());
            double distance = Math.hypot(point.x - center.x, point.y - center.y);
            if (distance < mClusterSize) {
                return cluster;
            }
        }
        return null;
    }

    private static LatLng toLatLng(String location) {
        if (location == null) {
            return null;
        }
        String[] parts = location.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void addClusterToMap() {
        for (Marker marker : mAddMarkers) {
            marker.remove();
        }
        mAddMarkers.clear();
        for (Cluster cluster : mClusters) {
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .position(cluster.getCenterLatLng())
                    .anchor(0.5f, 0.5f)
                    .icon(getBitmapDescriptor(cluster.getClusterCount())));
            marker.setObject(cluster);
            cluster.setMarker(marker);
            mAddMarkers.add(marker);
        }
    }

    /** A round badge with the number, larger for larger clusters. */
    private BitmapDescriptor getBitmapDescriptor(int num) {
        BitmapDescriptor descriptor = mIconCache.get(num);
        if (descriptor != null) {
            return descriptor;
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        int radius = (int) ((num < 10 ? 14 : num < 100 ? 18 : 22) * density);
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(220, 64, 154, 237));
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(13 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(String.valueOf(num), radius, radius - (fm.ascent + fm.descent) / 2, paint);
        descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        mIconCache.put(num, descriptor);
        return descriptor;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    /** Screen distances change only with the zoom, so only then are the clusters made again. */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        if (position.zoom != mZoom) {
            mZoom = position.zoom;
            assignClusters();
        }
    }

    /**
     * A cluster marker goes to the render (the map's default, its info window, when there is
     * none); any other marker to the location listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Object object = marker.getObject();
        if (object instanceof Cluster) {
            if (mClusterRender != null) {
                mClusterRender.renderClusterMarker(marker, ((Cluster) object).getClusterItems());
                return true;
            }
            return false;
        }
        if (mMyLocationClickListener != null) {
            mMyLocationClickListener.onMyLocationClick(marker);
            return true;
        }
        return false;
    }
}
