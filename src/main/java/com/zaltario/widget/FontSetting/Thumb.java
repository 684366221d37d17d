/*
 * Draws the circular slider handle and tracks its x position and pressed state. Its starting x
 * comes from the stored "fontSize" preference (default 15): each size step above 14 moves it by a
 * third of the width. mX is kept without the 40-pixel half padding, which draw adds back, so it
 * uses the same coordinates as Bar.getNearestTickCoordinate. press and release decide which of the
 * two paints draw uses.
 */
package com.zaltario.widget.FontSetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.common.utils.SharedPrefsUtil;

public  class Thumb   {
    /**
     * The touch zone is never smaller than 50, even for a smaller radius.
     */
    private static final float MINIMUM_TARGET_RADIUS = 50;
    private Context mContext;
    private float mXPadding = 80.0f;
    float mleftx;
    private Paint mPaintNormal;
    private Paint mPaintPressed;
    private final float mY;
    private boolean mIsPressed;
    private float mX;
    private final float mTouchZone;
    private int mColorNormal;
    private int mColorPressed;
    private float mRadius;
    private float barlength = 0.0f;

    public Thumb(float defaultX,float centerY, float width,int mColorNormal, int mColorPressed, float mRadius,Context mContext) {
        this.mContext = mContext;
        mleftx = defaultX;
        barlength = width;
        this.mRadius = mRadius;
        this.mColorNormal = mColorNormal;
        this.mColorPressed = mColorPressed;
        mPaintNormal = new Paint();
        mPaintNormal.setColor(this.mColorNormal);
        mPaintNormal.setAntiAlias(true);
        mPaintPressed = new Paint();
        mPaintPressed.setColor(this.mColorPressed);
        mPaintPressed.setAntiAlias(true);
        mTouchZone = (int) Math.max(MINIMUM_TARGET_RADIUS, mRadius);
        this.mX = defaultX;
        mY = centerY;
        int defaultsize = SharedPrefsUtil.getInt2(mContext,"fontSize",15) - 14;
        // With defaultX 100, width 300 and a stored size of 16, mX = 100 + 2 * 100 - 40 = 260, and
        // draw centers the circle at 300.
        mX = defaultX + (defaultsize * width / 3) -  mXPadding / 2 ;
    }

    public void setX(float mX) {
        this.mX = mX;
    }

    public float getX() {
        return mX;
    }

    public boolean isInTargetZone(float x, float y) {
        return true;
    }

    public boolean isPressed() {
        return mIsPressed;
    }

    public void press() {
        mIsPressed = true;
    }

    public void release() {
        mIsPressed = false;
    }

    /**
     * The 40-pixel half padding is added back here, so the circle lines up with the drawn tick at
     * that index.
     */
    public void draw(Canvas canvas) {
        if (mIsPressed)
        {
            canvas.drawCircle(mX + mXPadding / 2 , mY,  mRadius , mPaintPressed);
        }
        else
        {
            canvas.drawCircle(mX + mXPadding / 2 , mY, mRadius , mPaintNormal);
        }
    }

    public void destroyResources() {
        if (null != mPaintNormal) {
            mPaintNormal = null;
        }

        if (null != mPaintPressed) {
            mPaintPressed = null;
        }
    }

}
