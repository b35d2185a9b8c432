/*
 * Binds the setting returned by the book search into the presenter's dialog; when isNew is false
 * the dialog's resetFields runs first, and for a new task only the bind happens.
 */
package app.homework3;

import com.quanevan.service.social.model.STaskSetting;

import callback.ValueCallback2;

/**
 * 创建任务回调
 */
class TaskCreateResultListener implements ValueCallback2<STaskSetting> {
    final TaskCreateListener parent;

    TaskCreateResultListener(TaskCreateListener parent) {
        this.parent = parent;
    }

    @Override
    public void onValue(STaskSetting setting) {
        if (!parent.isNew) {
            TaskSettingPresenter2.dialogOf(parent.presenter).resetFields();
        }
        TaskSettingPresenter2.dialogOf(parent.presenter).bindSetting(setting);
    }
}
