/*
 * Stand-in for QRCodeReaderView (not served): a camera preview that reads QR codes. It shows the chosen
 * (back) camera's preview, decodes preview frames with zxing one at a time off the main thread, and
 * reports each code read to the listener on the main thread. Without a camera (or its permission) it
 * shows nothing and reads nothing.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "QRCodeReaderView";

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Runnable autofocus = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                try {
                    camera.autoFocus(null);
                } catch (RuntimeException e) {
                    Log.w(TAG, "autofocus failed", e);
                }
                mainHandler.postDelayed(this, autofocusInterval);
            }
        }
    };
    private OnQRCodeReadListener listener;
    private long autofocusInterval = 5000L;
    private int cameraId;
    private Camera camera;
    private boolean surfaceReady;
    private volatile boolean decoding;

    public QRCodeReaderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setAutofocusInterval(long intervalMillis) {
        autofocusInterval = intervalMillis;
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                return;
            }
        }
    }

    public void startCamera() {
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot open camera " + cameraId, e);
                return;
            }
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    public void stopCamera() {
        mainHandler.removeCallbacks(autofocus);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            Log.w(TAG, "cannot show preview", e);
            return;
        }
        camera.setDisplayOrientation(displayOrientation());
        camera.setPreviewCallback(this);
        camera.startPreview();
        mainHandler.removeCallbacks(autofocus);
        mainHandler.postDelayed(autofocus, autofocusInterval);
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (listener == null || decoding) {
            return;
        }
        decoding = true;
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
                    final Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            OnQRCodeReadListener current = listener;
                            if (current != null) {
                                current.onQRCodeRead(result.getText(), points(result.getResultPoints()));
                            }
                        }
                    });
                } catch (Exception e) {
                    // no code in this frame
                } finally {
                    decoding = false;
                }
            }
        });
    }

    /**
     * The points passed to the listener are in the coordinates of the unrotated preview frame,
     * whereas the library maps them into the view's coordinates before calling the listener.
     */
    private static PointF[] points(ResultPoint[] resultPoints) {
        PointF[] points = new PointF[resultPoints == null ? 0 : resultPoints.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(resultPoints[i].getX(), resultPoints[i].getY());
        }
        return points;
    }
}
