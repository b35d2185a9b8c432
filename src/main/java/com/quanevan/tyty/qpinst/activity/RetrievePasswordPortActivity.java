/*
 * Portrait variant of password retrieval: a separate layout, skinning off, and a transparent
 * light-mode status bar.
 */
package com.quanevan.tyty.qpinst.activity;

import statusbar.StatusBarHelper;

import android.os.Bundle;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RetrievePasswordActivity;

public class RetrievePasswordPortActivity extends RetrievePasswordActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_pwd_port;
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both status bar calls run before the base onCreate, so the window is already configured
        // when the base class sets up the screen.
        StatusBarHelper.setTransparent(getWindow());
        StatusBarHelper.setLightMode(getWindow());
        super.onCreate(savedInstanceState);
    }
}
