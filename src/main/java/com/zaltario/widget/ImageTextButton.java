/*
 * A text view that, while its click status is set, draws an icon in its bottom-right corner
 * beneath the text. The icon comes from an attribute in a custom namespace or a default drawable,
 * and setIcon replaces it and redraws.
 */
package com.zaltario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.uilibrary.R;

/**
 * 图标按钮
 */
public class ImageTextButton extends TextView {
    private boolean isClick = false;
    private Bitmap bitmap;
    private final String namespace =
            "http://www.iteye.com/custom";
    private int resourceId = 0;

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
        // Falls back to the default drawable when the layout gives no icon attribute in that
        // namespace.
        resourceId =
                attrs.getAttributeResourceValue(
                        namespace, "icon", R.drawable.ico_shaixuan_xuanzhong);
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isClick) {
            // Aligns the icon to the bottom-right corner: a 200-wide view with a 40-wide icon
            // draws it at x = 160.
            int x = getMeasuredWidth() - bitmap.getWidth();
            int y = getMeasuredHeight() - bitmap.getHeight();
            canvas.drawBitmap(bitmap, x, y, null);
        }

        // Drawn after the icon so the text lands on top of it.
        super.onDraw(canvas);
    }

    public void setClickStatus(boolean isClick) {
        this.isClick = isClick;
    }

    public boolean getClickStatus() {
        return isClick;
    }

    public void setIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setIcon(int resId) {
        bitmap =
                BitmapFactory.decodeResource(
                        getResources(), resId);
        invalidate();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false reports every touch as unhandled, so none reach this view's own click
        // handling.
        return false;
    }
}
