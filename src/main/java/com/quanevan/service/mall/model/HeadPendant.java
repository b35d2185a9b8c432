package com.quanevan.service.mall.model;

import java.io.Serializable;

public class HeadPendant implements Serializable {
    public String url;
}
