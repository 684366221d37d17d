/*
 * A ListView with pull-to-refresh through a header and scroll-to-bottom load-more through a
 * footer. The constructor builds both views and registers the list as its own scroll listener, and
 * setAdapter adds those that are enabled. onTouchEvent stretches the header while the list is at
 * the top and, on release past its threshold, starts a refresh; when scrolling stops at the last
 * row, onScrollStateChanged starts a load. The flags mRefreshing and mLoadingData block repeated
 * triggers and stay set until the caller reports back through refreshComplete, loadmoreComplete or
 * setNoMore.
 */
package com.zaltario.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltario.interfaces.ILoadMoreFooter;
import com.zaltario.interfaces.IRefreshHeader;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.interfaces.OnNetWorkErrorListener;
import com.zaltario.interfaces.OnRefreshListener;
import com.zaltario.interfaces.OnScrollStopListener;
import com.zaltario.widget.recyclerview.ArrowRefreshHeader;
import com.zaltario.widget.recyclerview.LoadingFooter;

public class MonitorListView extends ListView implements AbsListView.OnScrollListener {
    private static final int MAX_ALPHA = 255;
    private static final float DRAG_RATE = 2.0F;
    private IRefreshHeader mRefreshHeader;
    private ILoadMoreFooter mLoadMoreFooter;
    private OnScrollStopListener mScrollStopListener;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    //触摸属性
    private float mLastY = -1;
    private float startX;
    private float startY;
    private int mTouchSlop;
    /**
     * Set once a gesture is judged horizontal; from then on the list stops intercepting until the
     * next down.
     */
    private boolean mIsVpDragger;
    //是否下拉刷新
    private boolean mPullRefreshEnabled = true;
    //是否在刷新
    private boolean mRefreshing = false;
    //部署对外功能-是否禁用加载更多功能
    private boolean mLoadMoreEnabled = true;
    //部署对外功能-是否正在对数据加载
    private boolean mLoadingData = false;
    //每页展示数据的数目
    private int mPageSize = 10;
    //是否已经到达最底部
    private boolean isNoMore = false;
    //列表的adapter
    private ListAdapter listViewAdapter;
    //底部加载数据部分的vIEW
    private View mFootView;

    /**
     * Cached by onScroll and read when scrolling stops.
     */
    private int lastVisibleItemPosition;

    private int currentScrollState = 0;
    /**
     * The concrete header and footer are kept beside the interface fields; refresh time, header
     * state checks and adapter wrapping use these.
     */
    private ArrowRefreshHeader headerView;
    private LoadingFooter footerView;
    private View mEmptyView;

    public void init() {
        // Runs from the constructor while both enabled flags still hold their true defaults, so
        // the header and footer are always built; later calls to the enable setters neither create
        // nor remove them.
        mTouchSlop = ViewConfiguration.get(getContext().getApplicationContext()).getScaledTouchSlop();
        if (mPullRefreshEnabled) {
            //设置自定义的头部
            headerView = new ArrowRefreshHeader(getContext());
            headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setRefreshHeader(headerView);
        }
        if (mLoadMoreEnabled) {
            footerView = new LoadingFooter(getContext());
            footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setLoadMoreFooter(footerView);
        }
    }

    public void setRefreshHeader(IRefreshHeader refreshHeader) {
        mRefreshHeader = refreshHeader;
    }

    public void setRefreshTime(Context context, String time) {
        headerView.setRefreshTime(context, time);
    }

    public void getRefreshTime(Context context, String time) {
        headerView.getRefreshTime(context, time);
    }

    public void setLoadMoreFooter(ILoadMoreFooter loadMoreFooter) {
        mLoadMoreFooter = loadMoreFooter;
        mFootView = mLoadMoreFooter.getFootView();
        // The footer stays hidden until a load starts or the list stops at its last row.
        mFootView.setVisibility(GONE);
    }

    private void registerListener() {
        // The list is its own scroll listener; a caller's setOnScrollListener would replace it and
        // stop both the cached last position and the load-more trigger.
        setOnScrollListener(this);
    }

    public MonitorListView(Context context) {
        this(context, null);
    }

