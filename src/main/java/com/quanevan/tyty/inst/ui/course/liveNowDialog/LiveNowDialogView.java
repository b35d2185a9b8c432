/*
 * Contract between LiveNowDialogPresenter and both live-now dialogs. The presenter pushes target
 * text and course-type state into the view, asks it to open pickers whose results return through
 * the ResultCallback it supplies, and asks it to start the lecture. It reads the typed title and
 * lesson number back.
 */
package com.quanevan.tyty.inst.ui.course.liveNowDialog;

import androidx.annotation.ColorRes;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;

public interface LiveNowDialogView extends BaseView {
    /**
     * Landscape treats a colorRes of 0 as keeping the current colour. Portrait always applies the
     * given value.
     */
    void showStuNames(CharSequence names, @ColorRes int colorRes);
    void startLecture(SLecture lecture);
    void setCourseTitle(String title);
    void chooseGroupCourse(SCourseArgu courseArgu, ActivityResultDispatcher.ResultCallback cb);
    void selectUsers(SelectUserParameterBase.eSelectorType selectorType, String title, String rightBtnTitle, eLectureType lectureType, int maxNumSelected, boolean isFullSchoolVisible, ActivityResultDispatcher.ResultCallback cb);

    void updateCourseType(LiveNowDialogPresenter.eCourseType type, SGroupInfo group);
    void chooseMyClass(eLectureType lectureType, boolean supportMultipleClass, ActivityResultDispatcher.ResultCallback callback);

    String getCourseTitle();

    /**
     * The landscape dialog always returns an empty string here.
     */
    String getLessonNumber();
    void setMissClassVisible(boolean visible);

    /** A request runs: the screen shows its loading state until hideLoading. */
    void showLoading();

    void hideLoading();

    void showMessage(String message);
}
