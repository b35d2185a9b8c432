/*
 * Click handler that opens a drawing page through the content manager with a ClearCallback bound
 * to this listener's view and position, then closes the SelectTypeDialog.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;

import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;

import tracking.ClickTracker;

/**
 * 画板按钮点击监听器
 * 打开画板并关闭dialog
 */
class ClearClickListener implements View.OnClickListener {

    final DoTaskContentView contentView;
    final int position;
    final SelectTypeDialog dialog;

    ClearClickListener(DoTaskContentView contentView, int position, SelectTypeDialog dialog) {
        this.contentView = contentView;
        this.position = position;
        this.dialog = dialog;
    }

    /**
     * 按钮点击处理
     * 调用openDrawingBoardForResult打开画板
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        DoTaskContentView.getContentManager(contentView).createDrawingPage(new ClearCallback(this));
        // Dismissal follows the call without waiting for its result; ClearCallback reads only
        // contentView and position, not the dialog.
        dialog.dismiss();
    }
}
