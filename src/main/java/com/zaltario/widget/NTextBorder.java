/*
 * Draws a span's text as a tag inside a rounded box. The setters fill in colours, sizes, padding
 * and margin. getSize measures the text at mTextSize and stores the whole width in mSize, and draw
 * reuses that width for the box's right edge, so draw relies on an earlier getSize call for the
 * same text. draw paints an optional translucent fill, then an optional inset outline, then the
 * text, and puts the paint's style and stroke width back.
 */
package com.zaltario.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Span that draws its text as a tag: a rounded box, filled (faint background, as TextBorder) or
 * only outlined (Paint.Style.STROKE with its own stroke colour and width), with the text inside.
 */
public class NTextBorder extends ReplacementSpan {

    private int mBackgroundColor;
    private int mStrokeColor;
    private int mTextColor;
    private int mStrokeWidth = 1;
    private int mTextSize;
    private int mCornerRadius;
    private Rect mPadding = new Rect(1, 1, 1, 1);
    private Rect mMargin = new Rect(1, 1, 1, 1);
    /**
     * Width from the last getSize call: the text width plus the horizontal padding and margin.
     * draw reads it for the box's right edge.
     */
    private int mSize;
    /**
     * Alpha of the background fill, on Paint's 0 to 255 scale. It applies only to the fill, not to
     * the outline or the text.
     */
    private int alpha = 50;
    /**
     * Whether the box is filled with the background colour.
     */
    private boolean hasBackgroud = true;
    /**
     * STROKE outlines the box in the stroke colour; FILL draws no outline.
     */
    private Paint.Style mStyle = Paint.Style.FILL;

    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public void setmTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public void setmTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }

    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
    }

    public void setPadding(Rect padding) {
        this.mPadding = padding;
    }

    public void setMargin(Rect margin) {
        this.mMargin = margin;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setHasBackgroud(boolean hasBackgroud) {
        this.hasBackgroud = hasBackgroud;
    }

    public void setStyle(Paint.Style style) {
        mStyle = style;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The text size is set first so the measurement matches what draw paints.
        paint.setTextSize(mTextSize);
        // With text 40 px wide and the default 1 px padding and margin on each side, the width is
        // 40 + 1 + 1 + 1 + 1 = 44.
        mSize = (int) (paint.measureText(text, start, end) + mPadding.left
                + mPadding.right + mMargin.left + mMargin.right);
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // The paint comes from the caller, so its style and stroke width are saved here and
        // restored at the end.
        Paint.Style oldStyle = paint.getStyle();
        float oldStrokeWidth = paint.getStrokeWidth();
        paint.setAntiAlias(true);
        paint.setTextSize(mTextSize);
        // the box spans the text's ascent and descent plus the vertical padding
        RectF rectF = new RectF(x + mMargin.left, y + paint.ascent() - mPadding.top,
                x + mSize - mMargin.right, y + paint.descent() + mPadding.bottom);
        if (hasBackgroud) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mBackgroundColor);
            // setColor also replaces the alpha, so setAlpha has to come after it.
            paint.setAlpha(alpha);
            canvas.drawRoundRect(rectF, mCornerRadius, mCornerRadius, paint);
        }
        // Any style other than FILL, meaning STROKE or FILL_AND_STROKE, adds the outline.
        if (mStyle != Paint.Style.FILL) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            paint.setColor(mStrokeColor);
            float half = mStrokeWidth / 2f;
            // A stroke is centred on its path, so insetting by half its width keeps the whole line
            // inside the filled box.
            rectF.inset(half, half);
            canvas.drawRoundRect(rectF, mCornerRadius, mCornerRadius, paint);
        }
        // The text is always drawn filled, whatever the box style, in mTextColor. It starts after
        // the left margin and padding, on the caller's baseline y.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(oldStrokeWidth);
        paint.setColor(mTextColor);
        canvas.drawText(text, start, end, x + mPadding.left + mMargin.left, y, paint);
        paint.setStyle(oldStyle);
    }
}
