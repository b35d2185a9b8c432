/*
 * Shows a course period list as the content of a header screen with a resource title, and adds
 * help and search buttons to the header. The search button passes itself to the list's
 * onSearchClick. The help button opens a two-part message dialog. onDestroy releases the list
 * before the activity's own release.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.course.manager.CoursePeriodListFragment;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * 课程汇总界面
 */
public class CourseLessonCollectActivity extends HeaderTopMenuActivity {

    /**
     * Created in initView and set as the content subview; onDestroy calls release2 on it and then
     * sets it to null.
     */
    private CoursePeriodListFragment collectPresenter;

    /**
     * 帮助按钮
     */
    private void onHelpClick(View v) {
        ClickTracker.onClick(v);
        showHelpDialog();
    }

    /**
     * 搜索按钮
     */
    private void onSuoClick(final ColorFiltButton mSuoButton, View v) {
        ClickTracker.onClick(v);
        collectPresenter.onSearchClick(mSuoButton);
    }

    /**
     * Launches the screen through the host's result mechanism so that callback receives its
     * result.
     */
    public static void start(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CourseLessonCollectActivity.class);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * 初始化
     */
    private void initView() {
        setHeaderTitle(SkinUtils.getString(R.string.title_tykshz));
        collectPresenter = new CoursePeriodListFragment(getHostActivity());
        setContentSubview(collectPresenter);
        getHeader().addStyledButton(SkinUtils.getString(R.string.title_help), R.dimen.spinner_2_length_w).setOnClickListener(this::onHelpClick);
        final ColorFiltButton mSuoButton = getHeader().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        // The button is held in a final local so the click handler can pass this same button to
        // the list.
        mSuoButton.setOnClickListener(v -> onSuoClick(mSuoButton,v));
    }

    /**
     * 帮助弹窗
     */
    private void showHelpDialog() {
        String msg1 = SkinUtils.getString(R.string.message_tykssxt);
        String msg2 = SkinUtils.getString(R.string.message_zhujgsyxy);
        ConfirmDialog helpDialog = new ConfirmDialog(getHostActivity());
        helpDialog.setMessage(msg1);
        // The sub-message is shown in red below the main message, with the message aligned to
        // start; the single button has no listener.
        helpDialog.setSubMessage(msg2).setMessageGravity(Gravity.START);
        helpDialog.setSubMessageColor(R.color.text_stress_color_red);
        helpDialog.addButtonDefault(SkinUtils.getString(R.string.button_zdl), null);
        helpDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Releases the list before release() and super.onDestroy(), then clears the field so the
        // null check skips it on any later call.
        if (collectPresenter != null) {
            collectPresenter.release2();
            collectPresenter = null;
        }
        release();
        super.onDestroy();
    }
}
