package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;
import java.util.List;

public class SUserAchieve {
    public SUser user;
    public Object totalPoints; // DRAFT type None
    public Object consumedPoints; // DRAFT type None
    public List<SGroupInfo> classes;
    public String pointRemark;

    public String getPointRemark() {
        return pointRemark;
    }
}
