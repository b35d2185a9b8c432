package com.quanevan.service.media.model;

import java.io.Serializable;

public class AgcAudioItem implements Serializable {
    public String audioUrl;
    public String duration;
    public String id;
    public String pageDuraMilliSafe;

    public String getPageDuraMilliSafe() {
        return pageDuraMilliSafe;
    }
}
