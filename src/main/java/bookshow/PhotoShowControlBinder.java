package bookshow;

import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;
import com.quanevan.tyty.common.tools.PhotoShowControl;

import evaluation.EvaluateResult;

/**
 * Binds a screen's photo-show state to the controls that read it: every query goes to the given
 * control, so the controls always see the screen's current state.
 */
public class PhotoShowControlBinder implements PhotoShowControl {

    private final PhotoShowControl control;

    public PhotoShowControlBinder(PhotoShowControl control) {
        this.control = control;
    }

    @Override
    public eBVShowType getShowType() {
        return control.getShowType();
    }

    @Override
    public boolean isPlaying2() {
        return control.isPlaying2();
    }

    @Override
    public boolean isPaused() {
        return control.isPaused();
    }

    @Override
    public ePhotoShowPlayMode getPlayMode() {
        return control.getPlayMode();
    }

    @Override
    public EvaluateResult getPhotoData() {
        return control.getPhotoData();
    }

    @Override
    public String getUrl() {
        return control.getUrl();
    }

    @Override
    public String getShowName() {
        return control.getShowName();
    }

    @Override
    public String getTag() {
        return control.getTag();
    }

    @Override
    public boolean isRecording() {
        return control.isRecording();
    }

    @Override
    public ePhotoShowRecordMode getRecordMode() {
        return control.getRecordMode();
    }

    @Override
    public boolean isScoring() {
        return control.isScoring();
    }

    @Override
    public boolean hasRecord() {
        return control.hasRecord();
    }

    @Override
    public boolean isExpanded() {
        return control.isExpanded();
    }

    @Override
    public boolean isDisplayed() {
        return control.isDisplayed();
    }

    @Override
    public boolean isSelectable() {
        return control.isSelectable();
    }

    @Override
    public boolean isSelected() {
        return control.isSelected();
    }

    @Override
    public boolean isShowAnswer() {
        return control.isShowAnswer();
    }

    @Override
    public boolean isEnabled() {
        return control.isEnabled();
    }

    @Override
    public boolean isLocked() {
        return control.isLocked();
    }

    @Override
    public boolean isCompleted() {
        return control.isCompleted();
    }

    @Override
    public boolean isEditable() {
        return control.isEditable();
    }

    @Override
    public boolean isChecked() {
        return control.isChecked();
    }

    @Override
    public boolean isReadOnly() {
        return control.isReadOnly();
    }

    @Override
    public boolean isVisible() {
        return control.isVisible();
    }

    @Override
    public boolean isFullScreen() {
        return control.isFullScreen();
    }

    @Override
    public boolean isAutoPlay() {
        return control.isAutoPlay();
    }

    @Override
    public void setPointReadMode(ePointReadMode mode, boolean pointRead) {
        control.setPointReadMode(mode, pointRead);
    }

    @Override
    public boolean isMuted() {
        return control.isMuted();
    }

    @Override
    public boolean isLoop() {
        return control.isLoop();
    }

    @Override
    public boolean isAssignment() {
        return control.isAssignment();
    }

    @Override
    public boolean showsRecordBar() {
        return control.showsRecordBar();
    }

    @Override
    public boolean showsListenRecordBar() {
        return control.showsListenRecordBar();
    }

    @Override
    public boolean hasMyAgcShow() {
        return control.hasMyAgcShow();
    }

    @Override
    public boolean hasBgm() {
        return control.hasBgm();
    }

    @Override
    public boolean hasRecordBgm() {
        return control.hasRecordBgm();
    }

    @Override
    public boolean canReplayPage() {
        return control.canReplayPage();
    }

    @Override
    public boolean hasPageRecord() {
        return control.hasPageRecord();
    }
}
