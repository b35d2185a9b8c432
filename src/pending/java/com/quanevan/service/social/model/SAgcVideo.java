package com.quanevan.service.social.model;

public class SAgcVideo {
    public String url;
    public String thumbnail;
    public String video;
    public String thumbnailUrl;
    public String srcOssUrl;

    public SAgcVideo() {
    }

    public SAgcVideo(String video, String thumbnail) {
        this.video = video;
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public boolean isTranscodeDone() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/custom/NewCustomTaskEditPresenter.java:517
        return false;
    }
}
