package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class IntendLogResponse extends ServiceResponse {
    public List<SIntendLog> data;
}
