/*
 * Centres its text on a rounded-rectangle fill and border whose look follows a three-state status
 * and a single/multi type. The constructor reads border, radius, color and corner settings from
 * the RoundRectView attributes. onSizeChanged keeps rect equal to the view bounds, and draw paints
 * the fill and border into rect before TextView draws the text. renderingBG, setButtonType and
 * setButtonStatus change the state and invalidate, so the next draw uses it. In SELECTING the
 * bottom corners are square and the border is open at the bottom and reaches 5px lower. In MULTI
 * with UNSELECT a drop-down icon is shown on the right.
 */
package com.zaltario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.example.uilibrary.R;

public class CheckTextView extends TextView {

    /**
     * This is given in dp and converted to pixels in the constructor before any attribute
     * overrides it.
     */
    int mShapeBorderWidth = 1; // 边框宽度
    int mShapeBorderColor; // 边框色
    int mColorText; //文字颜色
    int mShapeBgColor; // 背景色
    int mShapeRadius = 20; // 圆角半径
    int mColorTextEnableFalse; //enable=false 文字颜色
    int mColorBgEnableFalse; //enable=false 背景颜色
    boolean mShapeHasBorder = false; // View是否有边框
    /**
     * onSizeChanged sets this to (0, 0, w, h). draw grows its bottom by 5 for a moment and then
     * puts it back.
     */
    private Rect rect = new Rect(); // 用于保存BackgroundView的位置
    boolean mIsTopLeftCorner = true; // 四角是否为圆角
    boolean mIsBottomLeftCorner = true;
    boolean mIsTopRightCorner = true;
    boolean mIsBottomRightCorner = true;

