package com.quanevan.tyty.inst.ui.course.remark;

import com.quanevan.service.social.model.course.eLectureType;

/**
 * Told by RemarkFilterPopup what the user filters lectures by, and when to show loading.
 */
public interface RemarkFilterCallback {

    /** The popup loads its option lists: true while a request runs. */
    default void showLoading(boolean show) {
    }

    /** The chosen filter; an empty value means "any". */
    void onFilterSubmit(String courseType, eLectureType lectureType, String courseId, String courseName, String className, String classId,
                        String teacherId, String teacherName, String classroomId, String classroomName, String startDate, String endDate);

    /** The popup closed after its filter was applied. */
    default void onFilterApplied() {
    }
}
