/*
 * Portrait variant of the red-code registration screen: a separate layout, locked to portrait,
 * with skinning turned off.
 */
package com.quanevan.tyty.qpinst.activity;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RegistWithRedcodeActivity;

public class RegistWithRedcodePortActivity extends RegistWithRedcodeActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.user_regist_with_redcode_port;
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }
}