    private ButtonStatus currentStatus = ButtonStatus.UNSELECT;
    private ButtonType currentType = ButtonType.SINGLE;

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The defaults are converted to px first, so they compare like for like with the attribute
        // values, which getDimensionPixelSize returns in px.
        mShapeBorderWidth = ScreenUtils.dp2px(context, mShapeBorderWidth);
        mShapeRadius = ScreenUtils.dp2px(context, mShapeRadius);
        // The text color starts as the color for enabled text, disabled text and the border.
        mColorText = mColorTextEnableFalse = mShapeBorderColor = getCurrentTextColor(); //默认为文字颜色
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectView);

        mShapeHasBorder = a.getBoolean(R.styleable.RoundRectView_shapeBorder, mShapeHasBorder);
        mShapeBorderWidth = a.getDimensionPixelSize(R.styleable.RoundRectView_shapeBorderWidth, mShapeBorderWidth);
        mShapeRadius = a.getDimensionPixelSize(R.styleable.RoundRectView_shapeRadius, mShapeRadius);
        mShapeBorderColor = a.getColor(R.styleable.RoundRectView_shapeBorderColor, mShapeBorderColor);
        // The default fill is transparent when a border is requested and opaque red otherwise. An
        // explicit shapeBgColor replaces either one.
        int bgColor = 0x00000000;
        if (!mShapeHasBorder) {
            bgColor = 0xffff0000;
        }
        mShapeBgColor = a.getColor(R.styleable.RoundRectView_shapeBgColor, bgColor);
        mIsTopLeftCorner = a.getBoolean(R.styleable.RoundRectView_shapeTopLeftCorner, mIsTopLeftCorner);
        mIsBottomLeftCorner = a.getBoolean(R.styleable.RoundRectView_shapeBottomLeftCorner, mIsBottomLeftCorner);
        mIsTopRightCorner = a.getBoolean(R.styleable.RoundRectView_shapeTopRightCorner, mIsTopRightCorner);
        mIsBottomRightCorner = a.getBoolean(R.styleable.RoundRectView_shapeBottomRightCorner, mIsBottomRightCorner);
        // The disabled background defaults to the fill color just resolved, so this line must stay
        // after the shapeBgColor read.
        mColorBgEnableFalse = a.getColor(R.styleable.RoundRectView_shapeEnableFalseBgColor, mShapeBgColor);

        mColorTextEnableFalse = a.getColor(R.styleable.RoundRectView_shapeEnableFalseTextColor, mColorTextEnableFalse);

        a.recycle();
        setGravity(Gravity.CENTER);
        setEnabled(isEnabled());
    }

    @Override public void draw(Canvas canvas) {
        float[] outterRadii = getOutterRadii();
        int bgColor = mShapeBgColor;

        // Corner radii depend on the current status, so the shape is rebuilt on every draw.
        RoundRectShape bg = new RoundRectShape(outterRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(bg);
        Paint paint = drawable.getPaint();
        paint.setColor(bgColor);

        //点击选中
        if (currentStatus.equals(ButtonStatus.SELECTED)) {
            // When SELECTED the fill is drawn at alpha 10 out of 255, which is almost transparent.
            paint.setAlpha(10);
        }
        //设置画布纹理颜色
        drawable.setBounds(rect);
        drawable.draw(canvas);
        //2.画背景边框颜色
        paint.setAlpha(100);
        if (currentStatus.equals(ButtonStatus.SELECTING)) {
            // A bottom inset of 0 leaves the border with no bottom edge. Combined with the square
            // bottom corners, the outline is open downward.
            RectF inset = new RectF(mShapeBorderWidth, mShapeBorderWidth, mShapeBorderWidth, 0);
            ShapeDrawable border = new ShapeDrawable(new RoundRectShape(outterRadii, inset, outterRadii));
            border.getPaint().setColor(mShapeBorderColor);
            rect.bottom = rect.bottom + 5;
            border.setBounds(rect);
            border.draw(canvas);
            // rect is put back to the view bounds so the next fill is not 5px taller.
            rect.bottom = rect.bottom - 5;
            // Padding is reset on every draw: the bottom is 20 while SELECTING and 10 otherwise,
            // with the right always 30.
            setPadding(10, 10, 30, 20);
        } else {
            RectF inset = new RectF(mShapeBorderWidth, mShapeBorderWidth, mShapeBorderWidth, mShapeBorderWidth);
            ShapeDrawable border = new ShapeDrawable(new RoundRectShape(outterRadii, inset, outterRadii));
            border.getPaint().setColor(mShapeBorderColor);
            border.setBounds(rect);
            border.draw(canvas);
            setPadding(10, 10, 30, 10);

        }
        // Only a MULTI button in UNSELECT shows the drop-down icon. Every other case clears the
        // compound drawables.
        if (currentType.equals(ButtonType.MULTI) && currentStatus.equals(ButtonStatus.UNSELECT)) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.xiala), null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The text is drawn after the fill and border so that it stays visible.
        super.draw(canvas);
    }

    //画一个背景图片
    public void renderingBG(int color, int borderColor, ButtonType type, ButtonStatus status) {
        // All four values change together and are redrawn once.
        mShapeBgColor = color;
        mShapeBorderColor = borderColor;
        currentType = type;
        currentStatus = status;
        invalidate();
    }

    public void setButtonType(ButtonType type) {
        currentType = type;
        invalidate();
    }

    public void setButtonStatus(ButtonStatus status) {
        currentStatus = status;
        invalidate();
    }

    public ButtonStatus getCurrentStatus() {
        return currentStatus;
    }

    /**
     * 获取背景的Radii值
     */
    private float[] getOutterRadii() {
        // RoundRectShape takes an x and y radius per corner, clockwise from top-left, hence each
        // value appears twice.
        float tlr = mShapeRadius;
        float trr = mShapeRadius;
        float brr = mShapeRadius;
        float blr = mShapeRadius;

        if (currentStatus.equals(ButtonStatus.SELECTING)) {
            brr = 0;
            blr = 0;
        }
        return new float[] { tlr, tlr, trr, trr, brr, brr, blr, blr };
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        rect.left = 0;
        rect.top = 0;
        // The whole view area is used, so the fill and border span the padding too.
        rect.bottom = h;
        rect.right = w;
    }


    public enum ButtonStatus {
        UNSELECT, SELECTING, SELECTED
    }

    public enum ButtonType {
        SINGLE, MULTI
    }
}
