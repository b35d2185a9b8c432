/*
 * Click handler for the audio-recording menu entry: it records the click, then asks for microphone
 * permission and passes the answer to AudioPermissionCallback, which reads this object's activity,
 * parameter and dialog fields.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;

import app.util.PermissionHelper;
import tracking.ClickTracker;

class AudioClickListener implements View.OnClickListener {
    final MediaSourceDialogHelper helper;
    final BaseActivity activity;
    final CreateAgcActivity.CreateNewAgcParmeter parmeter;
    final OptionDialog optionDialog;

    AudioClickListener(MediaSourceDialogHelper helper, BaseActivity activity, CreateAgcActivity.CreateNewAgcParmeter parmeter, OptionDialog optionDialog) {
        this.helper = helper;
        this.activity = activity;
        this.parmeter = parmeter;
        this.optionDialog = optionDialog;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // Nothing else runs here; if permission is refused, no screen starts and the menu stays
        // open.
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new AudioPermissionCallback(this));
    }
}
