package com.quanevan.tyty.common.customView.Media.txplyer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import tracking.ClickTracker;

/**
 * 更多设置: the large controller's side panel with play/pause, the playback ratio, mute and
 * screen lock. Built in code; a tap outside its buttons closes it.
 */
public class TCVodMoreView extends LinearLayout {

    public interface MoreViewCallback {
        void onPlayPauseClicked();

        void onRatioChanged(float ratio);

        void onMuteChanged(boolean isMute);

        void onScreenLockChanged(boolean isLock);
    }

    private static final float[] RATIOS = {1f, 1.25f, 1.5f, 2f, 0.75f};

    private MoreViewCallback callback;
    private final Button playButton;
    private final Button ratioButton;
    private int ratioIndex;

    public TCVodMoreView(Context context) {
        this(context, null);
    }

    public TCVodMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
        setVisibility(GONE);
        setOnClickListener(v -> setVisibility(GONE));

        playButton = new Button(context);
        playButton.setText("▶");
        playButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            if (callback != null) {
                callback.onPlayPauseClicked();
            }
        });
        addView(playButton);

        ratioButton = new Button(context);
        ratioButton.setText(label(RATIOS[0]));
        ratioButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            ratioIndex = (ratioIndex + 1) % RATIOS.length;
            ratioButton.setText(label(RATIOS[ratioIndex]));
            if (callback != null) {
                callback.onRatioChanged(RATIOS[ratioIndex]);
            }
        });
        addView(ratioButton);

        CheckBox muteBox = new CheckBox(context);
        muteBox.setText("🔇");
        muteBox.setTextColor(Color.WHITE);
        muteBox.setOnCheckedChangeListener((box, checked) -> {
            if (callback != null) {
                callback.onMuteChanged(checked);
            }
        });
        addView(muteBox);

        CheckBox lockBox = new CheckBox(context);
        lockBox.setText("🔒");
        lockBox.setTextColor(Color.WHITE);
        lockBox.setOnCheckedChangeListener((box, checked) -> {
            if (callback != null) {
                callback.onScreenLockChanged(checked);
            }
        });
        addView(lockBox);
    }

    private static String label(float ratio) {
        return ratio + "x";
    }

    public void setCallback(MoreViewCallback callback) {
        this.callback = callback;
    }

    /**
     * @param state TCVodControllerBase.STATE_PLAYING shows the pause sign, any other the play sign
     */
    public void updatePlayState(int state) {
        playButton.setText(state == TCVodControllerBase.STATE_PLAYING ? "❚❚" : "▶");
    }
}
