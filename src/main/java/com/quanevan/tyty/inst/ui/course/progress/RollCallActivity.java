/*
 * Opens the roll-call screen, a top-menu header activity whose body is a LeaveFilterFragment
 * attached to a frame container. start needs only a BaseActivity as context and passes no extras
 * to it.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.course.list.LeaveFilterFragment;

public class RollCallActivity extends HeaderTopMenuActivity {


    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, RollCallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets up the header activity before the fragment is attached to its
        // frame container.
        super.onCreate(savedInstanceState);

        // body
        new LeaveFilterFragment(this, true).attachTo(createFrameContainer());
    }
}
