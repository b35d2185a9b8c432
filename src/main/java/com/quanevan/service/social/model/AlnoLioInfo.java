package com.quanevan.service.social.model;

import java.io.Serializable;

public class AlnoLioInfo implements Serializable {
    public String name;
    public String id;
}
