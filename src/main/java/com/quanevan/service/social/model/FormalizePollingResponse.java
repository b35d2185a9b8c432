package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class FormalizePollingResponse extends ServiceResponse {
    public List<SFormalizedCourse> list;
    /** An ePollingState's mState ("done" when the job has ended). */
    public String operatingState;
}
