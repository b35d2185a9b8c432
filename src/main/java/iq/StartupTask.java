package iq;

import android.app.Application;

import app.skin.loader.ResourceLookup;

/**
 * The first start-up step: hands the application to the skin lookup, which every skinned text,
 * colour and picture goes through.
 */
public class StartupTask implements Runnable {

    private final Application application;

    public StartupTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        ResourceLookup.getInstance().init(application);
    }
}
