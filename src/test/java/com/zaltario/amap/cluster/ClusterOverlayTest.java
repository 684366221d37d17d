/*
 * Runs ClusterOverlay on a real AMap under Robolectric and checks both how it groups companies
 * into markers and how it routes marker taps. setUp gives the MapView a real size and a fixed
 * camera, so screen distances between positions are fixed. Each test then builds an overlay on
 * that map. clustersOnMap reads the clusters back from the markers on screen through the object
 * each marker carries. Tests then move the camera or tap markers and compare what comes back.
 */
package com.zaltario.amap.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClusterOverlayTest {

    private AMap map;

    @Before
    public void setUp() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        // Measuring and laying out at exactly 1000 by 1000 px gives the map a screen, which the
        // pixel distances checked below rely on.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1000, 1000);
        map = mapView.getMap();
        // Centred on company A's position at zoom 10, with no tilt and no bearing.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(31.23, 121.47), 10f, 0f, 0f)));
    }

    /**
     * The location is a "lat,lng" string; D below passes text that is not a position.
     */
    private static LocationEntity company(String name, String location) {
        LocationEntity entity = new LocationEntity();
        entity.setName(name);
        entity.setLocation(location);
        return entity;
    }

    /**
     * Casts each on-screen marker's object to Cluster, so it only works while every marker on the
     * map carries one.
     */
    private List<Cluster> clustersOnMap() {
        List<Cluster> clusters = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            clusters.add((Cluster) marker.getObject());
        }
        return clusters;
    }

    @Test
    public void companiesCloseOnTheScreenShareOneMarkerUntilZoomedIn() {
        List<LocationEntity> companies = Arrays.asList(
                company("A", "31.2300,121.4700"),
                company("B", "31.2310,121.4710"),
                company("C", "31.5000,121.9000"),
                company("D", "no position"));
        // The 100 matches the 100 px that the zoom comment below reasons with.
        new ClusterOverlay(map, companies, 100, RuntimeEnvironment.getApplication());

        List<Cluster> clusters = clustersOnMap();
        // At zoom 10 a degree of longitude is about 256 * 2^10 / 360 ≈ 728 px, so A and B (0.001°
        // apart, under 1 px) share a marker. C is roughly 0.3° and 0.4° away and gets its own. D
        // has no position and lands in neither, giving 2.
        assertEquals(2, clusters.size());
        assertEquals(Arrays.asList(companies.get(0), companies.get(1)), clusters.get(0).getClusterItems());
        // The centre equals A's position exactly, not the midpoint of A and B.
        assertEquals(new LatLng(31.23, 121.47), clusters.get(0).getCenterLatLng());
        assertEquals(Arrays.asList(companies.get(2)), clusters.get(1).getClusterItems());

        // at zoom 18, 0.001 degree is far more than 100 px: each company is its own marker
        map.moveCamera(CameraUpdateFactory.zoomTo(18f));
        // About 186,000 px per degree at zoom 18 puts A and B some 186 px apart.
        assertEquals(3, clustersOnMap().size());

        map.moveCamera(CameraUpdateFactory.zoomTo(10f));
        // Zooming back regroups A and B, so the clusters follow each camera change.
        assertEquals(2, clustersOnMap().size());
    }

    @Test
    public void taps() {
        // Records, in order, which callback handled each tap.
        final List<Object> heard = new ArrayList<>();
        ClusterOverlay overlay = new ClusterOverlay(map,
                Arrays.asList(company("A", "31.23,121.47")), 100, RuntimeEnvironment.getApplication());
        overlay.setOnClusterClickListener(new ClusterClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                heard.add("window " + ((Cluster) marker.getObject()).getClusterCount());
            }
        });
        overlay.setOnMyLocationClickListener(new MyLocationClickListener() {
            @Override
            public void onMyLocationClick(Marker marker) {
                heard.add("me");
            }
        });
        // The one company gives one cluster marker; me is a plain marker with no object attached.
        Marker clusterMarker = map.getMapScreenMarkers().get(0);
        Marker me = map.addMarker(new MarkerOptions().position(new LatLng(31.2, 121.4)));

        // without a render the map's default (the info window) handles a cluster tap
        assertFalse(overlay.onMarkerClick(clusterMarker));
        overlay.setClusterRenderer(new ClusterRender() {
            @Override
            public void renderClusterMarker(Marker marker, List<LocationEntity> clusterItems) {
                heard.add("render " + clusterItems.get(0).getName());
            }
        });
        // With a render set, a cluster tap is consumed and the render gets that cluster's items;
        // the info-window listener never fires, since heard has no "window" entry.
        assertTrue(overlay.onMarkerClick(clusterMarker));
        // A marker that is not a cluster goes to the my-location listener.
        assertTrue(overlay.onMarkerClick(me));
        assertEquals(Arrays.<Object>asList("render A", "me"), heard);
        assertSame(overlay.getClusters().get(0).getMarker(), clusterMarker);

        overlay.setOnMyLocationClickListener(null);
        // With that listener cleared, the tap is left to the map, and the marker still has no
        // object.
        assertFalse(overlay.onMarkerClick(me));
        assertNull(me.getObject());
    }
}
