package com.quanevan.service.social.model;

import com.quanevan.service.user.model.SUser;
import java.util.List;

public class SUserAchieve {
    public SUser user;
    public int totalPoints;
    public int consumedPoints;
    public List<SGroupInfo> classes;
    public String pointRemark;

    public String getPointRemark() {
        return pointRemark;
    }
}
