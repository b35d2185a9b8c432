/*
 * Drives the visibility and enabled state of the photo-show player's controls across playback,
 * recording, pause, replay, evaluation and finish states, and keeps the page pager, the point-read
 * adapter and the record bar in step with one shared page state. bindViews must run first: it
 * stores the PhotoShowControl that every refresh queries, creates the PointReadEvaluator, looks up
 * the views from the activity and builds the RecordBarSubview and the ToggleGroup of auto-hiding
 * bars. Each refresh method then recomputes a whole control layout from PhotoShowControl flags,
 * AppBootstrap configuration and PointReadState, so the most recent refresh decides what is on
 * screen. pageState and imagePagerAdapter are never assigned in this class and must be set on the
 * public fields before any refresh or page call.
 */
package app.bookshow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.adapter.ImageViewPagerAdapter;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.percent.PercentLinearLayout;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePointReadMode;
import com.quanevan.tyty.common.tools.PhotoShowControl;
import com.quanevan.tyty.common.tools.Pager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TimeSeekBar;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import com.quanevan.tyty.inst.ui.photoshow.RecordBarSubview;
import com.zhy.autolayout.AutoCardView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ViewStyleHelper;

import app.playback.BasePointReadView;
import app.playback.PlayerCommandSink;
import app.playback.PointReadView;

import app.pointread2.PointReadEvaluator;

import app.callback.TagCallbackRegistry;

import app.widget.ToggleGroup;

import tracking.ClickTracker;

import evaluation.EvaluateResult;

import resource.SkinUtils;

public class PhotoShowControls {
    private boolean pageReadEnabled;
    /**
     * Maps each point-read mode to the view that bindViews registers for it: pointReadIcon for
     * pointRead and pageReadIcon for pageRead. notifyListeners is called with the current mode
     * whenever the mode or the pending state is redrawn.
     */
    public TagCallbackRegistry<ePointReadMode> modeViewBinder = new TagCallbackRegistry<>();
    public PlayerCommandSink readModeListener;
    public View photoShowTopBtnLayout;
    public PercentLinearLayout topBtnContainer;
    public AutoCardView messageCard;
    public TextView messageText;
    public ColorFiltImageView backButton;
    public AutoRelativeLayout playerSpeedLayout;
    public TextView speedNumText;
    public ColorFiltImageView showBooksButton;
    public TextView bookTitleText;
    public RecyclerView bookRecyclerView;
    public ColorFiltImageView originalAgcButton;
    public ColorFiltCheckBox originalCheckBox;
    public ColorFiltImageView watchMyAgcShowButton;
    public ColorFiltCheckBox recordCheckBox;
    public ColorFiltImageView shareButton;
    public ColorFiltImageView shareAgcShowButton;
    public ColorFiltImageView selectBgmButton;
    public AutoRelativeLayout selectedBgmLayout;
    public AutoRelativeLayout selectedBgmPreviewLayout;
    public ColorFiltImageView bgmRecordIconPreview;
    public TextView bgmNamePreviewText;
    public ColorFiltImageView bgmRecordIcon;
    public ColorFiltCheckBox playCurRecordCheckBox;
    public ColorFiltCheckBox courseWareCheckBox;
    public ColorFiltCheckBox listenMyAgcShowCheckBox;
    /**
     * Fills the slot of the play-option button. refreshPlayerMode shows it exactly when
     * showFollowRadio is false; every other refresh shows it unconditionally.
     */
    private View radioFillView;
    public ColorFiltImageView originalLongButton;
    public TimeSeekBar progressSeekBar;
    public ColorFiltImageView radioListenButton;
    /**
     * Wraps originalAgcButton with four drawables; bindViews builds the wrappers on this line and
     * the next two, and the third one is the one driven by setReadSelected and setSoloPlaying.
     */
    public PointReadView originalSoloButton;
    public PointReadView originalLongSolo;
    public PointReadView listenSoloButton;
    public ColorFiltCheckBox readRadioCheckBox;
    public ColorFiltCheckBox followReadCheckBox;
    public ImageView pageReadIcon;
    public ImageView pointReadIcon;
    public ColorFiltImageView submitRecordButton;
    public ColorFiltImageView previewRecordButton;
    public ColorFiltImageView finishFollowReadButton;
    public ColorFiltCheckBox replayPageCheckBox;
    public ColorFiltCheckBox listenOriginalCheckBox;

    /**
     * Lays out the controls for an active playback or recording pass and sets inRecordMode.
     * isRecording hides the submit and re-record controls and locks paging; hasListenControls
     * decides whether the background-music selectors, re-record, play-current and submit may show;
     * showListenElements hides the books button and forces the record bar visible. applyPlayback
     * and stopPlayback both call it with showListenElements true and hasListenControls false.
     */
    public void refreshPlayerControls(boolean isRecording, boolean showListenElements, boolean hasListenControls)
    {
        // refreshPlayerMode, refreshRecordControls and refreshPauseState clear this flag again;
        // refreshFinishState sets it too.
        inRecordMode = true;

        // When showListenElements is false the books button keeps whatever state the previous
        // refresh left it in.
        if (showListenElements && showBooksButton != null)
        {
            setViewVisible(showBooksButton, false);
            imagesPager.setEnableListening(false);
        }

        // Both flags must be true, and recording must be off, before the submit and preview
        // buttons are enabled (see enableSubmit below).
        boolean isCurRecordReady = photoShowData.hasRecord();
        boolean hasListenCheckbox = photoShowData.hasPageRecord();
        setViewVisible(originalCheckBox, false);//原音播放
        SubjectModelConfig animalWhiteBoardModelConfig = AppBootstrap.subjectModelConfig;
        boolean isAnimalWhiteBoardModel = animalWhiteBoardModelConfig.hasSheetMusicContent || animalWhiteBoardModelConfig.hasSongLibrary;
        // The sheet-music or song-library subject model uses originalLongButton as its play-option
        // button and other models use radioListenButton; only the chosen one is hidden, and the
        // other keeps its current state.
        setViewVisible(isAnimalWhiteBoardModel?originalLongButton:radioListenButton, false);
        setViewVisible(radioFillView, true);
        setViewVisible(pageRecordButton, false);
        setViewVisible(pointRecordButton, false);
        setViewVisible(getRecordButton(), false);
        // The two background-music views are exclusive through bgmSelected, so at most one of them
        // shows. For example, with bgmSelected false, listen controls present, not recording,
        // video explain allowed and canRecordBgm true, only selectBgmButton becomes visible;
        // recording hides both.
        setViewVisible(selectBgmButton, (!bgmSelected && hasListenControls && !isRecording && isVideoExplainAllowed() && canRecordBgm()));//选择背景音
        setViewVisible(selectedBgmLayout, (bgmSelected && hasListenControls && !isRecording && isVideoExplainAllowed() && canRecordBgm()));//已选背景音
        setViewVisible(recordCheckBox, false);
        setViewVisible(uploadRecordButton, false);
        setViewVisible(shareButton, false);
        setViewVisible(radioGroupLayout, false);
        setViewVisible(finishContinueRecordIcon, false);
        setViewVisible(courseWareCheckBox, false);
        setViewVisible(replayPageCheckBox, false);
        setViewVisible(recordBlinkingText, isRecording);

        // Example: not recording and hasRecord true but hasPageRecord false gives false, so the
        // submit button can be visible yet stay disabled and unclickable.
        boolean enableSubmit = !isRecording && isCurRecordReady && hasListenCheckbox;

        // In point-read mode with visible data the submit button is always shown and only its
        // enabled state varies; re-record, play-current and preview are hidden.
        if (this.pageState.getPointReadMode() == ePointReadMode.pointRead && photoShowData.isVisible()) {
            setViewVisible(recordAgainButton, false);
            setViewVisible(playCurRecordCheckBox, false);
            setViewVisible(submitRecordButton, true);
            submitRecordButton.setEnabled(enableSubmit);
            submitRecordButton.setClickable(enableSubmit);
            setViewVisible(previewRecordButton, false);
        } else {
            setViewVisible(recordAgainButton, hasListenControls && !isRecording && hasListenCheckbox);
            setViewVisible(playCurRecordCheckBox, hasListenControls && !isRecording && hasListenCheckbox);
            // Submit shows when not recording and a page record exists, provided background music
            // cannot be recorded or listen controls are present. Example: canRecordBgm true and
            // hasListenControls false hides submit and shows previewRecordButton in its place,
            // with the same enableSubmit state.
            setViewVisible(submitRecordButton, !isRecording && hasListenCheckbox && (!canRecordBgm() || hasListenControls));
            submitRecordButton.setEnabled(enableSubmit);
            submitRecordButton.setClickable(enableSubmit);
            setViewVisible(previewRecordButton, !hasListenControls && canRecordBgm());
            previewRecordButton.setEnabled(enableSubmit);
            previewRecordButton.setClickable(enableSubmit);
        }
        setViewVisible(playerSpeedLayout, false);


        // With pending items the adapter allows point reading only in pointRead mode while the
        // data is not visible, and enables triggers only in pointRead mode while not recording;
        // without pending items point reading is switched off.
        if (pageState.hasPending) { //跟读、点读模式下设置每一页的 mode 状态变化
            imagePagerAdapter.setPointReadEnabled((this.pageState.getPointReadMode() == ePointReadMode.pointRead && !photoShowData.isVisible()), false);
            modeViewBinder.notifyListeners(this.pageState.getPointReadMode());
            imagePagerAdapter.setTriggersEnabled((!isRecording && this.pageState.getPointReadMode() == ePointReadMode.pointRead));
            if (this.pageState.getPointReadMode() == ePointReadMode.pointRead) {
                if (isRecording) {
                    imagePagerAdapter.disableTriggers();
                } else {// 点读模式下设置当前页的点读触发器的状态
                    imagePagerAdapter.enableTriggers();
                }
            }

        } else {
            imagePagerAdapter.setPointReadEnabled(false, false);
        }

        setViewVisible(pageReadIcon, false);
        setViewVisible(pointReadIcon, false);

        // The record bar is shown in point-read mode with visible data. Otherwise listen controls
        // hide it with GONE and their absence shows it.
        if (this.pageState.getPointReadMode() == ePointReadMode.pointRead && photoShowData.isVisible()) {
            recordBar.setRootVisibility(View.VISIBLE);
        } else {
            recordBar.setRootVisibility(hasListenControls?View.GONE:View.VISIBLE);
        }

        // Overrides the choice above; since applyPlayback and stopPlayback pass true, the bar ends
        // up visible for both of them.
        if (showListenElements) recordBar.setRootVisibility(View.VISIBLE);
        //说完成的时候
        setViewVisible(finishFollowReadButton, false);
        setViewVisible(finishFollowReadLayout, false);
        setViewVisible(listenOriginalCheckBox, false);

        // Page swiping stays locked while recording and is released by the next call with
        // isRecording false or by another refresh.
        setScrollEnabled(!isRecording);
        // Reapplies the skin background after the checkbox was hidden, matching the other refresh
        // methods.
        SkinUtils.setViewBackground(originalCheckBox, R.drawable.checkbox_play_original);




    }


