package com.quanevan.service.user.model;

import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.ePersonalType;
import com.quanevan.service.social.model.eTeamType;

import java.io.Serializable;

public class WorkCellShareUsers implements Serializable {
    public ePersonalType personalType;
    public String teamId;
    public SGalmeTecUser user;
    public String teamName;
    public eTeamType teamType;
}
