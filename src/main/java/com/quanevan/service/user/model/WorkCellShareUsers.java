package com.quanevan.service.user.model;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.ePersonalType;
import com.quanevan.service.social.model.eTeamType;

public class WorkCellShareUsers {
    public ePersonalType personalType;
    public String teamId;
    public SGalmeTecUser user;
    public String teamName;
    public eTeamType teamType;
}
