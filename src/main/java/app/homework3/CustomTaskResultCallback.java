/*
 * Handles the custom-task screen's result for CustomTaskCreator.updateTaskContent by showing the
 * owner's loading state and requesting the content detail. SnapshotUploadCallback finishes the
 * chain, reading owner, setting and callback from this object.
 */
package app.homework3;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskActivity_H;

import callback.ValueCallback2;

class CustomTaskResultCallback implements CustomTaskActivity_H.ResultCallback {
    final CustomTaskCreator owner;
    final STaskSetting setting;
    final ValueCallback2 callback;

    CustomTaskResultCallback(CustomTaskCreator owner, STaskSetting setting, ValueCallback2 callback) {
        this.owner = owner;
        this.setting = setting;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean created, String title, String agcObjId) {
        // Loading is shown whatever value created has; SnapshotUploadCallback dismisses it.
        owner.activity.showLoadingOnUi();
        ServiceRegistry.articleService.loadContentDetail(eContentType.CustomTask, agcObjId, new SnapshotUploadCallback(this));
    }
}
