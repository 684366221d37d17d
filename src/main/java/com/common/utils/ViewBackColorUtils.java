/*
 * Tints a view's existing background with one solid color through DrawableCompat; the two methods
 * do the same thing.
 */
package com.common.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

public class ViewBackColorUtils {

    public static void tintBackground(View view, int color) {
        // The view must already have a background. wrap returns a drawable that accepts a tint
        // list, so that wrapped drawable, not the original, is set back on the view.
        Drawable drawable = DrawableCompat.wrap(view.getBackground());
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        view.setBackgroundDrawable(drawable);
    }

    public static void tintBackgroundColor(View view, int color) {
        Drawable drawable = DrawableCompat.wrap(view.getBackground());
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        view.setBackgroundDrawable(drawable);
    }
}
