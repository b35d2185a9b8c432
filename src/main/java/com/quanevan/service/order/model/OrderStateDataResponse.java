package com.quanevan.service.order.model;

import com.quanevan.service.common.ServiceResponse;

public class OrderStateDataResponse extends ServiceResponse {
    public OrderStateData orderStateData;
}
