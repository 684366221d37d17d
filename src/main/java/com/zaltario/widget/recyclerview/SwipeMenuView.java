/*
 * Keeps the open state only as the horizontal scroll offset: 0 is closed, and the total measured
 * width of the visible menu children is open. Every open, close and drag moves that offset.
 * Touches pass first through onInterceptTouchEvent, which takes the gesture once it turns sideways
 * past the touch slop, or at once when a press lands on the content of an open row. onTouchEvent
 * then follows the finger and, on release, animates with the OverScroller, whose steps
 * computeScroll applies at each draw. Menu sizes come from measurement, so before the first
 * measure the menu width is 0 and the row neither opens nor drags.
 */
package com.zaltario.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Row that slides sideways to uncover a menu on its right. The first child is the row's content
 * and fills the width; the other children are the menu buttons, laid out one after another to
 * the right of the content. Dragging the row to the left uncovers them; on release the menu
 * opens if more than half of it is showing and closes otherwise. A tap on the content of an open
 * row closes the menu. setSwipeEnable(false) keeps the row from sliding.
 */
public class SwipeMenuView extends ViewGroup {

    /**
     * Length in milliseconds of every animated open or close.
     */
    private static final int SCROLL_DURATION = 200;

    /**
     * Distance in pixels a finger must travel sideways before a move counts as a drag rather than
     * a tap.
     */
    private final int mTouchSlop;
    private final OverScroller mScroller;
    private boolean mSwipeEnable = true;

    /**
     * Position of the press; later moves are compared with it to decide whether the gesture is
     * sideways.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Last x already applied to the scroll, so each move scrolls only by the distance since the
     * previous event.
     */
    private float mLastX;
    /**
     * True once the gesture has been taken as a sideways drag; cleared on each press and on
     * release.
     */
    private boolean mDragging;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new OverScroller(context);
        setClickable(true);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        // Disabling also snaps an open row shut without animation, so a row that cannot slide is
        // never left showing its menu.
        mSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            closeMenuNow();
        }
    }

    public boolean isSwipeEnable() {
        return mSwipeEnable;
    }

    /**
     * Total width of the menu buttons.
     */
    public int getMenuWidth() {
        int width = 0;
        // Starts at 1 because child 0 is the content; GONE buttons add nothing, and the widths are
        // the measured ones.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isMenuOpen() {
        // Open means scrolled by at least the full menu width; a row with no measured menu is
        // never open, even at offset 0.
        return getMenuWidth() > 0 && getScrollX() >= getMenuWidth();
    }

    public void smoothOpenMenu() {
        smoothScrollTo(getMenuWidth());
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void closeMenuNow() {
        // Stops any running animation first, otherwise the next computeScroll would move the row
        // back to the animation's position.
        mScroller.abortAnimation();
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        mScroller.abortAnimation();
        // Animates from the current offset by the difference to x: from 120 to an open 300 the
        // delta is 180, and from 120 to closed it is -120.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs; invalidate asks for another
        // draw, which calls this again, until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            LayoutParams lp = content.getLayoutParams();
            // The content is forced to the row's full width, so the menu lies wholly beyond the
            // right edge until the row scrolls; its height follows its own layout params.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = menu.getLayoutParams();
            // A button with a fixed pixel size gets exactly that size. MATCH_PARENT and
            // WRAP_CONTENT are both negative, so such a width becomes at most the row's width and
            // such a height becomes exactly the content's height, making the button as tall as the
            // row.
            int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            menu.measure(widthSpec, heightSpec);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        // The content sits at 0..width and the buttons follow from x = width: with width 1080 and
        // buttons of 200 and 150, they occupy 1080..1280 and 1280..1430, and the menu width is
        // 350.
        content.layout(0, 0, width, content.getMeasuredHeight());
        int left = width;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // Buttons shorter than the row are centred vertically.
            int top = (height - menu.getMeasuredHeight()) / 2;
            menu.layout(left, top, left + menu.getMeasuredWidth(), top + menu.getMeasuredHeight());
            left += menu.getMeasuredWidth();
        }
        // If the menu got narrower since the row was opened, for example after a rebind with fewer
        // buttons, the offset is clamped so no empty space shows past the last button.
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // With width 1080 and an open menu of 300, the content shows at x below 780. A press
            // there is taken from the content, and the release in onTouchEvent closes the menu; a
            // press at 900 lands on a button.
            case MotionEvent.ACTION_DOWN:
                // The drag state is reset here as well as in onTouchEvent, because a press that a
                // child consumes never reaches onTouchEvent.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // a touch on the content of an open row is taken to close the menu
                return isMenuOpen() && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                // Taking the gesture here sends a cancel to the child that had the press, so a row
                // that starts sliding does not also register a click.
                if (startDragIfSideways(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startDragIfSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // A drag starts only for a row that may slide and has a menu, once the sideways distance
        // passes the slop and exceeds the vertical distance; a mostly vertical move is left to the
        // list.
        if (mSwipeEnable && getMenuWidth() > 0 && dx > mTouchSlop && dx > dy) {
            mDragging = true;
            // Resets the reference to the current x so the first scroll step does not jump by the
            // slop distance already travelled.
            mLastX = ev.getX();
            if (getParent() != null) {
                // Keeps the enclosing list from taking the rest of the gesture for vertical
                // scrolling.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Returning true keeps the following events of this gesture coming to this method.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Before a drag starts, moves are swallowed; once it starts, the same event
                // already scrolls.
                if (!mDragging && !startDragIfSideways(ev)) {
                    return true;
                }
                // Moving the finger left raises the offset: at offset 0, a move from x 500 to 460
                // gives 40, and the result is kept between 0 (closed) and the menu width.
                int target = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(getMenuWidth(), target)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // On release the row snaps to the nearer end: with a menu of 300, an offset of
                    // 160 opens it, while 150 or less closes it.
                    if (getScrollX() > getMenuWidth() / 2) {
                        smoothOpenMenu();
                    } else {
                        smoothCloseMenu();
                    }
                } else if (isMenuOpen()) {
                    smoothCloseMenu();
                }
                mDragging = false;
                if (getParent() != null) {
                    // Hands interception back to the list for the next gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }
}
