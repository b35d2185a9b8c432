/*
 * Bridges the CAMERA permission request from CameraPermissionClickListener to the camera capture,
 * whose result goes to CameraUploadCallback.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 权限结果回调
 * 权限授予后从相机拍摄照片
 */
class PermissionResultCallback implements BooleanFinishListener {

    final CameraPermissionClickListener listener;

    PermissionResultCallback(CameraPermissionClickListener listener) {
        this.listener = listener;
    }

    /**
     * 权限结果回调
     * 权限通过后从相机拍摄照片并关闭dialog
     *
     * @param bResult 权限是否被授予
     */
    @Override
    public void onFinish(boolean bResult) {
        // A denied permission does nothing and leaves the dialog open.
        if (bResult) {
            DoTaskContentView.getContentManager(listener.contentView).pickPhotoFromCamera(new CameraUploadCallback(this));
            listener.dialog.dismiss();
        }
    }
}
