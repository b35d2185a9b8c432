package com.quanevan.tyty.common.tools;

/**
 * The names of the user actions the review screens report to the analytics.
 */
public final class TrackEvents {
    public static final String SET_FLOWER = "set_flower";
    public static final String PLAY_AUDIO = "play_audio";
    public static final String PLAY_RECORD = "play_record";

    private TrackEvents() {
    }
}
