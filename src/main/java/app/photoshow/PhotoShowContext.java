/*
 * Bundles the state the record controllers share: page controls, host activity, the audio track
 * switcher, flags, page and selection data, and the callback that shows the record page.
 * releaseActivity sets activity to null, and PhotoRecordController checks it before restarting a
 * take.
 */
package app.photoshow;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;

import app.bookshow.PhotoShowControls;
import app.playback.TrackPlayerSwitcher;
import app.util.EventLogger;

public class PhotoShowContext {
    public PhotoShowControls photoShow;
    public BaseActivity activity;
    public TrackPlayerSwitcher<ePhotoShowAudioType> audioController;

    public boolean paused;
    public boolean readOnly;
    public boolean autoPlay;
    public boolean hasPermission;

    public int minLength;

    public int pageIndex;
    public int[] selectedIndexes;
    public int[] pointRanges;
    public String fileId;
    public String recordPath;
    public EventLogger options;
    public RecordModeCallback callback;

    public void releaseActivity() {
        activity = null;
    }
}
