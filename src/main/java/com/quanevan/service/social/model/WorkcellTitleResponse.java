package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class WorkcellTitleResponse extends ServiceResponse {
    public String id;
    public String workcellId;
    public String title;
}
