/*
 * Pull-to-refresh header for a SmartRefresh layout that shows a status line, a loading indicator
 * and how long ago this page last refreshed. The refresh layout drives it: onPulling passes pull
 * progress to the loading view, onStateChanged swaps the status text and starts the animation on
 * Refreshing, and onFinish stops it and shows the result. A successful refresh made while the
 * network is connected saves the current time in shared preferences under a key that includes the
 * page name. Each page therefore keeps its own last-refresh time, which is read back when a new
 * pull starts.
 */
package com.zaltario.widget.refreshlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.common.utils.SharedPrefsUtil;
import com.example.uilibrary.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {


    private static final String TAG = "ClassicsHeader";
    private TextView mHeaderText;
    private LoadingView mLoadingView;
    private TextView mLastUpdateTimeView;
    private Context mContext;
    /**
     * Starts as "LAST_UPDATE_TIME" and the constructor appends "_" and the page name, so page
     * "home" reads and writes "LAST_UPDATE_TIME_home".
     */
    private StringBuilder LAST_UPDATE_TIME = new StringBuilder("LAST_UPDATE_TIME");

    public long getLastUpdateTime() {
        // Returns 0 when nothing has been saved for this page's key, and setLastUpdateTimeTip
        // treats 0 as never refreshed.
        return SharedPrefsUtil.getLongFromFile(mContext,TAG, LAST_UPDATE_TIME.toString() ,0L);
    }

    public ClassicsHeader(Context context, String pageName) {
        this(context, null, pageName);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, String pageName) {
        super(context, attrs, 0);
        mContext = context;
        LAST_UPDATE_TIME.append("_");
        LAST_UPDATE_TIME.append(pageName);
        setGravity(Gravity.CENTER);
        // Inflated without a parent, so the layout root's own params are not applied; the
        // wrap-content params passed to addView below size it instead.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_header_refresh, null);
        mHeaderText = (TextView) rootView.findViewById(R.id.tv_header_text);
        mLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        mLastUpdateTimeView = (TextView) rootView.findViewById(R.id.tv_last_update_time);
        addView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {


    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Stops the animation that onStateChanged started on entering Refreshing.
        mLoadingView.stopAnimation();
        if (success) {
            if (NetworkUtils.isNetworkConnected(mContext)) {
                mHeaderText.setText("刷新完成");
                // The time is saved only on success with a connection, so a failed refresh or an
                // offline success keeps the previous time in the tip.
                SharedPrefsUtil.saveLongToFile(mContext, TAG, LAST_UPDATE_TIME.toString(), System.currentTimeMillis());
            }else{
                mHeaderText.setText("请检查网络连接");
            }
        }else{
            mHeaderText.setText("刷新失败");
        }
        // The returned value is the delay in milliseconds before the header springs back, which
        // keeps the result text visible briefly.
        return 500;//延迟500毫秒之后再弹回
    }


    public String timeStamp2Date(long time) {
        return timeStamp2Date(time, "");
    }

    /**
     * Time 0 gives an empty string; a null or empty format falls back to the full date-time
     * pattern. A new formatter is created on each call.
     */
    public String timeStamp2Date(long time, String format) {
        if (time == 0) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date(time));
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {
        // Scales the pull fraction to a whole-number percentage, so 0.5 becomes 50; percent above
        // 1 passes values above 100.
        int percentInt = (int) (percent * 100);
        mLoadingView.setProgress(percentInt);
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

        switch (newState) {
            // None falls through to PullDownToRefresh, so returning to idle also resets the prompt
            // and recomputes the last-update tip.
            case None:
            case PullDownToRefresh:
                mHeaderText.setText("下拉开始刷新");
                long lastUpdateTime = getLastUpdateTime();
                setLastUpdateTimeTip(mLastUpdateTimeView, lastUpdateTime);
                break;
            case Refreshing:
                mHeaderText.setText("正在刷新");
                mLoadingView.startAnimation(1000L);
                break;

            case ReleaseToRefresh:
                mHeaderText.setText("释放立即刷新");
                break;
            default:
                break;
        }
    }

    /**
     * Picks the largest unit under which the elapsed time falls: under a minute shows a just-now
     * text, then whole minutes, whole hours, or whole days, with integer division truncating. For
     * example, 150000 ms gives 2 minutes, and 5400000 ms (90 minutes) gives 1 hour.
     */
    private void setLastUpdateTimeTip(TextView view, long lastUpdateTime) {
        if (lastUpdateTime == 0) {
            view.setText("还没有刷新过");
        } else {
            String time = "";
            long currentTimeMillis = System.currentTimeMillis();
            long diff = currentTimeMillis - lastUpdateTime;
            if (diff < 60 * 1000) {
                time = "刚刚";
            } else if (diff < 60 * 60 * 1000) {
                time = diff / (60 * 1000) + "分钟前";
            } else if (diff < 24 * 60 * 60 * 1000) {
                time = diff / (60 * 60 * 1000) + "小时前";
            } else {
                time = diff / (24 * 60 * 60 * 1000) + "天前";
            }
            time = "上次刷新时间:" + time;
            view.setText(time);
        }
    }

    @NonNull
    @Override
    public View getView() {
        // The header is its own view, so the refresh layout places this LinearLayout directly.
        return this;
    }
}
