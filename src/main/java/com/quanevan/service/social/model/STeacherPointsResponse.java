package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class STeacherPointsResponse extends ServiceResponse {
    /** One page of the points a teacher gave. */
    public List<STeacherPoint> points;
}
