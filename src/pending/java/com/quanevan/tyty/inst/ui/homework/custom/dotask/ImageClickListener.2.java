package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;

import tracking.ClickTracker;

/**
 * 图片点击 - 切换播放
 */
class ImageClickListener implements View.OnClickListener {

    final ImageBindCallback bindCallback;
    final String path;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ClickTracker.onClick(view);
        // Taps are ignored while the recording flag is set, so playback cannot start during
        // recording.
        if (DoTaskContentView.isRecordingFlag(this.bindCallback.contentView)) {
            return;
        }
        DoTaskContentView.getContentManager(this.bindCallback.contentView).togglePlayAudio(this.bindCallback.imageView,
                this.bindCallback.textView, this.path);
    }

    ImageClickListener(ImageBindCallback imageBindCallback, String str) {
        this.bindCallback = imageBindCallback;
        this.path = str;
    }
}
