package com.zaltario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a small red dot at its top right corner, shown with setTipVisibility(1) to mark
 * something not seen yet.
 */
public class RedTipTextView extends TextView {

    public static final int RED_TIP_GONE = 0;
    public static final int RED_TIP_VISIBLE = 1;

    private int tipVisibility = RED_TIP_GONE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedTipTextView(Context context) {
        this(context, null);
    }

    public RedTipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedTipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.RED);
    }

    /**
     * @param visibility RED_TIP_VISIBLE (1) shows the dot, anything else hides it
     */
    public void setTipVisibility(int visibility) {
        tipVisibility = visibility;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipVisibility == RED_TIP_VISIBLE) {
            float radius = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius, radius, radius, paint);
        }
    }
}
