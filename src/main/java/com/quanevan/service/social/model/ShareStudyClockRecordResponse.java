package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ShareStudyClockRecordResponse extends ServiceResponse {
    public SShareStudyClockRecord dataInfo;
    public String id;
    public String url;
}
