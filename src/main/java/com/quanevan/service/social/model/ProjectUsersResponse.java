package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ProjectUsersResponse extends ServiceResponse {
    public List<SProjectUser> workcellUsers;
}
