/*
 * Plays a web page, the photoshow's link URL with the user token appended as parameter t, and
 * handles calls the page makes through a JavaScript bridge named linkAndroid. The bridge can post
 * a token-expired event, close the screen, or report that a video ended with a JSON duration.
 * reportPlayFinished sends that duration to play records and sets the video-done flags. The back
 * key asks for confirmation, and a returned activity result can close or reload the page. The web
 * view is paused, resumed and destroyed along with the activity.
 */
package com.quanevan.tyty.inst.ui.books.solving;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import tracking.ClickTracker;
import app.widget.PlayerJsBridge;
import app.widget.X5WebHelper;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.customview.WaterMarkView;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.WebPlayerRespinse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.bookview.task.ReadTask;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.util.JsonFileUtils;

public class WebPlayerActivity extends BaseActivity {

    private String linkUrl;
    private PhotoShowBookView photoshow;
    private X5WebHelper webPlayerHelper;
    /**
     * Whole seconds or units reported by the page's last video-end call. It is reset to 0 after
     * being reported.
     */
    private int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_player);
        final BVPhotoshowParameter p = AppUtils.getJsonExtraByClass(getIntent(), BVPhotoshowParameter.class);
        if (p != null) {
            photoshow = p.createPhotoshow();
        }

        linkUrl = photoshow.getLinkUrl();

        webPlayerHelper = new X5WebHelper(activity, R.id.content_view, R.id.web_player);

        // The token is added as a query parameter: for a link /play and token abc the page loaded
        // is /play?t=abc.
        ClickTracker.loadUrl(webPlayerHelper, linkUrl + "?t=" + AppGlobals.app.userConfig.token);


        // The page calls these methods through the object registered under the name linkAndroid.
        webPlayerHelper.addJavascriptInterface(new PlayerJsBridge(new PlayerJsBridge.PlayerCallback() {
            @Override
            public void onTokenExpired(String msg) {
                LSLogUtils.d("tokenExpiredForAndroid");
                // Forwards the page's message as event 5104 on the app event bus; this activity
                // does nothing else about it.
                AppRuntime.instance.eventBus.post(5104, msg);
            }

            @Override
            public void onClose() {
                LSLogUtils.d("closeForAndroid");
                finish();
            }

            @Override
            public void onVideoEnd(String msg) {
                LSLogUtils.d("--  json -- ==  " + msg);
                WebPlayerRespinse webPlayerRespinse = JsonFileUtils.fromJson(msg, WebPlayerRespinse.class);
                // The cast drops any fractional part, so 12.9 becomes 12.
                duration = ((int) webPlayerRespinse.duration);
                reportPlayFinished();
            }
        }), "linkAndroid");


        // The watermark is added last to content_view at full size, so it draws over the web
        // player.
        if (AppRuntime.instance.userConfig.hasUserWaterMark) {
            ViewGroup rootLayout = (ViewGroup) findViewById(R.id.content_view);
            WaterMarkView markView = new WaterMarkView(activity);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            markView.setLayoutParams(layoutParams);
            rootLayout.addView(markView);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and only the dialog's confirm button finishes the activity.
        // Cancel just closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            messageDialog.setMessageText(SkinUtils.getString(R.string.message_dig_sure_exit_live_room_no_speaking));
            messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View contentView) {
                    finish();
                }
            });
            messageDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the photoshow to the new activity as a JSON intent extra, which onCreate reads back.
     */
    public static void start(BaseActivity activity, PhotoShowBookView photoshow) {
        Intent intent = new Intent(activity, WebPlayerActivity.class);
        AppUtils.putJsonExtra(intent, photoshow.asParameter());
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null)
            return;

        // A null intent or a missing actiontype extra is ignored.
        String skipType = data.getStringExtra("actiontype");
        if (skipType == null)
            return;

        // valueOf needs an exact constant name; any other string throws IllegalArgumentException.
        eScoreActionType type = eScoreActionType.valueOf(skipType);
        // Only BackToBookView, which closes, and LoopPlay, which reloads the page, are handled;
        // other action types do nothing.
        switch (type) {
            case BackToBookView:
                finish();
                break;
            case LoopPlay:
                webPlayerHelper.reload();
                break;
        }
    }

    /***
     * 上报视频播放时长
     */
    public void reportPlayFinished() {
        // A story book's video is marked played even when no one is logged in, while reporting the
        // duration and the ReadTask flag need a login.
        if (photoshow != null) {
            if (photoshow instanceof BVStoryBook) {
                ((BVStoryBook) photoshow).setVideoPlayed(activity);
            }
            if (AppBootstrap.userSession.isLoggedIn()) {
                AppBootstrap.userSession.playRecords.reportDuration(photoshow.getLessonId(), duration, photoshow.getContentType());
                // Resetting the duration means a later report counts only time from a new
                // video-end call.
                duration = 0;
                if (photoshow instanceof ReadTask) {
                    ((ReadTask) photoshow).markVideoDone(activity, true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webPlayerHelper.destroyWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the web view and its timers stops page playback and scripts while the activity
        // is in the background; onResume undoes both.
        webPlayerHelper.getWebView().onPause();
        webPlayerHelper.getWebView().pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webPlayerHelper.getWebView().onResume();
        webPlayerHelper.getWebView().resumeTimers();
    }
}