    /**
     * playing becomes isRecording, so the controls lock while playing and unlock when it is false;
     * the record bar's score button is reset afterwards.
     */
    public void applyPlayback(boolean playing) {
        refreshPlayerControls(playing, true, false);
        recordBar.resetScoreButton();
    }

    /**
     * Called when playback starts; these controls change nothing for it (applyPlayback redraws).
     */
    public void startPlayback() {
    }

    /**
     * Called when the recording of the current page or item has finished; these controls change
     * nothing for it.
     */
    public void onRecordFinished() {
    }

    /**
     * Redraws the unlocked playback layout, then refreshes the record bar; the page is refreshed
     * too when photoShowData also implements Pager.
     */
    public void stopPlayback() {
        refreshPlayerControls(false,true,false);

        recordBar.refreshAll();
        if (photoShowData instanceof Pager) {
            ((Pager) photoShowData).refreshPage();
        }
    }

    /**
     * Lays out the controls for the current play mode (Listen, Read or FollowRead) outside
     * recording. It restores the books button, hides the recording and background-music controls,
     * shows the play options when auto-playing outside FollowRead, and picks the record bar and
     * finish control for the mode.
     */
    public void refreshPlayerMode() {
        ePhotoShowPlayMode playMode = photoShowData.getPlayMode();

        //设置底部书籍栏显示状态
        if (showBooksButton != null) {
            // booksVisibleOnReset sets both the button and the pager's listening, so both stay in
            // step.
            setViewVisible(showBooksButton, booksVisibleOnReset);
            imagesPager.setEnableListening(booksVisibleOnReset);
        }

        inRecordMode = false;
        boolean isAutoPlay = photoShowData.isAutoPlay();
        boolean isScoring = photoShowData.isScoring();
        photoShowData.isFullScreen();
        eBVShowType showType = photoShowData.getShowType();

        SubjectModelConfig animalWhiteBoardModelConfig = AppBootstrap.subjectModelConfig;
        boolean isAnimalWhiteBoardModel = animalWhiteBoardModelConfig.hasSheetMusicContent || animalWhiteBoardModelConfig.hasSongLibrary;
        boolean isReadOnly = photoShowData.isReadOnly();
        // Only this refresh shows watchExplainIcon; refreshFinishState hides it.
        setViewVisible(watchExplainIcon, isReadOnly);

        // Example: scoring in Listen mode shows the courseware box, scoring in FollowRead does not
        // unless the data is selected.
        setViewVisible(courseWareCheckBox, photoShowData.isSelected() || (isScoring && playMode != ePhotoShowPlayMode.FollowRead));//课件显示
        setViewVisible(recordCheckBox, false);//录音 隐藏
        setViewVisible(originalCheckBox, false);//原音播放
        setViewVisible(originalAgcButton, false);
        setViewVisible(selectBgmButton, false); //选择背景音
        setViewVisible(selectedBgmLayout, false); //已选背景音
        setViewVisible(evaluateAllContainer, false);//自评
        setViewVisible(listenMyAgcShowCheckBox, false);
        setViewVisible(shareButton, false);//分享
        setViewVisible(watchMyAgcShowButton, false);//查看自己的讲解
        setViewVisible(shareAgcShowButton, false);
        setViewVisible(previewRecordButton,false);//预览录音
        SkinUtils.setViewBackground(originalCheckBox, R.drawable.checkbox_play_original);
        // Play options appear only for auto-play outside FollowRead mode.
        boolean showFollowRadio = isAutoPlay && playMode != ePhotoShowPlayMode.FollowRead;

        // In the sheet-music or song-library model the visibility argument is false, so
        // originalLongButton is hidden; in other models radioListenButton follows showFollowRadio.
        setViewVisible(isAnimalWhiteBoardModel?originalLongButton:radioListenButton, showFollowRadio && !isAnimalWhiteBoardModel);//播放选项： 欣赏、朗读、跟读 按钮
        setViewVisible(radioFillView, !showFollowRadio);
        setViewVisible(getRecordButton(), false);//录音按钮
        setViewVisible(pageRecordButton, false);
        setViewVisible(pointRecordButton, false);
        setViewVisible(uploadRecordButton, false);//上传录音
        setViewVisible(shareButton, false);//分享
        // The radio group follows auto-play alone, independent of the play mode.
        setViewVisible(radioGroupLayout, isAutoPlay);
        setViewVisible(finishContinueRecordIcon, false);
        setViewVisible(submitRecordButton, false);//提交录音
        // Passing isSpecial false makes the replay and listen-original boxes follow the play mode;
        // FollowRead leaves both as they were.
        refreshReplayByMode(showType, playMode, isAutoPlay, false);//跟读重播，本页重放 按钮 显示
        setViewVisible(recordBlinkingText, false);//录音闪烁
        setViewVisible(recordAgainButton, false);
        setViewVisible(playCurRecordCheckBox,false);

        setViewVisible(pageReadIcon,false);
        setViewVisible(pointReadIcon,false);

        // The speed control shows with the play options or in the sheet-music or song-library
        // model, then the assignment rule below can still hide it.
        setViewVisible(playerSpeedLayout, showFollowRadio || isAnimalWhiteBoardModel);
        //作业不允许拖拽、调速时隐藏倍速
        if (photoShowData.isAssignment() && !AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag) {
            setViewVisible(playerSpeedLayout, false);
        }

        //说完成的时候
        finishFollowReadLayout.setVisibility(View.GONE);
        // FollowRead always shows the record bar and chooses the finish control: the v2 layout in
        // point-read mode with visible data, the plain finish button otherwise.
        if (playMode == ePhotoShowPlayMode.FollowRead) {
            recordBar.setRootVisibility(View.VISIBLE);
            if (pageState.getPointReadMode() == ePointReadMode.pointRead && photoShowData.isVisible()) {
                finishFollowReadLayout.setVisibility(View.VISIBLE);
            } else {
                finishFollowReadButton.setVisibility(View.VISIBLE);
            }
        }else if(playMode == ePhotoShowPlayMode.Listen && photoShowData.showsListenRecordBar()){
            finishFollowReadButton.setVisibility(View.GONE);
            recordBar.setRootVisibility(View.VISIBLE);
        }else if(playMode == ePhotoShowPlayMode.Listen && photoShowData.showsRecordBar()){
            finishFollowReadButton.setVisibility(View.GONE);
            recordBar.setRootVisibility(View.VISIBLE);
        }else if(playMode == ePhotoShowPlayMode.Read && photoShowData.showsRecordBar()){
            finishFollowReadButton.setVisibility(View.GONE);
            recordBar.setRootVisibility(View.VISIBLE);
        }else {
            finishFollowReadButton.setVisibility(View.GONE);
            if (this.pageState.getPointReadMode() == ePointReadMode.pointRead && photoShowData.isVisible()) {
                recordBar.setRootVisibility(View.VISIBLE);
            } else {
                recordBar.setRootVisibility(View.INVISIBLE);
            }
        }

        setScrollEnabled(true);

    }

