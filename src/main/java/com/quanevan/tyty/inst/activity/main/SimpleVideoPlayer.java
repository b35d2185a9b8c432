/*
 * Wraps a video player view inflated into a given container, with back, detail and skip controls
 * whose clicks are forwarded to a VideoActionListener. The constructor builds the whole view, so
 * playUrl, stopPlayer and release can be called right after it. In normal mode a skip button
 * counts down from skipSeconds once the video is prepared and becomes clickable when the count
 * ends. Simple mode hides the skip button and shows a back button instead. release cancels the
 * countdown before tearing down the player.
 */
package com.quanevan.tyty.inst.activity.main;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.Media.SuperPlayerView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.player.callback.PreparedListener;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.widget.ImageLoader;

public class SimpleVideoPlayer {
    //界面引用
    private BaseActivity activity;
    private ViewGroup container;
    private SuperPlayerView player;

    //播放辅助工具
    private final ImageLoader playbackHelper = new ImageLoader();
    private int skipSeconds = 3; //跳过视频的秒数
    private VideoActionListener listener; //事件监听器
    private CountDownTimer skipTimer;   //计时器

    //内部数据
    private int remainingSeconds = skipSeconds; //剩余秒数
    private boolean simpleMode;   //是否是简单模式（简单模式没有跳过按钮）

    public SimpleVideoPlayer(BaseActivity activity, boolean simpleMode, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.simpleMode = simpleMode;
        initView();
    }

    /*************************************************************************
     *                          初始化控件
     *************************************************************************/
    private void initView() {
        //加载视图
        View view = activity.getLayoutInflater().inflate(R.layout.main_simple_video_view_layout, container);
        // Inflating with the container as root attaches the layout to it and returns the
        // container, so the lookups below search inside it.
        player = view.findViewById(R.id.video_player);
        player.initPlayer();

        //返回按钮
        ColorFiltImageView backBtn = view.findViewById(R.id.main_simple_video_back);
        backBtn.setVisibility(simpleMode ? View.VISIBLE : View.GONE);
        backBtn.setOnClickListener(this::onBackClicked);

        //详细按钮
        AutoLinearLayout detailLayout = view.findViewById(R.id.main_simple_video_detail);
        // The detail entry is hidden whenever code purchase is forbidden, in either mode.
        detailLayout.setVisibility(AppBootstrap.isCodePurchaseForbidden()?View.GONE:View.VISIBLE);
        detailLayout.setOnClickListener(this::onDetailClicked);

        //跳过
        ColorFiltButton skipBtn = view.findViewById(R.id.main_simple_video_skip);
        skipBtn.setText(String.format("%1$s  %2$ss", SkinUtils.getString(R.string.button_skip), remainingSeconds));
        skipBtn.setOnClickListener(this::onSkipClicked);
        // The button stays disabled until the countdown's onFinish. Its label is the skip text,
        // two spaces, then the remaining seconds, for example 3s at the start.
        skipBtn.setEnabled(false);

        //播放完毕
        player.setOnCompletionListener(this::onVideoCompleted);

        //定时器
        skipBtn.setVisibility(simpleMode ? View.GONE : View.VISIBLE);
        // Runs for skipSeconds seconds and ticks once a second, which gives 3000 ms in total with
        // the default of 3.
        skipTimer = new CountDownTimer(skipSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick lowers remainingSeconds by one but never below zero; at zero only the
                // skip text is shown, without a count.
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    if (remainingSeconds > 0) {
                        skipBtn.setText(String.format("%1$s  %2$ss", SkinUtils.getString(R.string.button_skip), remainingSeconds));
                    } else {
                        skipBtn.setText(SkinUtils.getString(R.string.button_skip));
                    }
                }
            }

            @Override
            public void onFinish() {
                // Enabling happens only here, so the button cannot be used before the full
                // countdown has run.
                skipBtn.setEnabled(true);
            }
        };

        //播放器
        player.setOnPreparedListener(new PreparedListener() {
            @Override
            public void onPrepared() {
                // The countdown starts only once the player reports it is prepared, and never in
                // simple mode, where the skip button is hidden.
                if (!simpleMode) {
                    skipTimer.start();
                }
            }
        });
    }

    /*************************************************************************
     *                          对外接口
     *************************************************************************/
    //点击返回按钮
    private void onBackClicked(View v){
        ClickTracker.onClick(v);
        if(listener != null){
            listener.onBackClick();
        }
    }

    //点击详细按钮
    private void onDetailClicked(View v){
        ClickTracker.onClick(v);
        if(listener != null){
            listener.onDetailClick();
        }
    }

    //点击跳过视频
    private void onSkipClicked(View v){
        ClickTracker.onClick(v);
        if(listener != null){
            listener.onSkipClick();
        }
    }

    //视频播放完毕
    private void onVideoCompleted(){
        if(listener != null){
            listener.onPlayFinished();
        }
    }

    //释放播放器
    public void release() {
        if (skipTimer != null) {
            // Cancelling first stops further ticks from touching the button after the player is
            // gone.
            skipTimer.cancel();
        }
        stopPlayer();
        if (player != null) {
            player.reset();
            player.release();
        }
    }

    //设置监听器
    public void setListener(VideoActionListener listener){
        this.listener = listener;
    }

    //播放指定链接
    public void playUrl(String url){
        player.play(url,"" );
    }

    //停止播放
    public void stopPlayer(){
        player.stop();
    }

    /*************************************************************************
     *                          定义回调接口
     *************************************************************************/
    public interface VideoActionListener {
        //点击返回
        void onBackClick();
        //跳过视频
        void onSkipClick();
        //点击详细按钮
        void onDetailClick();
        //视频播放完毕
        void onPlayFinished();
    }
}
