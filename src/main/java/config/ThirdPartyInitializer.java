package config;

import android.content.Context;

/**
 * Readies the outside services with the app's settings once the runtime starts. The analytics and
 * push SDKs themselves are started by AppBootstrap (initUmeng, initPush); this keeps the settings
 * they read and tells whether the start has run.
 */
public class ThirdPartyInitializer {
    public final AppConfigs configs;
    private Context context;
    private boolean initialized;
    private boolean mainProcess;

    public ThirdPartyInitializer(AppConfigs configs) {
        this.configs = configs;
    }

    /** Runs once; later calls keep the first start. */
    public synchronized void initAll(Context context, boolean mainProcess) {
        if (initialized) {
            return;
        }
        this.context = context.getApplicationContext();
        this.mainProcess = mainProcess;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public Context getContext() {
        return context;
    }
}
