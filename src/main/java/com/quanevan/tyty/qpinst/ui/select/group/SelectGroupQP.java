/*
 * Group selector listener that hands the picked groups back to the calling activity instead of
 * assigning anything. A multi-group pick is stored as JSON in the result intent with RESULT_OK.
 * The activity finishes either way. Single-group callbacks are ignored.
 */
package com.quanevan.tyty.qpinst.ui.select.group;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.group.GroupList;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.List;

public class SelectGroupQP implements GroupSelectListener {

    private Parameter parameter;
    protected BaseActivity activity;

    /**
     * Each call returns a new Parameter with no settings.
     */
    public static iActivityListenerCreator<GroupSelectListener> createCreator() {
        SelectGroupQP.Parameter qpparameter = new SelectGroupQP.Parameter();
        return qpparameter;
    }

    public SelectGroupQP(BaseActivity activity, SelectGroupQP.Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groups, List<String> myGroups, List<String> courseGroups) {
        GroupSelectHelper.dispatchGroupList(this, groups, myGroups, courseGroups);
    }

    /**
     * Two groups, for example, give RESULT_OK with a GroupList holding both. A null or empty list
     * only calls finish, so no result is set here.
     */
    @Override
    public void onSelectGroupList(List<SGroupInfo> list) {
        if (list != null && list.size() > 0) {
            Intent intent = new Intent();
            IntentUtils.putJsonExtra(intent, new GroupList(list));
            activity.setResult(BaseActivity.RESULT_OK, intent);
        }
        activity.finish();
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo group, UserGroupList selectedMembers) {

    }

    @Override
    public void onSelectGroup(SGroupInfo group) {
    }

    /**
     * Carries no settings. It only builds a listener bound to the dispatcher's activity, which
     * must be a BaseActivity for the cast to succeed.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {

        @Override
        public GroupSelectListener create(ActivityResultDispatcher dispatcher) {
            return new SelectGroupQP((BaseActivity) dispatcher.getActivity(), this);
        }
    }
}
