/*
 * Runs the startup task, the context setup and the lifecycle registration in a fixed order, then
 * marks the initialization as done.
 */
package app.bootstrap;

import android.app.Application;

import com.quanevan.tyty.common.app.AppBootstrap;
import iq.StartupTask;

public class AppInitializer {

    public static boolean initialized = false;

    public static void init(Application application){

        new  StartupTask(application).run();

        AppContextInitializer.init(application.getApplicationContext());

        application.registerActivityLifecycleCallbacks(AppBootstrap.deviceInfoHelper);

        // Set last, so it stays false if any earlier step throws.
        initialized = true;
    }
}
