/*
 * Draws a TextView on a filled rounded rectangle, with an optional border ring, rounding only the
 * corners on the side given by the direction. The constructor resolves colors, radius, border and
 * direction from the RoundRectView attributes, using pixel defaults. onSizeChanged keeps a
 * rectangle equal to the view's size, and onDraw uses it as the bounds for the background and
 * border shapes. When a left compound drawable is present, the icon and text are shifted right as
 * a group. Enabled state picks between the normal and disabled text colors in setEnabled and the
 * two background colors in onDraw.
 */
package com.zaltario.widget.zoom;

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

public class EllipseTextView extends TextView {

	/**
	 * "left" rounds only the left corners and "right" only the right corners. Any other value
	 * leaves all four corners rounded.
	 */
	private String mDirection = "left";
	int mShapeBgColor;
	int mColorBgEnableFalse;
	int mColorText;
	int mColorTextEnableFalse;
	int mShapeBorderWidth = 1;
	int mShapeBorderColor;
	int mShapeRadius;

	boolean mShapeHasBorder;
	private Rect rect= new Rect();

	boolean mIsTopLeftCorner = true;
	boolean mIsBottomLeftCorner = true;
	boolean mIsTopRightCorner = true;
	boolean mIsBottomRightCorner = true;

	public EllipseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mShapeHasBorder = false;
		// These defaults are dp values scaled to pixels. Dimension attributes read below replace them
		// with pixel sizes.
		this.mShapeRadius = ScreenUtils.dp2px(context , 20);
		this.mShapeBorderWidth = ScreenUtils.dp2px(context , mShapeBorderWidth);
		// The border color, disabled text color and text color all start as the text color the
		// TextView resolved from its attributes.
		this.mShapeBorderColor = this.mColorTextEnableFalse = this.mColorText = getCurrentTextColor();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectView);
        this.mShapeHasBorder=a.getBoolean(R.styleable.RoundRectView_shapeBorder, this.mShapeHasBorder);
        this.mShapeBorderWidth=a.getDimensionPixelSize(R.styleable.RoundRectView_shapeBorderWidth, this.mShapeBorderWidth);
        this.mShapeRadius=a.getDimensionPixelSize(R.styleable.RoundRectView_shapeRadius, this.mShapeRadius);
        String direction = a.getString(R.styleable.RoundRectView_direction);
        if (direction != null) {
            this.mDirection = direction;
        }
        this.mShapeBorderColor=a.getColor(R.styleable.RoundRectView_shapeBorderColor, this.mShapeBorderColor);
        
        // The default background is transparent when a border is drawn and opaque red otherwise. A
        // background color of 0 means onDraw skips the fill entirely.
        this.mShapeBgColor = mShapeHasBorder ? 0 : 0xffff0000;
        this.mShapeBgColor=a.getColor(R.styleable.RoundRectView_shapeBgColor, mShapeBgColor);
        
        this.mIsTopLeftCorner = a.getBoolean(R.styleable.RoundRectView_shapeTopLeftCorner, this.mIsTopLeftCorner);
        this.mIsBottomLeftCorner = a.getBoolean(R.styleable.RoundRectView_shapeBottomLeftCorner, this.mIsBottomLeftCorner);
        this.mIsTopRightCorner = a.getBoolean(R.styleable.RoundRectView_shapeTopRightCorner, this.mIsTopRightCorner);
        this.mIsBottomRightCorner = a.getBoolean(R.styleable.RoundRectView_shapeBottomRightCorner, this.mIsBottomRightCorner);
        
        // When no disabled background is given, it falls back to the already resolved background
        // color.
        this.mColorBgEnableFalse = a.getColor(R.styleable.RoundRectView_shapeEnableFalseBgColor, this.mShapeBgColor);
        this.mColorTextEnableFalse = a.getColor(R.styleable.RoundRectView_shapeEnableFalseTextColor, this.mColorTextEnableFalse);
        a.recycle();

        setGravity(Gravity.CENTER);
        // Applies the text color that matches the current enabled state.
        setEnabled(this.isEnabled());
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    // Nothing is drawn before layout gives the view a width, because the bounds rectangle
	    // would still be empty.
	    if(getWidth() == 0) {
	    	return ;
	    }
        
        float[] outterRadii = getOutterRadii();

	    //背景
	    if(this.mShapeBgColor != 0) {
            int colorBg = mShapeBgColor;
            if(!isEnabled()){
            	
            	colorBg = this.mColorBgEnableFalse;
            }
	        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outterRadii, null, null));
	        drawable.getPaint().setColor(colorBg);
	        drawable.setBounds(this.rect);
	        drawable.draw(canvas);
	    }
        
        if(this.mShapeHasBorder) {
            // With equal insets on all sides and inner radii equal to the outer ones, the shape is
            // a ring exactly one border width thick.
            RectF insets = new RectF(this.mShapeBorderWidth, this.mShapeBorderWidth, this.mShapeBorderWidth, this.mShapeBorderWidth);
            ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outterRadii, insets, outterRadii));
            drawable.getPaint().setColor(this.mShapeBorderColor);
            drawable.setBounds(this.rect);
            drawable.draw(canvas);
        }
        
        Drawable drawablel = getCompoundDrawables()[0];
		if(drawablel != null){
			int iconW = drawablel.getIntrinsicWidth();
			int pacding = getCompoundDrawablePadding();
			int textW = (int)getPaint().measureText(getText().toString().trim());
			int curContentW = iconW + pacding + textW;
			canvas.save();
			
			// Shifts the content by a third of the leftover width, using integer division. With
			// width 300, icon 40, padding 10 and text 150, the content is 200 wide and the shift
			// is (300-200)/3 = 33 pixels.
			canvas.translate((getWidth() - curContentW)/3, 0);
		}
		
		super.onDraw(canvas);
		// The restore pairs with the save, which only happens when a left drawable exists.
		if(drawablel != null){
			canvas.restore();
		}
	}
	
	/**
	 * 返回外面Path的弧度集合（外面）
	 */
	private float[] getOutterRadii() {
		int radius = mShapeRadius;
		// RoundRectShape reads the radii as x,y pairs in the order top-left, top-right,
		// bottom-right, bottom-left. Zeroing indices 2 to 5 squares the right corners; zeroing 0,
		// 1, 6 and 7 squares the left corners.
		float[] outterRadii = new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
		if(mDirection.equals("left")){
			outterRadii[2] = 0;
			outterRadii[3] = 0;
			outterRadii[4] = 0;
			outterRadii[5] = 0;
		}else if(mDirection.equals("right")){
			outterRadii[0] = 0;
			outterRadii[1] = 0;
			outterRadii[6] = 0;
			outterRadii[7] = 0;
		}
		return outterRadii;
	}
	  
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	    // This rectangle is the bounds for both the background and the border drawables.
	    this.rect.left = 0;
	    this.rect.top = 0;
	    this.rect.bottom = h;
	    this.rect.right = w;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setTextColor(enabled ? mColorText : mColorTextEnableFalse);
		invalidate();
	}
	
	public void setBgColor(int color){
		mShapeBgColor = color;
		invalidate();
	}
	
	/**
	 * Does not invalidate, so the new color shows at the next redraw; setDirection behaves the
	 * same way.
	 */
	public void setStrokeColor(int color){
		mShapeBorderColor = color;
	}
	
	public void setDirection(String direction){
		mDirection = direction;
	}
	
	
	
}
