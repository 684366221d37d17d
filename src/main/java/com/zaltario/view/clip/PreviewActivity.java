package com.zaltario.view.clip;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.uilibrary.R;
import com.zaltario.view.activity.BaseActivity;
import com.zaltario.widget.zoom.PhotoView;

import java.io.File;

/**
 * Full-screen view of one picture (news pictures, chat pictures, the user's avatar and card). The
 * picture can be zoomed and dragged; a tap closes the screen.
 */
public class PreviewActivity extends BaseActivity {

    private PhotoView mPhotoView;

    /**
     * Opens the preview.
     *
     * @param url       the picture's address, or a file path on the phone
     * @param isNetwork true when url is a web address, false for a file on the phone
     */
    public static void showImagePreview(Context context, String url, boolean isNetwork) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isNetwork", isNetwork);
        // Callers may hand an application or service context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onCreateBinding() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutView());
        mPhotoView = findViewById(R.id.preview_photo);
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = getIntent().getStringExtra("url");
        boolean isNetwork = getIntent().getBooleanExtra("isNetwork", true);
        if (url == null) {
            mPhotoView.setImageResource(R.drawable.default_photo);
            return;
        }
        // Loaded without a cross-fade, so PhotoView fits the picture itself and not a transition.
        if (isNetwork) {
            Glide.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .placeholder(R.drawable.default_photo)
                    .error(R.drawable.default_photo)
                    .into(mPhotoView);
        } else {
            Glide.with(this)
                    .load(new File(url))
                    .dontAnimate()
                    .error(R.drawable.default_photo)
                    .into(mPhotoView);
        }
    }
}