    public MonitorListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorListView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init();
        registerListener();
    }

    /**
     * listview与viewpager滑动冲突
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the origin for judging the direction of the moves that follow.
                startY = event.getY();
                startX = event.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger) {
                    return false;
                }
                final float y = event.getY();
                final float x = event.getX();
                float diffX = Math.abs(x - startX);
                float diffY = Math.abs(y - startY);
                // With a slop of 8, moving 20 sideways and 5 down marks the gesture horizontal,
                // and the list stops intercepting for the rest of it so an enclosing horizontal
                // pager can take it.
                if (diffX > mTouchSlop && diffX > diffY) {
                    //listview左右滑动
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = (int) ev.getY();
                }
                int deltaY = (int) (ev.getY() - mLastY);
                mLastY = (int) ev.getY();
                //listview是否在顶部
                if (mPullRefreshEnabled && (getFirstVisiblePosition() == 0)) {
                    // The header follows a third of the finger travel: a 30 px drag grows it by 10
                    // px.
                    mRefreshHeader.onMove(deltaY / 3, 0);
                    // While the header is showing and its state is below STATE_REFRESHING, the list does not
                    // scroll, so the drag only stretches the header.
                    if (mRefreshHeader.getVisibleHeight() > 0 && headerView.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            default:
                // Every action other than down and move lands here, including up and cancel, so
                // the drag origin is reset.
                mLastY = -1;
                if (mPullRefreshEnabled && !mRefreshing) {
                    //判断是否到达下拉有效范围，能够刷新
                    if (mRefreshHeader.onRelease()) {
                        if (mRefreshListener != null) {
                            // The refreshing flag keeps later releases from starting a second
                            // refresh until refreshComplete; with no refresh listener nothing is
                            // marked refreshing.
                            mRefreshing = true;
                            // The footer is hidden during a refresh so load-more is not shown at
                            // the same time.
                            mFootView.setVisibility(GONE);
                            mRefreshListener.onRefresh();
                        }
                    }
                }
                break;
        }
        // The base class still handles the event, so the list scrolls unless the header branch
        // returned early.
        return super.onTouchEvent(ev);
    }

    //根据新刷新进来的数据数目来决定是否展示loadMore
    public void refreshComplete(int currentDataSize) {
        mPageSize = currentDataSize;
        // A refresh and a load are finished separately; when neither flag is set the call only
        // records the page size.
        if (mRefreshing) {
            //刷新时把footer恢复到最原始状态
            isNoMore = false;
            mRefreshing = false;
            mRefreshHeader.refreshComplete();
            headerView.setVisibility(View.VISIBLE);
            // Reads the adapter given to setAdapter, without header or footer, so setAdapter must
            // have run; with 6 rows against a page size of 10 the footer is hidden, as no further
            // page is expected.
            if (listViewAdapter.getCount() < mPageSize) {
                mFootView.setVisibility(GONE);
            }
        } else if (mLoadingData) {
            //正在加载数据，加载新的数据-复位footer
            mLoadingData = false;
            mLoadMoreFooter.onComplete();
        }
    }

    //加载更多完成，复位footer
    public void loadmoreComplete() {
        if (mLoadingData) {
            //正在加载数据，加载新的数据-复位footer
            mLoadingData = false;
            mLoadMoreFooter.onComplete();
        }
    }

    //是否正在刷新
    public boolean isFresh() {
        return mRefreshing;
    }

    public boolean isLoadMore() {
        return mLoadingData;
    }

    public void addHeadViewO() {
        //添加下拉刷新
        if (mPullRefreshEnabled) {
            // Removing first keeps a repeated call from adding the header twice.
            removeHeaderView(headerView);
            addHeaderView(headerView);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        listViewAdapter = adapter;
        // Header and footer are added before the base setAdapter so they are in place when the
        // list wraps the adapter; removing each first keeps repeated calls from stacking copies.
        if (mPullRefreshEnabled) {
            removeHeaderView(headerView);
            addHeaderView(headerView);
        }
        if (mLoadMoreEnabled) {
            removeFooterView(footerView);
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setNoMore(boolean noMore) {
        // Ends any load in progress; the footer then shows either the no-more state, which stops
        // scroll-triggered loads, or its normal idle state.
        mLoadingData = false;
        isNoMore = noMore;
        if (isNoMore) {
            mLoadMoreFooter.onNoMore();
        } else {
            mLoadMoreFooter.onComplete();
        }
    }

    public boolean getNoMore() {
        return isNoMore;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled) {
            // Only the flag and footer look change; a footer already added to the list stays
            // there.
            mLoadMoreFooter.onReset();
        }
    }

    /**
     * 底部加载的样式定制(进度条样式)
     */
    public void setLoadingMoreProgressStyle(int loadingMoreProgressStyle) {
        // Only a LoadingFooter has these options; other footer types ignore the call.
        if (mLoadMoreFooter != null && mLoadMoreFooter instanceof LoadingFooter) {
            ((LoadingFooter) mLoadMoreFooter).setProgressStyle(loadingMoreProgressStyle);
        }
    }

    /**
     * listview滚动停止监听
     */
    public void setOnScrollStopListener(OnScrollStopListener scrollStopListener) {
        mScrollStopListener = scrollStopListener;
    }

    /**
     * 监听下拉刷新
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * 监听上拉加载更多
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnNetWorkErrorListener(final OnNetWorkErrorListener listener) {
        // Requires the footer view to be a LoadingFooter, which is put in its network-error state
        // at once.
        LoadingFooter footer = (LoadingFooter) mFootView;
        footer.setState(LoadingFooter.State.NetWorkError);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap marks a load in progress and asks the listener to reload; the caller must
                // end it with loadmoreComplete or setNoMore, or later loads stay blocked.
                mLoadingData = true;
                mLoadMoreFooter.onLoading();
                listener.reload();
            }
        });
    }

    /**
     * 底部加载数据代码（可供自定义）
     */
    public void setFooterViewHint(String loadingHint, String noMoreHint, String noNetWorkHint) {
        if (mLoadMoreFooter != null && mLoadMoreFooter instanceof LoadingFooter) {
            LoadingFooter footer = (LoadingFooter) mLoadMoreFooter;
            footer.setLoadingHint(loadingHint);
            footer.setNoMoreHint(noMoreHint);
            footer.setNoNetWorkHint(noNetWorkHint);
        }
    }

    /**
     * 底部加载数据的显示样式
     */
    public void setFooterViewColor(int indicatorColor,
                                   int hintTextColor, int viewBackgroundColor) {
        if (mLoadMoreFooter != null && mLoadMoreFooter instanceof LoadingFooter) {
            LoadingFooter footer = (LoadingFooter) mLoadMoreFooter;
            // Only the indicator color is resolved as a color resource id; the text and background
            // values are passed on unchanged.
            footer.setIndicatorColor
                    (ContextCompat.getColor(getContext(), indicatorColor));
            footer.setHintTextColor(hintTextColor);
            footer.setViewBackgroundColor(viewBackgroundColor);
        }
    }

    public void setHeaderViewColor(int bgColor, int arrowColor, int textColor) {
    }

    public void setRefreshProgressStyle(int refreshProgressStyle) {
    }

    public void setArrowImageView(int resid) {
    }

    public void refresh() {
        //未下拉 并且不是在刷新中才允许下拉刷新
        if (mRefreshHeader.getVisibleHeight() <= 0 && !mRefreshing) {
            if (mPullRefreshEnabled && mRefreshListener != null) {
                //参数会显示下拉刷新的动画
                mRefreshHeader.onRefreshing();
                // Moving the header by its own measured height shows it fully, as if pulled open;
                // before the first layout that height is 0.
                int offSet = mRefreshHeader.getHeaderView().getMeasuredHeight();
                mRefreshHeader.onMove(offSet, 0);
                mRefreshing = true;
                mFootView.setVisibility(GONE);
                mRefreshListener.onRefresh();
            }
        }
    }

    public void loadMore() {
        // Ignored while a load is running, so only one load runs at a time.
        if (mLoadingData) {
            return;
        }
        if (mLoadMoreEnabled && mLoadMoreListener != null) {
            mFootView.setVisibility(VISIBLE);
            mLoadingData = true;
            mLoadMoreFooter.onLoading();
            mLoadMoreListener.onLoadMore();
        }
    }

    public void forceToRefresh() {
        // A forced refresh is skipped while a load is running; refresh itself adds the header and
        // refreshing checks.
        if (mLoadingData) {
            return;
        }
        refresh();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the last visible position is kept; the counts given here are recomputed when
        // scrolling stops.
        lastVisibleItemPosition = getLastVisiblePosition();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
        // Nothing here runs without a load-more listener, including the scroll-stop callback.
        if (mLoadMoreListener != null && mLoadMoreEnabled) {
            if (this.currentScrollState == SCROLL_STATE_IDLE) {
                if (mScrollStopListener != null) {
                    mScrollStopListener.onStop();
                }
                // listview的滑动停止之后
                int visibleItemCount = getLastVisiblePosition() - getFirstVisiblePosition() + 1;
                // getAdapter returns the list's wrapped adapter, so this total counts the header
                // and footer rows too.
                int totalItemCount = this.getAdapter().getCount();
                if (visibleItemCount > 0) {
                    // Header, 10 rows and footer make 12; with positions 5 to 11 visible, 7 are
                    // visible, 11 reaches 12 - 1 and 12 > 7, so a load starts. The second test
                    // skips lists that fit on the screen.
                    if (lastVisibleItemPosition >= totalItemCount - 1 && totalItemCount > visibleItemCount) {
                        //最后一项数据已经展示，且rv不是空的
                        if (!isNoMore && !mRefreshing) {
                            //没有完全加载所有数据
                            mFootView.setVisibility(VISIBLE);
                            if (mLoadingData) {
                                return;
                            }
                            mLoadingData = true;
                            mLoadMoreFooter.onLoading();
                            mLoadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        }
    }
}
