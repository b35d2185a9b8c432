package com.quanevan.service.social.model.evaluatecenter;

import com.quanevan.service.common.ServiceResponse;

public class ReportCoverResponse extends ServiceResponse {
    public ReportCover reportCover;
}
