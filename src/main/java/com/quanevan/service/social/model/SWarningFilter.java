package com.quanevan.service.social.model;

public class SWarningFilter {
    public String groupId;
    public String remainDays;
    public int startPos;
    public int endPos;
    public String search;
    public String superUp;
    public String remind;
    public String teacherId;
    public String classId;
    public String tracerId;
    public String classHour;
    public String courseCardId;
    public String exceeded;
    public String courseId;
    public String teacherName;
    public String className;
    public String tracerName;
    public String courseName;
    public String courseCardName;
    /**
     * Clears every condition; paging is kept.
     */
    public void resetFilter() {
        groupId = null;
        remainDays = null;
        search = null;
        superUp = null;
        remind = null;
        teacherId = null;
        classId = null;
        tracerId = null;
        classHour = null;
        courseCardId = null;
        exceeded = null;
        courseId = null;
        teacherName = null;
        className = null;
        tracerName = null;
        courseName = null;
        courseCardName = null;
    }

    /**
     * Copies this filter's conditions into the given filter.
     */
    public void copyData2TempFilter(SWarningFilter target) {
        target.groupId = groupId;
        target.remainDays = remainDays;
        target.startPos = startPos;
        target.endPos = endPos;
        target.search = search;
        target.superUp = superUp;
        target.remind = remind;
        target.teacherId = teacherId;
        target.classId = classId;
        target.tracerId = tracerId;
        target.classHour = classHour;
        target.courseCardId = courseCardId;
        target.exceeded = exceeded;
        target.courseId = courseId;
        target.teacherName = teacherName;
        target.className = className;
        target.tracerName = tracerName;
        target.courseName = courseName;
        target.courseCardName = courseCardName;
    }

    /**
     * Whether no condition is set.
     */
    public boolean isFilterEmpty() {
        return isBlank(remainDays) && isBlank(superUp) && isBlank(remind) && isBlank(teacherId) && isBlank(classId)
                && isBlank(tracerId) && isBlank(classHour) && isBlank(courseCardId) && isBlank(exceeded) && isBlank(courseId);
    }

    private static boolean isBlank(String value) {
        return value == null || value.isEmpty();
    }
}
