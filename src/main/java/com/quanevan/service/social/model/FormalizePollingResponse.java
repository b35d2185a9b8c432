package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class FormalizePollingResponse extends ServiceResponse {
    public List<?> list;
    public Object operatingState; // DRAFT type None
}
