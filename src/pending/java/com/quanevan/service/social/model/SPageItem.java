package com.quanevan.service.social.model;

import com.quanevan.service.media.model.eFileType;

public class SPageItem {
    public String url;
    public String contentUrl;
    public String thumbnailUrl;
    public eFileType fileType;
    public String content;
    public String id;
    public String imgBian;
    public String imgBianTop;
    public String imgBgUrl;
    public String srcOssUrl;

    public boolean checkValid() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/custom/NewCustomTaskEditPresenter.java:433
        return false;
    }

    public boolean isTranscodeDone() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/custom/NewCustomTaskEditPresenter.java:520
        return false;
    }

    public boolean hasFrame() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/custom/dotask/ContentPresenterPort.java:2212
        return false;
    }

    public String getUrl() {
        return url;
    }
}
