/*
 * Finish callback for the photo flow that ignores the result and only holds the permission
 * callback that created it.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import callback.BooleanFinishListener;

class EmptyPhotoFinishCallback implements BooleanFinishListener {

    final CameraPhotoPermissionCallback permissionCallback;

    EmptyPhotoFinishCallback(CameraPhotoPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public void onFinish(boolean success) {
    }
}
