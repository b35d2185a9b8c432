/*
 * Plays a guide video and closes when playback ends. launch first downloads the video, then starts
 * this activity with the local file path if one was produced, or the original URL otherwise. The
 * result reaches the caller's callback through startActivityWithCallback. onCreate sets up the
 * player with seeking disabled and starts playback, and resetState stops and releases it.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aliyun.player.source.UrlSource;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.Media.SuperPlayerView;
import com.quanevan.tyty.inst.R;

import app.download3.DownloadResult;

public class OxfordGuideActivity extends BaseActivity {

    private SuperPlayerView playerView;

    public static void launch(BaseActivity activity, String videoUrl, ActivityResultDispatcher.ResultCallback callback) {
        AppBootstrap.storageManager.downloadWithRefresh(videoUrl, false,
                eDownloadQuene.priority, null, null, (success, result) -> {
                    startGuide(activity, videoUrl, callback, success, result);
                });
    }

    private static void startGuide(BaseActivity activity, String videoUrl, ActivityResultDispatcher.ResultCallback callback, boolean success, DownloadResult result) {
        Intent intent = new Intent(activity, OxfordGuideActivity.class);
        // An empty download path falls back to the remote URL; the activity starts whatever the
        // download outcome.
        if (TextUtils.isEmpty(result.path)) {
            intent.putExtra("key_video_url", videoUrl);
        } else {
            intent.putExtra("key_video_url", result.path);
        }
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void resetState() {
        super.resetState();
        releasePlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford_guide);

        playerView = (SuperPlayerView) findView2(R.id.video_player);
        // Seeking is disabled so the guide is watched through to completion, which finishes the
        // activity.
        playerView.setSeekBarEnable(false);
        playerView.initPlayer();
        playerView.setOnCompletionListener(() -> {
            onPlaybackCompleted();
        });

        String videoUrl = getIntent().getStringExtra("key_video_url");
        //播放视频
        playVideo(videoUrl);
    }

    public void releasePlayer() {
        //关闭播放器
        if (playerView != null) {
            playerView.stopPlay();
            playerView.release();
        }
    }

    public void playVideo(String videoUrl) {
        //远程资源、本地资源通用URL源视频播放
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(videoUrl);
        // The player receives the URL string itself, so local paths and remote URLs go through the
        // same call.
        playerView.play(videoUrl, "");
    }

    private void onPlaybackCompleted() {
        finish();
    }

}
