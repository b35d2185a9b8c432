package com.quanevan.tyty.commonqp.customview;

import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.TVControlView;
import com.quanevan.tyty.common.tv.DeviceDisplay;

import videoplayer.CastController;

/**
 * 投屏遥控器 (portrait): the TV remote of the portrait player. It wraps TVControlView and reports
 * to the player's CastController; positions are in milliseconds, as the portrait player seeks.
 */
public class TVControlViewQP extends FrameLayout {

    private final TVControlView controlView;

    public TVControlViewQP(BaseActivity activity, final CastController castController) {
        super(activity);
        controlView = new TVControlView(activity, new TVControlView.TVControlListener() {
            @Override
            public void onCastRequested() {
                castController.startCast();
            }

            @Override
            public void onPlayCompleted() {
                castController.stopCast();
            }
        });
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param durationMs the video's length in milliseconds
     */
    public void castVideo(DeviceDisplay device, String url, String title, int durationMs) {
        controlView.startCast(device, url, title, durationMs);
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener completionListener) {
        controlView.setOnCompletionListener(completionListener);
    }

    /**
     * Position reached on the TV, in milliseconds.
     */
    public long getmRealTime() {
        return controlView.getRealTimeMs();
    }

    public void onDestroy() {
        controlView.onDestroy();
    }
}
