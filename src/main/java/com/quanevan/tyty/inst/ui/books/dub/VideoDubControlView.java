/*
 * Vertical container that inflates the dubbing recorder layout and exposes its three image buttons
 * (play original, record, play recording) so a host can attach a click listener to each. Every
 * constructor calls initViews after super, so the button fields are set before any setter is used.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * @描述: 配音控制器
 */
public class VideoDubControlView extends AutoLinearLayout {

    public ColorFiltImageView playOriginalBtn;
    public ColorFiltImageView recordBtn;
    public ColorFiltImageView playRecordBtn;

    public VideoDubControlView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs from all three constructors. The orientation is set before inflating into this layout,
     * and the lookups must follow the inflate or the fields stay null.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.controller_video_dubbing_recorder, this);
        playOriginalBtn = findViewById(R.id.video_dubbing_play_original_btn);
        recordBtn = findViewById(R.id.video_dubbing_record_btn);
        playRecordBtn = findViewById(R.id.video_dubbing_play_record_btn);
    }

    public VideoDubControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoDubControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * 播放原音按钮点击监听器
     */
    public void setOnClickPlayOriginalListener(OnClickListener listener) {
        playOriginalBtn.setOnClickListener(listener);
    }

    /**
     * 播放录音按钮点击监听器
     */
    public void setOnClickPlayRecordListener(OnClickListener listener) {
        playRecordBtn.setOnClickListener(listener);
    }

    /**
     * 录音按钮点击监听器
     */
    public void setOnClickRecordListener(OnClickListener listener) {
        recordBtn.setOnClickListener(listener);
    }

    /**
     * This only toggles clickability and leaves the listener attached. Because
     * View.setOnClickListener makes a view clickable, calling setOnClickPlayRecordListener after
     * passing false here re-enables clicks.
     */
    public void setPlayRecordEnable(boolean canPlayRecord) {
        playRecordBtn.setClickable(canPlayRecord);
    }

}
