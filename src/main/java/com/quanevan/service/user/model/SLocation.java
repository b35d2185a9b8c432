package com.quanevan.service.user.model;

import java.io.Serializable;

public class SLocation implements Serializable {
    public String city;
}
