package com.quanevan.tyty.common.tools;

/**
 * Callbacks of long-running services.
 */
public final class ServiceCallback {

    private ServiceCallback() {
    }

    /**
     * Told when the app goes to the background (stop) and comes back (resume).
     */
    public interface LifecycleListener {
        void stop();

        void resume();
    }
}
