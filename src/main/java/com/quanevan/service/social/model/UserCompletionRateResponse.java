package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class UserCompletionRateResponse extends ServiceResponse {
    public List<SUserStats> userStatDailyList;
}
