/*
 * Finish callback for video capture that ignores the result and only holds the callback that
 * created it.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import callback.BooleanFinishListener;

class EmptyCameraFinishCallback implements BooleanFinishListener {
    final CameraPermissionCallback permissionCallback;

    EmptyCameraFinishCallback(CameraPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public void onFinish(boolean success) {
    }
}
