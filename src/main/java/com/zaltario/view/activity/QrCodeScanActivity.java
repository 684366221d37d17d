/*
 * Scans a QR code from the live camera preview and returns it to the caller. The surface callbacks
 * record the holder and open the camera once permission is held, asking for it otherwise. onPause
 * releases the camera and onResume reopens it if the surface still exists. Every preview frame is
 * decoded with ZXing's QRCodeReader. The first frame that decodes, or that holds a code failing
 * its checksum or format checks, ends the activity with RESULT_OK.
 */
package com.zaltario.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.uilibrary.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zaltario.widget.TitleBar;

import java.io.IOException;

/**
 * 扫码 (fcnews://qrcodeScan, request code 3): the camera's preview, each frame read as a QR code.
 * A decoded code goes back as result_type 1 with result_string, a code that can't be read as
 * result_type 2; a frame with no code is skipped while the preview goes on.
 */
@Route(path = "/yjt/qrcode_scan")
public class QrCodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private SurfaceHolder holder;
    private Camera camera;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_qrcode_scan;
    }

    /**
     * Left empty: the layout is set in onCreate with plain setContentView rather than data
     * binding.
     */
    @Override
    protected void onCreateBinding() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutView());
        ((TitleBar) findViewById(R.id.scan_title_bar)).initTitle(this, this);
        ((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept for openCamera, which may run later from the permission result or from onResume.
        this.holder = holder;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 4);
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as after an interrupted request, counts as denied and closes the
        // screen. Only the first result is read.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    private void openCamera() {
        try {
            // Any failure while opening, such as a busy or missing camera, finishes the activity
            // instead of leaving a blank preview.
            camera = Camera.open();
            // Rotating by 90 degrees turns the landscape sensor image upright on a portrait
            // screen. It affects only the display, not the bytes passed to onPreviewFrame.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview frames use the camera's default NV21 format, whose first width*height bytes are
        // the luminance plane that PlanarYUVLuminanceSource reads. The crop covers the whole
        // unrotated frame: a 1280x720 preview gives a 1280x720 grey image.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)));
        Intent result = new Intent();
        try {
            result.putExtra("result_type", 1).putExtra("result_string", new QRCodeReader().decode(bitmap).getText());
        } catch (NotFoundException e) {
            // No code in this frame, so nothing is returned and the next frame is tried.
            return;
        } catch (ChecksumException | FormatException e) {
            // A code was found but could not be read. It still ends the scan, with result_type 2
            // and no result_string.
            result.putExtra("result_type", 2);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so onResume does not open the camera against a destroyed surface. surfaceCreated
        // sets it again.
        this.holder = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens after onPause released the camera, but only while the surface exists and
        // permission is held. The first open happens in surfaceCreated instead.
        if (holder != null && camera == null
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is detached before stopping so onPreviewFrame is not called during
            // teardown. camera is nulled so onResume knows to reopen it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        if ((int) v.getTag() == TitleBar.title_left_layout_id) {
            finish();
        }
        return false;
    }

    @Override
    public void getTitle(TitleBar tb) {

    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {
        obj.mStyle = 20;
        obj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        obj.mTitle_text = "扫码";
        obj.mListener = this;
    }
}
