package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class UserOperatorRecordResp extends ServiceResponse {
    public Object userOperatorRecords;

    public Object getUserOperatorRecords() {
        return userOperatorRecords;
    }
}
