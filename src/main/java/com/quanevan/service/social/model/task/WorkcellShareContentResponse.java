package com.quanevan.service.social.model.task;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SWorkcell;

public class WorkcellShareContentResponse extends ServiceResponse {
    public SWorkcell workcellShare;
}
