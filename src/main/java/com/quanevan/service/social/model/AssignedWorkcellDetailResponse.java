package com.quanevan.service.social.model;

/** The reply of the assigned-workcell detail request: its detail, and the workcell fields of WorkcellResponse. */
public class AssignedWorkcellDetailResponse extends WorkcellResponse {
    public SWorkcellDetail workcellDetail;
}
