package com.quanevan.service.order.model;

import com.quanevan.service.common.ServiceResponse;
import java.io.Serializable;
import java.util.List;

public class OrderDetailResponse extends ServiceResponse implements Serializable {
    public List<String> orderContractLink;
    public String orderContractNo;
    public SOrderDetail order;
}
