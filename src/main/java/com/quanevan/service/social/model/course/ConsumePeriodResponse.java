package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class ConsumePeriodResponse extends ServiceResponse {
    public Object consumePeriods; // DRAFT type None
}
