package com.quanevan.common.app;

/**
 * The app environment under the name the shared dialogs read it by.
 */
public final class CommonApp {

    public static final AppEnvironment instance = AppEnvironment.instance;

    private CommonApp() {
    }
}
