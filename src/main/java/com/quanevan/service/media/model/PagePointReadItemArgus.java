package com.quanevan.service.media.model;

import java.util.List;

public class PagePointReadItemArgus {
    public List<SPointReadItem> items;
    public String contentIndex;
    public List<Object> selectItems;

    public PagePointReadItemArgus(String contentIndex, java.util.List<Object> selectItems) {
        this.contentIndex = contentIndex;
        this.selectItems = selectItems;
    }

    public PagePointReadItemArgus() {
    }
}