    /**
     * Lays out the idle controls for choosing a recording: original-audio or explain buttons,
     * page, point and whole-book record buttons, background-music selectors, share and courseware.
     * Point reading is switched off and swiping re-enabled.
     */
    public void refreshRecordControls() {
        //隐藏底部书籍栏按钮
        if (showBooksButton != null) {
            setViewVisible(showBooksButton, booksVisibleOnReset);
            imagesPager.setEnableListening(booksVisibleOnReset);
        }
        boolean isScoring = photoShowData.isScoring();
        photoShowData.isFullScreen();
        boolean isAutoPlay = photoShowData.isAutoPlay();
        boolean isCurRecordReady = photoShowData.hasRecord();
        boolean isAllRecording = photoShowData.isRecording();
        SubjectModelConfig animalWhiteBoardModelConfig = AppBootstrap.subjectModelConfig;
        boolean isAnimalWhiteBoardModel = animalWhiteBoardModelConfig.hasSheetMusicContent || animalWhiteBoardModelConfig.hasSongLibrary;
        // Both flags are false outside the sheet-music or song-library model, whatever the data
        // reports.
        boolean isMine = isAnimalWhiteBoardModel && photoShowData.hasMyAgcShow();
        boolean hasRecordBgm = isAnimalWhiteBoardModel && photoShowData.hasRecordBgm();
        inRecordMode = false;

        setViewVisible(evaluateAllContainer, false);
        setViewVisible(originalCheckBox, !isAnimalWhiteBoardModel && isAutoPlay);
        setViewVisible(originalAgcButton, isAnimalWhiteBoardModel && isAutoPlay);//讲解请先看一遍
        setViewVisible(isAnimalWhiteBoardModel?originalLongButton:radioListenButton, false);//播放选项： 欣赏、朗读、跟读 按钮 隐藏
        setViewVisible(radioFillView, true);//播放选项 占位   显示
        // Non-students may record pages at once, students only after isCompleted; page audio must
        // also be available. Example: a student on an uncompleted show gets false, hiding both the
        // page and point record buttons.
        boolean canRecordPage = (!AppBootstrap.userSession.isStudent() || photoShowData.isCompleted())
                && hasPageAudio();

        // A book with custom point read hides page recording; point recording additionally needs
        // pending items.
        setViewVisible(pageRecordButton, canRecordPage && !bookViewData.hasCustomPointRead());//本页录音
        setViewVisible(pointRecordButton, canRecordPage && pageState.hasPending);//点读录音
        // Whole-book recording needs video explain to be allowed and no custom point read.
        setViewVisible(getRecordButton(), isVideoExplainAllowed() && !bookViewData.hasCustomPointRead());//整本录音
        setViewVisible(selectBgmButton, (!bgmSelected && isVideoExplainAllowed() && canRecordBgm()));//选择背景音
        setViewVisible(selectedBgmLayout, (bgmSelected && isVideoExplainAllowed() && canRecordBgm()));//已选背景音
        setViewVisible(submitRecordButton, false);//提交录音 隐藏
        // The record box and the share button need a ready record while all-recording and are
        // never shown in the sheet-music or song-library model; share also needs the
        // background-music setting read at construction.
        setViewVisible(recordCheckBox, !isAnimalWhiteBoardModel && isCurRecordReady && isAllRecording);
        setViewVisible(uploadRecordButton, false);//上传录音 隐藏
        setViewVisible(shareButton, !isAnimalWhiteBoardModel && isCurRecordReady && recordBgmEnabled && isAllRecording);//分享
        // Sharing the explain show needs recorded background music, the user's own show, or an
        // active explain video, plus the same setting and all-recording.
        setViewVisible(shareAgcShowButton, (hasRecordBgm || isMine || isPhotoShowActive()) && recordBgmEnabled && isAllRecording);
        setViewVisible(radioGroupLayout, false);//播放选项布局 隐藏
        setViewVisible(finishContinueRecordIcon, false);//继续讲解 隐藏
        // Parses as isScoring && ((all-recording && show type Play) || assignment).
        setViewVisible(courseWareCheckBox, isScoring && (isAllRecording && photoShowData.getShowType() == eBVShowType.Play || photoShowData.isAssignment()));//课件显示
        setViewVisible(listenMyAgcShowCheckBox, isMine);
        setViewVisible(replayPageCheckBox, false);//本页重放
        setViewVisible(recordBlinkingText, false);//录音闪烁
        setViewVisible(recordAgainButton, false);//重录
        setViewVisible(playCurRecordCheckBox,false);

        // The record bar is hidden with INVISIBLE here, keeping its space, except in point-read
        // mode with visible data.
        if(pageState.getPointReadMode() == ePointReadMode.pointRead && photoShowData.isVisible()){
            recordBar.setRootVisibility(View.VISIBLE);//录音栏 显示
        }else {
            recordBar.setRootVisibility(View.INVISIBLE);//录音栏 隐藏
        }
        setViewVisible(previewRecordButton,false);
        //说完成的时候
        setViewVisible(finishFollowReadButton,false);
        setViewVisible(finishFollowReadLayout,false);
        setViewVisible(listenOriginalCheckBox,false);
        setViewVisible(pointReadIcon,false);
        setViewVisible(pageReadIcon,false);


        // && binds tighter than ||, so this is autoPlay || isMine || (isScoring && ...). Example:
        // no auto-play, not mine, scoring on an assignment shows the speed control, unless the
        // assignment rule below hides it.
        setViewVisible(playerSpeedLayout, isAutoPlay || isMine || isScoring && (isAllRecording && photoShowData.getShowType() == eBVShowType.Play || photoShowData.isAssignment()));
        if (photoShowData.isAssignment() && !AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag) {
            setViewVisible(playerSpeedLayout, false);
        }

        imagePagerAdapter.setPointReadEnabled(false, false);
        setScrollEnabled(true);

    }

    /**
     * Resets the adapter's current item. The evaluator result for the current page and item is
     * cleared and the record bar refreshed only when readController exists, which bindViews
     * creates.
     */
    public void restorePointReadPage() {
        imagePagerAdapter.resetItem(this.pageState.currentItem);
        if (this.readController != null) {
            this.readController.clearResult(this.pageState.currentPage, this.pageState.currentItem);
            recordBar.refreshAll();
        }
    }

    /**
     * In pointRead mode the current page view is found by its page-index tag and rebound first.
     * With togglePages every page from 0 to audioTimes - 1 is opened; for example audioTimes 3
     * opens pages 0, 1 and 2, and audioTimes 0 opens none.
     */
    public void resetPages(boolean togglePages) {
        if (this.pageState.getPointReadMode() == ePointReadMode.pointRead) {
            imagePagerAdapter.bindPage((RelativeLayout) imagesPager.findViewWithTag(this.pageState.currentPage));
        }
        recordBar.doNothing();
        if (togglePages) {
            for (int i = 0; i < pageState.audioTimes; i++) {
                setPageOpened(true, i);
            }
        }
    }

    /**
     * Reconfigures the evaluator for the new mode, reloads the book, redraws the current page and
     * item and notifies the mode views.
     */
    public void switchReadMode(ePointReadMode mode) {

        // validOnly follows the mode argument.
        this.readController.setValidOnly(mode == ePointReadMode.pointRead);
        this.readController.loadBook(bookViewData);
        // This flag reads pageState's mode, not the argument, so the collector and validOnly agree
        // only when pageState already holds the new mode.
        this.readController.resultCollector.setMode(true, this.pageState.getPointReadMode() == ePointReadMode.pointRead);
        // With visible data only the record bar is refreshed; otherwise the current item is
        // re-selected through setPageIndexDefault, which also refreshes the bar.
        if(photoShowData.isVisible()) {
            recordBar.refreshAll();
        }else {
            setPageIndexDefault(pageState.currentItem);
        }
        imagePagerAdapter.bindPage((RelativeLayout) imagesPager.findViewWithTag(this.pageState.currentPage));
        imagePagerAdapter.selectItem(this.pageState.currentItem);
        // Point reading is enabled only for pointRead while the data is not visible.
        imagePagerAdapter.setPointReadEnabled((mode == ePointReadMode.pointRead && !photoShowData.isVisible()), true);
        modeViewBinder.notifyListeners(mode);
    }

    public ImageView recordingExplainIcon;
    public ImageView watchExplainIcon;
    public ImageView watchAgcShowIcon;
    public ColorFiltImageView recordAgcShowButton;
    public ColorFiltImageView pageRecordButton;
    public ColorFiltImageView pointRecordButton;
    public ImageView finishContinueRecordIcon;
    public ColorFiltImageView uploadRecordButton;
    public ColorFiltImageView recordAgainButton;
    /**
     * Read once at construction; setBgmEnabled reads the setting again on each call instead of
     * using this copy.
     */
    private boolean recordBgmEnabled = AppBootstrap.appSettings.isRecordBgmEnabled();
    private boolean subjectHasVideo = AppBootstrap.userSession.isStudent();
    /**
     * Decides the books button and pager listening in refreshPlayerMode and refreshRecordControls.
     */
    public boolean booksVisibleOnReset;

    /**
     * True only while setCurrentPage is moving the pager.
     */
    public boolean isScrolling() {
        return this.scrolling;
    }

    /**
     * Looks the result up by pageState's current page and item.
     */
    public EvaluateResult getCurrentPageData() {
        return this.readController.resultCollector.getResult(this.pageState.currentPage, this.pageState.currentItem);
    }

    /**
     * Reads the pager directly rather than pageState.currentPage.
     */
    public int getCurrentPageIndex() {
        return imagesPager.getCurrentItem();
    }

