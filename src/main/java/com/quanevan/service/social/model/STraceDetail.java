package com.quanevan.service.social.model;

import java.util.List;

public class STraceDetail {
    public String studentName;
    public String mobile;
    public String tracer;
    public String traceDesc;
    public String planTime;
    public String traceStage;
    public String courseName;
    public List<String> subjectList;
    public String content;
    public int isRegular;
    public int isDelete;
    public String tmComplete;
    public String traceModeDesc;
    public List<String> pictureList;
    public String cancelContent;
    public String intendedStudentId;
}
