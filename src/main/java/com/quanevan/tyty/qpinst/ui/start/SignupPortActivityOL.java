/*
 * Runs the online signup screen with its portrait web layout, skinning disabled and the
 * orientation locked to portrait.
 */
package com.quanevan.tyty.qpinst.ui.start;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.start.SignupActivityOL;

public class SignupPortActivityOL extends SignupActivityOL
{
    @Override
    public int getLayoutId(){
        return R.layout.activity_signup_web_port;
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
