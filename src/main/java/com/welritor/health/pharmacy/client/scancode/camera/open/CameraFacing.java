package com.welritor.health.pharmacy.client.scancode.camera.open;

/**
 * 枚举要使用的哪个相机
 */
public enum CameraFacing {
    //后置摄像头
    BACK,
    // 前置摄像头
    FRONT
}
