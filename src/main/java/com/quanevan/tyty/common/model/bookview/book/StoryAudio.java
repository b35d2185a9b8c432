/*
 * Wraps a StoryRow to give its local audio path and its parsed audio time marks.
 */
package com.quanevan.tyty.common.model.bookview.book;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.tools.IntentUtils;

/**
 * story音频的信息封装
 */
public class StoryAudio {
    private StoryRow row;
    private int[] audioTimes;

    public StoryAudio(StoryRow row) {
        this.row = row;
    }

    public int[] getAudioTimes() {
        // Parsed from the row on the first call and cached, so later changes to the row's
        // audio_times are not seen.
        if (audioTimes == null)
            audioTimes = IntentUtils.parseRecordTimes(row.audio_times);
        return audioTimes;
    }

    public String getAudioUrl() {
        return AppBootstrap.storageManager.getLocalPath(row.audio_url);
    }

    public StoryRow getRow() {
        return row;
    }
}
