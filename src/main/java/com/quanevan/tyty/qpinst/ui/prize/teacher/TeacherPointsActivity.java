/*
 * Shows one user's points page. The static start method puts the user id into an intent extra, and
 * onCreate reads it back and sets a titled header. It then builds a TeacherPointsPage inside a
 * weighted frame container with the themed background color.
 */
package com.quanevan.tyty.qpinst.ui.prize.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;

import app.score.TeacherPointsPage;

import resource.SkinUtils;

import ui.subview.UISubviewBase;

public class TeacherPointsActivity extends ViewBaseActivity {
    /**
     * The id is stored under the key extra_user_id, and onCreate must read it with that same key.
     */
    public static void start(Activity activityContext, String userId) {
        Intent intent = new Intent(activityContext,TeacherPointsActivity.class);
        intent.putExtra("extra_user_id",userId);
        activityContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.button_ysjf),true));
        // If the extra is absent, getStringExtra returns null, and that null goes straight to the
        // page.
        String userId=getIntent().getStringExtra("extra_user_id");
        UISubviewBase subview = new TeacherPointsPage(getHostActivity(),userId,true);
        FrameLayout layout = createFrameContainerWeighted();
        layout.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        subview.createViewIn(layout);
    }
}