    /**
     * The same bound that setCurrentPage and resetPages use for page indexes.
     */
    public int getPageCount() {
        return pageState.audioTimes;
    }

    public EvaluateResult getPageDataAt(int pageIndex, int itemIndex) {
        return this.readController.resultCollector.getResult(pageIndex, itemIndex);
    }

    /**
     * Returns -1 until showEvaluateScore stores a score.
     */
    public int getEvaluateScore() {
        return evaluateScore;
    }

    public View evaluateAllContainer;
    public TextView evaluateAllText;
    public ColorFiltImageView evaluateAllBackground;
    /**
     * Set by enableEvaluate; restoreEvaluate reshows the container only when it is true.
     */
    public boolean evaluateVisible;
    public TextView recordBlinkingText;
    public View recordBlinkingLayout;
    /**
     * Read by resetIfNotFinished to skip the reset after setFinished(true).
     */
    boolean  finished;

    /**
     * Sets the current item, then lets pageState restore its current position before the record
     * bar reads currentIndex and itemCount. Progress is one-based: currentIndex 0 with itemCount 4
     * shows 1 of 4. The adapter then selects the item and the record bar is refreshed.
     */
    public void setPageIndex(int pageIndex, boolean animate) {
        this.pageState.currentItem = pageIndex;
        this.pageState.restoreCurrent();
        this.recordBar.setPageProgress(this.pageState.currentIndex + 1, this.pageState.itemCount);
        this.imagePagerAdapter.selectItem(pageIndex);
        this.recordBar.refreshAll();
    }

    /**
     * Indexes outside 0 to audioTimes - 1 are ignored; for example with audioTimes 5, index 5
     * changes nothing. The scrolling flag is raised for the duration so isScrolling can tell
     * programmatic moves apart.
     */
    public void setCurrentPage(int pageIndex) {
        this.scrolling = true;
        if (pageIndex >= 0 && pageIndex < pageState.audioTimes) {
            // While paused with visible data the current item is kept; otherwise it is reset to
            // the book's default item for the new page.
            if(photoShowData.isPaused() && photoShowData.isVisible()) {
                this.pageState.currentPage = pageIndex;
            }else {
                this.pageState.currentPage = pageIndex;
                this.pageState.currentItem = bookViewData.getDefaultIndex(pageIndex);
            }
            imagesPager.setCurrentItem(pageIndex);
            // Also refreshes the record bar, as updatePageNumber does.
            this.updatePageNumber();
        }
        this.scrolling = false;
    }

    /**
     * Applies the flag to the pager, then to the current page view found by its page-index tag.
     * The instanceof test also catches a null lookup, so a page that is not yet created only gets
     * the pager-level setting.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.canScroll = scrollEnabled;
        this.imagesPager.setCanScroll(scrollEnabled);
        View currentView = this.imagesPager.findViewWithTag(this.pageState.currentPage);
        if (!(currentView instanceof RelativeLayout)) {
            return;
        }
        this.imagePagerAdapter.setPageScrollEnabled((RelativeLayout) currentView, scrollEnabled);
    }

    public void onDestroyView() {
    }

    public String bgmName;

    /**
     * Swaps the selection button for the selected-music layout and sets bgmSelected, so later
     * refreshes choose selectedBgmLayout over selectBgmButton. The icon goes on bgmRecordIcon
     * while the name goes on the preview text.
     */
    public void showBgmPreview(String bgmName, int bgmRecordIconImageResId) {
        bgmRecordIcon.setImageResource(bgmRecordIconImageResId);
        this.bgmName = bgmName;
        this.selectedBgmLayout.setVisibility(View.VISIBLE);
        this.selectBgmButton.setVisibility(View.GONE);
        this.bgmNamePreviewText.setText(bgmName);
        bgmSelected = true;
    }

    /**
     * Needs readController, so bindViews must have run; the evaluator reloads the new book at
     * once.
     */
    public void setBookViewData(PhotoShowBookView bookViewData) {
        this.bookViewData = bookViewData;
        this.readController.loadBook(bookViewData);
    }

    /**
     * Does nothing unless enableEvaluate ran. A score of -1 means none was stored, so the plain
     * evaluate button is redrawn; any other value is shown again as a score.
     */
    public void restoreEvaluate() {
        if (evaluateVisible) {
            evaluateAllContainer.setVisibility(View.VISIBLE);
            if (evaluateScore != -1) {
                showEvaluateScore(evaluateScore);
            } else {
                resetEvaluateButton();
            }
        }
    }

