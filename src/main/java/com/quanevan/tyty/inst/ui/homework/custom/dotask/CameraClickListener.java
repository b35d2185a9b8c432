/*
 * Click handler that records the click, requests the CAMERA permission and hands itself to a
 * CameraPermissionCallback. That callback, and the CameraInnerCallback it creates, later read this
 * listener's content view, index and dialog; the index picks the content slot cleared after a
 * successful capture.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;

import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;

import app.util.PermissionHelper;
import tracking.ClickTracker;

/**
 * 拍照点击监听器
 */
class CameraClickListener implements View.OnClickListener {

    final DoTaskContentView contentView;
    final int index;
    final SelectTypeDialog dialog;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermissions(this.contentView.getContext2(),
                new String[]{"android.permission.CAMERA"},
                new CameraPermissionCallback(this));
    }

    CameraClickListener(DoTaskContentView doTaskContentView, int i, SelectTypeDialog selectTypeDialog) {
        this.contentView = doTaskContentView;
        this.index = i;
        this.dialog = selectTypeDialog;
    }
}
