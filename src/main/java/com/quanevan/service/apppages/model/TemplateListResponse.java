package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class TemplateListResponse extends ServiceResponse {
    public List<Template> templateList;
}
