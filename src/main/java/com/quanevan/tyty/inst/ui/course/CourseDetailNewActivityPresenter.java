/*
 * Presenter that runs three independent loads for an ArrangedCourseView: group titles, a leave
 * comment, and arranged course details. Each shows the view's loading state before its request and
 * dismisses it in the result handler. The group-title load starts one request per id, each tied to
 * a TaskWaiter handle. One finish callback then reports a comma-joined result or null.
 */
package com.quanevan.tyty.inst.ui.course;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.LeaveCommentResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import java.util.List;

import resource.SkinUtils;

import app.util.TaskWaiter;

public class CourseDetailNewActivityPresenter extends BasePresenter<ArrangedCourseView> {

    public void loadGroupTitles(final List<String> groupIds) {
        getView().showLoading2();
        TaskWaiter taskWaiter = new TaskWaiter("groupInfo");
        final StringBuilder titles = new StringBuilder();
        // Each id gets its own wait handle, so the finish callback can see every request's
        // outcome.
        for (int index = 0; index < groupIds.size(); index++) {

            BooleanFinishListener handle = taskWaiter.newWaitHandle("groupId:" + groupIds.get(index));
            ServiceRegistry.bannerService.getGroupByPath(groupIds.get(index), (resp, e) -> onGroupFetched(titles, handle, resp, e));
        }

        // The callback is attached after all handles exist, and it receives isOK from the
        // TaskWaiter.
        taskWaiter.setFinishCallback((isOK) -> onGroupTitlesJoined(titles, isOK));
    }

    private void onGroupFetched(StringBuilder titles, BooleanFinishListener handle, GetGroupResponse resp, Exception e) {
        if (ErrorMessages.handleResult(getView(), resp, e)) {
            // Titles are appended in completion order, not in groupIds order, and each one is
            // followed by a comma.
            titles.append(resp.group.title);
            titles.append(",");
            handle.onFinish(true);
        } else {
            // A failed lookup still finishes its handle, passing false.
            handle.onFinish(false);
        }
    }

    private void onGroupTitlesJoined(StringBuilder titles, boolean isOK) {
        getView().dismissLoading2();
        if (isOK) {
            // Drops the trailing comma. For example, "Math,Art," becomes "Math,Art".
            String realTitles = titles.substring(0, titles.toString().length() - 1);
            getView().showMessage(realTitles);
        } else {
            // Failure is reported as a null message rather than partial titles.
            getView().showMessage(null);
        }


    }

    public void loadLeaveComment(String leaveId) {
        getView().showLoading2();
        // The comment is requested for the leave id and the signed-in user's id.
        ServiceRegistry.ticketService.getLeaveComment(leaveId, AppBootstrap.userSession.profile.userId, this::onLeaveCommentLoaded);

    }

    private void onLeaveCommentLoaded(LeaveCommentResponse resp, Exception e) {
        getView().dismissLoading2();
        if (ErrorMessages.handleResultWithDesc(getView(), resp, e, SkinUtils.getString(R.string.description_hqsj))) {
            // The comment text is shown through showErrorMessage.
            getView().showErrorMessage(resp.comment);
        }
    }

    public void loadArrangedCourse(String recordId) {
        getView().showLoading2();
        ServiceRegistry.ticketService.getArrangedCourses(recordId, this::onArrangedCourseLoaded);
    }

    private void onArrangedCourseLoaded(ArrangedCourseResponse resp, Exception e) {
        getView().dismissLoading2();
        if (ErrorMessages.handleResultWithDesc(getView(), resp, e, SkinUtils.getString(R.string.message_tst_get_arranged_lectured_info))) {
            getView().showArrangedCourse(resp.course);
        }

    }
}
