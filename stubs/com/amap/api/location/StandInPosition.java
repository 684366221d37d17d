// Part of the AMap stand-in (com.amap.api.location / com.amap.api.maps): the position that the
// stand-in location client and the map's "my location" report. There is no device here, so it is
// a setting: SharedPreferences "amap_standin", keys "latitude" and "longitude" (decimal degrees as
// strings); without them, central Beijing.
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;

public final class StandInPosition {
    public static final String PREFS = "amap_standin";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    private static final double DEFAULT_LATITUDE = 39.908692;
    private static final double DEFAULT_LONGITUDE = 116.397477;
    /** Accuracy in metres of each fix. */
    public static final float ACCURACY = 10f;

    private StandInPosition() {
    }

    /** {latitude, longitude} from the setting. */
    public static double[] read(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        double latitude = Double.parseDouble(prefs.getString(KEY_LATITUDE, String.valueOf(DEFAULT_LATITUDE)));
        double longitude = Double.parseDouble(prefs.getString(KEY_LONGITUDE, String.valueOf(DEFAULT_LONGITUDE)));
        return new double[]{latitude, longitude};
    }
}
