/*
 * Handles the workcell fetch started by WorkcellLauncher.fetchWorkcellWithCallback. It applies the
 * simple-homework content guard, showing a dialog when the fetch failed or has no task settings.
 * Otherwise it loads the workcell's task list with a TaskCallbackAdapter, which reads this
 * object's fields to open the task view.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class WorkcellResponseCallback implements ServiceCallback<WorkcellResponse> {

    /**
     * Held until the task list arrives; TaskCallbackAdapter reads these fields directly, so they
     * stay package-visible and final.
     */
    final BaseActivity activity;
    final String workcellId;
    final HomeworkAssignHelper helper;
    final String secondId;
    final boolean isPreview;
    final boolean isReview;
    final SWorkcellArgu argu;

    @Override
    public void onResult(WorkcellResponse r, Exception e) {
        boolean canPlay = AppBootstrap.subjectModelConfig.isSimpleHomework();
        // With the guard off, r is not read at all, so a failed fetch still goes on to load the
        // list.
        if (canPlay && (!r.isSucess() || r.workcell.taskSettings == null || r.workcell.taskSettings.size() == 0)) {
            MessageDialog.showSimple(activity, SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.message_alt_no_work_content),
                    SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        } else {
            WorkcellLauncher.loadTasksPlain(activity, workcellId, new TaskCallbackAdapter(this));
        }
    }

    WorkcellResponseCallback(BaseActivity activity, String workcellId, HomeworkAssignHelper helper,
                             String secondId, boolean isPreview, boolean isReview, SWorkcellArgu argu) {
        this.activity = activity;
        this.workcellId = workcellId;
        this.helper = helper;
        this.secondId = secondId;
        this.isPreview = isPreview;
        this.isReview = isReview;
        this.argu = argu;
    }
}
