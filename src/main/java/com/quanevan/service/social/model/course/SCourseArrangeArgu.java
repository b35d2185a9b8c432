package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.eResolution;

import java.io.Serializable;

public class SCourseArrangeArgu implements Serializable {
    public ArrangeTime[] arrangeTimes;
    public String teacherId;
    public eLectureType lectureType;
    public eArrangeTimeType arrangeTimeType;
    public boolean hasEditCourse;
    public boolean needRecord;
    public String number;
    public eAssignType assignType;
    public String classPeriod;
    public String destId;
    public String courseId;
    public String assistantId;
    public String startDate;
    public eClassColorType classColorType;
    public eClassLayoutType classLayoutType;
    public eResolution resolution;
    public String classroomId;
    public String[] groupIds;
    public boolean hasGratis;
    public boolean hasLiveBroadcast;
    public long id;
    public String[] lectureIds;
}
