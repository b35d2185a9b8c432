// Stand-in for the Easemob chat-UI demo code (applib): the app's one chat helper, which owns the notifier.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.applib.model.HXNotifier;

public abstract class HXSDKHelper {

    private static HXSDKHelper instance;

    protected Context appContext;
    protected HXNotifier notifier;

    protected HXSDKHelper() {
        instance = this;
    }

    /** The helper made last. */
    public static HXSDKHelper getInstance() {
        return instance;
    }

    /** Keeps the context and sets up the notifier with the app's provider. */
    public synchronized boolean onInit(Context context) {
        appContext = context.getApplicationContext();
        notifier = new HXNotifier().init(appContext);
        notifier.setNotificationInfoProvider(getNotificationListener());
        return true;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /** The texts of new-message notifications; none unless a subclass gives them. */
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return null;
    }
}
