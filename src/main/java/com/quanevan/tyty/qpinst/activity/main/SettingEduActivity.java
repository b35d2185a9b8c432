/*
 * Hosts a SettingEduSubview on an ls_new_color_bg background, with skinning turned off and
 * portrait orientation locked by the two overrides below.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.os.Bundle;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.SettingEduSubview;

public class SettingEduActivity extends ViewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setParentBackgroundColor(R.color.ls_new_color_bg);
        // A weighted frame container is created first; the subview then goes into a second
        // container returned by createFrameContainer.
        createFrameContainerWeighted();

        new SettingEduSubview(getHostActivity())
                .createViewIn(createFrameContainer());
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
