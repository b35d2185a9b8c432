package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class AlnoLioResponse extends ServiceResponse {
    public List<AlnoLioFirstSub> data;
}
