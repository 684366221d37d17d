/*
 * Shows how far the list is being pulled by changing the container's layout height, which starts
 * at 0. The container's natural height, measured once, is the threshold for release-to-refresh and
 * the height held while refreshing. The list feeds pulls to onMove and the lift of the finger to
 * onRelease. setState switches the icons, text and arrow rotation, and smoothScrollTo animates the
 * height. After refreshComplete the header shows the done state, closes and returns to normal on
 * timers. The last refresh time is saved per key in a private SharedPreferences file.
 */
package com.zaltario.widget.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltario.interfaces.IRefreshHeader;
import com.zaltario.widget.SimpleViewSwitcher;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh header of LRecyclerView and MonitorListView: an arrow (a loading indicator
 * while refreshing) beside the status text and the last refresh time. Its visible height grows
 * with the pull; pulled past its full height it turns to "release to refresh", and released there
 * it stays open and refreshing until refreshComplete.
 * <p>
 * States: STATE_NORMAL 0, STATE_RELEASE_TO_REFRESH 1, STATE_REFRESHING 2, STATE_DONE 3.
 */
public class ArrowRefreshHeader extends LinearLayout implements IRefreshHeader {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private static final int ROTATE_ANIM_DURATION = 180;
    private static final String PREFS_NAME = "ArrowRefreshHeader";

    private final LinearLayout mContainer;
    private final ImageView mArrowImageView;
    private final SimpleViewSwitcher mProgressBar;
    private final AVLoadingIndicatorView mIndicator;
    private final TextView mStatusTextView;
    private final TextView mHeaderTimeView;
    private final Animation mRotateUpAnim;
    private final Animation mRotateDownAnim;
    private int mState = STATE_NORMAL;
    /**
     * Height of the header fully open.
     */
    private int mMeasuredHeight;
    private ValueAnimator mAnimator;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        mContainer.setPadding(0, pad, 0, pad);

        mArrowImageView = new ImageView(context);
        mIndicator = new AVLoadingIndicatorView(context);
        mIndicator.setIndicatorColor(0xFFB5B5B5);
        mProgressBar = new SimpleViewSwitcher(context);
        mProgressBar.setView(mIndicator);
        mProgressBar.setVisibility(GONE);
        int iconSize = (int) (30 * density);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = (int) (10 * density);
        // Each icon gets its own copy of the params instead of sharing one object.
        mContainer.addView(mArrowImageView, new LinearLayout.LayoutParams(iconParams));
        mContainer.addView(mProgressBar, new LinearLayout.LayoutParams(iconParams));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mStatusTextView = new TextView(context);
        mStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mStatusTextView.setText("下拉刷新");
        mHeaderTimeView = new TextView(context);
        mHeaderTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTimeView.setVisibility(GONE);
        texts.addView(mStatusTextView);
        texts.addView(mHeaderTimeView);
        mContainer.addView(texts);

        // Height 0 keeps the header closed until a pull or a refresh opens it.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        // Rotates about the arrow's centre; fillAfter keeps the arrow flipped after the animation
        // ends.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);

