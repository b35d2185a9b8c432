package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class UserRecordResponse extends ServiceResponse {
    public List<SUserUsageRecord> records;
}
