package com.quanevan.common.app;

/**
 * The app environment as the shared modules hold it: AppRuntime.instance is the one
 * AppEnvironment.instance, and the other names are the same object.
 */
public final class AppRuntime extends AppEnvironment {

    public static final AppRuntime instance = new AppRuntime();
    public static final AppRuntime current = instance, state = instance, app = instance,
            INSTANCE = instance, config = instance, settings = instance, services = instance,
            skinState = instance, skinRuntime = instance;

    static {
        AppEnvironment.instance = instance;
    }

    private AppRuntime() {
    }

    /** Loads this class, which creates the environment. */
    static void ensureCreated() {
    }
}
