package com.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads a picture file and measures it before it is sent in the feedback chat.
 */
public class ImageCheckoutUtil {

    public static Bitmap loadBitmapFromFile(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Bytes the bitmap's pixels take; 0 for null.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
