// Stand-in for org.kymjs.kjframe.KJBitmap (KJFrameForAndroid), which is not served: loads images
// from an http(s) URL or a file path off the main thread, scaled down to about the size asked,
// keeps them in a memory cache, and shows them in an ImageView (whose tag becomes the URL).
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * display tags the view with the URL and uses the shared LruCache (an eighth of max heap, counted
 * in bitmap bytes) when it holds the image. Otherwise one of three pool threads loads and caches
 * the image, which is set on the main thread only if the view's tag still equals the URL. load
 * doubles inSampleSize while half the image still covers the asked size; a failed load gives null
 * and shows nothing.
 */
public class KJBitmap {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** The image of this URL if it is in memory, else null. */
    public Bitmap getMemoryCache(String url) {
        return url == null ? null : CACHE.get(url);
    }

    /** Shows the image of imageUrl in imageView, loading it first when it is not in memory. */
    public void display(View imageView, final String imageUrl, final int width, final int height) {
        if (!(imageView instanceof ImageView) || imageUrl == null) {
            return;
        }
        final ImageView view = (ImageView) imageView;
        view.setTag(imageUrl);
        Bitmap cached = CACHE.get(imageUrl);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(imageUrl, width, height);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(imageUrl, bitmap);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (imageUrl.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url, int width, int height) {
        try {
            byte[] data;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    data = readAll(connection.getInputStream());
                } finally {
                    connection.disconnect();
                }
            } else {
                data = readAll(new FileInputStream(url));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (width > 0 && height > 0
                    && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
