package com.quanevan.service.social.model.course;

import java.io.Serializable;
import java.util.ArrayList;

public class LectureLiveContent implements Serializable {
    public int pages;
    public String txTranscodeUrl;
    public String title;
    public String resolution;
    public LectureLiveContent.eExternalFileType externalFileType;
    public ArrayList<String> txThumbnailUrls;
    public String txTranscodeCompressFileUrl;
    public String txTaskId;
    public enum eExternalFileType {
        word,
        ppt,
        pdf
    }
}
