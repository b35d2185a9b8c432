package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class GetInstitutionResponse extends ServiceResponse {
    public String webPopupMessage;
    public SInstitution institution;
}
