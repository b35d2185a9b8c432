/*
 * Click handler that starts a gallery photo pick through the content manager, with a
 * ConfirmSaveCallback carrying this view and position, then dismisses the SelectTypeDialog.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;

import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;

import tracking.ClickTracker;

/**
 * 确认保存按钮点击监听器
 * 从相册选择照片，然后关闭dialog
 */
class ConfirmSaveClickListener implements View.OnClickListener {

    final DoTaskContentView contentView;
    final int position;
    final SelectTypeDialog dialog;

    ConfirmSaveClickListener(DoTaskContentView contentView, int position, SelectTypeDialog dialog) {
        this.contentView = contentView;
        this.position = position;
        this.dialog = dialog;
    }

    /**
     * 确认保存点击处理
     * 调用pickPhotosFromGallery从相册选择照片
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);

        DoTaskContentView.getContentManager(contentView).pickPhotosFromGallery(new ConfirmSaveCallback(this));
        // The dialog closes right after the pick is started, not when the callback fires, so
        // dismissal does not depend on whether a photo is chosen.
        dialog.dismiss();
    }
}
