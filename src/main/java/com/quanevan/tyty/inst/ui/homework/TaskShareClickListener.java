/*
 * Handles the share button on a serial task row. When the element has a valid answer content id,
 * it opens a dimmed drop-down sheet anchored on the row's share button, with a punch-card entry
 * and a production entry. Both entry listeners read the activity and work back from this object.
 * Without a valid id it shares the punch card directly, with content id "0" and type None.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.View;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import com.quanevan.tyty.inst.ui.books.lessonlist.TaskViewHolder;

import com.quanevan.common.app.eLan;

import resource.SkinUtils;

import tracking.ClickTracker;

class TaskShareClickListener implements View.OnClickListener {
    final TaskToBeSupplementedActivity activity;
    final BookViewTaskBase work;
    final TaskViewHolder holder;

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (this.work.getElement().isAnswerContentIdValid()) {
            SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
            builder.addItem(SkinUtils.getString(R.string.button_share_punch_card), new PunchCardShareListener(this));
            builder.addItem(SkinUtils.getString(R.string.button_share_production), new ProductionShareListener(this));
            builder.setStyle(LSSheetMenu.Style.itemStyle);
            // The sheet is 180 wide when the configured language is eLan.ch and 220 otherwise.
            builder.setWidth(AppBootstrap.appConfig.language == eLan.ch ? 180 : 220);
            builder.setActivityAndAnchor(this.activity.getHostActivity(), this.holder.punchCardShareButton);
            builder.buildDropDownDimmed();
        } else {
            // Only the punch card is offered without a valid answer, so no menu is shown.
            WorkcellDialogHelper.sharePunchCard(this.activity, "0", eContentType.None, this.work.getElement().task.taskId);
        }

    }

    TaskShareClickListener(TaskToBeSupplementedActivity activity, BookViewTaskBase work, TaskViewHolder holder) {
        this.activity = activity;
        this.work = work;
        this.holder = holder;
    }
}
