/*
 * Draws a horizontal font-size slider bar with evenly spaced tick marks and a text label above
 * each, and maps x positions to tick indices. The stored "fontSize" preference (default 15) fixes
 * which tick starts highlighted through defaultX, and setTextColor moves that highlight. Each draw
 * stores the size for the highlighted tick and sends a "newsflash_fontChanged_action" broadcast.
 * Thumb positions are snapped through getNearestTickIndex and getNearestTickCoordinate.
 */
package com.zaltario.widget.FontSetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.common.utils.SharedPrefsUtil;

public  class Bar {

    private final float mTickStartY;
    private final float mTickEndY;
    private final float mTickHeight;
    /**
     * The 80-pixel tick padding is removed from the bar length before spacing ticks, and half of
     * it (40) is added to every drawn tick x.
     */
    private final float mLeftX, mRightX, mY, mTickPadding = 80;
    private int mSegments;
    private float mTickDistance;
    private final float mPadding;
    private Paint mBarPaint;
    private Paint mTextPaint;
    private Context mContext;
    private float defaultX;

    private int normalTextColor,pressedTextColor;

    public Bar(float mLeftX, float mY, float barLength, int mSegments,
               float tickHeight,  float barWeight, int barColor, int normalTextColor, int pressedTextColor,int  tickFontSize,
               int mTickFontSize,float defaultX,Context mContext) {
        this.mContext = mContext;
        this.mLeftX = mLeftX;
        this.mRightX = mLeftX + barLength;
        this.mY = mY;
        mPadding = mTickFontSize;
        // The argument counts ticks and the field counts gaps, so 4 ticks become 3 segments.
        this.mSegments = mSegments - 1;
        // With barLength 400 and 3 segments, ticks sit (400 - 80) / 3 ≈ 106.67 apart.
        mTickDistance = (barLength - mTickPadding) / this.mSegments;
        mTickHeight = tickHeight;
        mTickStartY = mY - (mTickHeight / 2);
        mTickEndY = mY + (mTickHeight / 2);
        mBarPaint = new Paint();
        mBarPaint.setColor(barColor);
        mBarPaint.setStrokeWidth(barWeight);
        mBarPaint.setAntiAlias(true);
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        // ticks are offset by half of the tick padding (40)
        this.defaultX = (SharedPrefsUtil.getInt2(mContext,"fontSize",15 ) - 14)* mTickDistance + mLeftX + 40;
        mTextPaint = new Paint();
        mTextPaint.setTextSize(tickFontSize);

        mTextPaint.setAntiAlias(true);
    }

    /**
     * Every redraw rewrites the preference and rebroadcasts, even when the selection has not
     * changed.
     */
    public void draw(Canvas canvas) {
        drawLine(canvas);
        drawTicks(canvas);
        getSelectFontStyle();
        Intent intent = new Intent();
        intent.setAction("newsflash_fontChanged_action");
        mContext.sendBroadcast(intent);
    }

    public float getLeftX() {
        return mLeftX;
    }

    public float getRightX() {
        return mRightX;
    }

    /**
     * The result has no 40-pixel offset, unlike drawTicks; Thumb.draw adds its own half padding of
     * 40 when it renders.
     */
    public float getNearestTickCoordinate(Thumb thumb) {
        final int nearestTickIndex = getNearestTickIndex(thumb);
        return mLeftX + (nearestTickIndex * mTickDistance);
    }

    public int getNearestTickIndex(Thumb thumb) {
        return getNearestTickIndex(thumb.getX());
    }

    public int getNearestTickIndex(float x) {
        // Adding half a step before the int cast rounds to the nearest tick. With a step of 100,
        // an offset of 149 gives (149 + 50) / 100 = 1.99, which is index 1, and 150 gives index 2.
        return (int) (((x - mLeftX) + (mTickDistance / 2f)) / mTickDistance);
    }

    private void drawLine(Canvas canvas) {
        canvas.drawLine(mLeftX , mY, mRightX , mY, mBarPaint);
    }

    private void drawTicks(Canvas canvas) {
        for (int i = 0; i <= mSegments; i++) {
            float x = mLeftX + (i * mTickDistance)  + 40;

            // Only a tick whose x exactly equals defaultX gets the pressed color.
            if (x == defaultX)
                mTextPaint.setColor(pressedTextColor);
            else
                mTextPaint.setColor(normalTextColor);

            canvas.drawLine(x, mTickStartY, x, mTickEndY, mBarPaint);
            String str = "";
            // Indices 0 to 2 get their own labels, and any higher index gets the last label.
            switch (i){
                case 0:
                str  = "小";
                break;
                case 1:
                    str = "中";
                    break;
                case 2:
                    str = "大";
                    break;
                default:
                    str = "超大";
                    break;
            }
            if (!TextUtils.isEmpty(str)) {
                canvas.drawText(str, x - (getTextWidth(str) / 2),
                        (mTickStartY - mPadding), mTextPaint);
            }
        }
    }

    float getTextWidth(String text) {
        return mTextPaint.measureText(text);
    }

    public void destroyResources() {
        if (null != mBarPaint) {
            mBarPaint = null;
        }

        if (null != mTextPaint) {
            mTextPaint = null;
        }
    }

    /**
     * The x passed in has no tick offset, such as a Thumb x, so 40 is added to line it up with the
     * drawn tick positions.
     */
    public void  setTextColor(float x) {
        this.defaultX = x + 40;
    }

    // maps the selected tick to a font size (14..17) and stores it
    public int getSelectFontStyle(){
        int fontSize = 14;
        // The 40 is removed before the lookup because getNearestTickIndex measures from mLeftX
        // without the tick offset. Index 0 maps to 14 and index 3 or above maps to 17.
        if(getNearestTickIndex(defaultX - 40) == 0) {
            fontSize = 14;
        }else if(getNearestTickIndex(defaultX - 40) == 1) {
            fontSize = 15;
        }else if(getNearestTickIndex(defaultX - 40) == 2) {
            fontSize = 16;
        }else {
            fontSize = 17;
        }
        // The saved value is what the constructors of both this class and Thumb read back later.
        SharedPrefsUtil.saveInt(mContext, "fontSize", fontSize);
        return fontSize;
    }

}
