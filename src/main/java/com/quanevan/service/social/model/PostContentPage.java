package com.quanevan.service.social.model;

import java.util.ArrayList;
import java.util.List;

public class PostContentPage {
    public ArrayList<String> delPageItemIds;
    public ArrayList<SPageItem> items;
    public List<PluggableUnitBean> pluggableUnit;
    public int sortIndex;
    public SContentPage page;

    public PostContentPage(SContentPage page) {
        this.page = page;
    }
}
