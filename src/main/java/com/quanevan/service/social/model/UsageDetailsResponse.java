package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class UsageDetailsResponse extends ServiceResponse {
    public List<SUsage> usages;
}
