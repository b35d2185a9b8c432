/*
 * Click handler installed by ImageLoadCallback that toggles playback of the loaded audio on that
 * callback's icon and label.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;

import tracking.ClickTracker;

/**
 * 图片点击监听器
 * 点击后切换音频播放
 */
class ImageClickListener implements View.OnClickListener {

    final ImageLoadCallback listener;
    final String url;

    ImageClickListener(ImageLoadCallback listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // Clicks are ignored entirely while isRecordingFlag returns true.
        if (DoTaskContentView.isRecordingFlag(listener.contentView)) {
            return;
        }
        DoTaskContentView.getContentManager(listener.contentView).togglePlayAudio(
                listener.icon, listener.label, url);
    }
}
