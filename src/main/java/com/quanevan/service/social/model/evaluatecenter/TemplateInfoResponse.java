package com.quanevan.service.social.model.evaluatecenter;

import com.quanevan.service.common.ServiceResponse;

public class TemplateInfoResponse extends ServiceResponse {
    /** The template as an empty report: its modules, cover and the student fields it asks for. */
    public ReportInfo reportInfo;
}
