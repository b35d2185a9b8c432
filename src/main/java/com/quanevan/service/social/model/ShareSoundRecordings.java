package com.quanevan.service.social.model;

public class ShareSoundRecordings {
    public String mediaId;
    public String shareTitle;
    public String coverUrl;
    public String nickname;
    public boolean isMyRecord;
}
