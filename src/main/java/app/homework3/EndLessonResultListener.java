/*
 * Receives the end lesson chosen in the range picker and writes it into the presenter's dialog,
 * through updateWithSetting for a new task or updateForEdit otherwise, with true marking the end
 * position.
 */
package app.homework3;

import com.quanevan.service.social.model.STaskSetting;

import callback.ValueCallback2;

/**
 * 结束任务点回调
 */
class EndLessonResultListener implements ValueCallback2<STaskSetting> {
    final EndLessonListener parent;

    EndLessonResultListener(EndLessonListener parent) {
        this.parent = parent;
    }

    @Override
    public void onValue(STaskSetting setting) {
        if (parent.isNew) {
            TaskSettingPresenter2.dialogOf(parent.presenter).updateWithSetting(setting, true);
        } else {
            TaskSettingPresenter2.dialogOf(parent.presenter).updateForEdit(setting, true);
        }
    }
}
