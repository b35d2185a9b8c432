/*
 * Callback contract for a screen that reacts when a lecture is selected or changed.
 */
package com.quanevan.tyty.inst.ui.course;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.course.SLecture;

public interface LectureView extends BaseView {
    void onLectureSelected(SLecture lecture);
    void onLectureChanged(SLecture lecture);
}
