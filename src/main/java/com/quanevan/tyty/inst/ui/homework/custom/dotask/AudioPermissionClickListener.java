/*
 * Click handler that records the click, asks for RECORD_AUDIO in the content view's context and
 * passes itself to an AudioPermissionCallback. That callback reads these three final fields, so
 * the content view, keepDialog choice and dialog are fixed when the listener is built.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;

import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;

import app.util.PermissionHelper;
import tracking.ClickTracker;

/**
 * 音频录制权限检查点击监听器
 */
class AudioPermissionClickListener implements View.OnClickListener {

    final DoTaskContentView contentView;
    final boolean keepDialog;
    final SelectTypeDialog dialog;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermissions(this.contentView.getContext2(),
                new String[]{"android.permission.RECORD_AUDIO"},
                new AudioPermissionCallback(this));
    }

    AudioPermissionClickListener(DoTaskContentView doTaskContentView, boolean keepDialog, SelectTypeDialog selectTypeDialog) {
        this.contentView = doTaskContentView;
        this.keepDialog = keepDialog;
        this.dialog = selectTypeDialog;
    }
}
