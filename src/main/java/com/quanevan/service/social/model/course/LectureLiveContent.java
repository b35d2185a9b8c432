package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class LectureLiveContent implements Serializable {
    public int pages;
    public String txTranscodeUrl;
    /** The transcoded file as one compressed download, and the transcoding task. */
    public String txTranscodeCompressFileUrl;
    public String txTaskId;
    /** The thumbnails of the pages. */
    public java.util.ArrayList<String> txThumbnailUrls;
    public String title;
    public String resolution;
    public LectureLiveContent.eExternalFileType externalFileType;
    public enum eExternalFileType {
        word,
        ppt,
        pdf
    }
}
