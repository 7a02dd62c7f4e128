/*
 * Immutable holder for a camera opened by CameraOpener: its numeric id, the Camera handle, which
 * way it faces and the sensor orientation in degrees. The id is kept only for toString.
 */
package com.welritor.health.pharmacy.client.scancode.camera.open;

import android.hardware.Camera;

/**
 * 使用相机的配置
 */
public final class OpenCamera {

    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public OpenCamera(int cameraId,
                      Camera camera,
                      CameraFacing facing,
                      int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // For example, id 0 facing back with orientation 90 prints "Camera #0 : BACK,90".
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }

}
