package com.quanevan.service.community.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class MomentResponse extends ServiceResponse {
    public List<Moment> moments;
}
