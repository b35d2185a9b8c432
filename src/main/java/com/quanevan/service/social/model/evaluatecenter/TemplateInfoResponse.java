package com.quanevan.service.social.model.evaluatecenter;

import com.quanevan.service.common.ServiceResponse;

public class TemplateInfoResponse extends ServiceResponse {

}
