package com.quanevan.scanning.camera.open;

/**
 * Which side of the device a camera looks out of.
 */
public enum CameraFacing {
    BACK, FRONT
}
