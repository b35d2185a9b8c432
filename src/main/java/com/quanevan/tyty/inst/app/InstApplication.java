package com.quanevan.tyty.inst.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's Application: runs the start-up (app.bootstrap.AppInitializer) when the process starts. ARouter, which
 * launcher.Routes and the @Route screens go through, is set up first.
 */
public class InstApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ARouter.init(this);
        app.bootstrap.AppInitializer.init(this);
    }
}
