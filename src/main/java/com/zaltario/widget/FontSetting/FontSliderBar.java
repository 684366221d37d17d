package com.zaltario.widget.FontSetting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Font-size slider of the news flash settings: a Bar with labelled ticks and a Thumb that is
 * dragged along it and settles on the nearest tick. Bar keeps the chosen tick as the "fontSize"
 * preference (14..17) and announces it each time it is drawn.
 * <p>
 * Configured by chained setters and then applay(), which (re)builds Bar and Thumb. Bar's ticks
 * sit 40 px in from its left end; the thumb's x is kept without that inset (Thumb adds it when
 * drawing), so the thumb starts at the bar's left + 40 and runs over a length 80 shorter than the
 * bar.
 */
public class FontSliderBar extends View {

    private static final float TICK_INSET = 40;
    private static final float BAR_WEIGHT = 3;

    private int mTickCount = 4;
    private float mTickHeight = 20;
    private int mBarColor = Color.GRAY;
    private int mNormalTextColor = Color.GRAY;
    private int mPressedTextColor = Color.BLACK;
    private int mTextPadding = 20;
    private int mTextSize = 40;
    private float mThumbRadius = 20;
    private int mThumbColorNormal = Color.BLUE;
    private int mThumbColorPressed = Color.BLUE;
    private boolean mAnimation = true;

    private Bar mBar;
    private Thumb mThumb;
    private ValueAnimator mAnimator;

    public FontSliderBar(Context context) {
        super(context);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FontSliderBar setTickCount(int tickCount) {
        mTickCount = tickCount;
        return this;
    }

    public FontSliderBar setTickHeight(float tickHeight) {
        mTickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        mBarColor = barColor;
        return this;
    }

    public FontSliderBar setNormalTextColor(int normalTextColor) {
        mNormalTextColor = normalTextColor;
        return this;
    }

    public FontSliderBar setPressedTextColor(int pressedTextColor) {
        mPressedTextColor = pressedTextColor;
        return this;
    }

    /**
     * Gap between the tick labels and the ticks.
     */
    public FontSliderBar setTextPadding(int textPadding) {
        mTextPadding = textPadding;
        return this;
    }

    public FontSliderBar setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    public FontSliderBar setThumbRadius(float thumbRadius) {
        mThumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int thumbColorNormal) {
        mThumbColorNormal = thumbColorNormal;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int thumbColorPressed) {
        mThumbColorPressed = thumbColorPressed;
        return this;
    }

    /**
     * Whether the thumb glides to the nearest tick on release instead of jumping.
     */
    public FontSliderBar withAnimation(boolean animation) {
        mAnimation = animation;
        return this;
    }

    /**
     * Applies the settings: the bar and thumb are rebuilt at the next layout.
     */
    public void applay() {
        destroyBarAndThumb();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wanted = (int) (getPaddingTop() + getPaddingBottom() + mTextSize + mTextPadding
                + Math.max(mThumbRadius * 2, mTickHeight) * 2);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        destroyBarAndThumb();
    }

    private void createBarAndThumb() {
        float left = getPaddingLeft();
        float barLength = getWidth() - getPaddingLeft() - getPaddingRight();
        // the bar lies below the labels, centred in the space left under them
        float labelsBottom = getPaddingTop() + mTextSize + mTextPadding;
        float y = labelsBottom + (getHeight() - getPaddingBottom() - labelsBottom) / 2f;
        mBar = new Bar(left, y, barLength, mTickCount, mTickHeight, BAR_WEIGHT, mBarColor,
                mNormalTextColor, mPressedTextColor, mTextSize, mTextPadding, left + TICK_INSET, getContext());
        mThumb = new Thumb(left + TICK_INSET, y, barLength - 2 * TICK_INSET, mThumbColorNormal,
                mThumbColorPressed, mThumbRadius, getContext());
    }

    private void destroyBarAndThumb() {
        if (mBar != null) {
            mBar.destroyResources();
            mBar = null;
        }
        if (mThumb != null) {
            mThumb.destroyResources();
            mThumb = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || mTickCount < 2) {
            return;
        }
        if (mBar == null) {
            createBarAndThumb();
        }
        mBar.draw(canvas);
        mThumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mBar == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                if (mThumb.isInTargetZone(event.getX(), event.getY())) {
                    mThumb.press();
                    moveThumb(event.getX());
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mThumb.isPressed()) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mThumb.isPressed()) {
                    mThumb.release();
                    settleThumb();
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Follows the finger, kept between the first and the last tick.
     */
    private void moveThumb(float touchX) {
        float minX = mBar.getLeftX();
        float maxX = mBar.getRightX() - 2 * TICK_INSET;
        float x = Math.max(minX, Math.min(maxX, touchX - TICK_INSET));
        mThumb.setX(x);
        invalidate();
    }

    /**
     * Brings the thumb onto the nearest tick and marks that tick's label as chosen.
     */
    private void settleThumb() {
        final float target = mBar.getNearestTickCoordinate(mThumb);
        mBar.setTextColor(target);
        if (!mAnimation) {
            mThumb.setX(target);
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mThumb.getX(), target);
        mAnimator.setDuration(100);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mThumb != null) {
                    mThumb.setX((Float) animation.getAnimatedValue());
                    invalidate();
                }
            }
        });
        mAnimator.start();
    }
}
