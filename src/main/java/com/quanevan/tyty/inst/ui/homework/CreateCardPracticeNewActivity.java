package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.tools.AppUtils;

/**
 * The task overview opened for a workcell made from a source (a book or lesson the helper was
 * given): the same screen as AssignTaskOverviewActivity, with the source's group preset as the
 * target.
 */
public class CreateCardPracticeNewActivity extends AssignTaskOverviewActivity {

    /**
     * Hands on the workcell's summary (not its task settings), the group when there is one, and
     * whether the task may be assigned from here.
     */
    public static void launch(BaseActivity activity, SWorkcell workcell, SGroupInfo groupInfo, boolean canAssignTask,
                              ActivityResultDispatcher.ResultCallback callback) {
        SWorkcell summary = new SWorkcell();
        summary.days = workcell.days;
        summary.title = workcell.title;
        summary.desc = workcell.desc;
        summary.workcellType = workcell.workcellType;
        summary.workcellModel = workcell.workcellModel;
        summary.snapshotUrl = workcell.snapshotUrl;
        summary.remark = workcell.remark;
        summary.workcellId = workcell.workcellId;
        summary.taskSettingsCount = workcell.taskSettingsCount;
        summary.validDays = workcell.validDays;
        Intent intent = new Intent(activity, CreateCardPracticeNewActivity.class);
        AppUtils.putJsonExtra(intent, summary);
        if (groupInfo != null) {
            AppUtils.putJsonExtra(intent, groupInfo);
        }
        intent.putExtra("clockInActivitiesInlet", canAssignTask);
        activity.startActivityWithCallback(intent, callback);
    }
}
