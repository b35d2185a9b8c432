/*
 * Declares the callbacks a presenter uses to show plain messages, error messages and a loaded
 * arranged course.
 */
package com.quanevan.tyty.inst.ui.course;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.course.SArrangedCourse;

public interface ArrangedCourseView extends BaseView {
    void showMessage(String msg);

    void showErrorMessage(String msg);

    void showArrangedCourse(SArrangedCourse result);
}
