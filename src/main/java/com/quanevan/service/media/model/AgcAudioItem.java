package com.quanevan.service.media.model;

public class AgcAudioItem {
    public String audioUrl;
    public int duration;
    public String id;
    public String pageDuraMilliSafe;

    public String getPageDuraMilliSafe() {
        return pageDuraMilliSafe;
    }
}
