package com.quanevan.service.social.model.evaluatecenter;

import com.quanevan.service.common.ServiceResponse;

public class ReportInfoResponse extends ServiceResponse {
    public ReportInfo reportInfo;
}
