package com.quanevan.service.social.model;

import java.io.Serializable;

public class SAgcAudio implements Serializable {
    public String audioUrl;
    public String breakpoint;
}
