package com.zaltario.widget.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.interfaces.OnRefreshListener;
import com.zaltario.interfaces.OnScrollStopListener;

/**
 * RecyclerView with a pull-to-refresh header (ArrowRefreshHeader) and a load-more footer
 * (LoadingFooter), given to it as an LRecyclerViewAdapter.
 * <p>
 * Refresh: pulling down at the top opens the header; released past its full height it calls
 * OnRefreshListener.onRefresh (refresh() does the same from code). Load more: when scrolling
 * stops with the last row shown, on a list longer than the screen, the footer shows "loading"
 * and OnLoadMoreListener.onLoadMore is called, unless a refresh or a load is running or setNoMore
 * (true) said the data is all there. The owner ends either with refreshComplete(pageSize); after a
 * refresh, a list shorter than pageSize hides the footer. A finished refresh clears "no more".
 */
public class LRecyclerView extends RecyclerView {

    private static final float DRAG_RATE = 2.0f;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing = false;
    private boolean mLoadingData = false;
    private boolean isNoMore = false;
    private int mPageSize = 10;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnScrollStopListener mScrollStopListener;

    private final ArrowRefreshHeader mRefreshHeader;
    private final LoadingFooter mLoadMoreFooter;
    private LRecyclerViewAdapter mWrapAdapter;

    private float mLastY = -1;
    private float sumOffSet;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new ArrowRefreshHeader(context);
        mLoadMoreFooter = new LoadingFooter(context);
        mLoadMoreFooter.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            mWrapAdapter = (LRecyclerViewAdapter) adapter;
            mWrapAdapter.setRefreshHeader(mRefreshHeader);
            mWrapAdapter.setLoadMoreFooter(mLoadMoreFooter);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled) {
            mLoadMoreFooter.onReset();
            mLoadMoreFooter.setVisibility(GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Told each time scrolling comes to rest.
     */
    public void setOnScrollStopListener(OnScrollStopListener listener) {
        mScrollStopListener = listener;
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshHeader.setProgressStyle(style);
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageView(resId);
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadMoreFooter.setProgressStyle(style);
    }

    /**
     * @param indicatorColor      colour resource of the loading indicator
     * @param hintTextColor       colour resource of the texts
     * @param viewBackgroundColor colour resource of the background
     */
    public void setHeaderViewColor(int indicatorColor, int hintTextColor, int viewBackgroundColor) {
        mRefreshHeader.setIndicatorColor(ContextCompat.getColor(getContext(), indicatorColor));
        mRefreshHeader.setHintTextColor(hintTextColor);
        mRefreshHeader.setViewBackgroundColor(viewBackgroundColor);
    }

    /**
     * @param indicatorColor      colour resource of the loading indicator
     * @param hintTextColor       colour resource of the hint
     * @param viewBackgroundColor colour resource of the background
     */
    public void setFooterViewColor(int indicatorColor, int hintTextColor, int viewBackgroundColor) {
        mLoadMoreFooter.setIndicatorColor(ContextCompat.getColor(getContext(), indicatorColor));
        mLoadMoreFooter.setHintTextColor(hintTextColor);
        mLoadMoreFooter.setViewBackgroundColor(viewBackgroundColor);
    }

    public void setFooterViewHint(String loadingHint, String noMoreHint, String noNetWorkHint) {
        mLoadMoreFooter.setLoadingHint(loadingHint);
        mLoadMoreFooter.setNoMoreHint(noMoreHint);
        mLoadMoreFooter.setNoNetWorkHint(noNetWorkHint);
    }

    public boolean isFresh() {
        return mRefreshing;
    }

    public boolean isLoadMore() {
        return mLoadingData;
    }

    /**
     * Ends the running refresh or load. pageSize is the size of a full page: after a refresh,
     * fewer items than that hide the footer.
     */
    public void refreshComplete(int pageSize) {
        mPageSize = pageSize;
        if (mRefreshing) {
            isNoMore = false;
            mRefreshing = false;
            mRefreshHeader.refreshComplete();
            if (getDataCount() < mPageSize) {
                mLoadMoreFooter.setVisibility(GONE);
            }
        } else if (mLoadingData) {
            mLoadingData = false;
            mLoadMoreFooter.onComplete();
        }
    }

    /**
     * true: all data is shown; the footer says so and scrolling no longer loads more.
     */
    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        isNoMore = noMore;
        if (isNoMore) {
            mLoadMoreFooter.setVisibility(VISIBLE);
            mLoadMoreFooter.onNoMore();
        } else {
            mLoadMoreFooter.onComplete();
        }
    }

    /**
     * Starts a refresh from code, with the header open, unless one is running or the header is
     * being pulled.
     */
    public void refresh() {
        if (mRefreshHeader.getVisibleHeight() > 0 || mRefreshing) {
            return;
        }
        if (mPullRefreshEnabled && mRefreshListener != null) {
            scrollToPosition(0);
            mRefreshHeader.onRefreshing();
            mRefreshing = true;
            mLoadMoreFooter.setVisibility(GONE);
            mRefreshListener.onRefresh();
        }
    }

    private int getDataCount() {
        if (mWrapAdapter != null) {
            return mWrapAdapter.getInnerAdapter().getItemCount();
        }
        return getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    /**
     * The refresh header is on screen at the top of the list.
     */
    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null && mRefreshHeader.getTop() >= 0
                && getChildCount() > 0 && getChildAt(0) == mRefreshHeader;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                sumOffSet = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = (ev.getRawY() - mLastY) / DRAG_RATE;
                mLastY = ev.getRawY();
                sumOffSet += deltaY;
                if (isOnTop() && mPullRefreshEnabled && !mRefreshing) {
                    mRefreshHeader.onMove(deltaY, sumOffSet);
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        // the pull stretches the header instead of scrolling the list
                        return false;
                    }
                }
                break;
            default:
                mLastY = -1;
                if (isOnTop() && mPullRefreshEnabled && !mRefreshing) {
                    if (mRefreshHeader.onRelease()) {
                        if (mRefreshListener != null) {
                            mRefreshing = true;
                            mLoadMoreFooter.setVisibility(GONE);
                            mRefreshListener.onRefresh();
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        if (mScrollStopListener != null) {
            mScrollStopListener.onStop();
        }
        if (mLoadMoreListener == null || !mLoadMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // the last data row is shown (the footer after it may still be hidden, with no height)
        // and the list is longer than the screen
        if (visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 2
                && totalItemCount > visibleItemCount && !isNoMore && !mRefreshing) {
            mLoadMoreFooter.setVisibility(VISIBLE);
            if (mLoadingData) {
                return;
            }
            mLoadingData = true;
            mLoadMoreFooter.onLoading();
            mLoadMoreListener.onLoadMore();
        }
    }
}
