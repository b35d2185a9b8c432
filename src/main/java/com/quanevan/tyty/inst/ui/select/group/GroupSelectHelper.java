/*
 * Static helpers that route group-pick events to a GroupSelectListener.
 */
package com.quanevan.tyty.inst.ui.select.group;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.List;

public final class GroupSelectHelper {
    public static boolean isSelectable(GroupSelectListener listener) {
        // Returns true for any listener, null included, since the argument is never read.
        return true;
    }

    public static void dispatchGroupList(GroupSelectListener listener, List groupList, List excludeUserIds, List excludeGroupIds) {
        // The exclude lists are not forwarded; only the one-argument onSelectGroupList overload is
        // called.
        listener.onSelectGroupList(groupList);
    }

    public static void dispatchWithMembers(GroupSelectListener listener, SGroupInfo groupInfo, UserGroupList userGroupList) {
    }
}
