/*
 * When camera permission is granted, it runs the helper's network check and video capture through
 * its static bridge with a no-op finish callback, then closes the menu.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import callback.BooleanFinishListener;

class CameraPermissionCallback implements BooleanFinishListener {

    final CameraClickListener clickListener;

    public void onFinish(boolean granted) {
        if (granted) {

            MediaSourceDialogHelper.startCameraFromInner(clickListener.helper, clickListener.activity,
                    clickListener.parmeter, new EmptyCameraFinishCallback(this));
            clickListener.optionDialog.dismiss();
        }
    }

    CameraPermissionCallback(CameraClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
