/*
 * Finishes the request started by CustomTaskResultCallback. It dismisses loading, copies the
 * snapshot URL and title from a successful response onto the setting being updated, and passes
 * that same object to the caller's callback.
 */
package app.homework3;

import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.STaskSetting;

class SnapshotUploadCallback implements ServiceCallback<AgcResponse> {
    final CustomTaskResultCallback outer;

    SnapshotUploadCallback(CustomTaskResultCallback callback) {
        outer = callback;
    }

    @Override
    public void onResult(AgcResponse o, Exception e) {
        outer.owner.activity.dismissLoading();

        STaskSetting task = outer.setting;
        // On an error or a null response the setting is returned unchanged; the callback is called
        // in every case.
        if (e == null && o != null) {
            task.taskSanpShotUrl = o.content.snapshotUrl;
            task.lessonTitle = o.content.title;
        }
        // 将更新后的任务设置传回调用者
        outer.callback.onValue(task);
    }
}
