package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * The play button of a page's recording: the play icon while the recording is still, the pause
 * icon while it plays.
 */
public class CustomPageAudioButton extends AppCompatImageView {

    private boolean playing;

    public CustomPageAudioButton(Context context) {
        this(context, null);
    }

    public CustomPageAudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        SkinUtils.setViewBackground(this, R.drawable.works_icon_play);
    }

    public void setPlayStatus(boolean playStatus) {
        if (playStatus != playing) {
            playing = playStatus;
            SkinUtils.setViewBackground(this, playStatus ? R.drawable.works_icon_pause : R.drawable.works_icon_play);
        }
    }
}
