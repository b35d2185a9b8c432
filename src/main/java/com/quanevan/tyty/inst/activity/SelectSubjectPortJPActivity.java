/*
 * Subject picker locked to portrait that uses the portrait layout and turns skinning off, while
 * keeping the rest of SelectSubjectActivity_H's behaviour.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.selectSubject.SelectSubjectActivity_H;

public class SelectSubjectPortJPActivity extends SelectSubjectActivity_H {

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_subject_portrait;
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }
}
