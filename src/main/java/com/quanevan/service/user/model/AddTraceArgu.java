package com.quanevan.service.user.model;

import java.util.List;

public class AddTraceArgu {
    public int type;
    public String intendedStudentId;
    public String id;
    public String planTime;
    public String traceMode;
    public String traceStage;
    public String level;
    public List<Object> pictureList;
    public String content;
    public String traceContent;
    public int traceType;
    public String instId;
}
