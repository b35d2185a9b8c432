/*
 * Portrait-only variant of the subject selection screen that keeps the parent's behaviour and only
 * swaps in a portrait layout, turns skinning off and locks orientation.
 */
package com.quanevan.tyty.qpinst.activity;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.INSTSelectSubjectsActivity;

public class INSTSelectSubjectsPortActivity extends INSTSelectSubjectsActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_inst_select_subjects_portrait;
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
