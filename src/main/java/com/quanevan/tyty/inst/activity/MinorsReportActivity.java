/*
 * Shows a report form made of a PublishReportPanel under a header with a submit button. Submit
 * checks that text was entered and at least one picture was chosen, then shows loading and starts
 * a 1.5-second timer. When the timer finishes, it hides the loading view, shows a success toast
 * and closes the screen.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.group.PublishReportPanel;

import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.ToastUtils;
import ui.header.HeaderBarTitle;

//未成年举报
public class MinorsReportActivity extends ViewBaseActivity {

    /**
     * Passed to the panel as its maxCount right after it is attached.
     */
    private final int maxPictureCount = 10;

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, MinorsReportActivity.class));
    }

    /**
     * Runs 1500 ms in total; the 500 ms ticks do nothing, and only onFinish acts.
     */
    private CountDownTimer commitTimer = new CountDownTimer(1500, 500) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            dismissLoading2();
            ToastUtils.showToast(MinorsReportActivity.this, SkinUtils.getString(R.string.message_tst_commit_success));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        String title = SkinUtils.getString(R.string.ls_minors_report);
        HeaderBarTitle headerBarTitle = new HeaderBarTitle(title);
        setHeaderWithBinder(headerBarTitle);
        headerBarTitle.setTitlePaddingRemoved(true);
        headerBarTitle.setTitleTextColor(SkinUtils.getColor(R.color.ls_color_white));
        View btn = headerBarTitle.addStringButton(R.string.button_submit);

        PublishReportPanel publishView = new PublishReportPanel(this);
        publishView.attachTo(createFrameContainer());
        publishView.maxCount = maxPictureCount;
        // The lambda hands the panel to submitReport so the checks read its input text and picture
        // items.
        btn.setOnClickListener(v -> submitReport(publishView, v));
    }

    private void submitReport(PublishReportPanel publishView, View view) {
        ClickTracker.onClick(view);
        if (TextUtils.isEmpty(publishView.inputText.getText().toString())) {
            ToastUtils.showToast(this, "请输入具体举报内容");
            return;
        }

        // Pictures are checked only after the text passes, so one empty-text tap shows just the
        // text toast.
        if (publishView.items.isEmpty()) {
            ToastUtils.showToast(this, SkinUtils.getString(R.string.umeng_fb_please_select_picture));
            return;
        }

        showLoading2();
        // The single timer instance started here finishes the activity about 1.5 s later.
        commitTimer.start();
    }

}
