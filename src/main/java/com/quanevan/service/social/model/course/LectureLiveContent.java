package com.quanevan.service.social.model.course;

import java.io.Serializable;

public class LectureLiveContent implements Serializable {
    public int pages;
    public String txTranscodeUrl;
    public String title;
    public String resolution;
    public LectureLiveContent.eExternalFileType externalFileType;
    public enum eExternalFileType {
        word,
        ppt,
        pdf
    }
}
