/*
 * Declares the view operations of a course detail screen on top of BaseView: a text update,
 * showing or updating an arranged course, showing the full course detail, and listing remark ids.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.course.CourseDetailV3;
import com.quanevan.service.social.model.course.SArrangedCourse;

import java.util.List;

public interface CourseDetailView extends BaseView {

    void updateText(String from);

    void showArrangedCourse(SArrangedCourse course);

    void showCourseDetail(CourseDetailV3 course);

    void updateArrangedCourse(SArrangedCourse course);

    void showRemarkIds(List<String> remarkIds);

}
