package com.quanevan.tyty.inst.ui.select.group;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.List;

/**
 * Callbacks for the group pickers. The list fragments shown call only onSelectGroup.
 */
public interface GroupSelectListener {
    void onSelectGroup(SGroupInfo schoolClassSGroupInfo);
    void onSelectGroupWithSelectedMembers(SGroupInfo schoolClassSGroupInfo, UserGroupList userGroupList);
    void onSelectGroupList(List<SGroupInfo> groupList);
    void onSelectGroupList(List<SGroupInfo> groupList, List<String> excludeUserIds, List<String> excludeGroupIds);
}
