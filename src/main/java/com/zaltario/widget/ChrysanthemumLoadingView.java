/*
 * Draws a spinner of twelve rounded spokes whose brightest spoke moves one place every 80 ms. One
 * Runnable advances the head index, redraws and posts itself again while the view is shown.
 * Attaching and visibility changes remove any pending post before posting anew, so repeated calls
 * do not start a second chain, and detaching removes it.
 */
package com.zaltario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small "chrysanthemum" spinner: twelve spokes around a centre, the brightest spoke stepping
 * round while the view is shown.
 */
public class ChrysanthemumLoadingView extends View {

    private static final int SPOKES = 12;
    private static final long FRAME_DELAY = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int head = 0;
    private int color = Color.GRAY;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Wraps from 11 back to 0, so head always names a spoke.
            head = (head + 1) % SPOKES;
            invalidate();
            // Once the view is hidden the chain ends; onVisibilityChanged starts it again.
            if (isShown()) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public ChrysanthemumLoadingView(Context context) {
        this(context, null);
    }

    public ChrysanthemumLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChrysanthemumLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20 dp; resolveSize keeps an exact size and caps the request at an at-most
        // limit.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(size / 12f);
        for (int i = 0; i < SPOKES; i++) {
            // the spoke at head is opaque, the ones behind it fade out
            int age = (head - i + SPOKES) % SPOKES;
            // setColor also sets alpha from the colour, so it must come before setAlpha for each
            // spoke.
            paint.setColor(color);
            // Age 0 gives 255, age 6 gives 155, and age 11 gives 255 - 183 = 72 with integer
            // division.
            paint.setAlpha(255 - age * 200 / SPOKES);
            canvas.save();
            canvas.rotate(i * 360f / SPOKES, cx, cy);
            // For size 60 the spoke runs from 15 to 25 px above the centre with a 5 px stroke, so
            // its round cap ends inside the view.
            canvas.drawLine(cx, cy - size / 4f, cx, cy - size / 2f + size / 12f, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        removeCallbacks(step);
        if (visibility == VISIBLE && isShown()) {
            postDelayed(step, FRAME_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(step);
        postDelayed(step, FRAME_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
