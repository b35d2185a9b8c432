/*
 * Carries the values sent when creating or editing a lecture: schedule, staff ids, layout, colour,
 * resolution, books and times. needRecord defaults to true, and every other field starts at its
 * Java default.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.eResolution;

import java.util.List;

public class SLectureArgu {
    public long id;

    public String title;
    public String description;
    public String snapshotUrl;
    public boolean needRecord = true;

    public String lectureDate;//课程日期

    public long arrangeCourseId;

    public eClassColorType classColorType;
    public eClassLayoutType classLayoutType;
    public eResolution resolution;

    /**
     * Class period and duration travel as text here, while SLecture stores its class period as a
     * BigDecimal parsed from text.
     */
    public String classPeriod;
    public String duration;
    public String classroomId;
    public String teacherId;
    public String assistantId;
    public List<SLectureBook> lectureBookArr;
    public ArrangeTime[] arrangeTimes;
    public boolean deleteAssistant; // true 本次修改是否要删除助教

    public boolean hasEditContent;// 是否有编辑课程
    public String startTime, endTime;

    /**
     * v2 修改状态 修改哪些字段 代表 true
     */
    public boolean revCourseTeacher; // 是否修改 老师
    public boolean revCourseAssistant; // 是否修改 助教
    public boolean revCourseLayout; // 是否修改 布局
    public boolean revCourseColor; // 是否修改 颜色
    public boolean revCourseliveVideo; // 是否修改 liveVideo
    public boolean revCourseNeedRecord; // 是否修改 needRecord
}
