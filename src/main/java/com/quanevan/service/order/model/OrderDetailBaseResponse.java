package com.quanevan.service.order.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class OrderDetailBaseResponse extends ServiceResponse {
    public List<Object> users;
}
