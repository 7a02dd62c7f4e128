/*
 * Picks and opens a device camera with the legacy android.hardware.Camera API, returning null
 * instead of throwing when there is no camera or the index is out of range. A negative index means
 * "first back-facing camera", falling back to camera 0. The opened Camera, its id, facing and
 * sensor orientation are bundled into an OpenCamera for the caller, who then owns the open camera.
 */
package com.welritor.health.pharmacy.client.scancode.camera.open;

import android.hardware.Camera;
import android.util.Log;

/**
 * 打开相机
 */
public final class CameraOpener {

    private static final String TAG = "com.welritor.health.pharmacy.client.scancode.camera.a.c";

    private CameraOpener() {
    }

    /**
     * 打开相机
     */
    public static OpenCamera openCamera(int index) {
        // Checks run in order: no cameras at all, then an index past the end, then the negative
        // "choose for me" case.
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w(TAG, "No cameras!");
            return null;
        }
        if (index >= numCameras) {
            Log.w(TAG, "Requested camera does not exist: " + index);
            return null;
        }
        if (index <= -1) {
            // 查找后置
            int cameraID = 0;
            for (; cameraID < numCameras; cameraID++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraID, info);
                // The platform facing constants are 0 for back and 1 for front, so they index
                // straight into CameraFacing.values() by ordinal.
                if (CameraFacing.values()[info.facing] == CameraFacing.BACK) {
                    break;
                }
            }
            // The loop only reaches numCameras when no camera is back-facing, e.g. a device with
            // one front camera still opens camera 0.
            if (cameraID == numCameras) {
                Log.i(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
                cameraID = 0;
            }
            index = cameraID;
        }

        Log.i(TAG, "Opening camera #" + index);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        Camera camera = Camera.open(index);
        // A null from Camera.open is passed on as null rather than wrapped.
        if (camera == null) {
            return null;
        }
        return new OpenCamera(index, camera, CameraFacing.values()[info.facing], info.orientation);
    }

}
