// Stand-in for org.kymjs.kjframe.utils.FileUtils (KJFrameForAndroid): the file behind a picked
// content or file Uri.
package org.kymjs.kjframe.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * A file Uri gives its path; other Uris give the media DATA column, else the Uri path.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static File uri2File(Activity aty, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = aty.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (path != null) {
                        return new File(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new File(uri.getPath());
    }
}
