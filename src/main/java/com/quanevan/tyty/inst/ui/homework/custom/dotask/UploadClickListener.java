/*
 * Click handler that starts a gallery photo pick with an UploadCallback holding this view and
 * position, then dismisses the SelectTypeDialog.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;

import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;

import tracking.ClickTracker;

/**
 * 从相册上传按钮点击监听器
 * 从相册选择图片，然后关闭dialog
 */
class UploadClickListener implements View.OnClickListener {

    final DoTaskContentView contentView;
    final int position;
    final SelectTypeDialog dialog;

    UploadClickListener(DoTaskContentView contentView, int position, SelectTypeDialog dialog) {
        this.contentView = contentView;
        this.position = position;
        this.dialog = dialog;
    }

    /**
     * 从相册上传按钮点击处理
     * 调用pickPhotosFromGallery从相册选择图片
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);

        DoTaskContentView.getContentManager(contentView).pickPhotosFromGallery(new UploadCallback(this));
        // Dismissal does not wait for the pick; UploadCallback uses only contentView and position,
        // so the closed dialog is not needed later.
        dialog.dismiss();
    }
}
