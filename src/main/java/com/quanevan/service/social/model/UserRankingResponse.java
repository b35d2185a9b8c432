package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class UserRankingResponse extends ServiceResponse {
    public List<SUserStats> userStats;
    public String startPos;
    public SUserStats me;
}
