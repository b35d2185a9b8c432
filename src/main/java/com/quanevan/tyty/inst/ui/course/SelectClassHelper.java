/*
 * Manages editing a group (class) and binding courses to it for a BaseActivity, which it holds
 * weakly. Binding goes to the banner service, through bindUser for teachers and associateGroup, or
 * updateGroupDetails for other roles. On success handleGroupResponse refetches the group,
 * dismisses loading, hands the fresh group to the caller, shows a toast and posts GROUP_UPDATED.
 * showEditDialog opens an EditClassDialog whose callbacks check the class size against the new
 * courses and, after a course bind, show NeedCourseDialog when members have not bought them.
 * showUnassociatedPrompt starts the chain in BindCourseClickListener.
 */
package com.quanevan.tyty.inst.ui.course;

import app.dialog.EditClassDialog;

import app.util.ToastUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.dialog.NeedCourseDialog;
import com.quanevan.tyty.inst.ui.group.list.ClassJoinChecker;
import resource.SkinUtils;
import review.EventCodes;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectClassHelper {
    /**
     * Weak so pending network callbacks do not keep the activity alive; each callback re-reads
     * getActivity() and checks it for null.
     */
    private final WeakReference<BaseActivity> activityRef;
    /**
     * Dialog from the latest showEditDialog call; onCoursesChanged submits and dismisses through
     * this field.
     */
    private EditClassDialog editDialog;

    public SelectClassHelper(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Like editGroup, but also passes a finish listener that runs once the edit flow ends.
     */
    public void showGroupEditor(SGroupInfo groupInfo, ValueCallback2<SGroupInfo> resultCallBack, BooleanFinishListener listener) {
        showEditDialog(SkinUtils.getString(R.string.description_xgbj), groupInfo, null, false, resultCallBack, listener);
    }

    public void associateGroup(SGroupInfo groupInfo, String courseIds, ValueCallback2<SGroupInfo> resultCallBack) {
        // Always uses bindUser, whereas bindToCourse picks the call by role.
        ServiceRegistry.bannerService.bindUser(groupInfo.id, courseIds, (response, exception) -> onGroupResult(groupInfo, resultCallBack, response, exception));
    }

    public void editGroup(SGroupInfo groupInfo, ValueCallback2<SGroupInfo> resultCallBack) {
        editCourseGroup(SkinUtils.getString(R.string.description_xgbj), groupInfo, null, resultCallBack);
    }

    public void editCourseGroup(String pageTitle, SGroupInfo groupInfo, SCourseArgu courseArgu, ValueCallback2<SGroupInfo> resultCallBack) {
        showEditDialog(pageTitle, groupInfo, courseArgu, false, resultCallBack, null);
    }

    public void bindToCourse(SGroupInfo groupInfo, String courseIds, ValueCallback2<SGroupInfo> resultCallBack) {
        // Teachers bind through bindUser; other roles rewrite the group's details with the
        // institution code, the group title for both name arguments and the new course ids.
        if (AppBootstrap.userSession.isTeacher()) {
            ServiceRegistry.bannerService.bindUser(groupInfo.id, courseIds, (response, exception) -> onNamedGroupResult(groupInfo, resultCallBack, response, exception));
        } else {
            ServiceRegistry.bannerService.updateGroupDetails(AppBootstrap.userSession.institution.code,
                    groupInfo.id, groupInfo.title, groupInfo.title, courseIds, (response, exception) -> onGroupInfoResult(groupInfo, resultCallBack, response, exception));
        }
    }

    /**
     * The three adapters differ only in response type; each passes the group id on to
     * handleGroupResponse.
     */
    private void onNamedGroupResult(SGroupInfo groupInfo, ValueCallback2 resultCallBack, ServiceResponse response, Exception exception) {
        handleGroupResponse(groupInfo.id, response, exception, resultCallBack);
    }

    private void onGroupInfoResult(SGroupInfo groupInfo, ValueCallback2 resultCallBack, GetGroupResponse response, Exception exception) {
        handleGroupResponse(groupInfo.id, response, exception, resultCallBack);
    }

    private void onGroupResult(SGroupInfo groupInfo, ValueCallback2 resultCallBack, ServiceResponse response, Exception exception) {
        handleGroupResponse(groupInfo.id, response, exception, resultCallBack);
    }

    private void handleGroupResponse(String groupId, ServiceResponse response, Exception exception, ValueCallback2<SGroupInfo> callBack) {
        // A true result lets the flow go on; otherwise only the loading indicator is dismissed.
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, SkinUtils.getString(R.string.description_b_ding))) {
            if (getActivity() != null) {
                fetchGroup(groupId, new ValueCallback2<SGroupInfo>() {
                    @Override
                    public void onValue(SGroupInfo value) {
                        BaseActivity activity = getActivity();
                        // Re-read because the fetch is asynchronous and the activity may be gone
                        // by now.
                        if (activity == null) return;
                        activity.dismissLoading();
                        // A failed fetch gives null: loading is dismissed, but no callback, toast
                        // or event follows.
                        if (value == null) return;
                        if (callBack != null) callBack.onValue(value);
                        ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_associate_course));
                        // Broadcasts the refreshed group so other listeners can update.
                        AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_UPDATED, value);
                    }
                });
            }
        } else if (getActivity() != null) {
            getActivity().dismissLoading();
        }
    }

    /**
     * Reports the first entry of response.groups. On an error, a missing activity or an empty list
     * it reports null instead, so the callback runs once on each path.
     */
    private void fetchGroup(String groupId, ValueCallback2<SGroupInfo> callback) {
        ServiceRegistry.bannerService.getGroupsInfo(groupId, new ResponseCallback<GroupsResponse>() {
            @Override
            public void onResult(GroupsResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, SkinUtils.getString(R.string.description_b_ding))) {
                    if (getActivity() != null) {
                        if (response.groups != null && response.groups.size() > 0) {
                            callback.onValue(response.groups.get(0));
                            return;
                        }
                    }
                }
                callback.onValue(null);
            }
        });
    }

    public void showUnassociatedPrompt(SGroupInfo groupInfo, SCourseArgu courseArgu, ValueCallback2<SGroupInfo> callback) {
        // The course title fills the prompt's format placeholder.
        String message = String.format(SkinUtils.getString(R.string.description_notassociated_prompt), courseArgu.title);
        // Confirm hands off to BindCourseClickListener, which checks for members without the
        // course, binds it and reports to callback.
        MessageDialog.showSingleListener(getActivity(), SkinUtils.getString(R.string.title_t_shi), message, SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding),
                new BindCourseClickListener(this, courseArgu, groupInfo, callback));
    }

    public void showEditDialog(String title, SGroupInfo groupInfo, SCourseArgu courseArgu, boolean forSelectGroup, ValueCallback2<SGroupInfo> resultCallBack, BooleanFinishListener listener) {
        // No dialog is shown when the activity is gone.
        if (getActivity() == null) return;
        editDialog = EditClassDialog.newInstance(getActivity(), title, groupInfo, courseArgu);
        // Teachers get a read-only dialog.
        editDialog.setReadOnly(AppBootstrap.userSession.isTeacher());
        // forSelectGroup makes the course optional; the other methods here pass false.
        editDialog.setCourseOptional(forSelectGroup);
        editDialog.setListener(new EditCallback() {
            @Override
            public void onEdited(eEditType type, SGroupInfo groupInfo) {
                if (type == eEditType.bindCourse) {
                    // Joins course ids with commas, so ids a, b and c become "a,b,c"; an empty
                    // list gives an empty string.
                    List<SCourseArgu> argus = groupInfo.getCourses();
                    StringBuilder courseIdBuilder = new StringBuilder();
                    for (int i = 0; i < argus.size(); i++) {
                        courseIdBuilder.append(argus.get(i).id);
                        if (i != argus.size() - 1) {
                            courseIdBuilder.append(",");
                        }
                    }
                    // Asks for group members who have not bought these courses, with the fixed
                    // arguments 0 and 19.
                    ServiceRegistry.bannerService.getNoBuyCourseUsers(groupInfo.id, courseIdBuilder.toString(), 0, 19, new ResponseCallback<UserListResponse>() {
                        @Override
                        public void onResult(UserListResponse response, Exception exception) {
                            if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, SkinUtils.getString(R.string.description_czxy))) {
                                if (getActivity() != null) {
                                    // If any exist, NeedCourseDialog takes over and the finish
                                    // listener goes to it instead of being called here.
                                    if (response.users != null && response.users.size() > 0) {
                                        NeedCourseDialog needCourseDialog = new NeedCourseDialog(getActivity(), groupInfo.id, argus, courseIdBuilder.toString());
                                        needCourseDialog.setOnFinishListener(listener);
                                        needCourseDialog.show();
                                        return;
                                    }
                                }
                            }
                            // With no such users, an error or a gone activity, the flow finishes
                            // at once with true.
                            if (listener != null) {
                                listener.onFinish(true);
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                }
                // Runs right after the request is sent, before its reply, for both edit types.
                resultCallBack.onValue(groupInfo);
            }

            @Override
            public void onCoursesChanged(String courseIds, List<SCourseArgu> argus) {
                int studentCount;
                int expandStudentCount;
                try {
                    // A NumberFormatException from either call is logged and the change is
                    // dropped, leaving the dialog open.
                    studentCount = Integer.parseInt(groupInfo.getStudentCount());
                    expandStudentCount = ClassJoinChecker.getMinStudentLimit(argus);
                } catch (NumberFormatException e) {
                    LSLogUtils.dAli("班级返回学生数量不是int类型：" + groupInfo.studentMaxCount + "||" + groupInfo.studentCount);
                    return;
                }
                // -1 means no limit. For example, 30 students against a limit of 25 shows the
                // toast and keeps the dialog open, while a limit of 30 or of -1 lets the edit
                // through.
                if (studentCount > expandStudentCount && expandStudentCount != -1) {
                    ToastUtils.showToast(getActivity(), String.format(SkinUtils.getString(R.string.description_classusercount_more_courseusercount), studentCount, expandStudentCount));
                } else {
                    // Submits before dismissing, through the dialog stored by the latest
                    // showEditDialog call.
                    editDialog.submitEdit();
                    editDialog.dismiss();
                }
            }
        });
        editDialog.show();
    }

    public BaseActivity getActivity() {
        return activityRef.get();
    }

    /**
     * Listener that EditClassDialog reports to: course changes before they are submitted, and the
     * finished edit with its type.
     */
    public interface EditCallback {
        void onCoursesChanged(String courseIds, List<SCourseArgu> courseArgus);

        void onEdited(eEditType editType, SGroupInfo groupInfo);
    }

    /**
     * In onEdited, bindCourse starts the check for members without the courses; editName only
     * finishes the listener.
     */
    public enum eEditType {
        bindCourse, editName
    }
}
