package com.quanevan.service.order.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class OrderOperationResponse extends ServiceResponse {
    public List<OrderOperation> orderOperationRecords;
}
