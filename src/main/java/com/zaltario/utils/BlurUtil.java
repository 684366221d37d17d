package com.zaltario.utils;

import android.graphics.Bitmap;

/**
 * Blurred backgrounds of the group header: the picture is scaled down first, which makes the blur
 * both cheaper and softer, then box-blurred.
 */
public class BlurUtil {

    /**
     * @param radius blur radius in pixels of the scaled-down picture
     * @param scale  the picture is scaled down by this factor (at least 1 pixel each way)
     * @return the small blurred bitmap, or null for a null bitmap
     */
    public static Bitmap blurScaled(Bitmap bitmap, int radius, int scale) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, bitmap.getWidth() / Math.max(1, scale));
        int height = Math.max(1, bitmap.getHeight() / Math.max(1, scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        return blur(small, radius);
    }

    private static Bitmap blur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        boxPass(pixels, temp, w, h, radius, true);
        boxPass(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, averaging each channel over the
     * pixels within radius, clamped at the edges.
     */
    private static void boxPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int value = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
                if (horizontal) {
                    out[line * w + i] = value;
                } else {
                    out[i * w + line] = value;
                }
            }
        }
    }
}
