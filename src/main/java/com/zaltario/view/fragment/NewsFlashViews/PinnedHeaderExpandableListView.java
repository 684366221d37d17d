package com.zaltario.view.fragment.NewsFlashViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zaltario.interfaces.OnScrollStopListener;

/**
 * ExpandableListView whose group header stays pinned at the top while that group's rows scroll
 * under it; the next group's header pushes it up. The adapter (a HeaderAdapter) says for each row
 * whether the pinned header is gone, shown or being pushed, and fills it in. A tap on the pinned
 * header acts like a tap on its group. The list tells an OnScrollStopListener whenever scrolling
 * stops; scroll listeners set from outside still get every scroll call.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Adapter side of the pinned header.
     */
    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /** One of the PINNED_HEADER_ states for the row at the top (childPosition -1: the group row). */
        int getHeaderState(int groupPosition, int childPosition);

        /** Fills the pinned header for the group; alpha (0-255) falls as the header is pushed out. */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);

        /** The slide switch of the pinned header (id slide_switch) was tapped. */
        void setSlideSwitchStatus(View header, int groupPosition, int childPosition);
    }

    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private HeaderAdapter mAdapter;

    private OnScrollListener mOuterScrollListener;
    private OnScrollStopListener mScrollStopListener;
    private OnGroupClickListener mGroupClickListener;

    /**
     * This list has no refresh header or load-more footer of its own (its callers switch both
     * off); the flags and the last page size are only kept.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private int mPageSize = 10;

    private float mDownX;
    private float mDownY;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /** The view pinned at the top; it is filled by the adapter's configureHeader. */
    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOuterScrollListener = listener;
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        mGroupClickListener = onGroupClickListener;
        super.setOnGroupClickListener(onGroupClickListener);
    }

    public void setOnScrollStopListener(OnScrollStopListener scrollStopListener) {
        mScrollStopListener = scrollStopListener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** Called when a page has loaded; currentDataSize is its size. */
    public void refreshComplete(int currentDataSize) {
        mPageSize = currentDataSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /** Shows, pushes or hides the pinned header for the row at flat position. */
    private void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        long packed = getExpandableListPosition(position);
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
            mHeaderViewVisible = false;
            return;
        }
        int groupPosition = getPackedPositionGroup(packed);
        int childPosition = getPackedPositionChild(packed);

        switch (mAdapter.getHeaderState(groupPosition, childPosition)) {
            case HeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, 255);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int bottom = firstView != null ? firstView.getBottom() : mHeaderViewHeight;
                int y;
                int alpha;
                if (bottom < mHeaderViewHeight) {
                    y = bottom - mHeaderViewHeight;
                    alpha = mHeaderViewHeight > 0 ? 255 * (mHeaderViewHeight + y) / mHeaderViewHeight : 255;
                } else {
                    y = 0;
                    alpha = 255;
                }
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                break;
        }
    }

    /**
     * A tap that starts and ends on the pinned header goes to the header's group: the group
     * click listener decides first; if it does not take the tap the group is collapsed (and
     * scrolled to) or expanded.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHeaderViewVisible && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getX() <= mHeaderViewWidth && ev.getY() <= mHeaderView.getBottom()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderViewVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderView.getBottom()) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderView.getBottom()
                            && x <= mHeaderViewWidth && y <= mHeaderView.getBottom()
                            && Math.abs(x - mDownX) < mHeaderViewWidth && Math.abs(y - mDownY) < mHeaderViewHeight) {
                        if (onHeaderSwitch(x, y)) {
                            headerSwitchClick();
                        } else {
                            headerViewClick();
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True when the point falls on the pinned header's slide switch (id slide_switch).
     */
    private boolean onHeaderSwitch(float x, float y) {
        View slideSwitch = mHeaderView.findViewById(com.example.uilibrary.R.id.slide_switch);
        if (slideSwitch == null || slideSwitch.getVisibility() != View.VISIBLE) {
            return false;
        }
        int left = 0;
        int top = 0;
        View v = slideSwitch;
        while (v != null && v != mHeaderView) {
            left += v.getLeft();
            top += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return x >= left && x <= left + slideSwitch.getWidth()
                && y >= top && y <= top + slideSwitch.getHeight();
    }

    private void headerSwitchClick() {
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packed);
        if (groupPosition < 0 || mAdapter == null) {
            return;
        }
        mAdapter.setSlideSwitchStatus(mHeaderView, groupPosition, getPackedPositionChild(packed));
    }

    private void headerViewClick() {
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packed);
        if (groupPosition < 0) {
            return;
        }
        if (mGroupClickListener != null && mGroupClickListener.onGroupClick(this, mHeaderView,
                groupPosition, getExpandableListAdapter().getGroupId(groupPosition))) {
            return;
        }
        if (isGroupExpanded(groupPosition)) {
            collapseGroup(groupPosition);
            if (mAdapter != null) {
                mAdapter.setGroupClickStatus(groupPosition, 0);
            }
            setSelectedGroup(groupPosition);
        } else {
            expandGroup(groupPosition);
            if (mAdapter != null) {
                mAdapter.setGroupClickStatus(groupPosition, 1);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mScrollStopListener != null) {
            mScrollStopListener.onStop();
        }
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
