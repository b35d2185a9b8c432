package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class UserOperatorRecordResp extends ServiceResponse {
    public List<UserOperatorRecord> userOperatorRecords;

    public List<UserOperatorRecord> getUserOperatorRecords() {
        return userOperatorRecords;
    }
}
