/*
 * Handles the camera permission result: on grant it starts the camera pick with a
 * CameraInnerCallback chained to this object, then closes the selection dialog.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import callback.BooleanFinishListener;

/**
 * 拍照权限回调
 */
class CameraPermissionCallback implements BooleanFinishListener {

    final CameraClickListener clickListener;

    @Override // callback.BooleanFinishListener
    public void onFinish(boolean success) {
        // On denial nothing is started and the dialog stays open.
        if (success) {
            DoTaskContentView.getContentManager(this.clickListener.contentView).pickPhotoFromCamera(new CameraInnerCallback(this));
            this.clickListener.dialog.dismiss();
        }
    }

    CameraPermissionCallback(CameraClickListener cameraClickListener) {
        this.clickListener = cameraClickListener;
    }
}
