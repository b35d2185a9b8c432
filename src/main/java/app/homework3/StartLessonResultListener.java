/*
 * Receives the start lesson chosen in the range picker and writes it into the presenter's dialog;
 * false marks the start position, and the parent's isNew picks updateWithSetting or updateForEdit.
 */
package app.homework3;

import com.quanevan.service.social.model.STaskSetting;

import callback.ValueCallback2;

/**
 * 起始任务点回调
 */
class StartLessonResultListener implements ValueCallback2<STaskSetting> {
    final StartLessonListener parent;

    StartLessonResultListener(StartLessonListener parent) {
        this.parent = parent;
    }

    @Override
    public void onValue(STaskSetting setting) {
        if (parent.isNew) {
            TaskSettingPresenter2.dialogOf(parent.presenter).updateWithSetting(setting, false);
        } else {
            TaskSettingPresenter2.dialogOf(parent.presenter).updateForEdit(setting, false);
        }
    }
}
