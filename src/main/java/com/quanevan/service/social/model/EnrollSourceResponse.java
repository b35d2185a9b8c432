package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class EnrollSourceResponse extends ServiceResponse {
    public List<SEnrollSource> data;
}
