/*
 * Extends the tap callback with access to the id-keyed selection map, a confirm step that receives
 * the chosen users, and a way to merge in preselected users.
 */
package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.service.user.model.SUser;

import callback.BooleanFinishListener;

import java.util.LinkedHashMap;
import java.util.List;

public interface UserSelectionHandler extends UserSelectListener {

    LinkedHashMap<String, SUser> getSelectedUsers();

    boolean onConfirm(List<SUser> selectedUsers, BooleanFinishListener finishListener);

    void addUsers(UserList userList);
}
