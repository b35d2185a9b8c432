package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.List;

public class PagePointReadItemArgus implements Serializable {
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
