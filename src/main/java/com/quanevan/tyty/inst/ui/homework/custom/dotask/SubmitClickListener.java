/*
 * Click handler that starts an attachment pick with a SubmitCallback and closes the dialog only
 * when the content manager already holds a material photo or picked attachments.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;

import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;

import tracking.ClickTracker;

/**
 * 提交按钮点击监听器
 * 选择附件并在有图片或附件时关闭dialog
 */
class SubmitClickListener implements View.OnClickListener {

    final DoTaskContentView contentView;
    final int position;
    final SelectTypeDialog dialog;

    SubmitClickListener(DoTaskContentView contentView, int position, SelectTypeDialog dialog) {
        this.contentView = contentView;
        this.position = position;
        this.dialog = dialog;
    }

    /**
     * 提交点击处理
     * 选择附件，有图片或附件时关闭dialog
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);

        DoTaskContentView.getContentManager(contentView).pickAttachFromList(new SubmitCallback(this));
        // The check runs right after the pick is started, not in the callback, so it reflects the
        // manager's state at that moment; if both are false, the dialog stays open.
        if (DoTaskContentView.getContentManager(contentView).hasMaterialPhoto()
                || DoTaskContentView.getContentManager(contentView).hasPickedAttaches()) {
            dialog.dismiss();
        }
    }
}
