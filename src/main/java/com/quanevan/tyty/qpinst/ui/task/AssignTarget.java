package com.quanevan.tyty.qpinst.ui.task;

import android.text.TextUtils;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.group.GroupList;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

/**
 * Whom the assign screens give a task to: classes, members or departments, one kind at a time
 * (members may keep the screen's fixed class).
 */
class AssignTarget {
    final List<SGroupInfo> groups = new ArrayList<>();
    private final List<SUser> users = new ArrayList<>();
    private final List<Department> departments = new ArrayList<>();

    /** The screen's fixed class, which the task goes to unless other targets are picked. */
    void addFixedGroup(String id, String title) {
        SGroupInfo group = new SGroupInfo();
        group.id = id;
        group.title = title;
        groups.add(group);
    }

    /** The picked classes in place of any members or departments; false, and nothing changed, when no list came back. */
    boolean setGroups(GroupList groupList) {
        if (groupList == null || groupList.groupInfoList == null) {
            return false;
        }
        groups.clear();
        groups.addAll(groupList.groupInfoList);
        users.clear();
        departments.clear();
        return true;
    }

    /** The picked members; the classes stay only when the screen has a fixed class. */
    void setUsers(List<SUser> selected, String fixedGroupId) {
        users.clear();
        if (selected != null) {
            users.addAll(selected);
        }
        if (TextUtils.isEmpty(fixedGroupId)) {
            groups.clear();
        }
        departments.clear();
    }

    void setDepartments(List<Department> selected) {
        departments.clear();
        if (selected != null) {
            departments.addAll(selected);
        }
        groups.clear();
        users.clear();
    }

    boolean isEmpty() {
        return groups.isEmpty() && users.isEmpty() && departments.isEmpty();
    }

    /**
     * As the overview's class and member texts: the first name, cut at 19 characters, with the
     * count when more than one is chosen; the class prompt when nothing is chosen.
     */
    String label() {
        String first = null;
        int count;
        if (!users.isEmpty()) {
            first = users.get(0).getShowName();
            count = users.size();
        } else if (!departments.isEmpty()) {
            first = departments.get(0).name;
            count = departments.size();
        } else {
            if (!groups.isEmpty()) {
                first = groups.get(0).title;
            }
            count = groups.size();
        }
        if (first == null) {
            return SkinUtils.getString(R.string.button_xzbj);
        }
        if (first.length() > 19) {
            first = first.substring(0, 19) + "..";
        }
        if (count != 1) {
            first = String.format("%s %s(%d)", first, SkinUtils.getString(R.string.description_deng), count);
        }
        return first;
    }

    /**
     * Members go with their class (the fixed one, else the first member's); departments and
     * several classes go as a class list; one class by its id.
     */
    void applyTo(SGroupWorkcellArguV2 argu, String groupId) {
        if (!users.isEmpty()) {
            List<String> userIds = new ArrayList<>();
            for (SUser user : users) {
                userIds.add(user.userId);
            }
            String teamId = !TextUtils.isEmpty(groupId) ? groupId : users.get(0).groupId;
            argu.setUsersTypeDataFromGroup(userIds, teamId);
        } else if (!departments.isEmpty()) {
            List<SGroupInfo> departmentGroups = new ArrayList<>();
            for (Department department : departments) {
                SGroupInfo group = new SGroupInfo();
                group.id = department.id;
                group.title = department.name;
                departmentGroups.add(group);
            }
            argu.setMultGroupInfoTypeData(departmentGroups);
        } else if (groups.size() == 1) {
            argu.setSingleGroupTypeData(groups.get(0).id);
        } else {
            argu.setMultGroupInfoTypeData(groups);
        }
    }
}
