package com.quanevan.service.social.model;

import java.io.Serializable;

public class SAgcVideo implements Serializable {
    public String thumbnailUrl;
    public String srcOssUrl;
    public String video;
    public String thumbnail;
    public boolean transcodeDone;

    public SAgcVideo() {
    }

    public SAgcVideo(String video, String thumbnail) {
        this.video = video;
        this.thumbnail = thumbnail;
    }

    public boolean isTranscodeDone() {
        return transcodeDone;
    }
    public String url;

    /**
     * The played url: the transcoded one when there is one, else the uploaded video.
     */
    public String getUrl() {
        return url != null && !url.isEmpty() ? url : video;
    }
}