    /**
     * Slides the books panel from 0 to the scaled offset over 300 ms and hides showBooksLayout
     * only when the animation ends; without a books panel nothing happens.
     */
    public void hideBooks() {
        if (booksContentLayout != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(booksContentLayout, "translationX", 0, AppBootstrap.appRuntime.dimenScaler.scaleX(-666));
            objectAnimator.setDuration(300);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (showBooksLayout != null) {
                        showBooksLayout.setVisibility(View.GONE);
                    }
                }
            });
            objectAnimator.start();
        }
    }

    public AutoRelativeLayout pageNumberLayout;
    public TextView pageNumberText;

    private ImageView getRecordButton() {
        return recordButton;
    }

    /**
     * Product7 independent mode allows page audio regardless of the institution flag.
     */
    private boolean hasPageAudio() {
        return AppBootstrap.isProduct7Independent() || AppBootstrap.userSession.institution.hasPageAudio;
    }


    /**
     * Reduces to: true for non-students, and for students only when the subject has no video
     * explain.
     */
    private boolean isVideoExplainAllowed() {
        return (AppBootstrap.userSession.isStudent() && !AppBootstrap.subjectModelConfig.hasVideoExplain) //学生没有视频讲解
                ||
                !AppBootstrap.userSession.isStudent();
    }

    public RecordBarSubview recordBar;
    public ImageView recordStartAnimatorIcon;
    private PhotoShowBookView bookViewData;
    /**
     * Null until bindViews; every refresh method dereferences it.
     */
    private PhotoShowControl photoShowData = null;
    public boolean bgmSelected;
    public HackyViewPager imagesPager;
    public ColorFiltImageView recordButton;

    public ViewGroup bottomBar;
    public ViewGroup bottomBarLinear;

    public PercentLinearLayout radioGroupLayout;

    public AutoFrameLayout finishFollowReadLayout;
    public ColorFiltButton finishFollowReadBtn;


    public AutoFrameLayout booksContentLayout;

    public AutoFrameLayout showBooksLayout;
    public ColorFiltImageView switchBooksIcon;
    public ViewGroup switchBooksLayout;
    private ViewGroup recordBarContainer; // 播放界面上的录音条容器
    private ToggleGroup bottomBarTimer;

    /**
     * -1 means no score has been shown yet.
     */
    public int evaluateScore = -1;

    /**
     * Set by bindViews; findView needs it, while isPhotoShowActive tolerates null.
     */
    protected Activity activity;

    private boolean scrolling = false;
    private boolean canScroll = true;
    public PointReadEvaluator readController;
    public PointReadState pageState;
    public ImageViewPagerAdapter imagePagerAdapter;
    public boolean interactionLocked = false;
    /**
     * Lays out the controls for a pause or stop between recordings. isStopping shows the continue
     * icon, the blinking text and the record bar and hides nearly every other action; hasControls
     * switches from record-entry buttons to submit, re-record and play-current. Point reading and
     * its triggers are switched off.
     */
    public void refreshPauseState(boolean isStopping, boolean hasControls) {
        if (isStopping && showBooksButton != null) {
            setViewVisible(showBooksButton, false);
            imagesPager.setEnableListening(false);
        }
        boolean isAutoPlay = photoShowData.isAutoPlay();
        boolean hasRecord = photoShowData.hasRecord();
        photoShowData.isScoring();

        SubjectModelConfig animalWhiteBoardModelConfig = AppBootstrap.subjectModelConfig;
        boolean isAnimalWhiteBoardModel = animalWhiteBoardModelConfig.hasSheetMusicContent || animalWhiteBoardModelConfig.hasSongLibrary;
        // Example: in the sheet-music or song-library model, not stopping, own explain show
        // present and no controls gives true, which shows both the speed control and
        // listenMyAgcShowCheckBox.
        boolean isMine = isAnimalWhiteBoardModel && !isStopping && photoShowData.hasMyAgcShow() && !hasControls;
        photoShowData.hasBgm();

        inRecordMode = false;
        setViewVisible(isAnimalWhiteBoardModel ? originalLongButton : radioListenButton, false);//欣赏选项按钮
        setViewVisible(radioFillView, true);//播放选项 占位
        // Same rule as in refreshRecordControls, additionally blocked by stopping or by the
        // presence of controls.
        boolean canRecordPage = !isStopping && !hasControls
                                && (!AppBootstrap.userSession.isStudent() || photoShowData.isCompleted())
                                && hasPageAudio();

        // In point-read mode with visible data the record-entry controls and the speed control are
        // hidden outright.
        if (this.pageState.getPointReadMode() == ePointReadMode.pointRead && photoShowData.isVisible()) {
            setViewVisible(originalCheckBox, false);//原音播放
            setViewVisible(originalAgcButton, false);//讲解请先看一遍
            setViewVisible(pageRecordButton, false);
            setViewVisible(pointRecordButton, false);
            setViewVisible(recordCheckBox, false);//录音
            setViewVisible(shareButton, false);//分享
            setViewVisible(finishContinueRecordIcon, false);
            setViewVisible(getRecordButton(), false);//录音按钮
            setViewVisible(playerSpeedLayout, false);
        } else {
            setViewVisible(originalCheckBox, !isAnimalWhiteBoardModel && isAutoPlay && !isStopping && !hasControls);//原音播放
            setViewVisible(originalAgcButton, isAnimalWhiteBoardModel && isAutoPlay && !isStopping && !hasControls);//讲解请先看一遍
            // Here page recording is blocked by the sheet-music or song-library model instead of
            // by custom point read.
            setViewVisible(pageRecordButton, canRecordPage && !isAnimalWhiteBoardModel);//本页录音
            setViewVisible(pointRecordButton, canRecordPage && pageState.hasPending); //点读录音
            setViewVisible(recordCheckBox, !isAnimalWhiteBoardModel && hasRecord && !isStopping && !hasControls);//录音 显示
            setViewVisible(shareButton, hasRecord && !isStopping && !hasControls && recordBgmEnabled);//分享
            setViewVisible(finishContinueRecordIcon, isStopping);
            setViewVisible(getRecordButton(), !isStopping && !hasControls && isVideoExplainAllowed());//录音按钮
            // Example: auto-play on, not stopping and no controls shows the speed control; isMine
            // shows it even without auto-play or a record.
            setViewVisible(playerSpeedLayout, ((isAutoPlay || hasRecord) && !isStopping && !hasControls)||isMine);

            //作业不允许拖拽、调速时隐藏倍速
            if (photoShowData.isAssignment() && !AppBootstrap.userSession.institution.instExtendConfig.assignmentNeedSpeedAndDrag) {
                setViewVisible(playerSpeedLayout, false);
            }
        }

        // Submit, re-record and play-current appear together only when not stopping and controls
        // are present.
        setViewVisible(submitRecordButton, !isStopping && hasControls);//提交录音 显示
        // Stopping hides both background-music views; otherwise bgmSelected picks which one shows.
        setViewVisible(selectBgmButton, (!bgmSelected && !isStopping && isVideoExplainAllowed() && canRecordBgm()));//选择背景音
        setViewVisible(selectedBgmLayout, (bgmSelected && !isStopping && isVideoExplainAllowed() && canRecordBgm()));//已选背景音
        setViewVisible(uploadRecordButton, false);//上传录音 隐藏
        setViewVisible(radioGroupLayout, false);//播放选项布局 隐藏
        setViewVisible(courseWareCheckBox, false);//课件
        setViewVisible(listenMyAgcShowCheckBox, isMine);//讲解课件显示

        photoShowData.isRecording();

        setViewVisible(replayPageCheckBox, false);//本页重放
        setViewVisible(recordBlinkingText, isStopping);//录音闪烁
        setViewVisible(recordAgainButton, !isStopping && hasControls);//重录
        setViewVisible(playCurRecordCheckBox,!isStopping && hasControls);
        setViewVisible(listenOriginalCheckBox, false);//本页听原音

        setViewVisible(pointReadIcon,false);
        setViewVisible(pageReadIcon,false);
        imagePagerAdapter.setPointReadEnabled(false, false);
        imagePagerAdapter.setTriggersEnabled(false);

        //说完成的时候
        setViewVisible(finishFollowReadButton,false);
        setViewVisible(finishFollowReadLayout,false);

        // Stopping always shows the record bar; otherwise it shows only in point-read mode with
        // visible data and is INVISIBLE the rest of the time.
        if(!isStopping) {
            if (this.pageState.getPointReadMode() == ePointReadMode.pointRead && photoShowData.isVisible()) {
                recordBar.setRootVisibility(View.VISIBLE);
            } else {
                recordBar.setRootVisibility(View.INVISIBLE);
            }
        }else {
            recordBar.setRootVisibility(View.VISIBLE);
        }
        setScrollEnabled(true);
        SkinUtils.setViewBackground(originalCheckBox, R.drawable.checkbox_play_original);
    }

    /**
     * The parameter finished shadows the field, which is left unchanged; finishCallback carries
     * the play mode. Courseware needs an unfinished scoring session outside FollowRead, replay
     * needs a live, unfinished Listen session that can replay, and listen-original needs auto-play
     * in Read mode.
     */
    public void refreshReplayControls(boolean finished, boolean live, ePhotoShowPlayMode finishCallback) {
        boolean isAutoPlay = photoShowData.isAutoPlay();
        boolean isScoring = photoShowData.isScoring();

        setViewVisible(courseWareCheckBox, !finished && isScoring && finishCallback != ePhotoShowPlayMode.FollowRead);//课件显示
        setViewVisible(replayPageCheckBox, live && !finished && canShowReadButton() && (isAutoPlay || isScoring) && finishCallback == ePhotoShowPlayMode.Listen);

        setViewVisible(listenOriginalCheckBox, isAutoPlay  && finishCallback == ePhotoShowPlayMode.Read);
        // Runs last, so the whole-progress subject model hides the replay box whatever the lines
        // above decided.
        if (AppBootstrap.subjectModelConfig.hasWholeProgress) {
            setViewVisible(replayPageCheckBox, false);//本页重放  不显示
        }
    }

    /**
     * Clears both selections, unlike setReadSelected(false), which marks the read radio as
     * selected.
     */
    public void resetReadSelection() {
        this.listenSoloButton.setHasVideo(false);
        this.readRadioCheckBox.setSelected(false);
        this.radioListenButton.refreshView();
    }

    /**
     * Resets the label, clickability and image, then hides the container with GONE; enableEvaluate
     * or restoreEvaluate shows it again.
     */
    public void showEvaluateButton() {
        this.evaluateAllText.setText(SkinUtils.getString(R.string.button_evaluate));
        this.evaluateAllBackground.setClickable(true);
        SkinUtils.setImageResource(this.evaluateAllBackground, R.drawable.ls_top_evaluat);

        this.evaluateAllContainer.setVisibility(View.GONE);
    }

    private boolean canShowReadButton() {
        return photoShowData.canReplayPage();
    }



    /**
     * Same reset as showEvaluateButton without touching the container's visibility.
     */
    public void resetEvaluateButton() {
        this.evaluateAllText.setText(SkinUtils.getString(R.string.button_evaluate));
        this.evaluateAllBackground.setClickable(true);
        SkinUtils.setImageResource(this.evaluateAllBackground, R.drawable.ls_top_evaluat);
    }

    /**
     * Redraws the idle record layout first, then resets the evaluate button and turns off point
     * reading, custom point read and triggers on the adapter.
     */
    public void resetToEvaluate() {
        refreshRecordControls();
        showEvaluateButton();
        imagePagerAdapter.setPointReadEnabled(false, false);
        imagePagerAdapter.setCustomPointRead(false);
        imagePagerAdapter.setTriggersEnabled(false);
    }

    /**
     * The two controls take opposite states: selected true marks the listen solo button and clears
     * the read radio, false does the reverse.
     */
    public void setReadSelected(boolean selected) {
        this.listenSoloButton.setHasVideo(selected);
        this.readRadioCheckBox.setSelected(!selected);
        this.radioListenButton.refreshView();
    }

    public void setSoloPlaying(boolean selected) {
        this.listenSoloButton.setHasVideo(selected);
        this.radioListenButton.refreshView();
    }

    /**
     * Delegates with animate true.
     */
    public void setPageIndexDefault(int pageIndex) {
        setPageIndex(pageIndex, true);
    }

    public void setInRecordMode(boolean inRecordMode) {
        this.inRecordMode = inRecordMode;
    }

    public void setPageReadEnabled(boolean enabled) {
        this.pageReadEnabled = enabled;
    }

    /**
     * The page view is looked up by its index tag and cast to RelativeLayout; a missing page
     * passes null to the adapter, and a tagged view of another type throws ClassCastException.
     */
    public void setPageOpened(boolean opened, int pageIndex) {
        this.imagePagerAdapter.setPageOpened(opened, (RelativeLayout) imagesPager.findViewWithTag(pageIndex), pageIndex);
    }

    private boolean inRecordMode = false;

    public void setInteractionLocked(boolean locked) {
        this.interactionLocked = locked;
    }

    public void setReadModeListener(PlayerCommandSink sink) {
        readModeListener = sink;
    }

    /**
     * Example: a subject that allows adding background music, with a user without music access,
     * allows it only once the photo show is completed.
     */
    public boolean canRecordBgm() {
        return AppBootstrap.subjectModelConfig.recordAddBgm() && ( AppBootstrap.userSession.hasBgmAccess() || photoShowData.isCompleted());
    }

    /**
     * Lesson mode needs both the argument and the current app setting.
     */
    public void setBgmEnabled(boolean enabled) {
        this.recordBar.setLessonMode(enabled && AppBootstrap.appSettings.isRecordBgmEnabled());
    }

    /**
     * Uses GONE, so hidden views give up their layout space; a null view throws
     * NullPointerException, so every view passed in must have been found by bindViews.
     */
    public void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void stopBottomBarTimer() {
        this.bottomBarTimer.scheduleHide();
    }

    /**
     * Stores the score for getEvaluateScore and restoreEvaluate, makes submit clickable again and
     * stops the background from taking clicks. Example: 92 is shown as 92 followed by the
     * description_fen string.
     */
    @SuppressLint("DefaultLocale")
    public void showEvaluateScore(int score) {
        this.submitRecordButton.setClickable(true);
        evaluateScore = score;
        this.evaluateAllBackground.setClickableWithOutAlpha(false);
        SkinUtils.setImageResource(this.evaluateAllBackground, R.drawable.ls_top_evaluat);
        this.evaluateAllText.setText(String.format("%d%s", Integer.valueOf(score), SkinUtils.getString(R.string.description_fen)));
    }

    /**
     * Blocks submit and evaluate clicks until showEvaluateScore or an evaluate reset makes them
     * clickable again.
     */
    public void showEvaluating() {
        this.submitRecordButton.setClickable(false);
        this.evaluateAllBackground.setClickable(false);
        SkinUtils.setText(this.evaluateAllText, R.string.button_evaluating);
        SkinUtils.setImageResource(this.evaluateAllBackground, R.drawable.ls_top_evaluat);
    }

    /**
     * The blinking layout shows only while not recording; onRecordEnded passes true, which hides
     * it.
     */
    public void setRecordBlinking(boolean isRecording) {
        this.bottomBarTimer.setExpandedNow(isRecording);
        setViewVisible(recordBlinkingLayout, !isRecording);
    }

    /**
     * Pending items show the point-mode background and the record bar; without them the
     * follow-read background shows and the bar is hidden. The mode views are notified in both
     * cases.
     */
    public void refreshFollowReadIcon()
    {
        if (this.pageState.hasPending) {
            SkinUtils.setViewBackground(this.followReadCheckBox, R.drawable.ls_point_mode_btn);
            this.recordBar.setBarHidden(false);
        } else {
            this.recordBar.setBarHidden(true);
            SkinUtils.setViewBackground(this.followReadCheckBox, R.drawable.ls_follow_read_n);
        }
        this.modeViewBinder.notifyListeners(this.pageState.getPointReadMode());
    }

    /**
     * Only a view Animation is cancelled here, not an earlier ObjectAnimator. The new fade always
     * starts from alpha 1, shows the icon when it starts and hides it with GONE when it ends or is
     * cancelled.
     */
    public void fadeRecordStartIcon() {
        if (recordStartAnimatorIcon.getAnimation() != null) {
            recordStartAnimatorIcon.getAnimation().cancel();
        }

        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(recordStartAnimatorIcon, "alpha", 1.0f, 0.0f);
        fadeOutAnimator.setDuration(1000);
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                recordStartAnimatorIcon.setVisibility(View.GONE);
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                recordStartAnimatorIcon.setVisibility(View.GONE);
            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                recordStartAnimatorIcon.setVisibility(View.VISIBLE);
            }
        });
        fadeOutAnimator.start();
    }

    /**
     * Does nothing before bindViews creates the record bar. The back button image depends on the
     * point-read mode passed in.
     */
    public void showRecordSubmitState(ePointReadMode pointreadMode) {
        if (recordBar != null) {
            recordBar.setNewLayout(true);
            SkinUtils.setImageResource(this.submitRecordButton, R.drawable.ls_ox_submit_btn);
            if (pointreadMode == ePointReadMode.pointRead) {
                SkinUtils.setImageResource(backButton, R.drawable.ls_ox_black);
            } else {
                SkinUtils.setImageResource(backButton, R.drawable.geo_btn_ng_back_img);
            }

            SkinUtils.setImageResource(finishFollowReadButton, R.drawable.ls_ox_finish_btn);
        }
    }

    /**
     * Undoes showRecordSubmitState, with the same null guard on the record bar.
     */
    public void showRecordReadyState() {
        if (recordBar != null) {
            recordBar.setNewLayout(false);
            SkinUtils.setImageResource(this.submitRecordButton, R.drawable.ls_submit_btn);
            SkinUtils.setImageResource(backButton, R.drawable.photoshow_back);

            SkinUtils.setImageResource(finishFollowReadButton, R.drawable.ls_finish_btn);
        }
    }

    /**
     * toggle returns the new expanded state; the blinking layout shows only when the group is
     * collapsed, and a hide is scheduled either way.
     */
    public void refreshRecordBlinking() {
        boolean expanded = this.bottomBarTimer.toggle();
        this.bottomBarTimer.scheduleHide();
        setViewVisible(recordBlinkingLayout, !expanded);
    }

    /**
     * Example: pager item 2 with audioTimes 10 shows 3/10. Unlike updatePageNumberText it also
     * refreshes the record bar.
     */
    public void updatePageNumber() {

        int currentItem = imagesPager.getCurrentItem();
        pageNumberText.setText(String.format("%d/%d", (currentItem + 1), pageState.audioTimes));

        recordBar.refreshAll();
    }

    /**
     * True only when the activity is a PhotoShowActivity that reports an explain video.
     */
    public boolean isPhotoShowActive() {

        if (activity == null) {
            return false;
        }

        if(activity instanceof PhotoShowActivity){
            return ((PhotoShowActivity) activity).hasExplainVideo();
        }

        return false;
    }


    /**
     * Blocks repeated taps for 500 ms; the re-enable runs from the view's message queue.
     */
    public void disableClickBriefly(final ColorFiltImageView target) {
        target.setClickable(false);
        target.postDelayed(new Runnable() {
            public void run() {
                target.setClickable(true);
            }
        }, 500);
    }

    /**
     * Collapses the blinking state and, when asked, schedules the bars to hide.
     */
    public void onRecordEnded(boolean stopTimer) {
        setRecordBlinking(true);
        if (stopTimer) {
            stopBottomBarTimer();
        }
    }

    /**
     * Sets the flag before showing the container, so restoreEvaluate can reshow it after a later
     * refresh hides it.
     */
    public void enableEvaluate()
    {
        this.evaluateVisible = true;
        this.evaluateAllContainer.setVisibility(View.VISIBLE);
    }

    public void updatePageNumberText() {

        int currentItem = imagesPager.getCurrentItem();
        pageNumberText.setText(String.format("%d/%d", (currentItem + 1), pageState.audioTimes));
    }


    /**
     * Point reading here follows the saved point-read mode, not the current one, and custom point
     * read follows the book.
     */
    public void refreshPageNavigation() {

        imagePagerAdapter.bindPage((RelativeLayout) imagesPager.findViewWithTag(this.pageState.currentPage));
        imagePagerAdapter.setPointReadEnabled((pageState.getSavedPointReadMode() == ePointReadMode.pointRead && !photoShowData.isVisible()), false);
        imagePagerAdapter.setCustomPointRead(bookViewData.hasCustomPointRead());
        imagePagerAdapter.selectItem(pageState.currentItem);
    }

    /**
     * isSpecial makes the replay box depend on the Play show type instead of the play mode. Listen
     * ties the replay box to auto-play, Read swaps it for listen-original, and other modes such as
     * FollowRead leave both untouched.
     */
    public void refreshReplayByMode(eBVShowType showType, ePhotoShowPlayMode photoShowMode, boolean isAutoPlay, boolean isSpecial) {

        if (isSpecial) {
            setViewVisible(replayPageCheckBox, canShowReadButton() && showType == eBVShowType.Play);
            setViewVisible(listenOriginalCheckBox, false);//隐藏本页原音播放按钮
        }else {
            if (photoShowMode == ePhotoShowPlayMode.Listen) {
                setViewVisible(replayPageCheckBox, canShowReadButton() && isAutoPlay);
                setViewVisible(listenOriginalCheckBox, false);//隐藏本页原音播放按钮
            } else if (photoShowMode == ePhotoShowPlayMode.Read) {
                setViewVisible(replayPageCheckBox, false);//隐藏本页重放
                setViewVisible(listenOriginalCheckBox, true);//显示本页原音播放按钮
            }
        }
        // Applied last, so it overrides every branch above.
        if (AppBootstrap.subjectModelConfig.hasWholeProgress) {
            setViewVisible(replayPageCheckBox, false);//本页重放  不显示
        }
    }

    /**
     * The generic result is not checked; a view of another type fails with ClassCastException at
     * the caller's assignment.
     */
    protected <T extends View> T findView(int id) {
        return activity.findViewById(id);
    }

        /**
         * Reverses showBgmPreview but keeps bgmName.
         */
        public void hideBgmPreview()
        {
            this.selectedBgmLayout.setVisibility(View.GONE);
            this.selectBgmButton.setVisibility(View.VISIBLE);
            bgmSelected = false;
        }

        /**
         * Stores the result in the evaluator, then refreshes the record bar to show it.
         */
        public void setReadResult(int pageIndex, int itemIndex, EvaluateResult result){

            this.readController.setResult(pageIndex, itemIndex, result);
            this.recordBar.refreshAll();
        }


    /**
     * Wires everything this class needs and must run before any other method. The activity field
     * is assigned before the first findView, which reads that field rather than the shadowing
     * parameter.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindViews(BaseActivity activity, PhotoShowControl photoShowControl) {
        this.photoShowData = photoShowControl;
        this.readController = new PointReadEvaluator(activity);
        this.activity = activity;
        imagesPager = findView(R.id.photoshow_imagesViewPager);
        recordStartAnimatorIcon = findView(R.id.photoshow_record_start_animator);
        SkinUtils.setImageResource(recordStartAnimatorIcon, R.drawable.ls_icon_read_speak);

        activity.findViewById(R.id.photoshow_layout);
        photoShowTopBtnLayout = activity.findViewById(R.id.photoshow_top_btn_layout);
        topBtnContainer = activity.findViewById(R.id.photoshow_top_btn_container);
        messageCard = activity.findViewById(R.id.layout_message);
        messageText = activity.findViewById(R.id.tv_message);

        backButton = (ColorFiltImageView) findView(R.id.photoshow_back_btn);

        playerSpeedLayout = findView(R.id.al_player_speed);
        SkinUtils.setViewBackground(playerSpeedLayout, R.drawable.btn_speed_image);
        speedNumText = findView(R.id.tv_speed_num);

        showBooksButton = (ColorFiltImageView)findView(R.id.photoshow_player_show_books);

        this.showBooksLayout = (AutoFrameLayout) findView(R.id.layout_show_books);
        this.bookTitleText = (TextView) findView(R.id.tv_book_title);
        this.bookRecyclerView = (RecyclerView) findView(R.id.recycleView);
        this.switchBooksIcon = (ColorFiltImageView) findView(R.id.iv_switch_books);
        this.switchBooksLayout = (ViewGroup) findView(R.id.layout_switch_books);

        originalAgcButton = (ColorFiltImageView) findView(R.id.photoshow_player_original_agc);
        // PointReadView wrappers pair a button with four drawables; the same is done for
        // originalLongButton and radioListenButton below.
        originalSoloButton = new PointReadView(originalAgcButton, R.drawable.ls_play_solo_p_btn, R.drawable.ls_play_solo_n_btn, R.drawable.ls_play_solo_p_btn, R.drawable.ls_play_solo_n_btn);

        originalCheckBox = (ColorFiltCheckBox) findView(R.id.photoshow_player_original);
        SkinUtils.setViewBackground(originalCheckBox, R.drawable.checkbox_play_original);

        watchMyAgcShowButton = (ColorFiltImageView) findView(R.id.photoshow_watch_my_agcShow);
        SkinUtils.setViewBackground(watchMyAgcShowButton, R.drawable.btn_read_explain_n);

        this.recordCheckBox = (ColorFiltCheckBox) findView(R.id.photoshow_player_record);
        SkinUtils.setViewBackground(recordCheckBox, R.drawable.checkbox_play_record);

        selectBgmButton = (ColorFiltImageView) findView(R.id.photoshow_player_show_select_bgm);
        selectedBgmLayout = (AutoRelativeLayout) findView(R.id.selected_bgm_layout);
        SkinUtils.setViewBackground(selectBgmButton, R.drawable.btn_record_bgm);

        selectedBgmPreviewLayout = (AutoRelativeLayout) findView(R.id.selected_bgm_layout_preview);
        SkinUtils.setViewBackground(selectedBgmPreviewLayout, R.drawable.photoshow_btn_bg_nine);
        bgmRecordIconPreview = (ColorFiltImageView) findView(R.id.bgm_record_audio_icon_preview);
        bgmNamePreviewText = (TextView) findView(R.id.select_bgm_name_preview);
        bgmRecordIcon = (ColorFiltImageView) findView(R.id.bgm_record_audio_icon);

        this.playCurRecordCheckBox = (ColorFiltCheckBox) findView(R.id.photoshow_play_cur_record);
        SkinUtils.setViewBackground(this.playCurRecordCheckBox, R.drawable.checkbox_play_cur_record);

        this.courseWareCheckBox = (ColorFiltCheckBox) findView(R.id.photoshow_player_courseware);//课件
        SkinUtils.setViewBackground(this.courseWareCheckBox, R.drawable.checkbox_play_course_ware);

        this.listenMyAgcShowCheckBox = findView(R.id.photoshow_listen_my_agcShow);
        SkinUtils.setViewBackground(this.listenMyAgcShowCheckBox, R.drawable.checkbox_play_course_ware);

        radioFillView = findView(R.id.player_radio_fillview);

        originalLongButton = (ColorFiltImageView) findView(R.id.photoshow_player_original_long);
        originalLongSolo = new PointReadView(originalLongButton, R.drawable.ls_play_solo_p_btn, R.drawable.ls_play_solo_n_btn, R.drawable.ls_play_solo_p_btn, R.drawable.ls_play_solo_n_btn);

        progressSeekBar = findView(R.id.photoshow_play_progres_seekbar);
        progressSeekBar.setPlayButtonVisible(View.VISIBLE);

        this.radioListenButton = (ColorFiltImageView) findView(R.id.player_radio_listen);
        this.listenSoloButton = new PointReadView(this.radioListenButton, R.drawable.ls_play_txt_btn_n, R.drawable.ls_play_txt_btn_n, R.drawable.ls_suspend_btn, R.drawable.ls_play_txt_btn_p);

        this.readRadioCheckBox = (ColorFiltCheckBox) findView(R.id.player_radio_read);
        this.followReadCheckBox = (ColorFiltCheckBox) findView(R.id.player_radio_follow);

        SubjectModelConfig animalWhiteBoardModelConfig = AppBootstrap.subjectModelConfig;
        // Nothing else in this class changes these two boxes' visibility, so this hiding lasts for
        // the whole session.
        if (!animalWhiteBoardModelConfig.hasRecordingWork || animalWhiteBoardModelConfig.hiddenSilenceReadAndFollowRead()) {
            readRadioCheckBox.setVisibility(View.GONE);
            followReadCheckBox.setVisibility(View.GONE);
        }

        pageReadIcon = (ImageView)findView(R.id.photoshow_folowread_switch_page_read);
        pointReadIcon = (ImageView)findView(R.id.photoshow_folowread_switch_point_read);

        SkinUtils.setImageResource(pageReadIcon, R.drawable.ls_icon_read_through_p);
        SkinUtils.setImageResource(pointReadIcon, R.drawable.ls_point_mode_btn_p);
        // These registrations are what notifyListeners on modeViewBinder updates later.
        this.modeViewBinder.register(ePointReadMode.pointRead, new BasePointReadView(pointReadIcon, R.drawable.ls_point_mode_btn_p, R.drawable.ls_point_mode_btn_n));
        this.modeViewBinder.register(ePointReadMode.pageRead, new BasePointReadView(pageReadIcon, R.drawable.ls_icon_read_through_p, R.drawable.ls_icon_read_through_n));

        submitRecordButton = (ColorFiltImageView) findView(R.id.photoshow_submit_record);
        SkinUtils.setImageResource(this.submitRecordButton, R.drawable.ls_submit_btn);
        previewRecordButton = (ColorFiltImageView) findView(R.id.preview_record);
        SkinUtils.setImageResource(previewRecordButton, R.drawable.ls_preview_btn);

        finishFollowReadButton = (ColorFiltImageView) findView(R.id.photoshow_finish_follow_read);
        finishFollowReadLayout = (AutoFrameLayout) findView(R.id.photoshow_finish_follow_read_v2);
        finishFollowReadBtn = (ColorFiltButton) findView(R.id.photoshow_finish_follow_read_btn);
        SkinUtils.setImageResource(finishFollowReadButton, R.drawable.ls_finish_btn);

        this.replayPageCheckBox = (ColorFiltCheckBox) findView(R.id.photoshow_replay_current_page);
        SkinUtils.setViewBackground(this.replayPageCheckBox, R.drawable.checkbox_replay_this_page);

        this.listenOriginalCheckBox = (ColorFiltCheckBox) findView(R.id.photoshow_listen_original_cur_page);
        SkinUtils.setViewBackground(this.listenOriginalCheckBox, R.drawable.checkbox_replay_original);

        this.bottomBar =  findView(R.id.photoshow_bottom_bar);
        this.bottomBarLinear = findView(R.id.photoshow_bottom_bar_ll);
        this.radioGroupLayout = (PercentLinearLayout) findView(R.id.player_radio_group);

        SkinUtils.setViewBackground(this.readRadioCheckBox, R.drawable.checkbox_read_bg);
        SkinUtils.setViewBackground(this.followReadCheckBox, R.drawable.ls_follow_read_n);

        recordButton = (ColorFiltImageView) findView(R.id.photoshow_record_btn);
        this.recordButton.setHasAudio(false);
        SkinUtils.setImageResource(recordButton, R.drawable.ls_microphone);

        this.recordAgcShowButton = (ColorFiltImageView) findView(R.id.photoshow_record_agcshow);
        SkinUtils.setImageResource(recordAgcShowButton, R.drawable.ls_explain_btn_photoshow);

        this.pageRecordButton = (ColorFiltImageView) findView(R.id.photoshow_page_record);
        SkinUtils.setImageResource(pageRecordButton, R.drawable.ls_paging_record_btn);

        recordingExplainIcon = (ImageView) findView(R.id.photoshow_recording_explain);

        watchExplainIcon = (ImageView) findView(R.id.photoshow_watch_explain);
        watchAgcShowIcon = (ImageView) findView(R.id.photoshow_watch_agcshow);

        this.pointRecordButton = (ColorFiltImageView) findView(R.id.photoshow_point_record);
        SkinUtils.setImageResource(pointRecordButton, R.drawable.ls_point_rec_btn_n);

        finishContinueRecordIcon = (ImageView) findView(R.id.photoshow_finish_continue_record);
        this.uploadRecordButton = (ColorFiltImageView) findView(R.id.photoshow_upload_record_btn);
        SkinUtils.setImageResource(this.uploadRecordButton, R.drawable.ls_upload_btn);

        this.shareButton = (ColorFiltImageView) findView(R.id.photoshow_share_btn);
        SkinUtils.setImageResource(this.shareButton, R.drawable.ls_share_icon);

        this.shareAgcShowButton = (ColorFiltImageView) findView(R.id.photoshow_share_agcshow_btn);
        SkinUtils.setImageResource(shareAgcShowButton, R.drawable.ls_share_icon);

        recordAgainButton = (ColorFiltImageView) findView(R.id.photoshow_record_again_btn);
        SkinUtils.setImageResource(recordAgainButton, R.drawable.ls_record_again_btn);

        this.evaluateAllContainer = findView(R.id.photoshow_evaluate_all_container);
        this.evaluateAllText = (TextView)findView(R.id.photoshow_evaluate_all);
        this.evaluateAllBackground = (ColorFiltImageView) findView(R.id.photoshow_evaluate_all_bg);
        SkinUtils.setImageResource(this.evaluateAllBackground, R.drawable.ls_top_evaluat);

        this.recordBlinkingText = (TextView) findView(R.id.photoshow_record_blinking);
        this.recordBlinkingText.setText(SkinUtils.getString(R.string.description_zzly));
        this.recordBlinkingLayout = findView(R.id.photoshow_record_blinking_fl);

        ViewStyleHelper.applyTypeface(activity, this.recordBlinkingText);
        // The record bar must exist before the toggle group below is given its body, caption and
        // left button views.
        this.recordBar = new RecordBarSubview(activity, photoShowControl);
        this.recordBarContainer = (ViewGroup) findView(R.id.photoshow_bottom_bar_record_bar_lo);
        this.recordBar.createViewIn(recordBarContainer);
        // The top button layout, both bottom bars and the record bar parts share one toggle group,
        // used by setRecordBlinking, refreshRecordBlinking and stopBottomBarTimer.
        this.bottomBarTimer = new ToggleGroup(20000, false);
        this.bottomBarTimer.addView(photoShowTopBtnLayout);
        this.bottomBarTimer.addPair(bottomBarLinear,bottomBar);
        this.bottomBarTimer.addPair(recordBar.bodyRoot,bottomBar);
        this.bottomBarTimer.addPair(recordBar.captionLayout,bottomBar);
        this.bottomBarTimer.addGroup(recordBar.leftButtonContainer);
        pageNumberLayout = (AutoRelativeLayout) findView(R.id.photoshow_bottom_bar_page_number_lo);
        pageNumberText = (TextView) findView(R.id.photoshow_page_number);

        this.booksContentLayout = (AutoFrameLayout) findView(R.id.layout_books_content);
        if (booksContentLayout != null) {
            // Consumes every touch on the books panel and stops the parent from intercepting it,
            // so touches inside the panel are not passed on to its parent.
            booksContentLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //阻止父布局拦截触摸事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            });
        }

        // A tap on the surrounding layout is logged, then hides the books panel.
        if (this.showBooksLayout != null) {
            this.showBooksLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    hideBooks();
                }
            });
        }

    }

    /**
     * Mirror of hideBooks: the layout becomes visible when the slide starts, moving from the
     * scaled offset to 0 over 300 ms.
     */
    public void slideBooksIn() {
        if (booksContentLayout != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(booksContentLayout, "translationX", AppBootstrap.appRuntime.dimenScaler.scaleX(-666), 0);
            objectAnimator.setDuration(300);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (showBooksLayout != null) {
                        showBooksLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * The finished value is passed on as isStopping, so setFinished(true) disables the finish
     * controls and mode icons and locks swiping.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
        refreshFinishState(finished);
        recordBar.resetScoreButton();
    }

    /**
     * The record bar and page are refreshed only while the activity is not destroyed.
     */
    public void resetFinished() {
        this.finished = false;
        refreshFinishState(false);
        if(!activity.isDestroyed()) {
            recordBar.refreshAll();
            if (photoShowData instanceof Pager) {
                ((Pager) photoShowData).refreshPage();
            }
        }
    }

    /**
     * While paused with visible data the record bar's last-page flag decides; otherwise
     * pageState's.
     */
    public boolean isBookReadable() {
        if(photoShowData.isPaused() && photoShowData.isVisible()){
            return recordBar.isLastPage;
        }else{
            return pageState.isLastPage();
        }
    }

    /**
     * Skips the reset once setFinished(true) has run.
     */
    public void resetIfNotFinished() {
        if(finished){
            return;
        }
        resetFinished();
    }

    /**
     * Lays out the finish stage of a reading pass: nearly all top controls are hidden, the mode
     * icons appear when there are pending items, and the record bar and a finish control are
     * shown. isStopping greys those controls out and locks swiping.
     */
    public void refreshFinishState(boolean isStopping) {
        inRecordMode = true;

        if (showBooksButton != null) {
            setViewVisible(showBooksButton, false);
            imagesPager.setEnableListening(false);
        }


        setViewVisible(courseWareCheckBox, false);
        setViewVisible(recordCheckBox, false);//录音 隐藏
        setViewVisible(originalCheckBox, false);//原音播放

        SubjectModelConfig animalWhiteBoardModelConfig = AppBootstrap.subjectModelConfig;
        boolean isAnimalWhiteBoardModel = animalWhiteBoardModelConfig.hasSheetMusicContent || animalWhiteBoardModelConfig.hasSongLibrary;
        setViewVisible(isAnimalWhiteBoardModel?originalLongButton:radioListenButton, false);//欣赏选项按钮 隐藏
        setViewVisible(radioFillView, true);//播放选项 占位
        setViewVisible(getRecordButton(), false);//录音按钮 隐藏
        setViewVisible(pageRecordButton, false);
        setViewVisible(pointRecordButton, false);
        setViewVisible(selectBgmButton, false);
        setViewVisible(selectedBgmLayout, false);
        setViewVisible(watchExplainIcon, false);
        setViewVisible(uploadRecordButton, false);
        setViewVisible(shareButton, false);
        setViewVisible(radioGroupLayout, false);//播放选项布局 隐藏
        setViewVisible(finishContinueRecordIcon, false);//继续讲解 隐藏
        setViewVisible(submitRecordButton, false);//提交录音 隐藏
        setViewVisible(replayPageCheckBox, false);//本页重放
        setViewVisible(recordBlinkingText, false);//录音闪烁
        setViewVisible(recordAgainButton, false);//重录
        setViewVisible(playCurRecordCheckBox,false);
        setViewVisible(listenOriginalCheckBox, false);//本页听原音
        setViewVisible(playerSpeedLayout, false);
        // Same point-read and trigger rules as refreshPlayerControls, with isStopping in place of
        // isRecording.
        if (this.pageState.hasPending) {
            imagePagerAdapter.setPointReadEnabled((this.pageState.getPointReadMode() == ePointReadMode.pointRead && !photoShowData.isVisible()), false);
            modeViewBinder.notifyListeners(this.pageState.getPointReadMode());
            imagePagerAdapter.setTriggersEnabled((!isStopping && this.pageState.getPointReadMode() == ePointReadMode.pointRead));
        } else {
            imagePagerAdapter.setPointReadEnabled(false, false);
        }

        // While paused with visible data both mode icons are hidden; otherwise they follow
        // hasPending.
        if(photoShowData.isPaused() && photoShowData.isVisible()) {
            setViewVisible(pointReadIcon, false);
            setViewVisible(pageReadIcon, false);
        }else {
            setViewVisible(pointReadIcon, pageState.hasPending);
            setViewVisible(pageReadIcon, pageState.hasPending);
        }

        ViewStyleHelper.setViewEnabledState(pageReadIcon,!isStopping);
        ViewStyleHelper.setViewEnabledState(pointReadIcon,!isStopping);

        recordBar.setRootVisibility(View.VISIBLE);
        // Point-read mode with visible data uses the v2 finish layout, faded to half alpha while
        // stopping; other cases use the plain finish button with the same enabled state.
        if (this.pageState.getPointReadMode() == ePointReadMode.pointRead && photoShowData.isVisible()) {
            finishFollowReadLayout.setVisibility(View.VISIBLE);
            finishFollowReadBtn.setEnabled(!isStopping);
            finishFollowReadBtn.setClickable(!isStopping);
            finishFollowReadBtn.setAlpha(isStopping?0.5f:1f);
        } else {
            finishFollowReadButton.setVisibility(View.VISIBLE);
            finishFollowReadButton.setEnabled(!isStopping);
            finishFollowReadButton.setClickable(!isStopping);
        }
        setScrollEnabled(!isStopping);
        SkinUtils.setViewBackground(originalCheckBox, R.drawable.checkbox_play_original);
    }
}
