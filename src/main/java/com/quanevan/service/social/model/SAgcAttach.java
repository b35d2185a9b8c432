package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;

import java.io.Serializable;

public class SAgcAttach implements Serializable {
    public String thumbnailUrl;
    public String title;
    public String contentId;
    public eFileType fileType;
    public String contentUrl;
    public boolean hasVideo;
    public boolean hasAudio;
    public boolean hasPicture;
    public eContentType contentType;
    public String sourceContentId;
    public eContentType sourceContentType;
    public int openWith;
    public String paidBookType;
    public String id;
    public int sortIndex;
    public int attachType;
}
