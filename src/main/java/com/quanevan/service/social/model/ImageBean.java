package com.quanevan.service.social.model;

import java.util.List;

public class ImageBean {
    public List<String> images;
    public int index;
}
