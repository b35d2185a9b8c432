package com.quanevan.common.app;

/**
 * The app environment as the shared modules hold it: AppRuntime.instance is the one
 * AppEnvironment.instance.
 */
public final class AppRuntime extends AppEnvironment {

    public static final AppRuntime instance = new AppRuntime();

    static {
        AppEnvironment.instance = instance;
    }

    private AppRuntime() {
    }

    /** Loads this class, which creates the environment. */
    static void ensureCreated() {
    }
}
