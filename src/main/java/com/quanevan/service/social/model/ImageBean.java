package com.quanevan.service.social.model;

import java.util.List;

public class ImageBean {
    public List<?> images;
    public int index;
}
