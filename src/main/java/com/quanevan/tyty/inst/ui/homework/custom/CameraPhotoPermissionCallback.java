/*
 * When camera permission is granted, it runs the helper's photo-taking flow through its static
 * bridge with a no-op finish callback, then closes the menu; a refusal does nothing.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import callback.BooleanFinishListener;

class CameraPhotoPermissionCallback implements BooleanFinishListener {

    final CameraPhotoClickListener clickListener;

    public void onFinish(boolean granted) {
        if (granted) {
            MediaSourceDialogHelper.pickPhotoFromInner(clickListener.helper, clickListener.activity,
                    clickListener.parmeter, new EmptyPhotoFinishCallback(this));
            clickListener.optionDialog.dismiss();
        }
    }

    CameraPhotoPermissionCallback(CameraPhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
