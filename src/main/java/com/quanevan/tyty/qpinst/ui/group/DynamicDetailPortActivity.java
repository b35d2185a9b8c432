/*
 * Reuses DynamicDetailActivity as is, except that after the parent creates the screen, its window
 * is passed to DisplayUtils.watchKeyboard.
 */
package com.quanevan.tyty.qpinst.ui.group;

import android.os.Bundle;

import app.graphics.util.DisplayUtils;

import com.quanevan.tyty.inst.ui.group.DynamicDetailActivity;

public class DynamicDetailPortActivity extends DynamicDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.watchKeyboard(this.getWindow());
    }

}
