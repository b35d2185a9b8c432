/*
 * Click handler for a camera option in SelectTypeDialog: it records the click, asks for the CAMERA
 * permission and hands the outcome to PermissionResultCallback, which reaches the view, position
 * and dialog through this object's fields.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.Manifest;
import android.view.View;

import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;

import app.util.PermissionHelper;
import tracking.ClickTracker;

/**
 * 相机权限按钮点击监听器
 * 申请相机权限并在权限授予后拍摄照片
 */
class CameraPermissionClickListener implements View.OnClickListener {

    final DoTaskContentView contentView;
    final int position;
    final SelectTypeDialog dialog;

    CameraPermissionClickListener(DoTaskContentView contentView, int position, SelectTypeDialog dialog) {
        this.contentView = contentView;
        this.position = position;
        this.dialog = dialog;
    }

    /**
     * 相机按钮点击处理
     * 申请CAMERA权限后拍照
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);

        // The dialog is not dismissed here; PermissionResultCallback dismisses it only when the
        // permission is granted.
        PermissionHelper.instance.requestPermissions(contentView.getActivity(),
                new String[]{Manifest.permission.CAMERA},
                new PermissionResultCallback(this));
    }
}
