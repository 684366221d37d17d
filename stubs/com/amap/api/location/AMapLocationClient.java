// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK), whose served jar
// needs a phone: startLocation reports one fix, on the main thread, from the position setting
// (StandInPosition). Each startLocation reports again; stopLocation / onDestroy drop a fix not yet
// reported.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted && mListener != null) {
                    mListener.onLocationChanged(fix(mContext));
                }
            }
        });
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    static AMapLocation fix(Context context) {
        double[] position = StandInPosition.read(context);
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(position[0]);
        location.setLongitude(position[1]);
        location.setAccuracy(StandInPosition.ACCURACY);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The current fix, as the map's own location layer reports it. */
    public static AMapLocation currentFix(Context context) {
        return fix(context);
    }
}
