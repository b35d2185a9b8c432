package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class UserPeriodRecordsResponse extends ServiceResponse {
    public List<SUserPeriodRecord> userPeriodRecords;
}
