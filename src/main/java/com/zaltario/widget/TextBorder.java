/*
 * A ReplacementSpan that draws its text range in its own text size over a translucent rounded
 * rectangle. getSize measures the text plus padding and margin and stores the width in mSize. draw
 * builds the rectangle from that stored width, so it relies on getSize having run for the same
 * range first. Unlike the margin-aware variant, the rectangle's height runs exactly from the
 * font's ascent to its descent, and margins only narrow it horizontally. The Paint passed in keeps
 * the color, alpha, text size and antialiasing set here.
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
public class TextBorder extends ReplacementSpan {

    private int mBackgroundColor;
    private int mStrokeColor;
    private int mTextColor;
    private int mStrokeWidth;
    private int mTextSize;
    private int mCornerRadius;
    /**
     * Both Rects default to 1 px per side; the setters store the given object itself, so later
     * changes to that Rect affect the next measure and draw.
     */
    private Rect mPadding = new Rect(1, 1, 1, 1);
    private Rect mMargin = new Rect(1, 1, 1, 1);
    /**
     * Width from the latest getSize call, read by draw.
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
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(mTextSize);
        // Example: 30 px of measured text with all four default insets of 1 px gives 34; any
        // fractional part is dropped by the cast.
        mSize = (int) (paint.measureText(text, start, end) + mPadding.left
                + mPadding.right + mMargin.left + mMargin.right);
        return mSize;
    }
    /**
     * Background-only alpha in the 0–255 range, default 50.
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
        // Set after setColor because setColor replaces alpha with the color's own alpha.
        paint.setAlpha(alpha);
        paint.setTextSize(mTextSize);
        // The rectangle is horizontally inset by the margins from x to x + mSize, e.g. 1 to 33 for
        // mSize 34. Vertically it covers baseline + ascent to baseline + descent, the glyph band
        // without extra space.
        RectF mRectF = new RectF(x + mMargin.left, y + paint.ascent(), x
                + mSize - mMargin.right, y + paint.descent());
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
