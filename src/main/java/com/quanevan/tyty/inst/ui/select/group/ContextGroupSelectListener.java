/*
 * Turns a Context into a group-pick listener. A single picked group opens that group's main screen
 * in the stored context, while member picks and multi-group picks are handed to GroupSelectHelper
 * with this listener as the target.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Context;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.List;

public class ContextGroupSelectListener implements GroupSelectListener {
    /**
     * Kept for the listener's lifetime and used as the launch context for each single-group pick.
     */
    private Context context;

    public ContextGroupSelectListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSelectGroup(SGroupInfo schoolClassSGroupInfo) {
        GroupMainActivity.launchGroup(context, schoolClassSGroupInfo);
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo schoolClassSGroupInfo, UserGroupList userGroupList) {
        GroupSelectHelper.dispatchWithMembers(this, schoolClassSGroupInfo, userGroupList);
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList) {
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList, List<String> excludeUserIds, List<String> excludeGroupIds) {
        // GroupSelectHelper forwards only groupList, calling this object's one-argument
        // onSelectGroupList overload.
        GroupSelectHelper.dispatchGroupList(this, groupList, excludeUserIds, excludeGroupIds);
    }
}
