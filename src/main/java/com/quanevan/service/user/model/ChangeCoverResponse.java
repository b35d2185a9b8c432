package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class ChangeCoverResponse extends ServiceResponse {
    public InstPageCover pageModule;
}
