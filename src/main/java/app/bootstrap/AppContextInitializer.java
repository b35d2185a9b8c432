/*
 * Stores the application context statically, runs the inst-module initializer, and configures
 * cloud sync, the app name and the start-page images only when the app settings are enabled.
 */
package app.bootstrap;

import android.content.Context;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.necer.R;

public class AppContextInitializer {

    /**
     * Null until init runs. It is assigned before the module initializer is called.
     */
    public static Context appContext;


    public static void init(Context application){
        appContext = application;
        com.quanevan.tyty.inst.app.AppInitializer.init(application);

        // When the setting is off, the cloudSync object, the app name and the start page are all
        // left untouched.
        if (AppBootstrap.appSettings.enabled) {
            AppBootstrap.cloudSync = new com.quanevan.tyty.inst.app.AppInitializer();
            AppBootstrap.cloudSync.onFailure();

            AppBootstrap.appRuntime.appName = application.getResources().getString(R.string.app_name);
            AppBootstrap.appRuntime.setStartPage(com.quanevan.course.R.drawable.ls_startpage_phone,
                    com.culture.sub.earn.R.drawable.ls_startpage_phone_klxt);
        }
    }


}
