package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class ReciteWordStudyPlanResultResponse extends ServiceResponse {
    public ReciteWordStudyPlan reciteWordStudyPlan;
}
