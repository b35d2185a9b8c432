package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class SRecord implements Serializable {
    public String videoUrl;
}
