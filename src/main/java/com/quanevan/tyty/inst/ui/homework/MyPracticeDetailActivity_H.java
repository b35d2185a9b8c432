/*
 * Shows a MyTaskListFragment under a titled header in the content container and releases it when
 * the activity is destroyed.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.ui.fragment.RightBaseFragment2;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import app.homework.MyTaskListFragment;

public class MyPracticeDetailActivity_H extends ViewBaseActivity {

    /**
     * Kept in a field so onDestroy can release it. It is typed as the base fragment class.
     */
    private RightBaseFragment2 rightFragment;

    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, MyPracticeDetailActivity_H.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderBarTitle header1 = new HeaderBarTitle(SkinUtils.getString(R.string.button_all_homework));
        setHeaderWithBinder(header1);
        header1.setTitlePaddingRemoved(true);

        rightFragment = new MyTaskListFragment(getHostActivity());
        rightFragment.attachTo(getContentContainer());
    }

    @Override
    protected void onDestroy() {
        // The field is null if onCreate never created the fragment. release2 runs before the base
        // class's destroy steps.
        if (rightFragment != null) {
            rightFragment.release2();
        }
        super.onDestroy();
    }

}
