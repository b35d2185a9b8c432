/*
 * Fetches a lecture by id from the ticket service for the lecture detail screens, showing a
 * loading indicator until the callback arrives. Each callback first dismisses the indicator, then
 * passes the response to ErrorMessages.handleResultWithDesc along with the load-failure message,
 * and uses the lecture only when that call returns true. loadLesson sends the first load to
 * onLectureSelected, which builds the page. refreshLesson sends it to onLectureChanged, which
 * updates the stored lecture.
 */
package com.quanevan.tyty.inst.ui.course;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.LectureResponse;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class CourseLessonDetailPresenter extends BasePresenter<LectureView> {

    public void loadLesson(String id) {
        getView().showLoading2();
        ServiceRegistry.ticketService.getLecture(id, new ResponseCallback<LectureResponse>() {
            @Override
            public void onResult(LectureResponse response, Exception e) {
                getView().dismissLoading2();
                if (ErrorMessages.handleResultWithDesc(getView(), response, e, SkinUtils.getString(R.string.message_tst_get_course_lesson_detail))) {
                    getView().onLectureSelected(response.lecture);
                }
            }
        });
    }

    public void refreshLesson(String id) {
        getView().showLoading2();
        ServiceRegistry.ticketService.getLecture(id, new ResponseCallback<LectureResponse>() {
            @Override
            public void onResult(LectureResponse response, Exception e) {
                getView().dismissLoading2();
                if (ErrorMessages.handleResultWithDesc(getView(), response, e, SkinUtils.getString(R.string.message_tst_get_course_lesson_detail))) {
                    getView().onLectureChanged(response.lecture);
                }
            }
        });
    }

}
