package com.quanevan.service.social.model.evaluatecenter;

public class ReportCover {
    public String reportId;
    public String imgUrl;
}
