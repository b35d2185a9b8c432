package com.quanevan.ilive.bean.msg;

/**
 * A voice element: the sound file's path and its length in seconds.
 */
public class LSSoundIMSoundElem extends LSIMMessageElem {
    private final String path;
    private final int duration;

    public LSSoundIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }
}
