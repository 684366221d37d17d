/*
 * Draws eight marks round a circle and advances the brightest one every FRAME_DELAY ms. The step
 * runnable posts itself again only while the view is shown. The attach and visibility callbacks
 * remove any pending step before posting one, so one chain runs at a time. Detaching removes it.
 */
package com.zaltario.widget.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading animation of the dialogs and list header/footer. The indicator id picks the drawing:
 * BallSpinFadeLoader (22) is eight dots round a circle, LineSpinFadeLoader (23) eight short
 * lines; in both the brightest one steps round while the view is shown. Any other id draws the
 * dots.
 */
public class AVLoadingIndicatorView extends View {

    public static final int BallSpinFadeLoader = 22;
    public static final int LineSpinFadeLoader = 23;

    private static final int COUNT = 8;
    /**
     * With eight marks, one full turn takes 8 × 100 = 800 ms.
     */
    private static final long FRAME_DELAY = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorId = BallSpinFadeLoader;
    private int indicatorColor = Color.WHITE;
    /**
     * Index of the brightest mark; marks behind it fade with their distance from it.
     */
    private int head = 0;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            head = (head + 1) % COUNT;
            invalidate();
            // The chain stops once the view is hidden; onVisibilityChanged or onAttachedToWindow
            // starts it again.
            if (isShown()) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
        invalidate();
    }

    public int getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size of 30dp, e.g. 60 px at density 2; resolveSize keeps it unless the spec is
        // exact or its limit is smaller.
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Stroke width, dot radius and inset are tenths of the smaller side, e.g. 3 px for a 30 px
        // view.
        float unit = size / 10f;
        paint.setColor(indicatorColor);
        paint.setStrokeWidth(unit);
        for (int i = 0; i < COUNT; i++) {
            // Steps the mark is behind head, e.g. head 1 and i 2 give age (1 - 2 + 8) % 8 = 7.
            int age = (head - i + COUNT) % COUNT;
            // Alpha runs from 255 at age 0 down to 255 - 1260 / 8 = 98 at age 7, using integer
            // division.
            paint.setAlpha(255 - age * 180 / COUNT);
            canvas.save();
            // Each mark is drawn at the top and then turned into place, i × 45° about the centre.
            canvas.rotate(i * 360f / COUNT, cx, cy);
            if (indicatorId == LineSpinFadeLoader) {
                canvas.drawLine(cx, cy - size / 2f + unit, cx, cy - size / 2f + 3 * unit, paint);
            } else {
                // Dots also shrink with age, from full radius to 1 - 7 × 0.5 / 8 = 0.5625 of it.
                float scale = 1f - age * 0.5f / COUNT;
                canvas.drawCircle(cx, cy - size / 2f + unit, unit * scale, paint);
            }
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
        // Always restarts on attach, whether or not the view is shown yet.
        removeCallbacks(step);
        postDelayed(step, FRAME_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
