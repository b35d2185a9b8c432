/*
 * Handles a tap on the setting dialog's end-lesson field. It refuses with a toast until a book and
 * then a start lesson are chosen, switches the presenter into end-lesson mode, and opens the
 * lesson range picker for the end position. EndLessonResultListener receives the pick.
 */
package app.homework3;

import android.widget.Toast;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;

import app.homework.dialog.TaskSettingDialog;
import app.util.ToastUtils;
import resource.SkinUtils;

/**
 * 结束任务点击监听
 */
class EndLessonListener implements TaskSettingDialog.SettingListener {
    final TaskSettingPresenter2 presenter;
    /**
     * Passed on to the result listener, where it selects the dialog's new-task update or its edit
     * update.
     */
    final boolean isNew;

    EndLessonListener(TaskSettingPresenter2 presenter, boolean isNew) {
        this.presenter = presenter;
        this.isNew = isNew;
    }

    @Override
    public void onSettingChosen(STaskSetting setting) {
        // The checks run in order, so a missing book is reported before a missing start lesson and
        // only one toast appears.
        if (!TaskSettingPresenter2.dialogOf(presenter).isBookSelected()) {
            ToastUtils.makeToast(TaskSettingPresenter2.activityOf(presenter), SkinUtils.getString(R.string.message_tst_please_choose_textbook), Toast.LENGTH_SHORT).show();
            return;
        } else if (!TaskSettingPresenter2.dialogOf(presenter).isStartSelected()) {
            ToastUtils.makeToast(TaskSettingPresenter2.activityOf(presenter), SkinUtils.getString(R.string.message_tst_select_start_book), Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag must be set before the picker opens, because the presenter reads it when the
        // result returns to decide which end of the range to fill.
        TaskSettingPresenter2.setEndLessonMode(presenter, true);
        TaskSettingPresenter2.openLessonRange(presenter, setting, SelectBookCreateHomework.eSelectLessonType.endLesson, new EndLessonResultListener(this));
    }
}
