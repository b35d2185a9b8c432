package com.quanevan.service.order.model;

import com.quanevan.service.common.ServiceResponse;

public class OrderResponse extends ServiceResponse {
    /** The order the server made or changed; its orderNo opens the result screen. */
    public SOrderDetail order;
}
