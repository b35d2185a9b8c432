/*
 * Defines what a photo-show recording controller provides: it starts, pauses, resumes, stops,
 * cancels and releases a recording, and exposes its player, recorder, mode and length. Subclasses
 * share the PhotoShowContext passed in and an enabled flag that setEnabledFlag changes.
 */
package app.photoshow;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;

import app.playback.PlayInfo;
import app.playback.TrackPlayer;

import callback.BooleanFinishListener;

public abstract class BaseRecordController {
    /**
     * PhotoRecordController reads it when recording starts to decide whether to create a buffer
     * for sentence evaluation.
     */
    protected boolean enabled;
    protected PhotoShowContext config;

    public BaseRecordController(PhotoShowContext config) {
        this.config = config;
    }

    public abstract void cancelRecord();

    public abstract void onShow();

    public abstract void stopRecord();

    public abstract void startRecord(BaseActivity activity);

    public abstract void setFinishListener(BooleanFinishListener finishListener);

    public abstract int getRecordLength();

    public abstract boolean hasAudio();

    public abstract boolean isRecording();

    public abstract boolean isPlaybackLocked();

    public abstract ePhotoShowRecordMode getRecordMode();

    public abstract TrackPlayer getPlayer();

    public abstract PlayInfo getRecorder();

    public abstract void releaseRecorder();

    public abstract void pauseRecord();

    public void setEnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void onResumeRecord();

}
