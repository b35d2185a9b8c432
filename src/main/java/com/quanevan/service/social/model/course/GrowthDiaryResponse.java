package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class GrowthDiaryResponse extends ServiceResponse {
    public String evaluateHtmlUrl;
    public List<GrowthDiaryGroupDet> result;
}
