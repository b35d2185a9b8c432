package com.quanevan.service.media.model;

import java.util.List;

public class PagePointReadItemArgus {
    public List<SPointReadItem> items;
    public String contentIndex;
}
