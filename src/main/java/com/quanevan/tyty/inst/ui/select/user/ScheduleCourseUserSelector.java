/*
 * Drives user selection when scheduling a course. It keeps the chosen users in a map keyed by user
 * id and enforces a head-count limit for each live lecture type while users are toggled. On
 * confirmation for a one-to-one live lecture, it looks up the first chosen user's groups. If
 * groups are found, it opens a class picker restricted to those groups and passes that picker's
 * result back to the calling activity under result code 12. If the lookup fails or returns no
 * groups, it opens a class-creation dialog instead. setParameter must be called with a
 * schedule-course parameter before toggling or confirming, because both read its lecture type.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import app.dialog.CreateClassDialog;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.SelectGroupScheduleCourse;
import com.quanevan.tyty.inst.ui.select.group.SelectOnlyHasMeClassesActivity;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import resource.SkinUtils;

import app.util.ToastUtils;

public class ScheduleCourseUserSelector implements UserSelectionHandler {
    /**
     * Selected users keyed by userId. The LinkedHashMap keeps insertion order, so the values
     * handed to onConfirm come in the order the users were picked, and a repeated id replaces the
     * old entry instead of duplicating it.
     */
    public LinkedHashMap<String,SUser> selectedUsers=new java.util.LinkedHashMap<>();
    private SelectUserParameterBase.SchduleCourseParameter parameter;

    private ActivityResultDispatcher activity;

    public ScheduleCourseUserSelector(ActivityResultDispatcher activity) {
        this.activity = activity;
    }

    @Override
    public LinkedHashMap<String, SUser> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public boolean toggleUserSelection(SUser user, BooleanFinishListener finishListener) {
        if(selectedUsers.containsKey(user.userId)){
            selectedUsers.remove(user.userId);
        }else{
            // 检查一下一对一课的人数限制
            if(parameter.lectureType==eLectureType.one_to_one_live && selectedUsers.size() == 1){
                ToastUtils.makeToast(activity.getActivity(), SkinUtils.getString(R.string.message_tst_online_one_to_one_limit), Toast.LENGTH_SHORT).show();
                return false;
            }  // 检查一下一对多课的人数限制
            else if (parameter.lectureType==eLectureType.one_to_many_live && selectedUsers.size() == AppBootstrap.userSession.institution.liveStudentUpperLimit){
                ToastUtils.makeToast(activity.getActivity(), String.format(SkinUtils.getString(R.string.message_tst_online_one_to_many_limit_enq_s), AppBootstrap.userSession.institution.liveStudentUpperLimit), Toast.LENGTH_SHORT).show();
                return false;
            }

            selectedUsers.put(user.userId,user);
        }
        // Returns false on every path, including a refusal, so callers learn the outcome only by
        // reading the map.
        return false;
    }

    @Override
    public boolean onConfirm(List<SUser> selectedUsers, BooleanFinishListener finishListener) {
        // Only a one-to-one live lecture triggers work here, and the group lookup answers
        // asynchronously. For any other lecture type the method returns with nothing done.
        if(parameter.lectureType==eLectureType.one_to_one_live){
            // Uses the first selected user, which under the one-to-one limit is the only one that
            // can be picked by toggling.
            ServiceRegistry.socialService.getUserGroups(selectedUsers.get(0).userId, (response, exception) -> handleGroupsResponse(selectedUsers, response, exception));
        }
        return false;
    }

    private void handleGroupsResponse(List<SUser> selectedUsers, GroupsResponse response, Exception exception) {
        // A rejected or failed response falls through to chooseGroup, so a class can still be
        // created when the group lookup does not succeed.
        if(ErrorHandler.handleResponse(activity.getActivity(),response,exception,"", false,false)){
            // 能得到结果，说明此家长是有群的，我们就选择群
            if(response!=null&&response.groups!=null&&response.groups.size()>0){
                iActivityListenerCreator activityListenerCreator;
                // onlySelectClass selects the listener built from just the lecture type and
                // number. Otherwise the course id, name, smart-classroom flag and the chosen user
                // are passed as well.
                if(parameter.onlySelectClass){
                    activityListenerCreator = SelectGroupScheduleCourse.forLiveLecture(parameter.lectureType, parameter.number);
                }
                else{
                    activityListenerCreator = SelectGroupScheduleCourse.forScheduledCourse(parameter.courseId,
                            parameter.courseName, parameter.lectureType, parameter.number, parameter.isSmartClassroom, selectedUsers.get(0));
                }
                // The callback receives the picker's result code and intent, which returnResult
                // forwards to this activity's own caller.
                SelectOnlyHasMeClassesActivity.start(activity,selectedUsers.get(0),parameter,activityListenerCreator, (resultCode,result)->{
                    returnResult(selectedUsers, resultCode, result);
                });
            }else{
                chooseGroup(selectedUsers);
            }
        }else{
            chooseGroup(selectedUsers);
        }
    }

    private void returnResult(List<SUser> selectedUsers, int resultCode, Intent result) {
        // Only result code 12 with data is passed on, with the chosen user added as JSON under
        // SUser's class name. Any other outcome still finishes the activity, but sets no result
        // here.
        if(resultCode== 12&&result != null) {
            result.putExtra(SUser.class.getName(), new Gson().toJson(selectedUsers.get(0)));
            activity.getActivity().setResult(12, result);
        }
        activity.getActivity().finish();
    }

    private void chooseGroup(List<SUser> selectedUsers) {
        SCourseArgu courseArgu = parameter.getsCourseArgu();
        // The dialog gets the course argument from the parameter and the first user. Its callback
        // receives a group, or null.
        CreateClassDialog createClassDialog = CreateClassDialog.newInstance((BaseActivity) activity.getActivity(), selectedUsers.get(0), courseArgu, sGroupInfo -> {
            // With a null group nothing is returned and the activity stays open.
            if(sGroupInfo==null){
                return;
            }

            // In class-only mode the group is wrapped as a one-element Groups list and returned
            // with the user under code 12 and the same extra keys returnResult uses, so the caller
            // reads both paths the same way.
            if(parameter.onlySelectClass){
                Intent data=new Intent();

                List<SGroupInfo> groups = new ArrayList<>();
                groups.add(sGroupInfo);

                SelectGroupScheduleCourse.Groups article = new SelectGroupScheduleCourse.Groups(groups);
                IntentUtils.putJsonExtra(data, article);

                data.putExtra(SUser.class.getName(), new Gson().toJson(selectedUsers.get(0)));

                activity.getActivity().setResult(12, data);
                activity.getActivity().finish();
            }
            else{
                // Otherwise the scheduling screen opens directly for the group. An empty
                // studentCount is passed as 0, while "12" becomes 12.
                ScheduleToCourseV2Activity.startWithGroup(activity.getActivity(),sGroupInfo, courseArgu.id, TextUtils.isEmpty(sGroupInfo.studentCount) ? 0 : Integer.valueOf(sGroupInfo.studentCount), courseArgu.title, courseArgu.number, false,courseArgu.lectureType, parameter.isSmartClassroom);
            }
        });
        createClassDialog.show();
    }

    @Override
    public void addUsers(UserList userList) {
        if(userList!=null){
            // Merges preselected users by userId. A null list is ignored, and an existing entry
            // with the same id is replaced.
            for(SUser s : userList.users){
                selectedUsers.put(s.userId,s);
            }
        }
    }

    public void setParameter(Object param) {
        // Any other parameter type is ignored, leaving the previous parameter in place.
        if(param instanceof SelectUserParameterBase.SchduleCourseParameter){
            this.parameter=(SelectUserParameterBase.SchduleCourseParameter) param;
        }
    }
}
