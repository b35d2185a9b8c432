package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.SClueRuleConfigs;

public class SalesRulesResponse extends ServiceResponse {
    public SClueRuleConfigs configs;
}
