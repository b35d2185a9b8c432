package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class SongModel extends ServiceResponse {
    public String fileUrl;
    public String title;
    public boolean select;
    public String singer;
    public int duration;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    public String getSinger() {
        return singer;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
