/*
 * Portrait form of the privacy dialog, launched by startPrivacy in portrait apps; it swaps in a
 * portrait layout and turns skinning off.
 */
package com.quanevan.tyty.common.activity;

import com.quanevan.tyty.common.R;

public class PrivacyProActivity extends PrivacyActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog_privacy_prot;
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isPortraitLocked() {
        return super.isPortraitLocked();
    }
}
