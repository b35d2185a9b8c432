/*
 * Shows the photoshow's office document in a web view and asks for confirmation before leaving.
 * start packs the photoshow into the intent as JSON, and onCreate rebuilds it and loads its office
 * URL. Each time the page reports it has finished loading, a one-shot refresh is scheduled five
 * seconds later; on the main thread it marks a ReadTask as read. A StudyRecorder counts as
 * studying from onCreate until onDestroy. onDestroy submits the record for logged-in users and
 * cancels any pending refresh.
 */
package com.quanevan.tyty.inst.ui.books.solving;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import bookshow.StudyRecorder;
import tracking.ClickTracker;
import app.widget.X5WebHelper;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.task.ReadTask;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.WebViewActivity;

import java.util.Timer;
import java.util.TimerTask;

import resource.SkinUtils;

public class OfficeWebViewActivity extends WebViewActivity {

    private TextView titleView;
    private String officeUrl;
    private X5WebHelper webPlayerHelper;
    private PhotoShowBookView photoshow;

    private Timer refreshTimer;

    /**
     * Started in onCreate and stopped and submitted in onDestroy, so the recorded span matches the
     * activity's lifetime.
     */
    StudyRecorder studyRecorder = new StudyRecorder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_player);
        studyRecorder.setStudying(true);
        final BVPhotoshowParameter p = AppUtils.getJsonExtraByClass(getIntent(), BVPhotoshowParameter.class);
        if (p != null) {
            photoshow = p.createPhotoshow();
        }

        if (!TextUtils.isEmpty(photoshow.getOfficelUrl())) {
            officeUrl = photoshow.getOfficelUrl();
        } else {
            // When the URL is empty, officeUrl stays null and is still passed to loadUrl below.
            LSLogUtils.smartClassroom("数据为空");
        }

        webPlayerHelper = new X5WebHelper(activity, R.id.content_view, R.id.web_player, false);
        ClickTracker.loadUrl(webPlayerHelper, officeUrl);

        // Every finished-load callback restarts the delayed refresh, so only the most recent load
        // leads to a refresh.
        webPlayerHelper.setFinishListener(this::startRefreshTimer);

        titleView = findView2(R.id.title);
        titleView.setText(photoshow.getTitle());
        findView2(R.id.back_iv).setOnClickListener(this::onBackClicked);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the activity closes only when the dialog's confirm button
        // is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //退出确认框
    private void showExitConfirm() {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessageText(SkinUtils.getString(R.string.message_dig_sure_exit_live_room_no_speaking));
        messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), this::exitActivity);
        messageDialog.show();
    }

    //退出Activity
    private void exitActivity(View contentView) {
        finish();
    }

    /**
     * //定时5秒刷新
     */
    private void startRefreshTimer() {
        // Cancelling the old Timer drops its pending task before a new Timer is made, so at most
        // one refresh is waiting at a time.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        } else {
            refreshTimer.cancel();
            refreshTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread; posting to the main handler moves the
                // read-status update onto the main thread.
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshReadStatus();
                    }
                });
            }
        };
        // 5 * 1000 = 5000 ms, run once, not repeated.
        refreshTimer.schedule(task, 5 * 1000);
    }

    private void onBackClicked(View view) {
        ClickTracker.onClick(view);
        showExitConfirm();
    }


    public static void start(BaseActivity activity, PhotoShowBookView photoshow) {
        Intent intent = new Intent(activity, OfficeWebViewActivity.class);
        AppUtils.putJsonExtra(intent, photoshow.asParameter());
        activity.startActivity(intent);
    }

    public void refreshReadStatus() {
        // Only a logged-in user with a ReadTask photoshow gets the read status updated.
        if (photoshow != null && AppBootstrap.userSession.isLoggedIn()) {
            if (photoshow instanceof ReadTask) {
                ((ReadTask) photoshow).setReaded(activity, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is torn down first. The study record is submitted only if a photoshow
        // exists and the user is logged in. Cancelling the timer stops a refresh from running
        // after the activity is gone.
        webPlayerHelper.destroyWebView();
        //填写学习记录
        if (photoshow != null && AppBootstrap.userSession.isLoggedIn()) {
            studyRecorder.setStudying(false);
            studyRecorder.submitRecord(photoshow.getLessonId(), photoshow.getContentType());
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
}
