package com.quanevan.service.mall.model;

import java.io.Serializable;

public class Dress implements Serializable {
    public HeadPendant headPendant;
}
