package com.quanevan.service.media.model;

public class AgcAudioItem {
    public String audioUrl;
    public String duration;
    public String id;
    public String pageDuraMilliSafe;

    public String getPageDuraMilliSafe() {
        return pageDuraMilliSafe;
    }
}
