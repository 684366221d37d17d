package com.zaltario.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltario.widget.zoom.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for upload, shared by the picker and the gallery preview, and the
 * compression of a picture before it is uploaded.
 */
public class Bimp {

    /** Largest upload, in bytes, that compressBitmap aims for. */
    private static final int MAX_UPLOAD_BYTES = 100 * 1024;

    /** The picked pictures, in the order they were picked. */
    public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();

    /** How many pictures are picked. */
    public static int selectedCount = 0;

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality in steps of 10 (down to 10) until it is
     * at most 100 KB, and decodes the result.
     *
     * @throws IOException when the bitmap is null or cannot be encoded or read back
     */
    public static Bitmap compressBitmap(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to compress");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_UPLOAD_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        out.close();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (result == null) {
            throw new IOException("compressed picture cannot be read back");
        }
        return result;
    }
}
