package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.model.ePollingState;
import java.util.List;

public class FormalizePollingResponse extends ServiceResponse {
    public List<SFormalizedCourse> list;
    public ePollingState operatingState;
}
