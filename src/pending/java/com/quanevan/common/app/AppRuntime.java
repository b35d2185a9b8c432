package com.quanevan.common.app;

/**
 * The app environment under the names the shared modules read it by; every one is
 * AppEnvironment.instance.
 */
public final class AppRuntime {

    public static final AppEnvironment instance = AppEnvironment.instance;
    public static final AppEnvironment current = instance, state = instance, app = instance,
            INSTANCE = instance, config = instance, settings = instance, services = instance,
            skinState = instance, skinRuntime = instance;

    private AppRuntime() {
    }
}
