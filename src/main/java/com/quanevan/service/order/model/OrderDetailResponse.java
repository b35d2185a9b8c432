package com.quanevan.service.order.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class OrderDetailResponse extends ServiceResponse {
    public List<String> orderContractLink;
    public String orderContractNo;
    public SOrderDetail order;
}
