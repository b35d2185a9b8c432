package com.quanevan.service.user.model;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.ePersonalType;

public class WorkCellShareUsers {
    public ePersonalType personalType;
    public String teamId;
    public SGalmeTecUser user;
    public String teamName;
    public String teamType;
}
