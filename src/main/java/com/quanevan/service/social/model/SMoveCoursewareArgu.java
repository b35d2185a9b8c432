package com.quanevan.service.social.model;

import java.util.List;

public class SMoveCoursewareArgu {
    public String coursewareGroupId;
    public List<SCoursewares> coursewares;
}
