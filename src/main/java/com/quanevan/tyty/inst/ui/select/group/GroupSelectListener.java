package com.quanevan.tyty.inst.ui.select.group;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.List;

/**
 * Callbacks for the group pickers. The list fragments shown call only onSelectGroup, the one
 * method every listener implements.
 */
public interface GroupSelectListener {
    void onSelectGroup(SGroupInfo schoolClassSGroupInfo);

    // The pickers that take members or several groups call these; a listener that only takes a
    // single group ignores them.
    default void onSelectGroupWithSelectedMembers(SGroupInfo schoolClassSGroupInfo, UserGroupList userGroupList) {
    }

    default void onSelectGroupList(List<SGroupInfo> groupList) {
    }

    default void onSelectGroupList(List<SGroupInfo> groupList, List<String> excludeUserIds, List<String> excludeGroupIds) {
    }
}
