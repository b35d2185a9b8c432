package com.quanevan.service.social.model.evaluatecenter;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class TemplateListResponse extends ServiceResponse {
    /** The report templates, each with its id, title and cover. */
    public List<ReportInfo> templates;
}
