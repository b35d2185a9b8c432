package com.quanevan.service.order.model;

public class gson_OrderArgu {
}
