package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SArrangedCourse implements Serializable {
    public String courseId;
    public String title;
    public eLectureType lectureType;
    public String doneNumber;
    public String number;
    public SGroupInfo group;
    public int studentNumber;
    public eCourseStatus status;
    public long id;
    public SUser teacher;
    public String startDate;
    public String endDate;
    public eCourseOpenType openType;
    public eArrangeTimeType arrangeTimeType;
    public List<ArrangeTime> arrangeTimes;
    public boolean needRecord;
    public List<SLecture> lectures;
    public SUser user;
    public BigDecimal consuming;
    public BigDecimal classPeriod;
    public Integer classDuration;
    public BigDecimal exceedPeriod;
    public BigDecimal exceedPeriodDuration;
    public SUser assistant;
    public eAssignType assignType;
    public int classOver;
    public int waitingClass;
    public int inClass;
    public List<String> groupNameList;
    public SArrangedCourse.CourseClassInfo courseClassInfo;
    public boolean hasGratis;
    public List<Long> lecturesIds;
    public String doneClassPeriod;

    public String getDoneClassPeriod() {
        return doneClassPeriod;
    }

    public static class CourseClassInfo implements Serializable {
        public String globalClassroomId;
        public String classRoomName;
    }
}
