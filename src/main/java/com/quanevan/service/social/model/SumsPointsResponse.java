package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class SumsPointsResponse extends ServiceResponse {
    /** One page of the points each teacher has given in all. */
    public List<SSummaries> summaries;
}
