package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ProductionWithTaskResponse extends ServiceResponse {
    public List<Paper> papers;
}
