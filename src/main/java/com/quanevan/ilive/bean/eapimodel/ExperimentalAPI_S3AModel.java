package com.quanevan.ilive.bean.eapimodel;

/**
 * Parameters of the audio 3A experimental APIs (enableAudioAEC, enableAudioANS, enableAudioAGC):
 * a level of 0 turns the effect off, any other level turns it on at that level.
 */
public class ExperimentalAPI_S3AModel {
    public int enable;
    public int level;

    public ExperimentalAPI_S3AModel(int level) {
        this.enable = level > 0 ? 1 : 0;
        this.level = level;
    }
}
