package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.SUserPeriod;
import java.util.List;
import com.quanevan.service.common.ServiceResponse;

public class UserPeriodListResponse extends ServiceResponse {
    public int totalRecord;
    public List<SUserPeriod> users;
}
