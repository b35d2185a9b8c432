/*
 * Reuses the mobile-binding screen with its own layout, with skinning turned off and orientation
 * locked to portrait.
 */
package com.quanevan.tyty.qpinst.activity;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.BindMobileActivity;

public class BindMobileActivityPort extends BindMobileActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile_port;
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }
}
