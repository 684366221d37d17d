/*
 * Decodes an image file into a Bitmap and posts it to the constructor's Handler as a Message with
 * what 1.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.example.uilibrary.databinding.ActivityLoadingAdBinding;

public class StartLoadingAdViewModel extends BaseObservable {
    private Context context = null;
    private ActivityLoadingAdBinding binding = null;
    private Handler handler = null;

    public StartLoadingAdViewModel (Context context, ActivityLoadingAdBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    public void loadAdImage(String path) {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded. The message is
        // still sent in that case, so the receiver must accept a null obj.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Message message = new Message();
        message.what = 1;
        message.obj = bitmap;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
