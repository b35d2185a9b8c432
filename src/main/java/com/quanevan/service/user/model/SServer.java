package com.quanevan.service.user.model;

import java.io.Serializable;

public class SServer implements Serializable {
    public String domain;
    public String id;
}
