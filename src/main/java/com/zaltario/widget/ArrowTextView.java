/*
 * Paints a translucent black rounded box with a small downward-pointing triangle centred at its
 * bottom, like a speech bubble, behind the text, and then lets TextView draw the text over it.
 */
package com.zaltario.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView") public class ArrowTextView extends TextView {
    public ArrowTextView(Context context) {
        super(context);
    }

    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onDraw(Canvas canvas) {
        Paint mPaint = new Paint();
        //开启抗锯齿
        mPaint.setAntiAlias(true);
        // 画笔的宽度为2px
        mPaint.setStrokeWidth(2f);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(200);
        int height = getHeight();
        int width = getWidth();
        //画圆角矩形
        RectF rect = new RectF(getPaddingLeft() - 20, getPaddingTop() - 20, width - getPaddingRight() + 20,
            height - getPaddingBottom() + 30);

        // The box reaches 20px past the left, top and right padding edges and 30px past the bottom
        // padding edge, so it covers part of the padding. Both corner radii are 20px.
        canvas.drawRoundRect(rect, 20, 20, mPaint);

        //画三角形
        Path path = new Path();
        int x = width / 2;
        // The triangle's base lies on the box's bottom edge and is 30px wide, centred at x, and
        // its tip touches the view's bottom. For example, a width of 200 gives a base from 85 to
        // 115 and a tip at 100.
        path.moveTo(x - 15, height - getPaddingBottom() + 30);
        path.lineTo(x, height);
        path.lineTo(x + 15, height - getPaddingBottom() + 30);
        path.close();
        canvas.drawPath(path, mPaint);
        // The text is drawn last, so it sits on top of the bubble instead of being covered by it.
        super.onDraw(canvas);
    }
}
