/*
 * Mall screen that allows rotation and enables skinning, which hides the top bar and sends
 * isScreen=false.
 */
package com.quanevan.tyty.common.activity;

public class MallActivity_H extends MallActivity {

    @Override
    protected boolean isPortraitLocked() {
        return false;
    }

    @Override
    protected boolean isSkinEnabled() {
        return true;
    }
}
