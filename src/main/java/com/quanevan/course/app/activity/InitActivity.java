/*
 * Splash screen for the course app: it passes its layout and image view IDs to the shared
 * InitActivity, then in jd opens the teach-flow home for a user with a valid session and the login
 * screen otherwise.
 */
package com.quanevan.course.app.activity;

import com.quanevan.course.R;
import com.quanevan.tyty.common.app.AppBootstrap;

import launcher.Routes;

public class InitActivity extends com.quanevan.tyty.common.activity.InitActivity {
    public InitActivity() {
        super(R.layout.splash_klxt, R.id.splash_iv, R.id.splash_iv_bg);
    }

    @Override
    protected void jd() {
        // A null session is treated the same as an unavailable user.
        if (AppBootstrap.userSession != null && AppBootstrap.userSession.isUserAvailable()) {
            Routes.navigateToTeachFlowHome(this);
        } else {
            Routes.navigateToLogin(this);
        }
        // Finishing here removes the splash from the back stack, so Back does not return to it.
        finish();
    }
}
