/*
 * A View that draws a vertical line through its horizontal center plus a filled circular marker,
 * with currentType choosing where the marker goes. The center type draws one circle of a single
 * color, centered a quarter of the way down. Any other type draws an outer circle and a smaller
 * inner circle in a second color near the top. setPintShapeStyle switches the type and requests a
 * redraw. Width and height are read again on every draw.
 */
package com.zaltario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.uilibrary.R;

public class VerticalTimeBar extends View {
    private Paint mPaint;
    /**
     * Offsets added to every coordinate; nothing here changes them from 0.
     */
    int x = 0, y = 0;

    int mWidth;// 绘制区 域的宽高
    int mHeight;
    /**
     * Instance fields, not constants; pass one of them to setPintShapeStyle.
     */
    public int CTRL_UP_CIRECLE = 0;
    public int CTRL_CENTER_CIRECLE = 1;
    public int currentType = CTRL_CENTER_CIRECLE;

    public VerticalTimeBar(Context paramContext) {
        super(paramContext);
    }

    public VerticalTimeBar(Context paramContext,AttributeSet attr) {
        super(paramContext, attr);
        invalidate();

    }

    public VerticalTimeBar(Context paramContext,AttributeSet attr,int defStyle){
        super(paramContext,attr,defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mHeight = getHeight();
        mWidth = getWidth();
        // A fresh Paint is built on each draw, so no style carries over between frames.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置抗锯齿
        if (currentType == CTRL_CENTER_CIRECLE) {
            canvas.save();
            mPaint.setColor(getResources().getColor(
                    R.color.ctrl_innercircle_color1));
            mPaint.setStrokeWidth(1);
            canvas.drawLine(x + mWidth / 2, y, x + mWidth / 2, y + mHeight,
                    mPaint);
            mPaint.setStyle(Paint.Style.FILL);

            // Integer division: height 100 puts the center at y 25. Width 20 gives radius 10 - 2 =
            // 8, and the extra 0.5f shifts the center half a pixel right of the line.
            canvas.drawCircle(x + mWidth / 2 + 0.5f, y + mHeight / 2 / 2,
                    mWidth / 2 - 2, mPaint);
            canvas.restore();
        } else {
            canvas.save();
            mPaint.setColor(getResources().getColor(
                    R.color.ctrl_innercircle_color1));
            mPaint.setStrokeWidth(1);
            canvas.drawLine(x + mWidth / 2, y, x + mWidth / 2, y + mHeight,
                    mPaint);
            float drawX = x + mWidth / 2 + 0.5f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getResources().getColor(
                    R.color.ctrl_outercircle_color));
            // The center y equals the radius, so the outer circle's top touches the view's top
            // edge, e.g. center 8 and radius 8 for width 20.
            canvas.drawCircle(drawX, y + mWidth / 2 - 2, mWidth / 2 - 2, mPaint);
            drawX = x + mWidth / 2 + 0.5f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getResources().getColor(
                    R.color.ctrl_innercircle_color1));
            // The inner radius is width/2 - width/6 with integer division, e.g. 10 - 3 = 7 for
            // width 20, leaving a ring of the outer color.
            canvas.drawCircle(drawX, y + mWidth / 2 - 2,
                    mWidth / 2 - mWidth / 6, mPaint);
            canvas.restore();
        }
    }

    /**
     * Any value other than CTRL_CENTER_CIRECLE draws the top two-circle variant.
     */
    public void setPintShapeStyle(int type) {
        this.currentType = type;
        invalidate();
    }

}
