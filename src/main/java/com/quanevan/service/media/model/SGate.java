package com.quanevan.service.media.model;

import java.io.Serializable;

public class SGate implements Serializable {
    public String wordQuestionUrl;
    public String id;
}
