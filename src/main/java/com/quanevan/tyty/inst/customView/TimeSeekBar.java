package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A player's progress row: a play/pause button, the time played, the seek bar and the total time.
 */
public class TimeSeekBar extends LinearLayout {

    /**
     * Told when the user moves the bar. Each callback does nothing here, so a listener overrides
     * only the ones it needs and may call super from them.
     */
    public abstract static class OnSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** The same listener under the name some callers use. */
    public abstract static class ProgressChangeListener extends OnSeekListener {
    }

    private final ImageView playButton;
    private final TextView startTimeView;
    private final SeekBar seekBar;
    private final TextView totalTimeView;

    public TimeSeekBar(Context context) {
        this(context, null);
    }

    public TimeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        startTimeView = new TextView(context);
        startTimeView.setText("00:00");
        addView(startTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalTimeView = new TextView(context);
        totalTimeView.setText("00:00");
        addView(totalTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The play/pause button. */
    public ImageView getmPlayBtn() {
        return playButton;
    }

    public int getCurrentProgress() {
        return seekBar.getProgress();
    }

    public SeekBar getSeekbar() {
        return seekBar;
    }

    /** Sets the bar's position and length. */
    public void setSeekbar(int progress, int max) {
        seekBar.setMax(max);
        seekBar.setProgress(progress);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setStartTime(String time) {
        startTimeView.setText(time);
    }

    public void setTotalTime(String time) {
        totalTimeView.setText(time);
    }

    /** The button shows pause while playing, play otherwise. */
    public void setPlayButtonStatus(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setPlayButtonVisible(int visibility) {
        playButton.setVisibility(visibility);
    }

    public void setPlayButtonOnClickListener(View.OnClickListener listener) {
        playButton.setOnClickListener(listener);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }
}
