package com.quanevan.service.social.model;

import com.quanevan.service.media.model.eFileType;

import java.io.Serializable;

public class SPageItem implements Serializable {
    public String contentUrl;
    public String thumbnailUrl;
    public eFileType fileType;
    public String content;
    public String id;
    public String imgBian;
    public String imgBianTop;
    public String imgBgUrl;
    public String srcOssUrl;
    public String url;

    public String getUrl() {
        return url;
    }
    public boolean transcodeDone;

    /**
     * Whether the item has a frame (border) image.
     */
    public boolean hasFrame() {
        return (imgBian != null && !imgBian.isEmpty()) || (imgBianTop != null && !imgBianTop.isEmpty());
    }

    public boolean isTranscodeDone() {
        return transcodeDone;
    }

    /**
     * An item is listed only when it has a file.
     */
    public boolean checkValid() {
        return (url != null && !url.isEmpty()) || (contentUrl != null && !contentUrl.isEmpty());
    }
}
