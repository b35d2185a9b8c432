/*
 * Handles group picks while uploading work on students' behalf, steering by Parameter.assignType.
 * Type 0 opens a TaskTimePicker for the group. Type 1 opens a student picker inside the group,
 * choosing the portrait or landscape screen by AppBootstrap.isPortraitApp. A landscape pick is
 * returned to the host as result 998 with the picker's Intent, and a multi-group pick is returned
 * as result 999 carrying the list as JSON; both then finish the host. Parameter is the creator
 * carried to the selection screen, and createParameter fills its assignType.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.user.SelectUserInGroupActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;
import com.quanevan.tyty.qpinst.ui.user.SelectUserInGroupActivityPort;
import resource.SkinUtils;
import app.datetime.TaskTimePicker;
import app.util.GsonUtils;

import java.util.List;

/**
 * 代传作品选择班级或一对一 --> 选择学生而用的
 */
public class SelectGroupUploadForStu implements GroupSelectListener {

    protected BaseActivity activity;

    private Parameter param;

    public SelectGroupUploadForStu(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.param = parameter;
    }


    @Override
    public void onSelectGroup(SGroupInfo groupInfo) {
        // Any assignType other than 0 or 1 leaves the pick unhandled.
        if (param.assignType == 0) {
            showTaskDialog(groupInfo);
        } else if (param.assignType == 1) {
            selectStudentsForGroup(groupInfo);
        }
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> list) {
        Intent intent = new Intent();
        // The list is stored as a JSON string under kSelectClass, so the caller must decode it
        // back into SGroupInfo items.
        intent.putExtra("kSelectClass", GsonUtils.toJsonList(list));
        // The result is set before finish so that the starting activity receives code 999 with
        // this Intent.
        activity.setResult(999, intent);
        activity.finish();
    }

    @Override
    public void onSelectGroupList(List arg0, List arg1, List arg2) {
        GroupSelectHelper.dispatchGroupList(this, arg0, arg1, arg2);
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo arg0, UserGroupList arg1) {
        GroupSelectHelper.dispatchWithMembers(this, arg0, arg1);
    }


    private static void onTaskNamed(String startTime, String endTime, String title, boolean hasAttachment) {

    }

    private void showTaskDialog(SGroupInfo groupInfo) {
        String title = SkinUtils.getString(R.string.title_bzzydbj);
        new TaskTimePicker(activity).showNewTask(title, "", groupInfo.title, 0,
                SelectGroupUploadForStu::onTaskNamed);
    }

    private static void onQpStudentsSelected(int resId, Intent data) {

    }

    private void selectStudentsForGroup(SGroupInfo groupInfo) {
        String studentTitlePrefix = SkinUtils.getString(R.string.title_xzxy);
        if (AppBootstrap.isPortraitApp()) {
            SelectUserParameterQP p = new SelectUserParameterQP(SelectUserParameterBase.eSelectorType.eTeacherUploadForStuDelegate);
            // Both branches build the same assignment parameter for the
            // eTeacherUploadForStuDelegate selector, keyed by the group id.
            p.setAssignParam("", groupInfo.id, "", 0, "");
            SelectUserInGroupActivityPort.start(activity, studentTitlePrefix, groupInfo.getID(), null, p, SelectGroupUploadForStu::onQpStudentsSelected);
        } else {
            SelectUserParameter p = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eTeacherUploadForStuDelegate);
            p.setAssignParam("", groupInfo.id, "", 0, "");
            // A bound method reference is used so the callback can reach this listener's activity
            // to set the result and close it.
            SelectUserInGroupActivity.start(activity, studentTitlePrefix, groupInfo.getID(), null, p, this::onStudentsSelected);
        }
    }

    private void onStudentsSelected(int resId, Intent data) {
        // A null Intent means the picker returned nothing, so the host stays open.
        if (data == null) {
            return;
        }
        activity.setResult(998, data);
        activity.finish();
    }

    /**
     * create makes a new listener on each call, each bound to the dispatcher's activity and all
     * sharing this Parameter object.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public int assignType;
        public List<SShare> shareList = null;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher activityResultDispatcher) {
            return new SelectGroupUploadForStu((BaseActivity) activityResultDispatcher.getActivity(), this);
        }

    }

    public static iActivityListenerCreator<GroupSelectListener> createParameter(int assignType) {
        Parameter parameter = new Parameter();
        parameter.assignType = assignType;
        return parameter;
    }


}
