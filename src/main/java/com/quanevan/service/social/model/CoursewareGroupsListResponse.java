package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class CoursewareGroupsListResponse extends ServiceResponse {
    public List<SCoursewareGroup> coursewareGroups;
}
