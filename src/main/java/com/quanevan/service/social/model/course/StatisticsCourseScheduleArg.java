/*
 * Holds the query for course schedule statistics: a date range, optional classroom, class,
 * teacher, course and lecture-type filters, a date granularity and a grouping dimension. dateType
 * and tabType are plain strings whose documented values match the DATA_ and TAB_ constants below.
 * The setters store any string without checking it.
 */
package com.quanevan.service.social.model.course;

public class StatisticsCourseScheduleArg {
    /**
     * 课程的开始时间
     */
    private String startDate;
    /**
     * 课程的结束时间
     */
    private String endDate;
    /**
     * 班级Id
     */
    private String globalClassroomId;
    /**
     * 班级内Id
     */
    private String classId;
    /**
     * 老师Id
     */
    private String teacherId;
    /**
     * 课程Id
     */
    private String courseId;
    /**
     * 课程类型
     */
    private eLectureType lectureType;
    /**
     * 数据统计的类型: day / week / month
     */
    private String dateType;
    /**
     * 统计维度: user / classroom / teacher / time
     */
    private String tabType;

    /**
     * Values for dateType that select day, week or month granularity.
     */
    public static final String DATA_WEEK = "week";
    public static final String DATA_DAY = "day";
    public static final String DATA_MONTH = "month";

    /**
     * Values for tabType, one for each statistics dimension: user, classroom, teacher, time.
     */
    public static final String TAB_USER = "user";
    public static final String TAB_CLASSROOM = "classroom";
    public static final String TAB_TEACHER = "teacher";
    public static final String TAB_TIME = "time";

    public String getClassId() {
        return classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getDateType() {
        return dateType;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getGlobalClassroomId() {
        return globalClassroomId;
    }

    public eLectureType getLectureType() {
        return lectureType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTabType() {
        return tabType;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }


    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGlobalClassroomId(String globalClassroomId) {
        this.globalClassroomId = globalClassroomId;
    }

    public void setLectureType(eLectureType lectureType) {
        this.lectureType = lectureType;
    }

    /**
     * startDate and endDate are stored as the text the caller passes, with no parsing here.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
