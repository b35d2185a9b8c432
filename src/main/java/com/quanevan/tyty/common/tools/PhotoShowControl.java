package com.quanevan.tyty.common.tools;

import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;

import evaluation.EvaluateResult;

/**
 * Exposes the state of a photo-show item as queries. setPointReadMode is the only setter.
 */
public interface PhotoShowControl {

    eBVShowType getShowType();

    boolean isPlaying2();

    boolean isPaused();

    ePhotoShowPlayMode getPlayMode();

    EvaluateResult getPhotoData();

    String getUrl();

    String getShowName();

    String getTag();

    boolean isRecording();

    ePhotoShowRecordMode getRecordMode();

    boolean isScoring();

    boolean hasRecord();

    boolean isExpanded();

    boolean isDisplayed();

    boolean isSelectable();

    boolean isSelected();

    boolean isShowAnswer();

    boolean isEnabled();

    boolean isLocked();


    boolean isCompleted();

    boolean isEditable();

    boolean isChecked();

    boolean isReadOnly();

    boolean isVisible();

    boolean isFullScreen();

    boolean isAutoPlay();

    void setPointReadMode(ePointReadMode mode, boolean pointRead);

    boolean isMuted();

    boolean isLoop();

    /** The show is a homework task (assignments may forbid speed change and dragging). */
    boolean isAssignment();

    /** The record bar is shown in listen and read modes. */
    boolean showsRecordBar();

    /** The record bar of continuous recording is shown while listening. */
    boolean showsListenRecordBar();

    /** The user's own explanation show of this content exists. */
    boolean hasMyAgcShow();

    boolean hasBgm();

    /** The user's record carries background music. */
    boolean hasRecordBgm();

    /** The page's own audio can be played again (the read button). */
    boolean canReplayPage();

    /** A page-by-page record of this show exists (the listen check box). */
    boolean hasPageRecord();
}
