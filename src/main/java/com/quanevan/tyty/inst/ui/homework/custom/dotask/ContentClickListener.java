/*
 * Click handler set on the audio icon by ContentLoadCallback; it reads the icon, label, url and
 * playback range back from that callback.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.view.View;

import tracking.ClickTracker;

/**
 * 内容点击监听器
 * 单页时切换播放，多页时按区间播放
 */
class ContentClickListener implements View.OnClickListener {

    final ContentLoadCallback callback;

    ContentClickListener(ContentLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        // Exactly one page toggles the whole clip, which is skipped while isRecordingFlag is true;
        // any other count, even zero, plays rangeStart to rangeEnd with true as the last argument.
        if (DoTaskContentView.getContentManager(callback.contentView).getPageCount() == 1) {
            if (DoTaskContentView.isRecordingFlag(callback.contentView)) {
                return;
            }
            DoTaskContentView.getContentManager(callback.contentView).togglePlayAudio(
                    callback.icon, callback.label, callback.url);
        } else {
            DoTaskContentView.getContentManager(callback.contentView).playAudio(
                    callback.icon, callback.label, callback.url,
                    callback.rangeStart, callback.rangeEnd, true);
        }
    }
}
