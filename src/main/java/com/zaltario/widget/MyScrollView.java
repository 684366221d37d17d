package com.zaltario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells a ShowHideListener when scrolling starts (onHide) and when it has stopped
 * (onShow), so a floating button can get out of the way while the page moves.
 */
public class MyScrollView extends ScrollView {

    public interface ShowHideListener {
        void onHide();

        void onShow();
    }

    /**
     * The scroll counts as stopped when the offset has not changed for this long.
     */
    private static final long STOP_DELAY = 300;

    private ShowHideListener showHideListener;
    private boolean hidden = false;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            if (hidden) {
                hidden = false;
                if (showHideListener != null) {
                    showHideListener.onShow();
                }
            }
        }
    };

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowHideListener(ShowHideListener listener) {
        this.showHideListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t == oldt) {
            return;
        }
        if (!hidden) {
            hidden = true;
            if (showHideListener != null) {
                showHideListener.onHide();
            }
        }
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, STOP_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stopCheck);
        super.onDetachedFromWindow();
    }
}
