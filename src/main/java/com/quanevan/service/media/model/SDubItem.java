package com.quanevan.service.media.model;

import java.io.Serializable;

public class SDubItem implements Serializable {
    public String timelineIn;
    public String timelineOut;
    public String orgText;
    public String transText;
    public int scores;
    public boolean audio;
    public boolean needBlur;
    public int start;
    public int end;

    public boolean isAudio() {
        return audio;
    }
}
