/*
 * Groups static file and permission helpers. They create directories, build timestamped image
 * paths on external storage, classify a URL or an extension as a document or an image, and ask an
 * Activity for storage or phone-call permissions. The only shared state is the storage permission
 * array. Every other method works from its arguments alone.
 */
package com.zaltario.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import com.zaltario.manager.ViewManager;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * These are the read and write storage permissions, which requestStoragePermission asks for
     * together with request code 1.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 释放清理View
     */
    public static void releaseViews() {
        // It hands the whole job to the ViewManager singleton.
        ViewManager.getInstance().releaseViews();
    }

    /**
     * 创建目录
     */
    public static File createDirectory(String dirPath) throws IOException {
        // mkdirs also creates any missing parent directories, and the same File object is returned
        // whether or not the directory already existed.
        File directory = new File(dirPath);
        if (!fileExists(directory)) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * 查看文件是否存在
     */
    public static boolean fileExists(File file) {
        // This gives the same result as file.exists(), and a null file throws
        // NullPointerException.
        if (!file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 生成新的图片文件路径（以当前时间命名）
     */
    public static String newImageFilePath() {
        // The directory is MAXI/image_data under the external storage root. If creating it throws,
        // the exception is only logged and the path is still returned.
        String fileDir = Environment.getExternalStorageDirectory().toString() + "/MAXI/image_data/";
        try {
            createDirectory(fileDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The name is the current epoch milliseconds plus .png, so 1700000000000 gives
        // 1700000000000.png. Two calls in the same millisecond produce the same path.
        String fileName = String.valueOf(System.currentTimeMillis() + ".png");
        return fileDir + fileName;
    }

    /**
     * 判断获取到的字段是否为文档
     */
    public static boolean isDocumentFile(String url) {
        // Any url that contains Enclosure20 counts as a document before the extension is checked
        // at all. The url must not be null.
        if (url.contains("Enclosure2018=true")
                || url.contains("Enclosure2019=true")
                || url.contains("Enclosure2020=true")
                || url.contains("Enclosure20")) {
            return true;
        } else {
            // PDF, XLS, DOC, TXT, TABLE, PPT, XLSX, DOCX, PPTX
            String type = url.substring(url.lastIndexOf(".") + 1, url.length());
            // The extension is everything after the last dot, compared without regard to case, so
            // "a/b.Pdf" gives PDF and returns true. With no dot, lastIndexOf returns -1 and the
            // whole url is compared. Any text after the extension stays in it, so "b.pdf?x=1"
            // gives "pdf?x=1" and returns false.
            if (type.toUpperCase().equals("PDF")) {
                return true;
            } else if (type.toUpperCase().equals("XLS")) {
                return true;
            } else if (type.toUpperCase().equals("DOC")) {
                return true;
            } else if (type.toUpperCase().equals("TXT")) {
                return true;
            } else if (type.toUpperCase().equals("TABLE")) {
                return true;
            } else if (type.toUpperCase().equals("PPT")) {
                return true;
            } else if (type.toUpperCase().equals("XLSX")) {
                return true;
            } else if (type.toUpperCase().equals("DOCX")) {
                return true;
            } else if (type.toUpperCase().equals("PPTX")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断获取到的字段是否为图片
     */
    public static boolean isImageFile(String url) {
        // BMP, PCX, TIF, GIF, JPEG, TGA, EXIF, FPX, SVG, PSD, CDR, PCD, DXF, UFO, EPS, AI, PNG, HDRI, RAW, WMF, FLIC, EMF, ICO, JPG
        String type = url.toUpperCase(); // 能解决大小写转化问题
        // The whole argument is compared, not just its ending. "jpg" becomes JPG and returns true,
        // while "photo.jpg" returns false.
        if (type.equals("BMP")) {
            return true;
        } else if (type.equals("PCX")) {
            return true;
        } else if (type.equals("TIF")) {
            return true;
        } else if (type.equals("GIF")) {
            return true;
        } else if (type.equals("JPEG")) {
            return true;
        } else if (type.equals("TGA")) {
            return true;
        } else if (type.equals("EXIF")) {
            return true;
        } else if (type.equals("FPX")) {
            return true;
        } else if (type.equals("SVG")) {
            return true;
        } else if (type.equals("PSD")) {
            return true;
        } else if (type.equals("CDR")) {
            return true;
        } else if (type.equals("PCD")) {
            return true;
        } else if (type.equals("DXF")) {
            return true;
        } else if (type.equals("UFO")) {
            return true;
        } else if (type.equals("EPS")) {
            return true;
        } else if (type.equals("AI")) {
            return true;
        } else if (type.equals("PNG")) {
            return true;
        } else if (type.equals("HDRI")) {
            return true;
        } else if (type.equals("RAW")) {
            return true;
        } else if (type.equals("WMF")) {
            return true;
        } else if (type.equals("FLIC")) {
            return true;
        } else if (type.equals("EMF")) {
            return true;
        } else if (type.equals("ICO")) {
            return true;
        } else if (type.equals("JPG")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 申请读写权限
     */
    public static boolean requestStoragePermission(Activity activity) {
        // Both write and read must be granted. If either one is missing, both are requested
        // together.
        int permission1 = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permission1 != PackageManager.PERMISSION_GRANTED
                || permission2 != PackageManager.PERMISSION_GRANTED) {
            // 没有读写权限，去申请读写权限，会弹出对话框
            ActivityCompat.requestPermissions(activity, storagePermissions,
                    1);
            // True means a request was just made, and the answer comes later to the Activity's
            // onRequestPermissionsResult with code 1. False means both permissions were already
            // granted.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 申请拨打电话权限
     */
    public static boolean requestCallPermission(Activity activity) {
        // CALL_PHONE follows the same pattern with request code 17. It returns true when the
        // dialog was requested and false when the permission was already granted.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE}, 17);
            return true;
        } else {
            return false;
        }
    }

}
