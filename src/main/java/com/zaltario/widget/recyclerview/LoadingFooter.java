/*
 * Maps the ILoadMoreFooter callbacks onto four states: onLoading shows Loading, onNoMore shows
 * TheEnd, and both onReset and onComplete return to Normal. NetWorkError is reached only through
 * setState. Every path ends in applyState, the one place that decides which of the two children is
 * visible and which hint the text shows. Because of that, a hint setter called while its state is
 * showing updates the text at once. Colour and indicator setters change the children directly and
 * leave the state alone.
 */
package com.zaltario.widget.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltario.interfaces.ILoadMoreFooter;
import com.zaltario.widget.SimpleViewSwitcher;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;

/**
 * Load-more footer of LRecyclerView and MonitorListView: a loading indicator with the loading
 * hint while a page loads, the no-more hint at the end of the data, and the network-error hint
 * (tap to retry) when a load failed. In the Normal state it shows nothing.
 */
public class LoadingFooter extends LinearLayout implements ILoadMoreFooter {

    public enum State {
        /** nothing to show */
        Normal,
        /** all data shown */
        TheEnd,
        /** a page is loading */
        Loading,
        /** the last load failed for lack of network */
        NetWorkError
    }

    /**
     * Starts as Normal, so a new footer shows neither child until a callback or setState changes
     * it.
     */
    private State mState = State.Normal;
    private final SimpleViewSwitcher mProgressView;
    private final AVLoadingIndicatorView mIndicator;
    private final TextView mTextView;
    /**
     * Default hints; each setter below replaces one and re-applies the current state.
     */
    private String loadingHint = "正在加载...";
    private String noMoreHint = "已经全部为你呈现了";
    private String noNetWorkHint = "网络不给力啊，点击再试一次吧";

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are given in dp and turned into pixels with the screen density: at density 3.0 the
        // 10 dp padding becomes 30 px above and below the content.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        setPadding(0, pad, 0, pad);

        mIndicator = new AVLoadingIndicatorView(context);
        mIndicator.setIndicatorColor(0xFFB5B5B5);
        mProgressView = new SimpleViewSwitcher(context);
        // The indicator sits inside a SimpleViewSwitcher, and visibility is switched on that
        // wrapper, not on the indicator itself.
        mProgressView.setView(mIndicator);
        // A 20 dp square for the indicator with 8 dp between it and the hint; at density 2.0 that
        // is 40 by 40 px and a 16 px gap.
        int size = (int) (20 * density);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = (int) (8 * density);
        addView(mProgressView, progressParams);

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applied last, once both children exist, so the initial Normal state hides them from the
        // start.
        applyState();
    }

    /**
     * A hidden footer takes no room in its list.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports the offered width with zero height instead of the padding and children, so a
        // footer hidden this way adds no height to the list.
        if (getVisibility() == GONE) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLoadingHint(String hint) {
        this.loadingHint = hint;
        applyState();
    }

    public void setNoMoreHint(String hint) {
        this.noMoreHint = hint;
        applyState();
    }

    public void setNoNetWorkHint(String hint) {
        this.noNetWorkHint = hint;
        applyState();
    }

    /**
     * Takes a colour value, while setHintTextColor and setViewBackgroundColor take colour resource
     * ids and resolve them through ContextCompat.
     */
    public void setIndicatorColor(int color) {
        mIndicator.setIndicatorColor(color);
    }

    public void setHintTextColor(int colorRes) {
        mTextView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setViewBackgroundColor(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Indicator drawn while loading (AVLoadingIndicatorView ids, e.g. 22).
     */
    public void setProgressStyle(int style) {
        // Changes only how the indicator is drawn; which state shows it is unaffected.
        mIndicator.setIndicatorId(style);
    }

    public State getState() {
        return mState;
    }

    public void setState(State status) {
        // Stores the state before applying it; setting the same state again simply reapplies it.
        mState = status;
        applyState();
    }

    private void applyState() {
        // Loading is the only state that shows the indicator; TheEnd and NetWorkError show the
        // text alone.
        switch (mState) {
            case Loading:
                mProgressView.setVisibility(VISIBLE);
                mTextView.setText(loadingHint);
                mTextView.setVisibility(VISIBLE);
                break;
            case TheEnd:
                mProgressView.setVisibility(GONE);
                mTextView.setText(noMoreHint);
                mTextView.setVisibility(VISIBLE);
                break;
            case NetWorkError:
                mProgressView.setVisibility(GONE);
                mTextView.setText(noNetWorkHint);
                mTextView.setVisibility(VISIBLE);
                break;
            case Normal:
            // Normal, and any other value, hides both children. The text keeps its last hint, but
            // each visible state sets its own hint before showing the text.
            default:
                mProgressView.setVisibility(GONE);
                mTextView.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onReset() {
        setState(State.Normal);
    }

    @Override
    public void onLoading() {
        setState(State.Loading);
    }

    /**
     * A finished load returns to Normal just as onReset does, hiding the content until the next
     * onLoading.
     */
    @Override
    public void onComplete() {
        setState(State.Normal);
    }

    @Override
    public void onNoMore() {
        setState(State.TheEnd);
    }

    @Override
    public View getFootView() {
        // The footer is its own view, so the list adds this object directly.
        return this;
    }
}
