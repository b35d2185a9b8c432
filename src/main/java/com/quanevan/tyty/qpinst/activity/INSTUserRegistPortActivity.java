/*
 * Portrait-only variant of the registration screen that keeps the parent's logic but supplies a
 * portrait layout, disables skinning and locks to portrait.
 */
package com.quanevan.tyty.qpinst.activity;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.INSTUserRegistActivity;

public class INSTUserRegistPortActivity extends INSTUserRegistActivity {
    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_inst_user_regist_portrait;
    }
}
