/*
 * Click handler for the take-photo menu entry: it records the click, requests camera permission
 * and passes the answer to CameraPhotoPermissionCallback, which reads this object's helper,
 * activity, parameter and dialog.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;

import app.util.PermissionHelper;
import tracking.ClickTracker;

class CameraPhotoClickListener implements View.OnClickListener {
    final MediaSourceDialogHelper helper;
    final BaseActivity activity;
    final CreateAgcActivity.CreateNewAgcParmeter parmeter;
    final OptionDialog optionDialog;

    CameraPhotoClickListener(MediaSourceDialogHelper helper, BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, OptionDialog optionDialog) {
        this.helper = helper;
        this.activity = activity;
        this.parmeter = parmeter;
        this.optionDialog = optionDialog;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // Nothing else runs here; on refusal no photo flow starts and the menu stays open.
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new CameraPhotoPermissionCallback(this));
    }
}
