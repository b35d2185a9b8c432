package com.quanevan.service.social.model;

import java.io.Serializable;
import java.util.List;

public class PostilBean implements Serializable {
    public List<PostilBean.PagesBean> pages;
    public boolean openSystemScore;

    public static class PagesBean implements Serializable {
        public int index;
        public String content;
    }
    /**
     * The postil content of the page at the given 0-based position, or null when that page has none.
     * Pages are stored with 1-based indexes, so position 0 is page index 1.
     */
    public String getData(int index) {
        if (pages == null) return null;
        for (PagesBean page : pages) {
            if (page.index == index + 1) return page.content;
        }
        return null;
    }
}
