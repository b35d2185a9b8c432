package com.quanevan.service.apppages.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class WebViewPackageResponse extends ServiceResponse {
    public List<Module> modules;
}
