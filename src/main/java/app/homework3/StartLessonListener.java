/*
 * Handles a tap on the setting dialog's start-lesson field. Without a selected book it shows a
 * toast and stops. Otherwise it turns the presenter's end-lesson mode off and opens the lesson
 * range picker for the start position, with StartLessonResultListener receiving the pick.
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
 * 起始任务点击监听
 */
class StartLessonListener implements TaskSettingDialog.SettingListener {
    final TaskSettingPresenter2 presenter;
    /**
     * Carried to the result listener to choose between the dialog's new-task and edit updates.
     */
    final boolean isNew;

    StartLessonListener(TaskSettingPresenter2 presenter, boolean isNew) {
        this.presenter = presenter;
        this.isNew = isNew;
    }

    @Override
    public void onSettingChosen(STaskSetting setting) {
        if (!TaskSettingPresenter2.dialogOf(presenter).isBookSelected()) {
            ToastUtils.makeToast(TaskSettingPresenter2.activityOf(presenter), SkinUtils.getString(R.string.message_tst_please_choose_textbook), Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing the flag matters because the range result fills the start lesson only while
        // end-lesson mode is off.
        TaskSettingPresenter2.setEndLessonMode(presenter, false);
        TaskSettingPresenter2.openLessonRange(presenter, setting, SelectBookCreateHomework.eSelectLessonType.startLesson, new StartLessonResultListener(this));
    }
}
