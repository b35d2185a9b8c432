package com.quanevan.service.social.model.course;

import java.util.ArrayList;
import java.util.List;

public class SConflictCheckArgu {
    public long lectureId;
    public SConflictCheckArgu.eScopeType scope;

    public enum eScopeType {
        after,
        current
    }
    public String teacherId;
    public String assistantId;
    public String classroomId;
    public eArrangeTimeType arrangeTimeType;
    public eAssignType assignType;
    public List<ArrangeTime> arrangeTimes;
    public String startDate;
    public int number;
    public java.util.List<String> destIds;
}
