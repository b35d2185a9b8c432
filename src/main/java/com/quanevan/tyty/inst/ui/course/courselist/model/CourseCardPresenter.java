/*
 * Presenter behind a course selection view that sends course queries to the ticket service and
 * turns each asynchronous result into a view update or a callback. Results pass through shared
 * error helpers that decide success, and callers then get the data, or null on failure. List
 * queries read the search and lecture-type fields set on the presenter, so those must be set
 * before a page is requested. Deletion runs as a check first, whose error codes map to specific
 * tips, then a delete that refreshes the view.
 */
package com.quanevan.tyty.inst.ui.course.courselist.model;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.CourseActivityResponse;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.DeletedResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.tyty.inst.R;

import callback.PairCallback;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.course2.CourseSelectView;

import app.session.ServiceResult;

public class CourseCardPresenter extends BasePresenter<CourseSelectView> {

    /**
     * Both list queries send searchKeyword; only the wisdom course query also sends searchName.
     */
    public String searchKeyword;
    public String searchName;

    /**
     * Sent with the status list query and copied onto every course built from the wisdom query.
     */
    public eLectureType lectureType;

    public void loadCourseActivity(String courseId, ValueCallback2<CourseActivityResponse> callback) {
        // The loading indicator shown here is hidden in the result handler, whether or not the
        // call succeeded.
        getView().showLoading();
        ServiceRegistry.ticketService.checkCourseInActivity(courseId, (response, exception) -> onCourseActivityResult(callback, response, exception));
    }

    private void onCourseActivityResult(ValueCallback2<CourseActivityResponse> callback, CourseActivityResponse response, Exception ex) {
        getView().hideLoading();
        // On failure the callback still fires, with null, so the caller can stop waiting.
        if (ErrorMessages.handleResultWithDesc(getView(), response, ex, SkinUtils.getString(R.string.descrip_q_qiu))) {
            callback.onValue(response);
        } else {
            callback.onValue(null);
        }
    }

    public void loadCourseBookList(String courseId, ValueCallback2<CourseBookListResponse> callback){
        getView().showLoading();
        ServiceRegistry.ticketService.listCourseBooks(courseId, 0, 0, (response, exception) -> onCourseBookListResult(callback, response, exception));
    }

    private void onCourseBookListResult(ValueCallback2<CourseBookListResponse> callback, CourseBookListResponse response, Exception ex) {
        getView().hideLoading();
        if (ErrorMessages.handleResultWithDefaultDesc(getView(), response, ex)) {
            callback.onValue(response);
        } else {
            callback.onValue(null);
        }
    }

    public void deleteCourse(SCourseArgu argument) {
        // No loading indicator here; the view is refreshed only after a successful delete.
        ServiceRegistry.ticketService.deleteCourseCard(argument.id, (response, ex) -> onDeleteCourseResult(response, ex));
    }

    private void onDeleteCourseResult(ServiceResponse response, Exception ex) {
        if (ErrorMessages.handleResultWithDesc(getView(), response, ex, SkinUtils.getString(R.string.message_sckc))) {
            getView().refreshCourse();
        }
    }

    public void checkCourseDeletable(SCourseArgu argument) {
        ServiceRegistry.ticketService.checkCourseDeleted(argument.id, (response, ex) -> onCheckDeletableResult(argument, response, ex));
    }

    /**
     * Success opens the course details; otherwise the response code picks the tip. A null response
     * maps to code 0, which matches no case, so nothing further is shown. For example, -2029 shows
     * a fixed message with the blocking group names, and -2035 shows the course with the server
     * message as title.
     */
    private void onCheckDeletableResult(SCourseArgu argument, DeletedResponse response, Exception ex) {
        if (ErrorMessages.processResult(getView(), response, ex, "", false, false)) {
            getView().showCourseArgu(argument);
        } else {
            int code = response == null ? 0 : response.code;
            //根据错误码提示无法删除的原因
            switch (code) {
                case -2029:
                    getView().showTip(SkinUtils.getString(R.string.message_yxbjybdgkcwfsc), response.getGroupNames());
                    break;
                case -2030:
                    getView().showTip(response.message, null);
                    break;
                case -2031:
                    getView().showTip(response.message, null);
                    break;
                case -2034:
                    getView().showTip(response.message, response.getCourseCardNames());
                    break;
                case -2035:
                    getView().showCourseWithTitle(argument, response.message);
                    break;
                case -2036:
                    getView().showTip(response.message, null);
                    break;
            }

        }
    }

    public void loadCoursePage(int openState, int pageSize, int start, int size, PairCallback<List<SCourseArgu>, ServiceResult> callback) {
        // The callback gets either the course list with a null error, or a null list with an error
        // result.
        ServiceRegistry.ticketService.listCoursesByStatus(lectureType, openState, pageSize, searchKeyword, start, size, (response, ex) -> onCourseListResult(callback, response, ex));
    }

    private void onCourseListResult(PairCallback<List<SCourseArgu>, ServiceResult> callback, CourseListResponse response, Exception ex) {
        if (ErrorMessages.handleResultWithDesc(getView(), response, ex, SkinUtils.getString(R.string.description_hqkc))) {
            callback.onResult(response.courses, null);
        } else {
            callback.onResult(null, new ServiceResult(ex));
        }
    }

    public void loadFirstCoursePage(int openState, int pageSize, PairCallback<List<SCourseArgu>, ServiceResult> callback) {
        loadCoursePage(openState, pageSize, 0, 0, callback);
    }

    public void loadWisdomCourses(final int index, final int pageSize, final PairCallback<List<SCourseArgu>, ServiceResult> callback) {
        ServiceRegistry.ticketService.listCourseWithLock(searchName, index, pageSize, searchKeyword, true, (response, ex) -> onCourseResponseResult(callback, response, ex));
    }

    private void onCourseResponseResult(PairCallback<List<SCourseArgu>, ServiceResult> callback, CourseResponse response, Exception ex) {
        if (ErrorMessages.handleResultWithDefaultDesc(getView(), response, ex)) {
            // A missing course list is reported as an empty list rather than null, so callers can
            // iterate it directly.
            List<CourseResponse.Course> courseList = response.getCourseList();
            List<SCourseArgu> list = new ArrayList<>();
            if (courseList == null) {
                callback.onResult(list, null);
                return;
            }
            for (int i = 0; i < courseList.size(); i++) {
                CourseResponse.Course course = courseList.get(i);
                SCourseArgu courseArgu = SCourseArgu.createWisdom(course);
                // The response-level background photo URL and the presenter's current lecture type
                // are copied onto each converted course.
                courseArgu.appBackPhotoUrl = response.getAppBackPhotoUrl();
                courseArgu.lectureType = lectureType;
                courseArgu.coursePrices = course.getCoursePrices();
                list.add(courseArgu);
            }
            callback.onResult(list, null);
        } else {
            callback.onResult(null, new ServiceResult(ex));
        }
    }

}
