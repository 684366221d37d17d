/*
 * Draws the view's bitmap as a circle. The bitmap is scaled to cover a square the size of the
 * smaller padded side and centred on it. It is then painted through a BitmapShader, so only the
 * circle shows. Drawables that are not backed by a bitmap fall back to ImageView's normal drawing.
 */
package com.zaltario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to a circle, centred and scaled to fill it.
 */
public class RoundImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable with a bitmap can feed the shader; anything else is drawn as a
        // plain ImageView.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(width, height);
        // Nothing is drawn when there is no room or the bitmap is empty. This also keeps the scale
        // below from dividing by zero.
        if (size <= 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        // centre-crop the bitmap onto the size x size square
        float scale = Math.max(size * 1f / bitmap.getWidth(), size * 1f / bitmap.getHeight());
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        matrix.setScale(scale, scale);
        // For a 200 x 100 bitmap in a 100 px square, the scale is max(0.5, 1) = 1. The x shift of
        // (100 - 200) / 2 = -50 centres it, cropping 50 px from each side.
        matrix.postTranslate(left + (size - bitmap.getWidth() * scale) / 2f,
                top + (size - bitmap.getHeight() * scale) / 2f);
        // CLAMP stretches the edge pixels instead of tiling the bitmap, although the scaled bitmap
        // already covers the circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(left + size / 2f, top + size / 2f, size / 2f, paint);
    }
}
