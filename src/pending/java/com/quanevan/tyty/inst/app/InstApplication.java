package com.quanevan.tyty.inst.app;

import android.app.Application;

/**
 * The app's Application: runs the start-up (app.bootstrap.AppInitializer) when the process starts.
 */
public class InstApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        app.bootstrap.AppInitializer.init(this);
    }
}
