package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class OpusesResponse extends ServiceResponse {
    public List<SOpus> opuses;
}
