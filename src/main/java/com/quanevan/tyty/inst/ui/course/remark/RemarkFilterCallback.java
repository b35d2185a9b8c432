package com.quanevan.tyty.inst.ui.course.remark;

import com.quanevan.service.social.model.course.eLectureType;

/**
 * Told by RemarkFilterPopup what the user filters lectures by, and when to show loading. The
 * screens answer under their own names (onFilterChanged, setFilterParams, setFilterArgs;
 * applyFilters, refreshList; setLoading): each name hands on to the next, so a screen overrides
 * the one it uses.
 */
public interface RemarkFilterCallback {

    default void showLoading(boolean show) {
        setLoading(show);
    }

    default void setLoading(boolean loading) {
    }

    /** The chosen filter; an empty value means "any". */
    default void onFilterSubmit(String courseType, eLectureType lectureType, String courseId, String courseName, String className, String classId,
                                String teacherId, String teacherName, String classroomId, String classroomName, String startDate, String endDate) {
        onFilterChanged(courseType, lectureType, courseId, courseName, className, classId, teacherId, teacherName, classroomId, classroomName, startDate, endDate);
    }

    default void onFilterChanged(String courseType, eLectureType lectureType, String courseId, String courseName, String className, String classId,
                                 String teacherId, String teacherName, String classroomId, String classroomName, String startDate, String endDate) {
        setFilterParams(courseType, lectureType, courseId, courseName, className, classId, teacherId, teacherName, classroomId, classroomName, startDate, endDate);
    }

    default void setFilterParams(String courseType, eLectureType lectureType, String courseId, String courseName, String className, String classId,
                                 String teacherId, String teacherName, String classroomId, String classroomName, String startDate, String endDate) {
        setFilterArgs(courseType, lectureType, courseId, courseName, className, classId, teacherId, teacherName, classroomId, classroomName, startDate, endDate);
    }

    default void setFilterArgs(String courseType, eLectureType lectureType, String courseId, String courseName, String className, String classId,
                               String teacherId, String teacherName, String classroomId, String classroomName, String startDate, String endDate) {
    }

    /** The popup closed after its filter was applied. */
    default void onFilterApplied() {
        applyFilters();
    }

    default void applyFilters() {
        refreshList();
    }

    default void refreshList() {
    }
}
