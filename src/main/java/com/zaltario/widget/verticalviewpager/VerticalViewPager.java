/*
 * Makes a ViewPager page by vertical swipes instead of horizontal ones. Each touch event has its X
 * and Y swapped, scaled to the view's size, before the base pager sees it. A vertical drag
 * therefore drives the pager's horizontal paging logic. A page transformer cancels each page's
 * horizontal slide and moves it vertically instead, and the overscroll glow is turned off.
 */
package com.zaltario.widget.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("unused")
public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this. Passing true to setPageTransformer makes the pager draw pages
     * in reverse order.
     */
    private void init(){
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 设置变换方式
     */
    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Pages more than a full page away, with position below -1 or above 1, are hidden by
            // setting alpha to 0.
            if(position < -1){
                view.setAlpha(0);
            }else if(position <= 1){
                view.setAlpha(1);
                // Cancels the pager's own horizontal slide so the page stays put horizontally;
                // setTranslationY then moves it vertically by one page height per unit of position.
                view.setTranslationX(view.getWidth() * -position);
                // For example, at position -0.5 with a page height of 800, the page is shifted up
                // by 400 pixels, halfway off the top.
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            }else{
                view.setAlpha(0);
            }
        }
    }

    /**
     * 交换 Event 中的 X Y 坐标
     */
    private MotionEvent swapXY(MotionEvent ev){
        float width = getWidth();
        float height = getHeight();

        // Each coordinate is mapped proportionally onto the other axis. With width 400 and height
        // 800, a touch at (100, 600) becomes (600/800*400, 100/400*800) = (300, 200). The event is
        // changed in place and also returned.
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    //事件拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Applying the same mapping again restores the original point: (300, 200) goes back to
        // (100, 600). The caller and the children then see the event unchanged.
        swapXY(ev);
        return intercepted;
    }

    //事件处理
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Here the swap is not undone, so the event keeps its swapped coordinates after the base
        // pager handles it.
        return super.onTouchEvent(swapXY(ev));
    }
}
