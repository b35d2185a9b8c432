package com.quanevan.service.social.model;

import java.util.List;

public class SContentPage {
    public String pageDurationSafe;
    public List<SPageItem> items;
    public String id;
    public int sortIndex;
    public String pageDuration;
    public List<PluggableUnitBean> pluggableUnit;

    public boolean hasPageVideo() { // DRAFT method src/pending/java/app/comment/CommentPagerAdapter.java:528
        return false;
    }

    public SContentPage createPage(Object p0) { // DRAFT method src/pending/java/app/comment/CommentPagerAdapter.java:1019
        return null;
    }

    public static void createVideoPage(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/custom/CustomTaskModel.java:180
        
    }

    public String getPageDurationSafe() {
        return pageDurationSafe;
    }

    public List<SContentPage> createOnlyAudio(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/mine/CoursewareSelectSubview.java:726
        return null;
    }
}
