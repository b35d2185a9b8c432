package com.quanevan.service.mall.model;

public class gson_ProductOrderArgu {
}
