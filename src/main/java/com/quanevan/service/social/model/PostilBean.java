package com.quanevan.service.social.model;

import java.util.List;

public class PostilBean {
    public List<PostilBean.PagesBean> pages;
    public boolean openSystemScore;

    public String getData(int p0) { // DRAFT method src/pending/java/app/comment/CommentPagerAdapter.java:995
        return null;
    }

    public static class PagesBean {
        public int index;
        public String content;
    }
}
