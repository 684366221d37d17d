/*
 * A ReplacementSpan that draws its text range in its own text size over a translucent rounded
 * rectangle, with the box widened by padding and margin on each side. getSize measures the text
 * and stores the resulting width in mSize. draw then reuses that stored width for the rectangle's
 * right edge, so it relies on getSize having run for the same range first. Both methods change the
 * Paint they are handed (text size, color, alpha, antialiasing) and leave it changed. The text is
 * drawn at the baseline y, shifted right by padding.left plus margin.left.
 */
package com.zaltario.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 自定义在不同的textview显示不同效果的span
 */
public class TextAutoBorder extends ReplacementSpan {

    private int mBackgroundColor; // 背景色
    private int mStrokeColor; // 边框颜色
    private int mTextColor; // 文字颜色
    private int mStrokeWidth; // 边框宽度
    private int mTextSize;
    private int mCornerRadius; // 圆角半径
    /**
     * Padding and margin start at 1 px on every side. setPadding and setMargin replace the Rect
     * object itself, and getSize and draw read its fields directly, so a null Rect there throws
     * NullPointerException.
     */
    private Rect mPadding = new Rect(1, 1, 1, 1); // 内边距
    private Rect mMargin = new Rect(1, 1, 1, 1); // 外边距
    /**
     * Width computed by the latest getSize call; draw uses it for the right edge of the rectangle.
     */
    private int mSize;
    public int getBackgroundColor() {
        return mBackgroundColor;
    }
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }
    public int getStrokeColor() {
        return mStrokeColor;
    }
    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }
    public int getmTextColor() {
        return mTextColor;
    }
    public void setmTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }
    public int getStrokeWidth() {
        return mStrokeWidth;
    }
    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }
    public int getmTextSize() {
        return mTextSize;
    }
    public void setmTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }
    public int getCornerRadius() {
        return mCornerRadius;
    }
    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
    }
    public Rect getPadding() {
        return mPadding;
    }
    public void setPadding(Rect padding) {
        this.mPadding = padding;
    }
    public Rect getMargin() {
        return mMargin;
    }
    public void setMargin(Rect margin) {
        this.mMargin = margin;
    }
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        paint.setTextSize(mTextSize);
        // Example: text measuring 40.6 px with the default 1 px padding and margin gives 40.6 + 1
        // + 1 + 1 + 1 = 44.6, which the cast truncates to 44.
        mSize = (int) (paint.measureText(text, start, end) + mPadding.left
                + mPadding.right + mMargin.left + mMargin.right);
        return mSize;
    }
    /**
     * Alpha (0–255) applied to the background rectangle only; the default of 50 makes it mostly
     * transparent.
     */
    private int alpha = 50;
    public void setAlpha(int alpha){
        this.alpha = alpha;
    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(mBackgroundColor);
        paint.setAntiAlias(true); //抗锯齿
        // This must follow setColor, because Paint.setColor also sets alpha from the color's own
        // alpha channel and would overwrite it.
        paint.setAlpha(alpha);
        paint.setTextSize(mTextSize);
        // The rectangle spans from x + margin.left to x + mSize - margin.right, e.g. 1 to 43 for x
        // = 0 and mSize = 44. Vertically it spans from the ascent (negative, so above the baseline
        // y) minus margin.top down to the descent plus margin.bottom.
        RectF mRectF = new RectF(x + mMargin.left, y + paint.ascent() - mMargin.top, x
                + mSize - mMargin.right, y + paint.descent() + mMargin.bottom);
        // 绘制圆角矩形
        canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, paint);
        paint.setAlpha(100);
        paint.setColor(mTextColor);
        // 使用指定的笔从指定的位置绘制文本
        canvas.drawText(
                text,
                start,
                end,
                x + mPadding.left + mMargin.left,
                y,
                paint);
    }
}
