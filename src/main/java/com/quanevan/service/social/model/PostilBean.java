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
     * The postil content of the page with the given index, or null when that page has none.
     */
    public String getData(int index) {
        if (pages == null) return null;
        for (PagesBean page : pages) {
            if (page.index == index) return page.content;
        }
        return null;
    }
}
