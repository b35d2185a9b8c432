/*
 * Handles a tap on the dialog's book field by opening the presenter's book search;
 * TaskCreateResultListener gets the chosen setting and reads the isNew flag through this object.
 */
package app.homework3;

import com.quanevan.service.social.model.STaskSetting;

import app.homework.dialog.TaskSettingDialog;

/**
 * 创建任务监听
 */
class TaskCreateListener implements TaskSettingDialog.SettingListener {
    final TaskSettingPresenter2 presenter;
    final boolean isNew;

    TaskCreateListener(TaskSettingPresenter2 presenter, boolean isNew) {
        this.presenter = presenter;
        this.isNew = isNew;
    }

    @Override
    public void onSettingChosen(STaskSetting setting) {
        presenter.startBookSelectPublic(setting, new TaskCreateResultListener(this));
    }
}
