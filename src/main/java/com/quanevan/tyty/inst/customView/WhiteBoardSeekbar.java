/*
 * Inflates a playback bar with a start-time label, a total-time label, a SeekBar and a play
 * button, and exposes each through getters. Callers drive it from outside: setSeekbar sets range
 * and position, the time setters write label text, and seek-change listeners are forwarded to the
 * inner SeekBar.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import tracking.ClickTracker;

import resource.SkinUtils;

public class WhiteBoardSeekbar extends AutoLinearLayout {

    private TextView startTimeTv;
    private TextView totalTimeTv;
    private SeekBar seekBar;
    private ColorFiltImageView playBtn;

    public WhiteBoardSeekbar(Context context) {
        this(context, null);
    }

    public WhiteBoardSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WhiteBoardSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_white_board_seekbar, this);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        totalTimeTv = (TextView) findViewById(R.id.total_time_tv);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        playBtn = (ColorFiltImageView)findViewById(R.id.play_btn);
        // Replaces the layout's progress drawable with one resolved through SkinUtils.
        seekBar.setProgressDrawable(SkinUtils.getDrawable(com.quanevan.tyty.inst.R.drawable.white_board_seekbar_style));

        // Setting a click listener makes the whole bar clickable, so taps on its background are
        // consumed here and only reported to ClickTracker.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
            }
        });
    }

    // 获取当前的播放进度
    public int getCurrentProgress(){
        return seekBar.getProgress();
    }

    // 主要是获取播放长度
    public int getMax(){
        return seekBar.getMax();
    }


    public SeekBar getSeekbar() {
        return seekBar;
    }

    public TextView getStartTimeTv() {
        return startTimeTv;
    }

    public TextView getTotalTimeTv() {
        return totalTimeTv;
    }

    public ColorFiltImageView getmPlayBtn() {
        return playBtn;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setStartTime(String startTime) {
        this.startTimeTv.setText(startTime);
    }

    public void setTotalTime(String totalTime) {
        this.totalTimeTv.setText(totalTime);
    }

    /**
     * Only the field is replaced. The button inflated into the layout stays in place, and later
     * getmPlayBtn calls return the new object.
     */
    public void setmPlayBtn(ColorFiltImageView mPlayBtn) {
        this.playBtn = mPlayBtn;
    }

    public void setSeekbar(int  progress,int max){
            // 先设置最大值，否则进度会被旧的最大值截断
            seekBar.setMax(max);
            // Progress above max is clamped to max, so progress 150 with max 100 shows 100.
            seekBar.setProgress(progress > max ? max : progress);
    }
}
