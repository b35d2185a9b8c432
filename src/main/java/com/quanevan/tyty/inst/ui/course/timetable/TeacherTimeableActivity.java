/*
 * Hosts the lecture list page under a header whose title joins two strings and whose single text
 * button opens the full timetable screen. The list page is created in onCreate and attached to a
 * frame container. It is released in onDestroy before the activity itself is destroyed.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import tracking.ClickTracker;

public class TeacherTimeableActivity extends ViewBaseActivity {
    private CourseTimetableListPage listPage;

    private void openAllTimetables(View view) {
        ClickTracker.onClick(view);

        AllTimetablesActivity.start(getHostActivity());
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, TeacherTimeableActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBaseView header = new HeaderBarTitle(String.format("%s%s", SkinUtils.getString(R.string.title_jrkc), SkinUtils.getString(R.string.title_jgkbjglykj)));
        this.setHeaderWithBinder(header);
        // The button records the click through ClickTracker, then starts AllTimetablesActivity
        // from the host activity.
        header.addStringButton(R.string.button_k_biao).setOnClickListener(view -> {
            openAllTimetables(view);
        });

        this.listPage = new CourseTimetableListPage(this);
        listPage.attachTo(this.createFrameContainer());
    }

    @Override
    protected void onDestroy() {
        listPage.release2();
        super.onDestroy();
    }
}
