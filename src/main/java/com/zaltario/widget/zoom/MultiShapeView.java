/*
 * Draws the view's drawable clipped to a circle or a rounded rectangle, so ImageView's scaleType
 * and image matrix have no effect. The constructor reads shape, corner radius and border from the
 * msv_ attributes. Each onDraw turns the current drawable into a bitmap and picks the target
 * rectangle inside the padding. It then sets a BitmapShader whose matrix centre-crops the bitmap
 * into that rectangle, and paints the shape followed by an optional border stroke.
 */
package com.zaltario.widget.zoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.uilibrary.R;

/**
 * ImageView that shows its image cut to a shape: a circle (default) or a rectangle with rounded
 * corners, optionally with a border. The image is scaled to cover the shape and centred.
 */
public class MultiShapeView extends ImageView {

	/**
	 * Any msv_shape value other than SHAPE_CIRCLE is drawn as a rectangle.
	 */
	public static final int SHAPE_CIRCLE = 1;
	public static final int SHAPE_RECTANGLE = 2;

	private int mShape = SHAPE_CIRCLE;
	private float mRoundRadius;
	private int mBorderColor = Color.WHITE;
	private int mBorderWidth = 0;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private final RectF mDrawRect = new RectF();

	public MultiShapeView(Context context) {
		this(context, null);
	}

	public MultiShapeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiShapeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 4 dp default, kept when msv_round_radius is absent.
		mRoundRadius = 4 * context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiShapeView);
		mShape = a.getInt(R.styleable.MultiShapeView_msv_shape, mShape);
		mRoundRadius = a.getDimension(R.styleable.MultiShapeView_msv_round_radius, mRoundRadius);
		mBorderColor = a.getColor(R.styleable.MultiShapeView_msv_border_color, mBorderColor);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.MultiShapeView_msv_border_width, mBorderWidth);
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A ColorDrawable has no intrinsic size, so it is painted into a 2 by 2 bitmap. The
		// clamping shader then spreads that colour over the whole shape.
		int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
		int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
		// Other drawables without an intrinsic size yield null, and nothing is drawn.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// A new bitmap is made on every draw for drawables that are not BitmapDrawables.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		if (mShape == SHAPE_CIRCLE) {
			// The circle uses the largest centred square. For 200 by 100 px of content, the square
			// is 100 px and is shifted 50 px right.
			float size = Math.min(width, height);
			mDrawRect.set(0, 0, size, size);
			mDrawRect.offset(getPaddingLeft() + (width - size) / 2f, getPaddingTop() + (height - size) / 2f);
		} else {
			mDrawRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		}

		// centre-crop the bitmap into the shape
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Cover scaling: a 400 by 200 bitmap in a 100 by 100 rectangle gets max(0.25, 0.5) = 0.5
		// and becomes 200 by 100. It is then shifted by (100 - 200) / 2 = -50 so its middle shows.
		float scale = Math.max(mDrawRect.width() / bitmap.getWidth(), mDrawRect.height() / bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(mDrawRect.left + (mDrawRect.width() - bitmap.getWidth() * scale) / 2f,
				mDrawRect.top + (mDrawRect.height() - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);

		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		// The stroke is centred on its path, so pulling it in by half its width keeps the whole
		// border inside the shape. For example, a 4 px border is drawn at radius minus 2.
		float inset = mBorderWidth / 2f;
		if (mShape == SHAPE_CIRCLE) {
			float radius = mDrawRect.width() / 2f;
			canvas.drawCircle(mDrawRect.centerX(), mDrawRect.centerY(), radius, mBitmapPaint);
			if (mBorderWidth > 0) {
				canvas.drawCircle(mDrawRect.centerX(), mDrawRect.centerY(), radius - inset, mBorderPaint);
			}
		} else {
			canvas.drawRoundRect(mDrawRect, mRoundRadius, mRoundRadius, mBitmapPaint);
			if (mBorderWidth > 0) {
				// A copy keeps mDrawRect unchanged for the next draw.
				RectF border = new RectF(mDrawRect);
				border.inset(inset, inset);
				canvas.drawRoundRect(border, mRoundRadius, mRoundRadius, mBorderPaint);
			}
		}
	}
}
