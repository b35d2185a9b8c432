/*
 * Callback reporting a chosen eLectureType together with a boolean flag.
 */
package com.quanevan.tyty.inst.ui.course;

import com.quanevan.service.social.model.course.eLectureType;

public interface LectureTypeListener {
    void onLectureTypeSelected(eLectureType position, boolean selectType);
}
