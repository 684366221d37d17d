package com.zaltario.view.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.uilibrary.R;
import com.zaltario.view.activity.BaseActivity;
import com.zaltario.widget.zoom.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Crops a picture to a square for the avatar, the business card or a group's image. The extra
 * "type" tells where the picture is: "selectPicture" with its file in "path" (or its address as the
 * intent's data, as an album pick gives it), or "takePicture" for
 * the newest photo in the camera folder (FileUtils.newImageFilePath). The user moves and zooms
 * the picture under the square frame; "confirm" answers RESULT_OK with the framed part as JPEG
 * bytes in the "bitmap" extra, "cancel" answers RESULT_CANCELED.
 */
public class ClipPictureActivity extends BaseActivity implements View.OnClickListener {

    /** The folder FileUtils.newImageFilePath() writes camera photos to. */
    private static final String CAMERA_DIR = "/MAXI/image_data/";

    private PhotoView mPhotoView;
    private View mClipFrame;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_clip_picture;
    }

    @Override
    protected void onCreateBinding() {
        setContentView(getLayoutView());
        mPhotoView = findViewById(R.id.clip_photo);
        mClipFrame = findViewById(R.id.clip_frame);
        findViewById(R.id.clip_cancel).setOnClickListener(this);
        findViewById(R.id.clip_confirm).setOnClickListener(this);

        // The frame is a square as wide as the picture area, less a margin on each side.
        mPhotoView.post(new Runnable() {
            @Override
            public void run() {
                int margin = getResources().getDimensionPixelOffset(R.dimen.h_10) * 2;
                int side = Math.min(mPhotoView.getWidth(), mPhotoView.getHeight()) - margin * 2;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mClipFrame.getLayoutParams();
                lp.width = side;
                lp.height = side;
                mClipFrame.setLayoutParams(lp);
            }
        });

        File file = null;
        String type = getIntent().getStringExtra("type");
        if ("selectPicture".equals(type)) {
            String path = getIntent().getStringExtra("path");
            if (path != null) {
                file = new File(path);
            }
        } else if ("takePicture".equals(type)) {
            file = newestCameraPhoto();
        }
        // An album pick answers with the picture's content address instead of a file path.
        android.net.Uri picked = getIntent().getData();
        if ((file == null || !file.exists()) && picked == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Glide.with(this)
                .load(file != null && file.exists() ? android.net.Uri.fromFile(file) : picked)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mPhotoView);
    }

    /**
     * The most recent photo in the camera folder; the files are named by the time they were made.
     */
    private File newestCameraPhoto() {
        File dir = new File(Environment.getExternalStorageDirectory().toString() + CAMERA_DIR);
        File[] files = dir.listFiles();
        File newest = null;
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        return newest;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clip_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.clip_confirm) {
            byte[] bytes = clip();
            if (bytes != null) {
                Intent data = new Intent();
                data.putExtra("bitmap", bytes);
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    /**
     * Draws the picture as it is shown and cuts out the part under the frame.
     *
     * @return the framed part as JPEG bytes, or null before anything is shown
     */
    private byte[] clip() {
        if (mPhotoView.getDrawable() == null || mPhotoView.getWidth() <= 0 || mClipFrame.getWidth() <= 0) {
            return null;
        }
        Bitmap shown = Bitmap.createBitmap(mPhotoView.getWidth(), mPhotoView.getHeight(), Bitmap.Config.ARGB_8888);
        mPhotoView.draw(new Canvas(shown));
        int left = Math.max(0, mClipFrame.getLeft() - mPhotoView.getLeft());
        int top = Math.max(0, mClipFrame.getTop() - mPhotoView.getTop());
        int width = Math.min(mClipFrame.getWidth(), shown.getWidth() - left);
        int height = Math.min(mClipFrame.getHeight(), shown.getHeight() - top);
        Bitmap clipped = Bitmap.createBitmap(shown, left, top, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