        // UNSPECIFIED lets the container take its natural height, including the 12dp top and
        // bottom padding, before it is ever laid out.
        mContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMeasuredHeight = mContainer.getMeasuredHeight();
    }

    public void setArrowImageView(int resid) {
        mArrowImageView.setImageResource(resid);
    }

    /**
     * Indicator drawn while refreshing (AVLoadingIndicatorView ids, e.g. 22 or 23).
     */
    public void setProgressStyle(int style) {
        mIndicator.setIndicatorId(style);
    }

    public void setIndicatorColor(int color) {
        mIndicator.setIndicatorColor(color);
    }

    public void setHintTextColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        mStatusTextView.setTextColor(color);
        mHeaderTimeView.setTextColor(color);
    }

    public void setViewBackgroundColor(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // Repeated calls with the same state, as onMove makes on every move, do not restart the
        // arrow animation.
        if (state == mState) {
            return;
        }
        // Picks the icon first; the switch below uses mState, which still holds the previous
        // state, to pick the arrow animation, so mState is only updated at the end.
        if (state == STATE_REFRESHING) {
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            // Opens or closes the header to exactly its full height, e.g. from 0 when refresh() is
            // called from code.
            smoothScrollTo(mMeasuredHeight);
        } else if (state == STATE_DONE) {
            mArrowImageView.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(INVISIBLE);
        } else {
            mArrowImageView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
        }
        switch (state) {
            case STATE_NORMAL:
                // The arrow rotates back only when leaving release; leaving refreshing just drops
                // any leftover rotation.
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    mArrowImageView.startAnimation(mRotateDownAnim);
                } else if (mState == STATE_REFRESHING) {
                    mArrowImageView.clearAnimation();
                }
                mStatusTextView.setText("下拉刷新");
                break;
            case STATE_RELEASE_TO_REFRESH:
                mArrowImageView.startAnimation(mRotateUpAnim);
                mStatusTextView.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                mStatusTextView.setText("正在刷新...");
                break;
            case STATE_DONE:
                mStatusTextView.setText("刷新完成");
                break;
            default:
                break;
        }
        mState = state;
    }

    @Override
    public void onRefreshing() {
        setState(STATE_REFRESHING);
    }

    /**
     * Follows the pull: delta is the finger's move (already damped by the list). A pull
     * beyond the full height shows "release to refresh".
     */
    @Override
    public void onMove(float delta, float sumOffSet) {
        // From closed, only a downward move (delta > 0) opens it; once open, upward moves shrink
        // it and setVisibleHeight stops at 0. Example: at 10 px, delta -15 gives -5, which is
        // clamped to 0.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // Only NORMAL and RELEASE follow the height; while refreshing or done, the height
            // changes but the state does not.
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                // The test is strict: with a full height of 80, a height of 80 stays normal and 81
                // asks for release.
                if (getVisibleHeight() > mMeasuredHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    /**
     * The finger let go: pulled past the full height it starts refreshing (true) and stays open;
     * otherwise it closes (false). While refreshing it stays open too.
     */
    @Override
    public boolean onRelease() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        // A refresh starts only from NORMAL or RELEASE, so a release during a refresh returns
        // false.
        if (height > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        // A refreshing header pulled beyond its full height springs back to it; at or below full
        // height it is left where it is.
        if (mState == STATE_REFRESHING && height > mMeasuredHeight) {
            smoothScrollTo(mMeasuredHeight);
        }
        // Every other state closes, including DONE.
        if (mState != STATE_REFRESHING) {
            smoothScrollTo(0);
        }
        return isOnRefresh;
    }

    /**
     * Shows "done" a moment, then closes and goes back to the normal state.
     */
    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // Keeps the done state on screen for 200 ms before closing.
        postDelayed(new Runnable() {
            public void run() {
                reset();
            }
        }, 200);
    }

    private void reset() {
        smoothScrollTo(0);
        // Switches to normal 500 ms after the close starts, after the 300 ms animation has ended,
        // so the normal text is not seen while the header closes.
        postDelayed(new Runnable() {
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 500);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public int getVisibleHeight() {
        // The visible height is the container's layout height, not the header's measured height.
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        return lp.height;
    }

    private void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    private void smoothScrollTo(int destHeight) {
        // Cancels any running animation so two animators do not set the height at once; the new
        // one starts from the current height.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /**
     * Saves now as the last refresh time of the page named key, and shows it.
     */
    public void setRefreshTime(Context context, String key) {
        long now = System.currentTimeMillis();
        // Saves the time under key in the shared file named by PREFS_NAME; apply writes it in the
        // background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, now).apply();
        showRefreshTime(now);
    }

    /**
     * Shows the last refresh time saved for the page named key (nothing if it never refreshed).
     */
    public void getRefreshTime(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A key that was never saved reads as 0, which hides the time.
        showRefreshTime(prefs.getLong(key, 0L));
    }

    private void showRefreshTime(long time) {
        // Zero or negative means no saved time, so the time line is hidden.
        if (time <= 0) {
            mHeaderTimeView.setVisibility(GONE);
            return;
        }
        // Shows month-day hour:minute in the device's time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        mHeaderTimeView.setText("上次更新时间:" + format.format(new Date(time)));
        mHeaderTimeView.setVisibility(VISIBLE);
    }
}
