package com.quanevan.service.social.model;

public class ShareEvaluationReport {
    public String studentName;
    public String reportId;
    public String studentId;
}
