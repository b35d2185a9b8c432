/*
 * When microphone permission is granted, it marks the shared parameter for audio recording, starts
 * the create screen with no content and closes the menu; a refusal does nothing.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import callback.BooleanFinishListener;

class AudioPermissionCallback implements BooleanFinishListener {

    final AudioClickListener clickListener;

    public void onFinish(boolean granted) {
        if (granted) {
            clickListener.parmeter.mSelectMediaMode = SelectMediaDialog.eSelectMediaMode.audio;
            CreateAgcActivity.startForResult(clickListener.activity, null, clickListener.parmeter, null);
            clickListener.optionDialog.dismiss();
        }
    }

    AudioPermissionCallback(AudioClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
