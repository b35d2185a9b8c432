/*
 * Handles a tap on a task row's punch-card share button. When the task's answer content id is
 * valid, it opens a dimmed drop-down sheet anchored on that button with punch-card and production
 * entries. Both entries are backed by listeners that read this object's activity and task.
 * Otherwise it opens the product detail directly.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.View;

import com.quanevan.common.app.eLan;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import com.quanevan.tyty.inst.ui.books.lessonlist.TaskViewHolder;

import tracking.ClickTracker;
import resource.SkinUtils;

class ShareMenuClickListener implements View.OnClickListener {
    final TaskViewActivity activity;
    final BookViewTaskBase task;
    final TaskViewHolder holder;

    ShareMenuClickListener(TaskViewActivity taskViewActivity, BookViewTaskBase bookViewTaskBase, TaskViewHolder taskViewHolder) {
        this.activity = taskViewActivity;
        this.task = bookViewTaskBase;
        this.holder = taskViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ClickTracker.onClick(view);
        if (this.task.getElement().isAnswerContentIdValid()) {
            SheetMenuPresenter.SheetMenuBuilder sheetMenuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_share_punch_card), new PunchCardClickListener(this));
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_share_production), new ProductionClickListener(this));
            sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
            // The title resource differs between the Chinese language setting and every other
            // language.
            sheetMenuBuilder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.ch ? 180 : 220);
            sheetMenuBuilder.setActivityAndAnchor(this.activity.getHostActivity(), this.holder.punchCardShareButton);
            sheetMenuBuilder.buildDropDownDimmed();
            return;
        }
        // Without a valid answer content id, the detail opens with content id "0" and type None,
        // keyed only by the task id.
        WorkcellDialogHelper.showProductDetail(this.activity, "0", eContentType.None, this.task.getElement().task.taskId);
    }
}
