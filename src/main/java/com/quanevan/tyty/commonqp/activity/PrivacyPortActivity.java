/*
 * Portrait variant of PrivacyActivity_V2 that supplies the portrait privacy layout, turns skinning
 * off and locks the screen to portrait.
 */
package com.quanevan.tyty.commonqp.activity;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.PrivacyActivity_V2;

public class PrivacyPortActivity extends PrivacyActivity_V2 {

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_layout_port;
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
