package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class AchievesResponse extends ServiceResponse {
    public List<SUserAchieve> achieves;
    public int availPoints;
}
