package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class RecitePlanResultResponse extends ServiceResponse {
    public List<ReciteWordStudyPlan> reciteWordStudyPlans;
}
