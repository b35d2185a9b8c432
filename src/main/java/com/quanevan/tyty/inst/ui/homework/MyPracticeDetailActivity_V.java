/*
 * Shows a HomeworkStatusTabsFragment in a weighted frame under a header. The title comes from the
 * "extra_title" intent extra and falls back to button_all_homework. The fragment is created with
 * indicator mode enabled, attached in onCreate, and released before the base destroy steps.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import ui.header.HeaderBarTitle;

import homework.HomeworkStatusTabsFragment;

import resource.SkinUtils;

public class MyPracticeDetailActivity_V extends ViewBaseActivityPort {

    private HomeworkStatusTabsFragment statusTabsFragment;

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, MyPracticeDetailActivity_V.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launch adds no extras, so a screen started through it always shows the fallback title.
        // An empty title also falls back.
        String title = getIntent().getStringExtra("extra_title");
        if (TextUtils.isEmpty(title)) {
            title = SkinUtils.getString(R.string.button_all_homework);
        }
        HeaderBarTitle header1 = new HeaderBarTitle(title, true, true);
        setHeaderWithBinder(header1);
        header1.setTitlePaddingRemoved(true);

        statusTabsFragment = new HomeworkStatusTabsFragment(getHostActivity(), false);
        // The field takes the instance returned by setIndicatorMode2, and that instance is the one
        // attached and released later.
        statusTabsFragment = statusTabsFragment.setIndicatorMode2(true);
        // The fragment is placed in a new frame that gets its own background color, so it sits on
        // ls_new_color_bg.
        FrameLayout frame = createFrameContainerWeighted();
        frame.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        statusTabsFragment.attachTo(frame);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before the fragment was created. release2
        // runs before super.onDestroy.
        if (statusTabsFragment != null) {
            statusTabsFragment.release2();
        }
        super.onDestroy();
    }

}
