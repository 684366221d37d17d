/*
 * Supplies AMap with a custom info window for markers. Each callback copies the marker's position
 * and title into fields and then inflates a fresh view that shows the title. Both callbacks build
 * the same view, so the window looks the same whichever one the map uses.
 */
package com.zaltario.amap.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import application.EDRApplication;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.example.uilibrary.R;

/**
 * 地图标记点 Description
 */

public class InfoWindowAdapter implements AMap.InfoWindowAdapter{
    private TextView tipView;
    private Context context;
    private LatLng position;
    private String tipText;

    public InfoWindowAdapter() {
        // Inflation uses the application's base context, so the adapter keeps no reference to an
        // activity.
        context = EDRApplication.getInstance().getBaseContext();
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        // The fields are overwritten on every call, so they hold only the marker most recently
        // requested.
        updateFromMarker(marker);
        return createInfoView();
    }

    @Override
    public View getInfoContents(final Marker marker) {
        updateFromMarker(marker);
        return createInfoView();
    }

    /**
     * 从 marker 中获取信息更新自定义的 InfoWindow 数据
     * @param marker 标记点
     */
    private void updateFromMarker(final Marker marker) {
        position = marker.getPosition();
        tipText = marker.getTitle();
    }

    @NonNull
    private View createInfoView() {
        // A new view is inflated for each request with no parent, so the inflater does not apply
        // the layout file's root layout parameters.
        View infoView = LayoutInflater.from(context).inflate(
                R.layout.amap_infowindow_layout, null);
        tipView = (TextView) infoView.findViewById(R.id.tv_infowindow_tips);
        tipView.setText(tipText);
        return infoView;
    }
}
