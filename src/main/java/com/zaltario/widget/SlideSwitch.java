package com.zaltario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: a rounded track with a round knob, on the right when opened.
 * <p>
 * A tap does not change the state by itself: it asks the OnStateChangedListener, toggleToOn when
 * the switch is off and toggleToOff when it is on, and the listener decides by calling setOpened
 * (for example after the server accepted the change). With no listener set, a tap simply flips
 * the state. setOpened never calls the listener.
 */
public class SlideSwitch extends View {

    /**
     * Callbacks for a tap on the switch.
     */
    public interface OnStateChangedListener {
        /**
         * The switch is off and was tapped.
         */
        void toggleToOn(SlideSwitch view);

        /**
         * The switch is on and was tapped.
         */
        void toggleToOff(SlideSwitch view);
    }

    private static final int DEFAULT_WIDTH_DP = 46;
    private static final int DEFAULT_HEIGHT_DP = 26;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private boolean isOpened = false;
    /**
     * Track colour when opened.
     */
    private int mColorPrimary = 0xFF4CD864;
    /**
     * Knob rim colour when opened.
     */
    private int mColorPrimaryDark = 0xFF3AB44F;
    private int mColorOff = 0xFFE3E3E3;
    private int mColorOffDark = 0xFFBFBFBF;

    private OnStateChangedListener listener = new OnStateChangedListener() {
        @Override
        public void toggleToOn(SlideSwitch view) {
            setOpened(true);
        }

        @Override
        public void toggleToOff(SlideSwitch view) {
            setOpened(false);
        }
    };

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Sets the state and redraws, without calling the listener.
     */
    public void setOpened(boolean isOpened) {
        this.isOpened = isOpened;
        invalidate();
    }

    /**
     * Colours of the opened state: the track and the knob's rim.
     */
    public void setColor(int newColorPrimary, int newColorPrimaryDark) {
        mColorPrimary = newColorPrimary;
        mColorPrimaryDark = newColorPrimaryDark;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop() + (h - size) / 2;
        float radius = size / 2;
        float stroke = Math.max(1f, size / 16);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isOpened ? mColorPrimary : mColorOff);
        mRect.set(left, top, left + w, top + size);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float cx = isOpened ? left + w - radius : left + radius;
        float cy = top + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius - stroke, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(isOpened ? mColorPrimaryDark : mColorOffDark);
        canvas.drawCircle(cx, cy, radius - stroke, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        toggle();
        return true;
    }

    private void toggle() {
        if (isOpened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
    }
}
