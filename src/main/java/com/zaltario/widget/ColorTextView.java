/*
 * Draws one title string on a rounded, colored background in place of the TextView's own text,
 * shrinking the font until the title fits a width limit. setmTitleText supplies the title and
 * background color together and requests a new layout. onMeasure sizes the view to the padding
 * plus the title bounds, capped by an 80dp limit, and onDraw paints the background and then the
 * title, centred vertically. The font size is only ever lowered: each measure or draw pass that
 * finds the title too wide drops it 1px at a time until it fits, and it stays at that size
 * afterwards.
 */
package com.zaltario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.example.uilibrary.R;
import com.zaltario.manager.ViewManager;

public class ColorTextView extends TextView {

    // title文字
    private String        mTitleText;
    // titie文字颜色
    private int           mTitleTextColor;
    private int           ctvBackgroundColor;
    // title文字大小
    private int           mTitleTextSize;
    // title圆角大小
    private int           mCornerSize;
    private Paint         mtitlePaint;
    // bound 尺寸
    private Rect          mtitleBound;
    private int           alpha = 255;

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are read from the theme-resolved array with defaultStyleAttr. The defaults are
        // white text, 16sp size and 2dp corners.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorTextView, defStyleAttr, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorTextView);

        mTitleTextColor = ta.getColor(R.styleable.ColorTextView_ctvTextColor, Color.WHITE);
        mTitleTextSize = ta.getDimensionPixelSize(R.styleable.ColorTextView_ctvTextSize,
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getResources().getDisplayMetrics()));
        mCornerSize = ta.getDimensionPixelSize(R.styleable.ColorTextView_ctvCornerSize,
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()));
        a.recycle();
        mtitlePaint = new Paint();
        mtitleBound = new Rect();
        if (mTitleText != null) {
            mtitlePaint.getTextBounds(mTitleText, 0, mTitleText.length(), mtitleBound);
        }
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTextView(Context context) {
        this(context, null);
    }

    /**
     * The width depends on the title, so a new layout is requested as well as a redraw.
     */
    public void setmTitleText(String mTitleText, int backgroundColor) {
        ctvBackgroundColor = backgroundColor;
        this.mTitleText = mTitleText;
        requestLayout();
        invalidate();
    }

    public void setmTitleTextColor(int mTitleTextColor) {
        this.mTitleTextColor = mTitleTextColor;
    }

    /**
     * This is an int overload beside View.setAlpha(float). It sets only the background paint's
     * alpha (0–255) used in onDraw and does not invalidate.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置宽度
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 设置高度
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        // The 80dp limit is converted with the current activity obtained from ViewManager.
        Context context = ViewManager.getInstance().getCurrentActivity();
        int maxWidth = ScreenUtils.dp2px(context, 80);
        // For example, at density 2 with 10px padding on each side: 160 - 10 - 10 - 10 = 130px for
        // the text.
        int maxTextWidth = maxWidth - getPaddingLeft() - getPaddingRight() - 10;
        if (maxTextWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mtitlePaint.setTextSize(mTitleTextSize);
        boolean changed = false;
        // The size drops 1px per step until the measured title fits maxTextWidth.
        while (mTitleText != null && mtitlePaint.measureText(mTitleText) > maxTextWidth) {
            mTitleTextSize--;
            mtitlePaint.setTextSize(mTitleTextSize);
            changed = true;
        }

        if (mTitleText != null) {
            mtitlePaint.getTextBounds(mTitleText, 0, mTitleText.length(), mtitleBound);
        }
        // Width is padding plus text bounds, capped at the spec size unless the spec is UNSPECIFIED.
        width = (getPaddingLeft() + mtitleBound.width() + getPaddingRight());
        if (specModeWidth != MeasureSpec.UNSPECIFIED && width > specSizeWidth) {
            width = specSizeWidth;
        }
        // Unless the height is EXACTLY, it comes from the text bounds plus padding, capped at the
        // spec size when the mode is AT_MOST.
        if (specModeHeight != MeasureSpec.EXACTLY) {
            mtitlePaint.setTextSize(mTitleTextSize);
            if (mTitleText != null) {
                mtitlePaint.getTextBounds(mTitleText, 0, mTitleText.length(), mtitleBound);
            }
            height = getPaddingTop() + mtitleBound.height() + getPaddingBottom();
            if (specModeHeight != MeasureSpec.UNSPECIFIED && height > specSizeHeight) {
                height = specSizeHeight;
            }
        } else {
            height = specSizeHeight;
        }
        // When the font was shrunk in this pass, the width becomes the full limit, e.g. 130 + 10 +
        // 10 = 150, replacing the spec-capped value.
        if (changed) {
            width = (maxTextWidth + getPaddingLeft()) + getPaddingRight();
        }
        setMeasuredDimension(width, height);
    }

    @Override protected void onDraw(Canvas canvas) {
        mtitlePaint.setColor(mTitleTextColor);
        // Measure alignment of text
        Paint.FontMetricsInt fmi = mtitlePaint.getFontMetricsInt();
        int mViewHeight = getMeasuredHeight();
        // This centres the font's top-to-bottom box vertically. For example, height 40, top -20
        // and bottom 5 give (40 - 25) / 2 + 20 = 27.
        int baseline = (mViewHeight - fmi.bottom + fmi.top) / 2 - fmi.top;
        if (mTitleText == null || mTitleText.equals("")) {} else {
            // Here the limit comes from TextView's max width instead of the 80dp in onMeasure. If
            // no room is left, nothing is drawn.
            int maxTextWidth = getMaxWidth() - getPaddingLeft() - getPaddingRight() - 10;
            if (maxTextWidth <= 0) {
                return;
            }
            boolean changed = false;
            while (mtitlePaint.measureText(mTitleText) > maxTextWidth) {
                mTitleTextSize--;
                mtitlePaint.setTextSize(mTitleTextSize);
                changed = true;
            }
            mtitlePaint.setTextSize(mTitleTextSize);
            // The background uses the limit width only if this draw shrank the font. Otherwise it
            // fills the measured size.
            if (changed) {
                Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                mPaint.setColor(ctvBackgroundColor);
                mPaint.setAlpha(alpha);
                canvas.drawRoundRect(
                    new RectF(0, 0, maxTextWidth + getPaddingLeft() + getPaddingRight(), getMeasuredHeight()),
                    mCornerSize, mCornerSize, mPaint);
            } else {
                Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                mPaint.setColor(ctvBackgroundColor);
                mPaint.setAlpha(alpha);
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), mCornerSize,
                    mCornerSize, mPaint);
            }
            // The title starts at the left padding and is not centred horizontally.
            canvas.drawText(mTitleText, getPaddingLeft(), baseline, mtitlePaint);
        }
    }
}
