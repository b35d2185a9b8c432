/*
 * Opens the custom-task screen to create or edit a task and turns its result into STaskSetting
 * objects for the TaskSettingListener or for a one-off callback. createTask and
 * createTaskWithSnapshot both return early when the screen reports no success.
 * createTaskWithSnapshot also loads the content detail before calling back, so it can fill in the
 * snapshot URL. Editing reopens the screen on the task's existing contentId and writes the
 * returned title back into the same object. The activity and listener are set once in the
 * constructor and shared by every flow.
 */
package app.homework3;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskActivity_H;
import com.quanevan.tyty.qpinst.ui.task.TaskSettingConfig;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

public class CustomTaskCreator implements TaskSettingActions {
    BaseActivity activity;
    TaskSettingListener resultListener;

    public CustomTaskCreator(BaseActivity activity, TaskSettingListener resultListener) {
        this.activity = activity;
        this.resultListener = resultListener;
    }

    @Override
    public void createTask(final eTaskType type) {
        // The boolean argument is true only when type is eTaskType.video; every other type passes
        // false.
        CustomTaskActivity_H.start(activity, type == eTaskType.video, new CustomTaskActivity_H.ResultCallback() {
            @Override
            public void onResult(boolean success, String title, String resourceId) {
                if (!success) {
                    return;
                }
                // The returned title fills both title arguments of createTask, and resourceId is
                // passed as its last argument.
                STaskSetting sTaskSetting = STaskSetting.createTask(type, title, title, resourceId);
                // onTasksCreated takes a list, so a single new task is wrapped in a one-element
                // list.
                List<STaskSetting> taskSettings = new ArrayList<>();
                taskSettings.add(sTaskSetting);
                resultListener.onTasksCreated(taskSettings);
            }
        });
    }

    @Override
    public void configureTask(TaskSettingConfig config) {
        TaskSettingUtils.configure(this, config);
    }

    @Override
    public void onSettingSaved(STaskSetting setting) {
    }

    public void createTaskWithSnapshot(final eTaskType taskType, final ValueCallback2<List<STaskSetting>> callback){
        //CustomTaskActivity_H.start 方法用于启动 CustomTaskActivity_H，并在操作结果返回后执行相应的回调逻辑。
        CustomTaskActivity_H.start(activity, taskType == eTaskType.video, new CustomTaskActivity_H.ResultCallback() {
            @Override
            public void onResult(boolean created, final String title, final String agcObjId) {
                if (!created) {
                    return;
                }
                // Loading is shown before the request, and the callback dismisses it first, so it
                // closes whether the request succeeds or fails.
                activity.showLoadingOnUi();
                ServiceRegistry.articleService.loadContentDetail(eContentType.CustomTask, agcObjId, new ServiceCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse o, Exception e) {
                        activity.dismissLoading();
                        // The setting is built even when the detail request fails; only the
                        // snapshot URL depends on the response. For example, if o is null the
                        // callback still receives a one-item list without a snapshot URL.
                        STaskSetting sTaskSetting = STaskSetting.createTask(taskType, title, title, agcObjId);
                        if (o != null) {
                            sTaskSetting.taskSanpShotUrl = o.content.snapshotUrl;
                        }
                        List<STaskSetting> taskSettings = new ArrayList<>();
                        taskSettings.add(sTaskSetting);
                        callback.onValue(taskSettings);
                    }
                });
            }
        });
    }

    /**
     * CustomTaskResultCallback handles the screen's result: it loads the content detail, writes
     * the snapshot URL and lesson title into this same taskSetting, and then hands it to callback.
     */
    public void updateTaskContent(final STaskSetting taskSetting, final ValueCallback2<STaskSetting> callback){
        CustomTaskResultCallback callBack = new CustomTaskResultCallback(this, taskSetting, callback);
        CustomTaskActivity_H.startWithContent(activity, taskSetting.taskType == eTaskType.video, taskSetting.contentId, callBack);
    }

    @Override
    public void editTask(final STaskSetting taskSetting) {
        CustomTaskActivity_H.startWithContent(this.activity, taskSetting.taskType == eTaskType.video, taskSetting.contentId, new CustomTaskActivity_H.ResultCallback() {
            @Override
            public void onResult(boolean success, String title, String resourceId) {
                // A cancelled edit leaves taskSetting untouched and notifies no one.
                if (success) {
                    // The caller's own object is changed in place and passed back, so any other
                    // reference to it sees the new titles.
                    taskSetting.title = title;
                    taskSetting.mediaTitle = title;
                    taskSetting.taskTitle = title;
                    resultListener.onTaskEdited(taskSetting);
                }
            }
        });
    }

    /**
     * The copy is handed on as a new task: it drops the original's id, so the listener saves it
     * beside the original.
     */
    @Override
    public void copyTask(STaskSetting task) {
        STaskSetting copy = STaskSetting.copy(task);
        copy.id = null;
        resultListener.onTasksCreated(java.util.Collections.singletonList(copy));
    }
}
