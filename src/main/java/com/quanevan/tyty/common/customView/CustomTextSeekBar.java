package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a fixed list of labelled steps (its max is the last step's index). The listener
 * hears only the steps the user picks, not progress set from code.
 */
public class CustomTextSeekBar extends SeekBar {

    public interface OnTextSeekBarChangeListener {
        void onProgressChanged(int progress);
    }

    public CustomTextSeekBar(Context context) {
        super(context);
    }

    public CustomTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(final OnTextSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
