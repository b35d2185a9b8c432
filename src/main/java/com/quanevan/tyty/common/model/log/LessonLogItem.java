/*
 * Log entry for problems found in a lesson's pictures and audio, keyed by media and lesson id.
 * Each setter sets message to a localized description of one problem, fills only the fields that
 * problem needs, and calls setShouldLog. Counts are stored as strings.
 */
package com.quanevan.tyty.common.model.log;

import com.quanevan.common.log.alilog.LogItemBase;
import com.quanevan.tyty.common.R;

import resource.SkinUtils;

public class LessonLogItem extends LogItemBase {
    public String mediaId;
    public String lessonId;
    public String times;
    public String timesCount;
    public String pictureCount;
    public String audio;
    public String message;

    public LessonLogItem(String mediaId, String lessonId) {
        this.mediaId = mediaId;
        this.lessonId = lessonId;
    }

    public void setDiffAudioAndPictureCount(String times, int audioCount, int pictureNum) {
        message = SkinUtils.getString(R.string.message_tst_image_audio_not_match);
        this.times = times;
        this.timesCount = String.valueOf(audioCount);
        this.pictureCount = String.valueOf(pictureNum);
        setShouldLog();
    }

    public void setEmpytLesson() {
        setShouldLog();
        message = SkinUtils.getString(R.string.message_tst_has_no_image_audio);
    }

    public void setInvalidAudio(String audio) {
        message = SkinUtils.getString(R.string.message_tst_invalid_audio_file_download_fail);
        this.audio = audio;
        setShouldLog();
    }

    /**
     * timesCount holds the audio length here, not a count.
     */
    public void setLastAudioTooShort(String times, int length) {
        message = SkinUtils.getString(R.string.message_tst_last_page_too_short);
        this.times = times;
        this.timesCount = String.valueOf(length);
        setShouldLog();
    }
}
