package com.quanevan.service.media.model;

import java.util.List;

public class PagePointReadItemArgus {
    public List<SPointReadItem> items;
    public String contentIndex;
    public List<SPointReadItem> selectItems;

    public PagePointReadItemArgus(String contentIndex, List<SPointReadItem> selectItems) {
        this.contentIndex = contentIndex;
        this.selectItems = selectItems;
    }

    public PagePointReadItemArgus() {
    }
}
