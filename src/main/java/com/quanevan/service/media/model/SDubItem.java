package com.quanevan.service.media.model;

public class SDubItem {
    public String timelineIn;
    public String timelineOut;
    public String orgText;
    public String transText;
    public int scores;
    public boolean audio;
    public String needBlur;
    public String start;
    public String end;

    public boolean isAudio() {
        return audio;
    }
}
