package com.quanevan.tyty.inst.ui.mine;

import com.quanevan.service.order.model.OrderDetailBaseResponse;
import com.quanevan.service.order.model.OrderDetailResponse;

import java.io.Serializable;

/**
 * An order's detail and base detail, handed to the order detail screen.
 */
public class OrderParam implements Serializable {

    private final OrderDetailResponse orderDetailResponse;
    private final OrderDetailBaseResponse mOrderDetailBaseResponse;

    public OrderParam(OrderDetailResponse orderDetailResponse, OrderDetailBaseResponse orderDetailBaseResponse) {
        this.orderDetailResponse = orderDetailResponse;
        this.mOrderDetailBaseResponse = orderDetailBaseResponse;
    }

    public OrderDetailResponse getOrderDetailResponse() {
        return orderDetailResponse;
    }

    public OrderDetailBaseResponse getmOrderDetailBaseResponse() {
        return mOrderDetailBaseResponse;
    }
}
