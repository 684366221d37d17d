package com.zaltario.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import application.EDRApplication;

/**
 * Copies the text of a long-pressed news title or content to the clipboard and tells the user.
 */
public class ClipboardUtil {

    /**
     * @return true when the text was put on the clipboard; false for empty text or no clipboard
     */
    public static boolean copyToClipboard(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        EDRApplication app = EDRApplication.getInstance();
        ClipboardManager manager = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        app.toastUtils.showToast("已复制到剪贴板");
        return true;
    }

    public static boolean copyText(String text) {
        return copyToClipboard(text);
    }
}
