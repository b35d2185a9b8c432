package com.quanevan.service.social.model.evaluatecenter;

import java.io.Serializable;

/**
 * One file of a verdict or report (image, audio or video): its id, its url, its thumbnail and its type.
 */
public class VerdictImg implements Serializable {
    public String imgId;
    public String mediaUrl;
    public String thumbnailUrl;
    public String imgUrl;
    public String fileType;

    public VerdictImg(String imgId, String mediaUrl, String fileType) {
        this.imgId = imgId;
        this.mediaUrl = mediaUrl;
        this.fileType = fileType;
    }

    public VerdictImg(String imgId, String mediaUrl, String thumbnailUrl, String fileType) {
        this(imgId, mediaUrl, fileType);
        this.thumbnailUrl = thumbnailUrl;
    }
}
