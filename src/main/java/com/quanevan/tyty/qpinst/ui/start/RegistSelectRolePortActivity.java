/*
 * Reuses the role-selection screen, with skinning turned off and the orientation locked to
 * portrait.
 */
package com.quanevan.tyty.qpinst.ui.start;

import com.quanevan.tyty.inst.ui.start.RegistSelectRoleActivity;

public class RegistSelectRolePortActivity extends RegistSelectRoleActivity
{
    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }
}
