package com.quanevan.service.media.model;

import java.util.List;

public class PagePointReadItemArgus {
    public List<SDubItem> items;
    public String contentIndex;
}
