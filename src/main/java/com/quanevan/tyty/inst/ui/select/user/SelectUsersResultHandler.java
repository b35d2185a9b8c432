/*
 * Collects users into an id-keyed map with no count limit. On confirmation it returns them to the
 * calling activity as a JSON list under the key kSelectedStudents with result code 998, then
 * finishes the activity.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.user.model.SUser;

import callback.BooleanFinishListener;

import java.util.LinkedHashMap;
import java.util.List;

import app.util.GsonUtils;

public class SelectUsersResultHandler implements UserSelectionHandler {
    public LinkedHashMap<String,SUser> selectedUsers=new java.util.LinkedHashMap<>();
    private ActivityResultDispatcher activity;
    private SelectUserParameterBase.SchduleCourseParameter parameter;

    public SelectUsersResultHandler(ActivityResultDispatcher activity) {
        this.activity = activity;
    }

    @Override
    public LinkedHashMap<String, SUser> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public boolean toggleUserSelection(SUser user, BooleanFinishListener finishListener) {
        // Tapping a selected user removes it and tapping any other user adds it. There is no
        // per-lecture limit here, and the method returns false on every path.
        if(selectedUsers.containsKey(user.userId)){
            selectedUsers.remove(user.userId);
        }else{
            selectedUsers.put(user.userId,user);
        }
        return false;
    }

    @Override
    public boolean onConfirm(List<SUser> selectedUsers, BooleanFinishListener finishListener) {
            Intent data = new Intent();

            // The list argument, not the map, is what gets serialized, so the result keeps the
            // order the caller passed in.
            String jsonSelectedStudents = GsonUtils.toJsonList(selectedUsers);
            data.putExtra("kSelectedStudents", jsonSelectedStudents);

            activity.getActivity().setResult(998, data);
            activity.getActivity().finish();
        return false;
    }

    @Override
    public void addUsers(UserList userList) {
        // Preselected users are merged by userId, and a null list is ignored.
        if(userList!=null){
            for(SUser s : userList.users){
                selectedUsers.put(s.userId,s);
            }
        }
    }

    public void setParameter(Object param) {
        // Only a schedule-course parameter is stored; any other type is ignored.
        if(param instanceof SelectUserParameterBase.SchduleCourseParameter){
            this.parameter=(SelectUserParameterBase.SchduleCourseParameter) param;
        }
    }
}
