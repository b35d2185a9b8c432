package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class FreeTeacherResponse extends ServiceResponse {
    public Object inUse;
    public Object total;
    public Object result;

    public Object getInUse() {
        return inUse;
    }

    public Object getTotal() {
        return total;
    }

    public Object getResult() {
        return result;
    }
}
