package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class SupportLateTaskDateResponse extends ServiceResponse {
    public List<String> dateList;
}
