package com.quanevan.tyty.inst.app;

/**
 * The institution app's media helper as the main screen reaches it: the media-select setting of a
 * screen and the background music it plays (see MediaSelectInitializer; its music is app-wide).
 */
public class InstApp {
    public static final MediaSelectInitializer instance = new MediaSelectInitializer();
}
