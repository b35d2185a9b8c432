package com.quanevan.service.social.model.evaluatecenter;

public class gson_ReportInfoArgu {
    public ReportInfo ReportInfoArgu;
}
