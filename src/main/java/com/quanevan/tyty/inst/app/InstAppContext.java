package com.quanevan.tyty.inst.app;

/**
 * The institution app's context as the timetable reaches it: its media helper (screenHelper), the
 * same one as InstApp.instance.
 */
public class InstAppContext {
    public static final MediaSelectInitializer screenHelper = InstApp.instance;
}
