package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class BillResponse extends ServiceResponse {
    public Object billDetail; // DRAFT type None
}
