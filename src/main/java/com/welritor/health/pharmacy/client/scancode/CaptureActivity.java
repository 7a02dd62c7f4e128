/*
 * Shows a full-screen camera preview on a SurfaceView, decodes preview frames with ZXing and
 * returns the first decoded text as an activity result. The camera opens in surfaceCreated once
 * the surface exists, is released in onPause and surfaceDestroyed, and is reopened in onResume
 * when the surface outlived the pause. onPreviewFrame passes at most one frame at a time to a
 * worker thread; a success posts onDecoded to the UI thread, which sets RESULT_OK and finishes.
 */
package com.welritor.health.pharmacy.client.scancode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welritor.health.pharmacy.client.scancode.camera.open.CameraOpener;
import com.welritor.health.pharmacy.client.scancode.camera.open.OpenCamera;

import java.io.IOException;

/**
 * Scans a barcode or QR code with the back camera and returns its text as the "SCAN_RESULT" extra.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * One reader serves every frame; decoding lets only one worker use it at a time, and reset
     * runs after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private OpenCamera openCamera;
    private SurfaceHolder surfaceHolder;
    /**
     * Volatile because the worker thread clears it while preview callbacks read it.
     */
    private volatile boolean decoding;

    /**
     * The result comes back to the fragment's onActivityResult.
     */
    public static void start(Activity activity, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // On a null result, the user gets a toast and the screen closes without a result, so the
        // caller sees RESULT_CANCELED.
        openCamera = CameraOpener.openCamera(-1);
        if (openCamera == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Camera camera = openCamera.getCamera();
        try {
            camera.setDisplayOrientation(openCamera.getOrientation());
            camera.setPreviewDisplay(holder);
            // The callback is set before startPreview, so the first frames already reach
            // onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause releases the camera, but the surface may survive the pause, so surfaceCreated is
        // not called again; the camera is reopened here instead.
        if (surfaceHolder != null && openCamera == null) {
            surfaceCreated(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (openCamera != null) {
            Camera camera = openCamera.getCamera();
            // The callback is cleared before stopping, so no frame arrives for a camera that is
            // being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Set to null so a second call from surfaceDestroyed or onPause does nothing and
            // onResume knows to reopen.
            openCamera = null;
        }
    }

    /**
     * Decodes one preview frame at a time, off the main thread; frames arriving meanwhile are
     * skipped.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding) {
            return;
        }
        decoding = true;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(() -> {
            // Uses the whole frame, not a cropped window, and is not mirrored; its first
            // width×height bytes are read as the luminance plane.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            try {
                final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                // setResult and finish must run on the UI thread, so the text is posted there.
                runOnUiThread(() -> onDecoded(result.getText()));
            } catch (ReaderException e) {
                // The flag is cleared only on failure, so the next frame is tried; after a success
                // it stays set and no further frame is decoded while the screen finishes.
                decoding = false;
            } finally {
                reader.reset();
            }
        }).start();
    }

    private void onDecoded(String text) {
        Intent intent = new Intent();
        intent.putExtra(SCAN_RESULT, text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
