/*
 * Keeps the users picked on a selection screen and returns them to the calling activity as the
 * screen's result. Selection state lives in selectedUsers, keyed by userId. onConfirm packs the
 * given list as JSON into the result intent and finishes the activity.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.IntentUtils;

import callback.BooleanFinishListener;

import java.util.LinkedHashMap;
import java.util.List;

public class SelectedUserHolder implements UserSelectionHandler {


    public LinkedHashMap<String, SUser> selectedUsers;
    private Activity activity;

    public SelectedUserHolder(Activity activity) {
        this.selectedUsers = new LinkedHashMap<>();
        this.activity = activity;
    }


    @Override
    public boolean toggleUserSelection(final SUser user, final BooleanFinishListener finishListener) {
        // Toggles membership by userId and always returns false.
        if (this.selectedUsers.containsKey(user.userId)) {
            this.selectedUsers.remove(user.userId);
        } else {
            this.selectedUsers.put(user.userId, user);
        }

        return false;
    }

    @Override
    public boolean onConfirm(List<SUser> users, BooleanFinishListener finishListener) {
        // A null or empty list sets no result here before finishing, so the caller does not get
        // RESULT_OK from this call.
        if (users != null && users.size() > 0) {
            Intent intent = new Intent();

            UserList userList = new UserList(users);

            IntentUtils.putJsonExtra(intent, userList);

            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
        return false;
    }

    @Override
    public void addUsers(UserList userList) {
        // Ignores null, and existing ids are replaced by the new user objects.
        if (userList != null) {
            for (SUser user : userList.users) {
                this.selectedUsers.put(user.userId, user);
            }
        }
    }


    @Override
    public LinkedHashMap<String, SUser> getSelectedUsers() {
        return this.selectedUsers;
    }
}
