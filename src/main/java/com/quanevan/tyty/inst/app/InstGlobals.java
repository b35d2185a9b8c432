package com.quanevan.tyty.inst.app;

/**
 * The institution app's globals as the portrait main screen reaches them: its media helper, the same
 * one as InstApp.instance.
 */
public class InstGlobals {
    public static final MediaSelectInitializer mediaInit = InstApp.instance;
}
