/*
 * Receives the result of the microphone permission request started by
 * AudioPermissionClickListener. When access is granted, it switches the content view to audio
 * media mode and starts audio recording through the content manager, reading the view, dialog and
 * keepDialog flag from that listener.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;

import callback.BooleanFinishListener;

/**
 * 音频权限检查回调
 */
class AudioPermissionCallback implements BooleanFinishListener {

    final AudioPermissionClickListener clickListener;

    @Override // callback.BooleanFinishListener
    public void onFinish(boolean success) {
        // A denied request changes nothing: the media mode keeps its old value and the dialog
        // stays open.
        if (success) {
            this.clickListener.contentView.mediaMode = SelectMediaDialog.eSelectMediaMode.audio;
            // Both branches make the same two manager calls; keepDialog only decides whether the
            // dialog is dismissed afterwards.
            if (this.clickListener.keepDialog) {
                DoTaskContentView.getContentManager(this.clickListener.contentView).enableVideoPreferred();
                DoTaskContentView.getContentManager(this.clickListener.contentView).startAudioRecorder(false);
                return;
            }
            DoTaskContentView.getContentManager(this.clickListener.contentView).enableVideoPreferred();
            DoTaskContentView.getContentManager(this.clickListener.contentView).startAudioRecorder(false);
            this.clickListener.dialog.dismiss();
        }
    }

    AudioPermissionCallback(AudioPermissionClickListener audioPermissionClickListener) {
        this.clickListener = audioPermissionClickListener;
    }
}
