/*
 * Subclass of CustomSplashActivity whose only change is reporting skinning as disabled.
 */
package com.quanevan.tyty.common.activity;

public class CustomSplashActivityPort extends CustomSplashActivity {
    @Override
    protected boolean isSkinEnabled() {
        return false;
    }
}
