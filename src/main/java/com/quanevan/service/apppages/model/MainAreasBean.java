package com.quanevan.service.apppages.model;

import java.util.List;

public class MainAreasBean {
    public List<MainDataBean> items;
    public String areasTitleKey;
    public int lineCount;
    public String areasTitle;

    public java.util.List<com.quanevan.service.apppages.model.MainDataBean> getItems() {
        return items;
    }

    public String getAreasTitle() {
        return areasTitle;
    }
}
