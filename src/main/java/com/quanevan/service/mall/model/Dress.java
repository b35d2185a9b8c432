package com.quanevan.service.mall.model;

public class Dress {
    public HeadPendant headPendant;
}
