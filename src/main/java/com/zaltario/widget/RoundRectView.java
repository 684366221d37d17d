/*
 * Draws a TextView's own rounded background and border, each corner optionally square, beneath the
 * text. The constructor resolves defaults and XML attributes into the fields. onSizeChanged fills
 * the shared rect used as bounds in onDraw, and getOutterRadii supplies the corner radii. The
 * enabled state is split: setEnabled swaps the text colour, while onDraw picks the background
 * colour from isEnabled on each draw.
 */
package com.zaltario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.example.uilibrary.R;

/**
 * 圆角 TextView
 *  动态圆角和边框
 */
public class RoundRectView extends TextView {

    // 颜色类
    int mShapeBgColor;
    int mShapeBorderColor;
    int mColorText;
    int mColorBgEnableFalse;
    int mColorTextEnableFalse;

    // 边框类
    boolean mShapeHasBorder = false;
    /**
     * Held in dp only until the constructor converts it to pixels.
     */
    int mShapeRadius = 4;
    int mShapeBorderWidth = 1;

    // 画图类
    private Rect rect = new Rect();

    // 指定是哪个角需要圆角
    boolean mIsTopLeftCorner = true;
    boolean mIsBottomLeftCorner = true;
    boolean mIsTopRightCorner = true;
    boolean mIsBottomRightCorner = true;

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 按 dp 换算成像素
        mShapeBorderWidth = ScreenUtils.dp2px(context, mShapeBorderWidth);
        // Converted before the attributes are read, so the fallbacks passed to
        // getDimensionPixelSize below are already in pixels, like the values it returns.
        mShapeRadius = ScreenUtils.dp2px(context, mShapeRadius);
        // 为了和Textview的颜色一致
        mShapeBorderColor = mColorTextEnableFalse = mColorText = getCurrentTextColor();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectView);
        mShapeHasBorder = a.getBoolean(R.styleable.RoundRectView_shapeBorder, mShapeHasBorder);
        mShapeBorderWidth = a.getDimensionPixelSize(R.styleable.RoundRectView_shapeBorderWidth, mShapeBorderWidth);
        mShapeRadius = a.getDimensionPixelSize(R.styleable.RoundRectView_shapeRadius, mShapeRadius);
        mShapeBorderColor = a.getColor(R.styleable.RoundRectView_shapeBorderColor, mShapeBorderColor);
        // The default fill depends on the border flag: with a border it is 0, so only the stroke
        // is drawn; without one it is an opaque colour.
        mShapeBgColor = mShapeHasBorder ? 0 : 0xffff0000;
        mShapeBgColor = a.getColor(R.styleable.RoundRectView_shapeBgColor, mShapeBgColor);
        mIsTopLeftCorner = a.getBoolean(R.styleable.RoundRectView_shapeTopLeftCorner, mIsTopLeftCorner);
        mIsBottomLeftCorner = a.getBoolean(R.styleable.RoundRectView_shapeBottomLeftCorner, mIsBottomLeftCorner);
        mIsTopRightCorner = a.getBoolean(R.styleable.RoundRectView_shapeTopRightCorner, mIsTopRightCorner);
        mIsBottomRightCorner = a.getBoolean(R.styleable.RoundRectView_shapeBottomRightCorner, mIsBottomRightCorner);

        // Falls back to the resolved background colour, so without this attribute disabling leaves
        // the fill unchanged.
        mColorBgEnableFalse = a.getColor(R.styleable.RoundRectView_shapeEnableFalseBgColor, mShapeBgColor);
        mColorTextEnableFalse = a.getColor(R.styleable.RoundRectView_shapeEnableFalseTextColor, mColorTextEnableFalse);
        a.recycle();

        setGravity(Gravity.CENTER);
        // Runs the overridden setEnabled once the colour fields are set, so the initial text
        // colour matches the enabled state.
        setEnabled(isEnabled());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0) {
            return;
        }

        float[] radii = getOutterRadii();
        // A background colour of 0 skips the fill entirely, even when disabled and
        // mColorBgEnableFalse is non-zero.
        if (mShapeBgColor != 0) {
            int bg = mShapeBgColor;
            bg = !isEnabled() ? mColorBgEnableFalse : bg;

            ShapeDrawable fill = new ShapeDrawable(new RoundRectShape(radii, null, null));
            fill.getPaint().setColor(bg);
            fill.setBounds(rect);
            fill.draw(canvas);
        }

        if (mShapeHasBorder) {
            // The RectF is used as an inset of the border width on every side, and reusing radii
            // for the inner hole gives the ring the same corner curves inside and out.
            RectF rectF = new RectF(mShapeBorderWidth, mShapeBorderWidth, mShapeBorderWidth, mShapeBorderWidth);
            ShapeDrawable stroke = new ShapeDrawable(new RoundRectShape(radii, rectF, radii));
            stroke.getPaint().setColor(mShapeBorderColor);
            stroke.setBounds(rect);
            stroke.draw(canvas);
        }

        // 解决 setCompoundDrawablesWithIntrinsicBounds()+shap+padding 时，图文居中问题
        // 由于 drawable 和 text 这一整体是居中的，所以只处理第一个 drawable 是否为空，就够了
        Drawable drawable = getCompoundDrawables()[0];
        // -1 means no canvas state was saved, so nothing is restored after the text is drawn.
        int saveCount = -1;
        // Example: width 200, content width 100, padding 20 on each side gives (200 - 100 - 60 +
        // 20) / 4 = 15 px of shift; integer division drops any remainder.
        if (drawable != null) {
            //图片的宽度
            int drawableWidth = drawable.getIntrinsicWidth();
            //图片到文字的距离
            int drawablePadding = getCompoundDrawablePadding();
            //文字宽
            String s = getText().toString().trim();
            int textWidth = (int) getPaint().measureText(s);
            //控件内容宽
            int contentWidth = drawableWidth + drawablePadding + textWidth;
            //控件宽
            int width = getWidth();
            //平移画布
            saveCount = canvas.save();
            // Gravity.CENTER already centres the text between the drawable (drawn at paddingLeft) and
            // the right padding, so this shift centres drawable and text as a whole.
            canvas.translate((width - contentWidth - 3 * getPaddingLeft() + getPaddingRight()) / 4, 0);
        }

        // The text and compound drawables are drawn after, and so on top of, the shapes, inside
        // the shifted canvas when a left drawable exists.
        super.onDraw(canvas);
        if (saveCount >= 0) {
            canvas.restoreToCount(saveCount);
        }
    }

    // 得到外圈形状半径
    private float[] getOutterRadii() {
        // Builds the eight-value x/y radius array for RoundRectShape; each false corner flag
        // zeroes one x/y pair, giving a square corner there.
        float r = mShapeRadius;
        float[] radii = {r, r, r, r, r, r, r, r};

        if (!mIsTopLeftCorner) {
            radii[0] = radii[1] = 0;
        }
        if (!mIsTopRightCorner) {
            radii[2] = radii[3] = 0;
        }
        if (!mIsBottomLeftCorner) {
            radii[4] = radii[5] = 0;
        }
        if (!mIsBottomRightCorner) {
            radii[6] = radii[7] = 0;
        }
        return radii;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both shape drawables use this rect as bounds; it stays empty until the first size
        // change.
        rect.left = 0;
        rect.top = 0;
        rect.bottom = h;
        rect.right = w;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the text colour is switched here; the background follows isEnabled in onDraw, which
        // is why invalidate is needed.
        setTextColor(enabled ? mColorText : mColorTextEnableFalse);
        invalidate();
    }

    public void setBgColor(int color) {
        // Setting 0 turns the fill off; mColorBgEnableFalse keeps its earlier value.
        mShapeBgColor = color;
        invalidate();
    }
}
