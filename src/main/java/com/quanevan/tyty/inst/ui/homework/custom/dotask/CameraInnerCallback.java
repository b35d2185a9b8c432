/*
 * Runs when the camera step started by CameraPermissionCallback finishes, reaching the content
 * view and index through that callback's click listener.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 拍照结果回调
 */
class CameraInnerCallback implements BooleanFinishListener {

    final CameraPermissionCallback permissionCallback;

    @Override // callback.BooleanFinishListener
    public void onFinish(boolean success) {
        if (success) {
            this.permissionCallback.clickListener.contentView.onContentCleared(this.permissionCallback.clickListener.index);
        }
        // The flag is written only while isRecordingFlagStatic reports false, so a true value is
        // never overwritten here; with the flag false, a failed step writes false.
        if (!DoTaskContentView.isRecordingFlagStatic(this.permissionCallback.clickListener.contentView)) {
            DoTaskContentView.setRecordingFlag(this.permissionCallback.clickListener.contentView, success);
        }
    }

    CameraInnerCallback(CameraPermissionCallback cameraPermissionCallback) {
        this.permissionCallback = cameraPermissionCallback;
    }
}
