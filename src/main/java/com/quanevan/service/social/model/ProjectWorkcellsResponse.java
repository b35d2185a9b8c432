package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class ProjectWorkcellsResponse extends ServiceResponse {
    public List<SProjectWorkcell> workcells;
}
