/*
 * Portrait variant of the scan-code login confirmation: a separate layout, skinning off, and
 * portrait mode reported to the base class.
 */
package com.quanevan.tyty.qpinst.activity;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ScanCodeDetermineLoginActivity;

public class ScanCodeDetermineLoginActivityPort extends ScanCodeDetermineLoginActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code_determine_login_port;
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isPortrait() {
        return true;
    }
}
