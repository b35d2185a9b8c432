/*
 * Drives a CoursewareView through creating and editing a piece of work built from content pages
 * (photos, drawings, text, page audio, page videos) or from one content-level video or audio. The
 * SAgcContent is handed to a CustomTaskModel, and most edits, saves and submits go through that
 * model, while pages are read straight from the content field. buildDoTasks turns the content into
 * the task list the view shows, and currentPageIndex clamps the stored page index against that
 * list, so page-based edits depend on it. Camera, picker, recorder and editor dialogs report back
 * through callbacks that write items into pages and refresh the view. Asynchronous steps, such as
 * lesson downloads and fetching a photo with its drawing, are joined with TaskWaiter handles
 * before the next step runs.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.apppages.model.ePictureContentType;
import com.quanevan.service.apppages.model.eSubassemblyType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.PluggableUnitBean;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.VoiceCoverConfig;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskModel;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.CommonGroupGridSelectDialog;
import com.quanevan.tyty.qpinst.ui.homework.custom.RecordDialog;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.PairCallback;

import app.lesson.view.CoursewareView;

import app.doodle.DoodleSession;

import app.helper.StringUtils2;

import holder.Holder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.TrackItem;

import app.content.PictureFrameResult;

import resource.SkinUtils;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.TaskWaiter;

import app.widget.ImageLoader;

import homework.dialog.FullInputTextDialog;

public class ContentPresenterPort extends BasePresenter<CoursewareView> {

    /**
     * Set together with practiceSource by withPractice. In practice mode an empty source makes
     * openPrimaryMode verify access first, and restoreState may open video capture straight away.
     */
    private boolean practiceMode;
    private String practiceSource;
    private TrackItem trackItem;
    /**
     * Holds the last PictureFrameResult passed to setPageRendering that carried a background,
     * corner or side image. Results with none of the three are not kept here.
     */
    private PictureFrameResult pendingRender;
    /**
     * These lists are copied from AppBootstrap.appRuntime by loadPictureRenderings and the update
     * callbacks, then handed to the view in showPhotoEditPage. Either list may be null until a
     * fetch succeeds.
     */
    private List<PictureBgResponse.PictureBgBean> pictureBgs;
    private List<PictureFrameResponse.PictureFrameBean> pictureFrames;
    /**
     * setPendingVideo stores this video path and title. openPrimaryMode, continueAfterPermission
     * and restoreState later pass them to openCaptureVideo.
     */
    private String pendingVideoPath;
    private String pendingVideoTitle;
    public boolean pendingFlag;
    /**
     * onLocalAudioChosen sets this unconditionally. onAudioSelected sets it only when the work is
     * not audio-only and the mode is not local_audio.
     */
    private boolean audioPending;
    /**
     * Built by loadLessonPictures from a downloaded lesson. When non-null it is shown instead of
     * attachList in openLuzhiVideos and openAttachments, and hasAttachments looks only at this
     * list.
     */
    private List<SAgcAttach> lessonAttaches;
    private AudioPlayHelper audioPlayer;
    private ImageLoader imageLoader;
    /**
     * Raw page position. Most readers go through currentPageIndex, which clamps it to the task
     * list, but hasCompletedPage, applyDrawing and setCurrentPageItem read it directly.
     */
    private int pageIndex;
    /**
     * Set when openRecord or resetToRecord create the first blank page. While it is set, those
     * methods show the player and homework views. clearPageReady and its callers reset it.
     */
    private boolean pageReady;
    private boolean audioMode;
    private boolean directPlay;
    private boolean photoReady;
    /**
     * Sticky once true: updateFixedLayout cannot clear it and only resetFixedLayout does. While it
     * is set, buildGroups leaves out the video group and the writing group.
     */
    private boolean FinishBtnFixed;
    /**
     * Defaults to all. openPrimaryMode goes straight to the palette when it is paint-only, and
     * saveWork passes it to createWithType.
     */
    private eWayCreationType wayType = eWayCreationType.all;
    /**
     * One list is reused by every buildDoTasks call and is cleared and refilled each time. A list
     * obtained earlier changes under its holder, and getAnswerCount reports the last build.
     */
    private List<DoTaskData> doTasks = new ArrayList<>();
    /**
     * restoreState clears this when pages exist but the current page has no writing text.
     * buildGroups offers the writing group only while this or photoReady holds.
     */
    private boolean writingAllowed = true;
    private String firstName;
    private String secondName;
    private boolean standalone;
    private SAgcContent content;
    private BaseActivity activity;
    private CustomTaskModel editor;
    private eContentType contentType;
    private boolean answerMode;
    private eCoursewareContentType coursewareType;
    private SelectMediaDialog.eSelectMediaMode mediaMode;
    /**
     * Set only by the courseware constructor. buildGroups then withholds the attachments item, id
     * 3.
     */
    private boolean initialized;
    private PageBinder binder;
    private List<SAgcAttach> attachList;
    private boolean videoConfigured;
    /**
     * The attachments constructor copies this from videoConfigured. When true, buildGroups returns
     * a single video group.
     */
    private boolean videoOnly;
    /**
     * When true, step descriptions use 5 photos and 300 seconds instead of the CameraActivity
     * limits. getSolutionStepDesc ignores it.
     */
    private boolean simpleCamera;
    /**
     * In loadMedia, true adds a video page and false sets the content-level video.
     */
    private boolean cloudMode;
    /**
     * Set only by the attachments constructor, so only that path loads attachList when
     * setPendingVideo is called.
     */
    private boolean autoAttach;

    /**
     * The attachments path fixes the content type to CustomAnswer whatever the caller needs. No
     * activity is set, so resolveActivity falls back to the binder's context. coursewareType and
     * mediaMode stay null.
     */
    private ContentPresenterPort(boolean standalone, boolean answerMode, boolean videoConfigured, List<SAgcAttach> attachList, SAgcContent content, PageBinder binder, boolean simpleCamera, boolean cloudMode) {
        this.standalone = standalone;
        this.attachList = attachList;
        this.content = content;
        this.binder = binder;
        editor = new CustomTaskModel();
        // A null content is replaced before editor.setContent runs, so the editor and every getter
        // here see a non-null SAgcContent.
        if (content == null) {
            this.content = new SAgcContent();
        }
        this.contentType = eContentType.CustomAnswer;
        this.answerMode = answerMode;
        editor.setContent(contentType, this.content);
        this.videoConfigured = videoConfigured;
        this.videoOnly = videoConfigured;
        this.simpleCamera = simpleCamera;
        this.cloudMode = cloudMode;
        autoAttach = true;
    }

    /**
     * Public entry without display names. It delegates to the activity constructor and leaves
     * binder, mediaMode and coursewareType null.
     */
    public ContentPresenterPort(boolean standalone, boolean answerMode, SAgcContent content, eContentType contentType, BaseActivity activity) {
        this(null, null, standalone, answerMode, contentType, content, activity);
    }

    private ContentPresenterPort(boolean standalone, boolean answerMode, SAgcContent content, eContentType contentType, eCoursewareContentType coursewareType, SelectMediaDialog.eSelectMediaMode mode, eWayCreationType wayType, PageBinder binder) {
        this(null, null, standalone, answerMode, contentType, content, coursewareType, mode, wayType, binder);
    }

    /**
     * The only constructor that sets initialized. It stores wayType as given instead of keeping
     * the default.
     */
    private ContentPresenterPort(String firstName, String secondName, boolean standalone, boolean answerMode, eContentType contentType, SAgcContent content, eCoursewareContentType coursewareType, SelectMediaDialog.eSelectMediaMode mode, eWayCreationType wayType, PageBinder binder) {
        this.firstName = firstName;
        this.secondName = secondName;
        this.standalone = standalone;
        this.content = content;
        this.coursewareType = coursewareType;
        this.mediaMode = mode;
        this.wayType = wayType;
        initialized = true;
        this.binder = binder;
        editor = new CustomTaskModel();
        if (content == null) {
            this.content = new SAgcContent();
        }
        this.contentType = contentType;
        this.answerMode = answerMode;
        editor.setContent(this.contentType, this.content);
    }

    /**
     * binder stays null on this path, so resolveActivity takes the activity's host activity.
     */
    private ContentPresenterPort(String firstName, String secondName, boolean standalone, boolean answerMode, eContentType contentType, SAgcContent content, BaseActivity activity) {
        this.firstName = firstName;
        this.secondName = secondName;
        this.standalone = standalone;
        this.content = content;
        this.activity = activity;
        editor = new CustomTaskModel();
        if (content == null) {
            this.content = new SAgcContent();
        }
        this.contentType = contentType;
        this.answerMode = answerMode;
        editor.setContent(this.contentType, this.content);
    }

    public static ContentPresenterPort createForAttaches(boolean standalone, boolean answerMode, boolean videoConfigured, List<SAgcAttach> attachList, SAgcContent content, PageBinder binder, boolean simpleCamera, boolean cloudMode) {
        return new ContentPresenterPort(standalone, answerMode, videoConfigured, attachList, content, binder, simpleCamera, cloudMode);
    }

    /**
     * The courseware and activity factories both pass standalone as true; only createForAttaches
     * lets the caller choose.
     */
    public static ContentPresenterPort createForCourseware(boolean answerMode, SAgcContent content, eContentType contentType, eCoursewareContentType coursewareType, SelectMediaDialog.eSelectMediaMode mode, eWayCreationType wayType, PageBinder binder) {
        return new ContentPresenterPort(true, answerMode, content, contentType, coursewareType, mode, wayType, binder);
    }

    public static ContentPresenterPort createForActivity(boolean answerMode, SAgcContent content, eContentType contentType, BaseActivity activity) {
        return new ContentPresenterPort(true, answerMode, content, contentType, activity);
    }

    public void setMediaMode(SelectMediaDialog.eSelectMediaMode mediaMode) {
        this.mediaMode = mediaMode;
    }

    /**
     * Content is checked first. One page holding exactly one item answers by whether that item is
     * page audio, without consulting mediaMode. For example, a single page with one photo gives
     * false even in audio mode. A page with two items falls through to the mode check, where audio
     * and local_audio give true.
     */
    public boolean isAudioOnly() {

        if (getPages().size() == 1) {
            SContentPage contentPage = getPages().get(0);
            if (contentPage.items != null && contentPage.items.size() == 1) {
                return contentPage.items.get(0).fileType == eFileType.PageAudio;
            }
        }

        if (mediaMode != null) {
            if (mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio || mediaMode == SelectMediaDialog.eSelectMediaMode.audio) {
                return true;
            }
        }
        return false;
    }

    public boolean isLocalAudioMode() {
        return mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio;
    }

    /**
     * buildDoTasks uses this to collapse an audio work into a single task. That happens in
     * local_audio mode, or when no page holds a photo or mixed photo with a URL.
     */
    public boolean isLocalAudioOrNoPhotos() {
        return (mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) || hasNoPhotos();
    }

    public void enableAudioMode() {
        audioMode = true;
    }

    public void disableAudioMode() {
        audioMode = false;
    }

    public boolean isAudioActive() {
        return audioMode;
    }

    public boolean isAudioPending() {
        return audioPending;
    }

    public boolean isDirectPlay() {
        return directPlay;
    }

    public SAgcAudio getAgcAudio() {
        return content.agcAudio;
    }

    public boolean hasAudioUrl() {
        return getAgcAudio() != null && !TextUtils.isEmpty(getAgcAudio().audioUrl);
    }

    public boolean isStandalone() {
        return standalone;
    }

    /**
     * A voice can be recorded over a page while the work is edited, except in local-audio mode,
     * where the picked audio file is the voice.
     */
    public boolean canAddVoice() {
        return standalone && !isLocalAudioMode();
    }

    /** Set once the work holds a finished photo or writing page (see restoreState). */
    public boolean isPhotoRequired() {
        return photoReady;
    }

    public boolean isEditorChanged() {
        return editor != null && editor.isChanged();
    }

    public String getTitle() {
        return content.title;
    }

    /**
     * Points the content-level video and its thumbnail at the given files and re-enables the view.
     * The page count is read before any change and passed to setStatus.
     */
    public void setLocalPaths(String videoUrl, String imageUrl) {
        int pageCount = getPageTotal();
        getView().setLoading(false);
        editor.setVideoSrcUrl(videoUrl);
        editor.setVideoThumbnail(imageUrl);
        getView().setEnabled(true);
        getView().hidePlayer();
        getView().setStatus(pageCount);
    }

    public boolean isPageReady() {
        return pageReady;
    }

    /**
     * Appends one blank page and fills it from the arguments. The index read before the append is
     * the new page's index, so with two pages the mix goes to index 2 and setStatus receives 2.
     */
    private void addPageItems(String jpeg, String url, String mixUrl, String editMixUrl) {
        int itemPageIndex = getPageTotal();
        SContentPage contentPage = editor.addBlankPage();
        // jpeg and url are added when non-null even if empty, while editMixUrl must be non-empty.
        // The mix item goes through the editor instead of being added to the list directly.
        if (jpeg != null) {
            SPageItem item = new SPageItem();
            item.contentUrl = jpeg;
            item.fileType = eFileType.PagePhoto;
            contentPage.items.add(item);
        }
        if (url != null) {
            SPageItem item = new SPageItem();
            item.contentUrl = url;
            item.fileType = eFileType.PagePhotoDraw;
            contentPage.items.add(item);
        }
        if (!TextUtils.isEmpty(editMixUrl)) {
            SPageItem item = new SPageItem();
            item.content = editMixUrl;
            item.fileType = eFileType.WritingText;
            contentPage.items.add(item);
        }
        if (mixUrl != null) {
            editor.addDeprecatedItem(itemPageIndex, eFileType.PagePhotoMix, mixUrl);
        }
        getView().setPageIndex(currentPageIndex());
        getView().showPlayer();
        getView().hideHomework();
        getView().setStatus(itemPageIndex);
    }

    public void addPageItemAt(int pageIndex, eFileType type, String url) {
        editor.addItem(pageIndex, type, url);
    }

    /**
     * The third argument lands in mixUrl and editMixUrl is null, so no writing text item is made.
     */
    public void addPageItemsWithTexts(String photoUrl, String photoDrawUrl, String textMixUrl) {
        addPageItems(photoUrl, photoDrawUrl, textMixUrl, null);
    }

    /**
     * Reads doTasks as last built without rebuilding it. The count is current only after a
     * buildDoTasks or currentPageIndex call.
     */
    public int getAnswerCount() {
        return doTasks.size();
    }

    /**
     * findItem yields an empty item when the page has no audio, so a missing audio item reads as
     * false. The page itself must exist.
     */
    public boolean hasAudioAt(int pageNo) {
        SPageItem item = getItemOfPage(pageNo, eFileType.PageAudio);
        return !TextUtils.isEmpty(item.contentUrl);
    }

    public void setDirectPlay(boolean directPlay) {
        this.directPlay = directPlay;
    }

    public void clearPageReady() {
        pageReady = false;
    }

    /**
     * The audio helper is reset only while it is playing. The track item is stopped whenever one
     * exists.
     */
    public void stopPlayback() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.resetPlayback();
        }

        if (trackItem != null) {
            trackItem.stop();
        }
    }

    /**
     * Destroys the audio helper and drops the binder. The image loader is kept, but its pending
     * loads are cancelled.
     */
    public void release() {
        if (audioPlayer != null) {
            audioPlayer.destroy();
            audioPlayer = null;
        }
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }
        binder = null;
    }

    /**
     * Acts only in audio mode. If the current page holds audio, submit is disabled and the pages
     * stay. Otherwise page 0, not the current page, is removed along with the cover. pageReady is
     * cleared in both cases.
     */
    public void resetRecordState() {
        if (audioMode) {
            clearPageReady();
            if (getPageTotal() != 0) {
                if (CustomUtils.hasAudioPage(getCurrentPage())) {
                    getView().setSubmitEnabled(false);
                } else {
                    editor.removePage(0);
                    editor.clearCoverUrl();
                    getView().hidePlayer();
                }
            }
        }
    }

    public SPageItem getRenderingItem(SContentPage contentPage) {
        return findItem(contentPage, eFileType.PagePhotoRenderings);
    }

    public SPageItem getPhotoItem(SContentPage contentPage) {
        return findItem(contentPage, eFileType.PagePhoto);
    }

    public SPageItem getPhotoDrawItem(SContentPage contentPage) {
        return findItem(contentPage, eFileType.PagePhotoDraw);
    }

    public String getCover() {
        return editor.getCoverUrl();
    }

    public void setCloudMode(boolean cloudMode) {
        this.cloudMode = cloudMode;
    }

    /**
     * Same page handling as resetRecordState, without the audio-mode check.
     */
    public void clearAudioPages() {
        clearPageReady();
        if (getPageTotal() != 0) {
            if (CustomUtils.hasAudioPage(getCurrentPage())) {
                getView().setSubmitEnabled(false);
            } else {
                editor.removePage(0);
                editor.clearCoverUrl();
                getView().hidePlayer();
            }
        }
    }

    /**
     * Drops page 0 and the cover when any page exists. The player is hidden even when there were
     * no pages.
     */
    public void clearFirstPage() {
        clearPageReady();
        if (getPageTotal() != 0) {
            editor.removePage(0);
            editor.clearCoverUrl();
        }
        getView().hidePlayer();
    }

    /**
     * Returns the first item of the type, or a fresh SPageItem when the page has no item list or
     * no match, so callers test its fields instead of null. A fresh item is not attached to the
     * page, so writing to it stores nothing. The page itself must be non-null.
     */
    public SPageItem findItem(SContentPage page, eFileType fileType) {
        if (page.items == null) {
            return new SPageItem();
        }
        List<SPageItem> list = new ArrayList<>();
        for (SPageItem item : page.items) {
            if (item.fileType == fileType) {
                list.add(item);
            }
        }
        if (list.size() > 0) {
            return list.get(0);
        }
        return new SPageItem();
    }

    public SPageItem getAudioItem(SContentPage contentPage) {
        return findItem(contentPage, eFileType.PageAudio);
    }

    /**
     * Looks through every page. An audio item counts once its URL is non-null, even if that URL is
     * empty.
     */
    public boolean hasAudioItems() {
        List<SContentPage> pages = getPages();
        for (SContentPage page : pages) {
            if (page != null && page.items != null && page.items.size() > 0) {
                for (SPageItem item : page.items) {
                    if (item.fileType == eFileType.PageAudio && item.contentUrl != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Routes the main button. In direct play, a current page with audio in audio mode reopens the
     * recorder, and any other state clears the audio. Outside direct play the view's content is
     * cleared instead.
     */
    public void onPrimaryAction() {
        if (isDirectPlay()) {
            if (CustomUtils.hasAudioPage(getCurrentPage()) && audioMode) {
                openRecord();
            } else {
                clearAudio();
            }
        } else {
            clearPhotos();
        }
    }

    private void clearPhotos() {
        stopPlayback();
        getView().clearContent();
    }

    /**
     * Returns this so it can be chained after a factory call.
     */
    public ContentPresenterPort withPractice(boolean practiceMode, String praticeSource) {
        this.practiceMode = practiceMode;
        this.practiceSource = praticeSource;
        return this;
    }

    /**
     * A content-level video counts as one page whatever the page list holds, so a work holding
     * only agcVideo is not empty.
     */
    public boolean isEmptyWork() {
        int pageTotal = getAgcVideo() != null ? 1 : getPageTotal();
        return pageTotal < 1;
    }

    // Only the first page is inspected.
    public boolean firstPageHasAudio() {
        List<SContentPage> pages = getPages();
        for (SContentPage page : pages) {
            if (page != null && page.items != null && page.items.size() > 0) {
                for (SPageItem item : page.items) {
                    if (item.fileType == eFileType.PageAudio && item.contentUrl != null) {
                        return true;
                    }
                }
            }
            break;
        }
        return false;
    }

    /**
     * submitNewContent, submitWorkToServer and submitWork refuse their request while this holds.
     * It is true when there is neither a page nor a content-level video. It is also true when
     * audio mode is on with an audio or local_audio media mode and direct play is off.
     */
    public boolean isBlockingAudio() {
        List<SContentPage> pages = getPages();
        if (pages.size() == 0 && getAgcVideo() == null) {
            return true;
        }

        if (audioMode && mediaMode != null && (mediaMode == SelectMediaDialog.eSelectMediaMode.audio || mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio)
                && !isDirectPlay()) {
            return true;
        }

        return false;
    }

    /**
     * Looks only at lessonAttaches; hasAttachPhotos checks attachList separately.
     */
    public boolean hasAttachments() {
        if (lessonAttaches == null) {
            return false;
        }
        return lessonAttaches.size() > 0;
    }

    public boolean hasAnyContent() {
        return hasAttachPhotos() || hasAttachments();
    }

    /**
     * Without content audio there is nothing to match, so the result is true. Otherwise the parsed
     * breakpoints must be as many as the tasks of the last build, and breakpoints that fail to
     * parse give false. For example, three breakpoints with three page tasks give true.
     */
    public boolean isBreakpointCountMatched() {
        SAgcAudio audio = getAgcAudio();
        if (audio != null) {
            int[] breakpoints = AppUtils.parseRecordTimes(getAgcAudio().breakpoint);
            if (breakpoints != null) {
                return breakpoints.length == getAnswerCount();
            }
            return false;
        }
        return true;
    }

    /**
     * Cuts the breakpoint list down to its last entry, so parsed times 4, 9, 15 are written back
     * as the single time 15. Nothing changes without audio or when parsing fails.
     */
    public void keepLastBreakpoint() {
        if (getAgcAudio() != null) {
            int[] breakpoints = AppUtils.parseRecordTimes(getAgcAudio().breakpoint);
            if (breakpoints != null) {
                getAgcAudio().breakpoint = AppUtils.formatRecordTimes(new int[]{breakpoints[breakpoints.length - 1]});
            }
        }
    }

    /**
     * Replaces the current helper; stopPlayback and release act on whichever helper was set last.
     */
    public void setupAudioWithDuration(ImageView audioIcon, TextView dbText, String audioUrl, int startTime, int duration) {
        audioPlayer = new AudioPlayHelper(audioIcon, dbText, audioUrl, R.drawable.icon_agc_record_play_portrait, R.drawable.ani_record_play_voice_portrait, startTime, duration, true);
    }

    /**
     * Builds the helper with the time range, then configures it again with the notify flag.
     */
    public void startAudioPlayback(ImageView audioIcon, TextView dbText, String audioUrl, int startTime, int duration, boolean notify) {
        setupAudioWithDuration(audioIcon, dbText, audioUrl, startTime, duration);
        audioPlayer.configurePlayback(startTime, duration, notify);
    }

    public void setupIconAudio(ImageView audioIcon, TextView dbText, String audioUrl) {
        audioPlayer = new AudioPlayHelper(audioIcon, dbText, audioUrl, R.drawable.icon_agc_record_play_portrait, R.drawable.ani_record_play_voice_portrait, true);
    }

    /**
     * Uses a helper without a time range and plays from the start.
     */
    public void playDefaultAudio(ImageView audioIcon, TextView dbText, String audioUrl) {
        setupIconAudio(audioIcon, dbText, audioUrl);
        audioPlayer.playFromStart();
    }

    public void resetCover() {
        editor.setCoverUrl(VoiceCoverConfig.voiceCoverUrl);
    }

    /**
     * For a CustomAnswer outside answer mode the video text gets the photo limit and the seconds
     * limit. Otherwise the practice text gets only the photo limit. With simpleCamera the values
     * are 5 and 300.
     */
    public String getPracticeStepDesc() {

        if (contentType == eContentType.CustomAnswer && !answerMode) {
            String format = String.format(SkinUtils.getString(R.string.description_do_video_homework_step_desc_port), !simpleCamera ? CameraActivity.getMaxPhotoCount() : 5, simpleCamera ? 300 : CameraActivity.getMaxVideoSeconds());
            return format;
        } else {
            String format = String.format(SkinUtils.getString(R.string.description_do_practise_step_desc_port), !simpleCamera ? CameraActivity.getMaxPhotoCount() : 5);
            return format;
        }
    }

    /**
     * Both formats receive the same four values: the subject's video max count, the photo limit,
     * the video max count again, and the seconds limit. The recording variant is chosen only when
     * screen recording is enabled and an attachment or attached photo exists.
     */
    public String getStepDescription() {

        if (AppBootstrap.subjectModelConfig.hasSreenRecInCustomWork && (hasAttachments() || hasAttachPhotos())) {
            String format = String.format(SkinUtils.getString(R.string.description_do_create_homework_multi_video_contain_record_step_desc_port), AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(), !simpleCamera ? CameraActivity.getMaxPhotoCount() : 5, AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(), !simpleCamera ? CameraActivity.getMaxVideoSeconds() : 300);
            return format;
        } else {
            String format = String.format(SkinUtils.getString(R.string.description_do_create_homework_multi_video_step_desc_port), AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(), !simpleCamera ? CameraActivity.getMaxPhotoCount() : 5, AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(), !simpleCamera ? CameraActivity.getMaxVideoSeconds() : 300);
            return format;
        }
    }

    /**
     * A CustomAnswer outside answer mode with video configured gets the video text. Otherwise the
     * courseware type decides: audioPPT and audio use fixed texts and video uses the video text.
     * none, any other type, and the null left by the attachments and activity constructors all get
     * the general create text with photo and seconds limits.
     */
    public String getCreateStepDesc() {

        if (contentType == eContentType.CustomAnswer && !answerMode && videoConfigured) {
            String format = String.format(SkinUtils.getString(R.string.description_do_video_homework_step_desc_port), !simpleCamera ? CameraActivity.getMaxPhotoCount() : 5, !simpleCamera ? CameraActivity.getMaxVideoSeconds() : 300);
            return format;
        } else {
            if (coursewareType == eCoursewareContentType.none) {
                String format = String.format(SkinUtils.getString(R.string.description_do_create_homework_step_desc_port), !simpleCamera ? CameraActivity.getMaxPhotoCount() : 5, !simpleCamera ? CameraActivity.getMaxVideoSeconds() : 300);
                return format;
            } else {
                if (coursewareType == eCoursewareContentType.audioPPT) {
                    String format = SkinUtils.getString(R.string.description_do_create_agc_step_desc);
                    return format;
                } else {
                    if (coursewareType == eCoursewareContentType.video) {

                        String format1 = String.format(SkinUtils.getString(R.string.description_do_video_homework_step_desc_port), !simpleCamera ? CameraActivity.getMaxPhotoCount() : 5, !simpleCamera ? CameraActivity.getMaxVideoSeconds() : 300);
                        return format1;

                    } else {
                        if (coursewareType == eCoursewareContentType.audio) {

                            String format = SkinUtils.getString(R.string.description_do_audio_homework_step_desc_port);
                            return format;
                        } else {
                            String format = String.format(SkinUtils.getString(R.string.description_do_create_homework_step_desc_port), !simpleCamera ? CameraActivity.getMaxPhotoCount() : 5, !simpleCamera ? CameraActivity.getMaxVideoSeconds() : 300);
                            return format;
                        }
                    }
                }
            }
        }

    }

    /**
     * Same four values as getStepDescription, fed into the multi-video text.
     */
    public String getMultiVideoStep() {
        String format = String.format(SkinUtils.getString(R.string.description_do_video_homework_multi_video_step_desc_port), AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(), !simpleCamera ? CameraActivity.getMaxPhotoCount() : 5, AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(), !simpleCamera ? CameraActivity.getMaxVideoSeconds() : 300);
        return format;
    }

    /**
     * The conditions are written the other way round but the limits match the other methods:
     * simpleCamera gives 5 and 300.
     */
    public String getWriteModeStepDesc() {
        String format = String.format(SkinUtils.getString(R.string.description_do_creation_has_write_mode_step_desc_port), simpleCamera ? 5 : CameraActivity.getMaxPhotoCount(), simpleCamera ? 300 : CameraActivity.getMaxVideoSeconds());
        return format;
    }

    /**
     * Uses the CameraActivity limits whatever simpleCamera holds. Teachers get a different text
     * from other users.
     */
    public String getSolutionStepDesc() {
        if (AppBootstrap.userSession.isTeacher()) {
            String format = String.format(SkinUtils.getString(R.string.description_do_create_solution_teacher_step_desc_port), CameraActivity.getMaxPhotoCount(), CameraActivity.getMaxVideoSeconds());
            return format;
        } else {
            String format = String.format(SkinUtils.getString(R.string.description_do_create_solution_student_step_desc_port), CameraActivity.getMaxPhotoCount(), CameraActivity.getMaxVideoSeconds());
            return format;
        }
    }

    public int getPlayedSeconds() {
        return editor.getPlayedSeconds();
    }

    public int getEditorCount() {
        return editor.getTotalDuration();
    }

    /**
     * While isBlockingAudio holds, shows a message and returns false. Otherwise playback stops and
     * loading shows. A non-empty contentId submits that existing content, and an empty one creates
     * answer content from the course, lesson and record times. Both result handlers hide loading
     * before forwarding.
     */
    public void submitNewContent(String course, String lesson, eAgcType agcType, String contentId, String recordTimes, boolean audioFirst, PairCallback<Boolean, String> callback) {

        if (isBlockingAudio()) {
            getView().showMessage(SkinUtils.getString(R.string.message_tst_edit_task_content_first));
            callback.onResult(Boolean.FALSE, null);
            return;
        }
        stopPlayback();

        getView().showLoading();

        if (!TextUtils.isEmpty(contentId)) {
            editor.submitThenCallback(resolveActivity(), contentId, (isSuccess, value) -> onSubmitPairResult(callback, isSuccess, value));
        } else {
            editor.createAnswerContent(resolveActivity(), course, lesson, agcType, recordTimes, audioFirst, (isSuccess, value) -> onSubmitPairResultAlt(callback, isSuccess, value));
        }
    }

    /**
     * onSubmitPairResult and onSubmitPairResultAlt behave the same: each hides loading and
     * forwards the pair unchanged.
     */
    private void onSubmitPairResult(PairCallback<Boolean, String> callback, Boolean isSuccess, String value) {
        getView().hideLoading();
        callback.onResult(isSuccess, value);
    }

    private void onSubmitPairResultAlt(PairCallback<Boolean, String> callback, Boolean isOk, String value) {
        getView().hideLoading();
        callback.onResult(isOk, value);
    }

    /**
     * The listener is set before the request starts so the result reaches this callback. No
     * loading view is shown here, though the handler hides one.
     */
    public void loadRemoteContent(String url, BoolValueCallback<String> callback) {
        editor.setLoadingListener((isSuccess, response) -> onUrlResult(callback, isSuccess, response));
        editor.submitWithFallback(resolveActivity(), url);
    }

    private void onUrlResult(BoolValueCallback<String> callback, boolean b, String response) {
        getView().hideLoading();
        callback.onResult(b, response);
    }

    /**
     * When picture frames are enabled for the subject and allowed for the user, the view's
     * showTaskInfo runs; otherwise showPrevPage runs.
     */
    public void openCapturePhoto() {
        setMediaMode(SelectMediaDialog.eSelectMediaMode.capture_photo);
        if (AppBootstrap.subjectModelConfig.hasPictureFrame() && AppBootstrap.userSession.isPictureFrameAllowed()) {
            getView().showTaskInfo();
        } else {
            getView().showPrevPage();
        }
    }

    /**
     * Sets capture_video before the camera dialog opens, so getCoursewareType later reports video.
     */
    public void openCaptureVideo(String videoPath, String videoTitle) {
        setMediaMode(SelectMediaDialog.eSelectMediaMode.capture_video);
        showCameraResult(CameraActivity.getMaxPhotoCount(), CameraActivity.getMaxVideoSeconds(), videoPath, videoTitle);
    }

    /**
     * Opens the camera result dialog without a video and leaves mediaMode unchanged.
     */
    public void openCamera() {
        showCameraResult(CameraActivity.getMaxPhotoCount(), CameraActivity.getMaxVideoSeconds(), null, null);
    }

    /**
     * Starts from the cached frame and background lists. A missing list is fetched, but its
     * callback only refreshes the field, so the pass below uses what is cached now. Each page with
     * pluggable units then gets its rendering item filled from the matching frame and background
     * entries.
     */
    public void loadPictureRenderings() {
        pictureFrames = AppBootstrap.appRuntime.pictureFrames;
        pictureBgs = AppBootstrap.appRuntime.pictureBgs;
        if (pictureFrames == null || pictureFrames.isEmpty()) {
            loadPictureFrames(result -> updatePictureFrames(result));
        }
        if (pictureBgs == null || pictureBgs.isEmpty()) {
            loadPictureBackgrounds(this::updatePictureBgs);
        }

        for (SContentPage p : content.pages) {
            if (p.pluggableUnit != null && p.pluggableUnit.size() > 0) {
                String mixPhotoUrl = "";
                // The last mixed-photo item wins, and its URL fills any rendering item whose URL
                // is empty.
                for (SPageItem pp : p.items) {
                    if (pp.fileType.equals(eFileType.PagePhotoMix)) {
                        mixPhotoUrl = pp.contentUrl;
                    }
                }

                for (SPageItem pp : p.items) {
                    if (pp.fileType.equals(eFileType.PagePhotoRenderings) && StringUtils2.isEmpty(pp.contentUrl)) {
                        pp.contentUrl = mixPhotoUrl;
                    }
                }

                // findItem may return a fresh item here, in which case the URLs set below are not
                // stored on the page.
                SPageItem rendering = getRenderingItem(p);
                PluggableUnitBean pictureFrame = null;
                PluggableUnitBean pictureBgs = null;
                // If a page holds several units of one kind, the last one is used.
                for (int j = 0; j < p.pluggableUnit.size(); j++) {
                    if (p.pluggableUnit.get(j).contentType == ePictureContentType.PictureFrame) {
                        pictureFrame = p.pluggableUnit.get(j);
                    }
                    if (p.pluggableUnit.get(j).contentType == ePictureContentType.Background) {
                        pictureBgs = p.pluggableUnit.get(j);
                    }
                }

                // A frame matches by id. Its corner piece fills imgBianTop and its side piece
                // fills imgBian. The loop stops after the first matching frame.
                for (PictureFrameResponse.PictureFrameBean pictureFrames : this.pictureFrames != null ? this.pictureFrames : new ArrayList<PictureFrameResponse.PictureFrameBean>()) {
                    if (pictureFrame != null && pictureFrames.id.equals(pictureFrame.contentId)) {
                        for (PictureFrameResponse.PictureFrameBean.PictureFrameSubassembly pictureFrameSubassembly : pictureFrames.pictureFrameSubassembly) {
                            if (pictureFrameSubassembly.subassemblyType == eSubassemblyType.corner_of_the_frame) {
                                rendering.imgBianTop = pictureFrameSubassembly.srcOssUrl;
                            }
                            if (pictureFrameSubassembly.subassemblyType == eSubassemblyType.side_of_the_frame) {
                                rendering.imgBian = pictureFrameSubassembly.srcOssUrl;
                            }
                        }
                        break;
                    }
                }

                // A background matches by its content id and sets imgBgUrl, stopping at the first
                // match.
                for (PictureBgResponse.PictureBgBean p1 : this.pictureBgs != null ? this.pictureBgs : new ArrayList<PictureBgResponse.PictureBgBean>()) {
                    if (pictureBgs != null && pictureBgs.contentId.equals(p1.id)) {
                        rendering.imgBgUrl = p1.srcOssUrl;
                        break;
                    }
                }

                // The view is refreshed once for each page with units and once more after the
                // loop.
                getView().showTasks(buildDoTasks());
            }
        }

        getView().showTasks(buildDoTasks());
    }

    /**
     * An attachment is fetched when it has both a content id and a content type. Without a type it
     * still qualifies when it has a content id and a file type other than PageVideo. For example,
     * a PagePhoto with an id but no type is fetched; a PageVideo one is not.
     */
    private void loadAttaches(List<SAgcAttach> lessonAttaches) {
        if (lessonAttaches == null) {
            return;
        }
        for (SAgcAttach a : lessonAttaches) {
            if (!TextUtils.isEmpty(a.contentId) && a.contentType != null) {
                requestAttach(a);
            } else {
                if (a.fileType != null && a.fileType != eFileType.PageVideo && !StringUtils2.isEmpty(a.contentId)) {
                    requestAttach(a);
                }
            }
        }
    }

    /**
     * Storage permission is checked first. The grant result is passed on, and the download runs
     * only when permission is granted.
     */
    private void requestAttach(SAgcAttach attach) {
        PermissionHelper.instance.checkStoragePermission(resolveActivity(), b -> downloadLesson(attach, b));
    }

    /**
     * The activity field wins when set; otherwise the binder supplies the context. One of the two
     * must be present.
     */
    private BaseActivity resolveActivity() {
        return activity != null ? activity.getHostActivity() : binder.getContext();
    }

    /**
     * Stores the video for a later capture. On the attachments path it also starts loading
     * attachList.
     */
    public void setPendingVideo(String videoPath, String videoTitle) {
        pendingVideoPath = videoPath;
        pendingVideoTitle = videoTitle;
        if (autoAttach) {
            loadAttaches(attachList);
        }
    }

    /**
     * Downloads the lesson behind an attachment under a progress dialog. Agc loads by content id.
     * AgcShow loads by source id: as an edu lesson when the source is EduLesson, otherwise as a
     * show lesson. Every other type loads as an edu lesson. One wait handle covers the load, and
     * the waiter's finish callback closes the dialog.
     */
    private void downloadLesson(SAgcAttach attach, boolean done) {
        if (done) {
            TaskWaiter waiter = new TaskWaiter("downloadStory");

            new Holder<Lesson>();
            Holder<Lesson> lesson = new Holder<>();

            ShowPercentProgress dialog = new ShowPercentProgress(resolveActivity());
            dialog.show();
            // The loaded callbacks finish the handle with the load result, so a failure also
            // completes the waiter.
            BooleanFinishListener downloadLesson = waiter.newWaitHandle("waitLesson");
            if (attach.contentType == eContentType.Agc) {
                AppBootstrap.userManager.loadAgcLessonById(attach.contentId, null, dialog.getListener(), (b, entity) -> onAgcLessonLoaded(lesson, downloadLesson, b, entity));
            } else if (attach.contentType == eContentType.AgcShow) {
                if (attach.sourceContentType == eContentType.EduLesson) {
                    AppBootstrap.userManager.loadEduLessonLatest(attach.sourceContentId, null, dialog.getListener(), (b, entity) -> onEduLessonLoaded(lesson, downloadLesson, b, entity));
                } else {
                    AppBootstrap.userManager.loadShowLesson(attach.sourceContentId, attach.sourceContentType, null, dialog.getListener(), (b, entity) -> onShowLessonLoaded(lesson, downloadLesson, b, entity));
                }
            } else {
                // EduShow attachments load by their source id; the remaining types use their own
                // content id.
                String contentId = attach.contentType == eContentType.EduShow ? attach.sourceContentId : attach.contentId;
                AppBootstrap.userManager.loadEduLessonLatest(contentId, null, dialog.getListener(), (b, entity) -> onLessonLoaded(lesson, downloadLesson, b, entity));
            }

            waiter.setFinishCallback(b -> onLessonDownloaded(dialog, lesson, b));
        }
    }

    /**
     * Picture loading is posted to the app handler after the dialog is dismissed, only when the
     * load succeeded.
     */
    private void onLessonDownloaded(ShowPercentProgress dialog, Holder<Lesson> lesson, boolean done) {
        dialog.dismiss();
        if (done) {
            // The lesson is read from the holder, which the loader callbacks fill only when they
            // report success.
            AppBootstrap.appRuntime.eventBus.post(() -> loadLessonPictures(lesson));
        }
    }

    /**
     * Shared shape of all four loader callbacks: on success, store the lesson; always finish the
     * wait handle with the result.
     */
    private static void onLessonLoaded(Holder<Lesson> lesson, BooleanFinishListener downloadLesson, boolean b, Lesson entity) {
        if (b) {
            lesson.setValue(entity);
        }
        downloadLesson.onFinish(b);
    }

    private static void onShowLessonLoaded(Holder<Lesson> lesson, BooleanFinishListener downloadLesson, boolean b, Lesson entity) {
        if (b) {
            lesson.setValue(entity);
        }
        downloadLesson.onFinish(b);
    }

    private static void onEduLessonLoaded(Holder<Lesson> lesson, BooleanFinishListener downloadLesson, boolean b, Lesson entity) {
        if (b) {
            lesson.setValue(entity);
        }
        downloadLesson.onFinish(b);
    }

    private static void onAgcLessonLoaded(Holder<Lesson> lesson, BooleanFinishListener downloadLesson, boolean b, Lesson entity) {
        if (b) {
            lesson.setValue(entity);
        }
        downloadLesson.onFinish(b);
    }

    /**
     * When the lesson has pictures, lessonAttaches is rebuilt with one PagePhotoMix attachment per
     * picture URL and the view moves to its next page. Without pictures nothing changes.
     */
    private void loadLessonPictures(Holder<Lesson> holder) {
        Lesson lesson = holder.value;
        if (lesson.hasPictures()) {
            lessonAttaches = new ArrayList<>();
            for (String url : lesson.getPictures()) {
                SAgcAttach attach = new SAgcAttach();
                attach.fileType = eFileType.PagePhotoMix;
                attach.contentUrl = url;
                lessonAttaches.add(attach);
            }

            getView().showNextPage();
        }
    }

    /**
     * On success the frames are stored app-wide and any listener is told true. On error
     * ErrorHandler deals with it and the listener is not called.
     */
    private void loadPictureFrames(BooleanFinishListener listener) {
        ServiceRegistry.videoService.fetchPictureFrames(0, 0, (data, exception) -> onPictureFrames(listener, data, exception));
    }

    private void onPictureFrames(BooleanFinishListener listener, PictureFrameResponse data, Exception e) {
        if (ErrorHandler.handleError(resolveActivity(), data, e)) {
            AppBootstrap.appRuntime.pictureFrames = data.pictureFrame;

            if (listener != null) {
                listener.onFinish(true);
            }
        }
    }

    /**
     * Same flow as loadPictureFrames, for backgrounds.
     */
    private void loadPictureBackgrounds(BooleanFinishListener listener) {
        ServiceRegistry.videoService.getBackgrounds(0, 0, (data, exception) -> onPictureBackgrounds(listener, data, exception));
    }

    private void onPictureBackgrounds(BooleanFinishListener listener, PictureBgResponse data, Exception e) {
        if (ErrorHandler.handleError(resolveActivity(), data, e)) {
            AppBootstrap.appRuntime.pictureBgs = data.background;
            if (listener != null) {
                listener.onFinish(true);
            }
        }
    }

    /**
     * The flag is ignored; these callbacks copy the freshly stored app-wide lists back into this
     * presenter.
     */
    private void updatePictureFrames(boolean v) {
        pictureFrames = AppBootstrap.appRuntime.pictureFrames;
    }

    private void updatePictureBgs(boolean v) {
        pictureBgs = AppBootstrap.appRuntime.pictureBgs;
    }

    /**
     * Both loaders ignore an empty URL.
     */
    public void loadMedia(String url) {
        if (cloudMode) {
            startPageVideoLoad(url);
        } else {
            startVideoLoad(url);
        }
    }

    /**
     * Builds a song from the content audio, taking its duration from the last breakpoint: times 4,
     * 9, 15 give 15. Returns null when there is no audio or the breakpoints fail to parse.
     */
    public SongModel getSongModel() {
        if (getAgcAudio() != null) {
            SongModel songModel = new SongModel();
            songModel.setFileUrl(getAgcAudio().audioUrl);
            int[] timeRange = AppUtils.parseRecordTimes(getAgcAudio().breakpoint);
            if (timeRange != null) {
                songModel.setDuration(timeRange[timeRange.length - 1]);
                return songModel;
            }
        }
        return null;
    }

    /**
     * Refuses while isBlockingAudio holds. Content without an id is created through loadMaterial
     * with the given type, content type and title; content with an id is resubmitted. No loading
     * view is shown here, though the result handler hides one.
     */
    public void submitWorkToServer(String type, eContentType contentType, eAgcType wayType, String agctitle, BoolValueCallback<String> callback) {
        if (isBlockingAudio()) {
            getView().showMessage(SkinUtils.getString(R.string.message_tst_please_add_the_picture_first));
            callback.onResult(false, null);
            return;
        }

        editor.setLoadingListener((result, value) -> onSubmitCompleted(callback, result, value));
        if (TextUtils.isEmpty(editor.getContent().id)) {
            editor.loadMaterial(resolveActivity(), type, contentType, wayType, agctitle);
        } else {
            editor.submitWithFallback(resolveActivity(), editor.getContent().id);
        }
    }

    private void onSubmitCompleted(BoolValueCallback<String> callback, boolean isSuccess, String value) {
        getView().hideLoading();
        callback.onResult(isSuccess, value);
    }

    /**
     * Each URL becomes its own new page holding a photo item and a mixed-photo item with the same
     * URL. The count read first is the index of the first new page: with two pages and three
     * photos, pages 2 to 4 are added and setStatus gets 2.
     */
    public void addPhotos(List<String> photos) {
        if (photos == null || photos.isEmpty()) {
            return;
        }

        int pageCount = getPageTotal();
        for (String url : photos) {
            createPageWith(eFileType.PagePhoto, url);
            // getPageTotal() - 1 is the page createPageWith just appended.
            editor.addItem(getPageTotal() - 1, eFileType.PagePhotoMix, url);
        }

        getView().setPageIndex(currentPageIndex());
        getView().showPlayer();
        getView().hideHomework();
        getView().setStatus(pageCount);
    }

    /**
     * Single-photo form of addPhotos, without the null or empty check.
     */
    public void addPhotoFromUrl(String url) {
        int pageCount = getPageTotal();
        createPageWith(eFileType.PagePhoto, url);
        editor.addItem(getPageTotal() - 1, eFileType.PagePhotoMix, url);

        getView().setPageIndex(currentPageIndex());
        getView().showPlayer();
        getView().hideHomework();
        getView().setStatus(pageCount);
    }

    /**
     * Adds pages the way addPhotos does but leaves the view untouched.
     */
    public void addAttachPhotos(List<SAgcAttach> attaches) {
        if (attaches == null || attaches.isEmpty()) {
            return;
        }
        for (SAgcAttach attach : attaches) {
            createPageWith(eFileType.PagePhoto, attach.contentUrl);
            addPageItemAt(getPageTotal() - 1, eFileType.PagePhotoMix, attach.contentUrl);
        }
    }

    /**
     * The new page's item list is used without a null check, so this relies on addBlankPage
     * returning a page with an item list.
     */
    private SContentPage createPageWith(eFileType fileType, String url) {
        SContentPage contentPage = editor.addBlankPage();
        SPageItem photoItem = new SPageItem();
        photoItem.contentUrl = url;
        photoItem.fileType = fileType;
        contentPage.items.add(photoItem);
        return contentPage;
    }

    /**
     * With no pages, a blank page is created, cleared and marked ready. The player and homework
     * show only while pageReady holds. Playback stops last.
     */
    public void resetToRecord() {
        if (getPageTotal() == 0) {
            pageReady = true;
            editor.addBlankPage();
            editor.clearPageItems(0);
        }

        if (pageReady) {
            getView().showPlayer();
            getView().showHomework();
        }

        stopPlayback();
    }

    /**
     * Removes the audio from the current page and from the content, turns off direct play and
     * hides the audio views. setDbVisible is turned back on only when the first page has no audio
     * left.
     */
    public void clearAudio() {
        stopPlayback();

        editor.clearItemsOfType(currentPageIndex(), eFileType.PageAudio);
        editor.setAgcAudio(null);
        setDirectPlay(false);

        getView().setVisible(false);
        getView().setDbVisible(!firstPageHasAudio());
        getView().refreshList();
        getView().hideHomework();
    }

    /**
     * clearCachedItems runs first and audio mode is left before any removal. Cases in order: a
     * first page with audio removes the page; page videos remove the page and drop the
     * content-level video; a content-level video alone is dropped without touching the page list;
     * anything else removes the page. When no page is left, the cover and content-level audio are
     * cleared as well.
     */
    public void deletePage(int index) {
        editor.clearCachedItems(index);
        disableAudioMode();
        if (firstPageHasAudio()) {
            editor.removePage(index);
        } else if (editor.getContent().hasPageVideo()) {
            editor.removePage(index);
            editor.getContent().agcVideo = null;
        } else if (editor.getContent().agcVideo != null) {
            editor.getContent().agcVideo = null;
        } else {
            editor.removePage(index);
        }
        stopPlayback();
        if (getPageTotal() == 0) {
            editor.clearCoverUrl();
            editor.setAgcAudio(null);
        }
        getView().hidePlayer();
    }

    /**
     * For practice, the hint and shotPath are passed on as course and lesson to submitPractice.
     * Any other type opens the courseware dialog with the current title.
     */
    public void submitWork(String hint, String shotPath, eAgcType solution, String recordTimes, boolean audioFirst, eCoursewareContentType coursewareContentType, BoolValueCallback<String> callback) {
        if (isBlockingAudio()) {
            getView().showMessage(SkinUtils.getString(R.string.message_tst_please_add_the_picture_first));
            callback.onResult(false, null);
            return;
        }

        if (solution == eAgcType.practice) {
            submitPractice(hint, shotPath, solution, recordTimes, audioFirst, callback);
        } else {
            openCourseware(audioFirst, coursewareContentType, callback, solution);
        }
    }

    /**
     * An empty title only shows a message, and the callback is not called. A new work is created
     * with the given way type and a courseware type resolved from the field. An existing work is
     * resubmitted when the title is unchanged and renamed otherwise.
     */
    public void saveWorkAndBind(boolean audioFirst, eWayCreationType type, eAgcType solution, String title, BoolValueCallback<String> callback) {
        String workId = editor.getContent().id;
        if (!TextUtils.isEmpty(title)) {
            getView().showLoading();

            if (TextUtils.isEmpty(workId)) {
                editor.setLoadingListener((result, value) -> onCreateCompletedAlt(callback, result, value));
                editor.createWithType(resolveActivity(), title, audioFirst, type, solution, resolveCoursewareType(coursewareType));
            } else {
                editor.setLoadingListener((result, value) -> onUpdateCompletedAlt(callback, result, value));
                if (title.equals(editor.getContent().title)) {
                    editor.submitOnly(resolveActivity(), workId);
                } else {
                    editor.updateTitle(resolveActivity(), workId, title);
                }
            }
        } else {
            getView().showMessage(SkinUtils.getString(R.string.message_tst_input_name));
        }
    }

    /**
     * Same flow as saveWorkAndBind, but the way type comes from the wayType field and the
     * courseware type from cType.
     */
    public void saveWork(String title, boolean audioFirst, eAgcType solution, eCoursewareContentType cType, BoolValueCallback<String> callback) {
        String workId = editor.getContent().id;
        if (!TextUtils.isEmpty(title)) {
            getView().showLoading();

            if (TextUtils.isEmpty(workId)) {
                editor.setLoadingListener((result, value) -> onCreateCompleted(callback, result, value));
                editor.createWithType(resolveActivity(), title, audioFirst, wayType, solution, resolveCoursewareType(cType));
            } else {
                editor.setLoadingListener((result, value) -> onUpdateCompleted(callback, result, value));
                if (title.equals(editor.getContent().title)) {
                    editor.submitOnly(resolveActivity(), workId);
                } else {
                    editor.updateTitle(resolveActivity(), workId, title);
                }
            }
        } else {
            getView().showMessage(SkinUtils.getString(R.string.message_tst_input_name));
        }
    }

    private void onCreateCompleted(BoolValueCallback<String> callback, boolean isSuccess, String value) {
        getView().hideLoading();
        callback.onResult(isSuccess, value);
    }

    private void onUpdateCompleted(BoolValueCallback<String> callback, boolean isSuccess, String value) {
        getView().hideLoading();
        callback.onResult(isSuccess, value);
    }

    private void onCreateCompletedAlt(BoolValueCallback<String> callback, boolean isSuccess, String value) {
        getView().hideLoading();
        callback.onResult(isSuccess, value);
    }

    private void onUpdateCompletedAlt(BoolValueCallback<String> callback, boolean isSuccess, String value) {
        getView().hideLoading();
        callback.onResult(isSuccess, value);
    }

    /**
     * Practice content is created only when course and lesson are both non-empty; otherwise an
     * existing id is resubmitted. When neither condition holds, no request is made and the
     * callback is not called.
     */
    private void submitPractice(String course, String lesson, eAgcType solution, String recordTimes, boolean audioFirst, BoolValueCallback<String> callback) {
        if (!TextUtils.isEmpty(course) && !TextUtils.isEmpty(lesson) && solution == eAgcType.practice) {

            editor.setLoadingListener((result, value) -> onPracticeCreated(callback, result, value));
            editor.createContent(resolveActivity(), course, lesson, solution, recordTimes, audioFirst, eWayCreationType.all, resolveCoursewareType(coursewareType), null);
        } else if (editor.getContent().id != null) {
            editor.setLoadingListener((result, value) -> onPracticeUpdated(callback, result, value));
            editor.submitOnly(resolveActivity(), editor.getContent().id);
        }
    }

    private void onPracticeCreated(BoolValueCallback<String> callback, boolean isSuccess, String value) {
        getView().hideLoading();
        callback.onResult(isSuccess, value);
    }

    private void onPracticeUpdated(BoolValueCallback<String> callback, boolean isSuccess, String value) {
        getView().hideLoading();
        callback.onResult(isSuccess, value);
    }

    /**
     * The work id is captured when the dialog opens. The name type reads as music for music_score,
     * as course for other types, and as a third text when agcType is null. Teachers get a hint
     * formatted with that type and 50, matching the 50-character limit. The field starts with
     * deprecatedName, or with the current title when that is empty.
     */
    public void showNameInput(boolean audioFirst, eAgcType agcType, DotsLoadingDialog dialog, BaseActivity activity, String deprecatedName, BoolValueCallback<String> callback, InputDialog.CancelListener listener) {
        String workId = editor.getContent().id;
        String suggestType = agcType != null ? SkinUtils.getString(agcType == eAgcType.music_score ? R.string.description_music : R.string.description_course) : SkinUtils.getString(R.string.description_k_jian);
        InputDialog inputDialog = new InputDialog(activity, SkinUtils.getString(R.string.title_t_shi), TextUtils.isEmpty(deprecatedName) ? editor.getContent().title : deprecatedName, AppBootstrap.userSession.isTeacher() ? String.format(SkinUtils.getString(R.string.description_pls_input_name), suggestType, 50) : SkinUtils.getString(R.string.description_set_work_name_num_limit), s -> onWorkNameEntered(dialog, workId, callback, activity, audioFirst, agcType, s)).setMaxLength(50).setLengthError(SkinUtils.getString(R.string.description_zpmcgcqkzz));
        inputDialog.setCancelCallback(listener);
        inputDialog.show();
    }

    /**
     * An empty name only shows a message. Otherwise the optional loading dialog shows, and the
     * work is created with way type all, or resubmitted or renamed depending on whether the name
     * changed.
     */
    private void onWorkNameEntered(DotsLoadingDialog dialog, String workId, BoolValueCallback<String> callback, BaseActivity activity, boolean audioFirst, eAgcType solution, String name) {

        if (!TextUtils.isEmpty(name)) {
            if (dialog != null) {
                dialog.show();
            }
            if (TextUtils.isEmpty(workId)) {
                editor.setLoadingListener((result, value) -> onDialogResult(dialog, callback, result, value));
                editor.createWithType(activity, name, audioFirst, eWayCreationType.all, solution, resolveCoursewareType(coursewareType));
            } else {
                editor.setLoadingListener((result, value) -> onDialogResultAlt(dialog, callback, result, value));
                if (name.equals(editor.getContent().title)) {
                    editor.submitOnly(activity, workId);
                } else {
                    editor.updateTitle(activity, workId, name);
                }
            }
        } else {
            getView().showMessage(SkinUtils.getString(R.string.message_tst_input_name));
        }
    }

    /**
     * Both dialog handlers dismiss the dialog when one is given and then forward the result.
     */
    private static void onDialogResultAlt(DotsLoadingDialog dialog, BoolValueCallback<String> callback, boolean result, String value) {
        if (dialog != null) {

            dialog.dismiss();
        }
        callback.onResult(result, value);
    }

    private static void onDialogResult(DotsLoadingDialog dialog, BoolValueCallback<String> callback, boolean result, String value) {
        if (dialog != null) {
            Log.i("wkl", "2");
            dialog.dismiss();
        }
        callback.onResult(result, value);
    }

    /**
     * Sets video mode and passes the maximum video seconds to the view's progress.
     */
    public void openVideo() {
        setMediaMode(SelectMediaDialog.eSelectMediaMode.video);
        selectVideo(CameraActivity.getMaxVideoSeconds());
    }

    public void showCameraResult(int photoCount, int duration, String videoPath, String videoTitle) {
        getView().showResultDialog(photoCount, duration, videoPath, videoTitle);
    }

    public void selectVideo(int videoLength) {
        getView().setProgress(videoLength);
    }

    /**
     * Collects the content URLs in order; a null list gives an empty one.
     */
    private List<String> toUrls(List<SAgcAttach> videos) {
        List<String> urls = new ArrayList<>();
        if (videos != null) {
            for (SAgcAttach video : videos) {
                urls.add(video.contentUrl);
            }
        }

        return urls;
    }

    /**
     * The audio goes to page 0 and takes the voice cover, while the duration is stored for page
     * pageCount. audioPending ends true unless the work is audio-only or local_audio mode is set.
     * For example, with a single page holding only this audio it is false.
     */
    public void onAudioSelected(int pageCount, String url) {
        if (url != null) {
            editor.addItem(0, eFileType.PageAudio, url);
            editor.setCoverUrl(VoiceCoverConfig.voiceCoverUrl);
            setDuration(pageCount, AppUtils.getMediaDurationSafe(url));
            getView().showPlayer();
            // Computed after the item is added, so isAudioOnly sees the new audio item.
            audioPending = !isAudioOnly() && (mediaMode == null || mediaMode != SelectMediaDialog.eSelectMediaMode.local_audio);
            getView().hidePlayer();
            getView().setDbVisible(false);
        }
    }

    /**
     * Like onAudioSelected, but the duration is stored for the current page and audioPending is
     * set unconditionally.
     */
    public void onLocalAudioChosen(String path) {
        if (path != null) {
            editor.addItem(0, eFileType.PageAudio, path);
            editor.setCoverUrl(VoiceCoverConfig.voiceCoverUrl);
            setDuration(currentPageIndex(), AppUtils.getMediaDurationSafe(path));
            getView().setDbVisible(false);
            getView().showPlayer();
            audioPending = true;
            getView().hidePlayer();
        }
    }

    /**
     * An empty path is ignored. The duration is stored before the audio item is written.
     */
    public void addAudioToCurrentPage(String path) {
        if (!TextUtils.isEmpty(path)) {
            setDuration(currentPageIndex(), AppUtils.getMediaDurationSafe(path));
            updatePageItem(currentPageIndex(), eFileType.PageAudio, path);
        }
    }

    /**
     * A session with no photo or drawing path opens a blank palette.
     */
    public void openPalette() {
        setMediaMode(SelectMediaDialog.eSelectMediaMode.pallete);
        getView().showRecordDetail(new DoodleSession(null, null));
    }

    private void openCourseware(boolean audioFirst, eCoursewareContentType type, BoolValueCallback<String> callback, eAgcType solution) {
        getView().openCourseware(editor.getContent().title, SkinUtils.getString(R.string.description_set_work_name_num_limit), audioFirst, solution, type, callback);
    }

    /**
     * Prefers the lesson attachments over attachList when they exist.
     */
    public void openLuzhiVideos() {
        setMediaMode(SelectMediaDialog.eSelectMediaMode.luzhi_video);
        getView().showUrls(toUrls(lessonAttaches != null ? lessonAttaches : attachList));
    }

    /**
     * Submit is enabled only when pages existed before this call. An empty work instead gets a
     * blank page marked ready. Playback stops last.
     */
    public void openRecord() {
        getView().showRecord(RecordDialog.RecordModel.OnlyAudio);
        if (getPageTotal() != 0) {
            getView().setSubmitEnabled(true);
        }
        if (getPageTotal() == 0) {
            pageReady = true;
            editor.addBlankPage();
            editor.clearPageItems(0);
        }
        if (pageReady == true) {
            getView().showPlayer();
            getView().showHomework();
        }
        stopPlayback();
    }

    public int getPageTotal() {
        return getPages() != null ? getPages().size() : 0;
    }

    /**
     * Paint-only way types go to the palette. In practice mode with no source, access is verified
     * first, then video capture or content-type selection follows. With a source, a video-only
     * subject opens capture at once. Every other case resolves the content type.
     */
    public void openPrimaryMode() {
        if (eWayCreationType.isOnlyPaint(wayType)) {
            openPalette();
        } else {
            if (practiceMode) {
                boolean hasOnlyVideoMode = AppBootstrap.subjectModelConfig.isPracticeOnlyHasVideoMode();
                if (TextUtils.isEmpty(practiceSource)) {
                    verifyAccess(result -> continueAfterPermission(hasOnlyVideoMode, result));
                } else {
                    if (hasOnlyVideoMode) {
                        openCaptureVideo(pendingVideoPath, pendingVideoTitle);
                    } else {
                        resolveContentType();
                    }
                }
            } else {
                resolveContentType();
            }
        }
    }

    /**
     * empty is computed before the dialog so the view can tell whether any page exists. With no
     * attachments of either kind only a message is shown.
     */
    public void openAttachments() {
        setMediaMode(SelectMediaDialog.eSelectMediaMode.attach);
        boolean empty = getPageTotal() == 0;
        if (!hasAnyContent()) {
            getView().showMessage(SkinUtils.getString(R.string.message_tst_no_task_material));
        } else {
            getView().showAttachments(getPageTotal(), empty, lessonAttaches != null ? lessonAttaches : attachList);
        }
    }

    /**
     * Same picture-frame test as openCapturePhoto, choosing between the view's showSubmitDone and
     * showLoadError.
     */
    public void openPhoto() {
        setMediaMode(SelectMediaDialog.eSelectMediaMode.photo);
        if (AppBootstrap.subjectModelConfig.hasPictureFrame() && AppBootstrap.userSession.isPictureFrameAllowed()) {
            getView().showSubmitDone();
        } else {
            getView().showLoadError();
        }
    }

    /**
     * Once photoReady is set, the writing editor edits the current page; before that, the text
     * editor opens.
     */
    public void openWriteMode() {
        if (photoReady) {
            openWritingEditor(false, false);
        } else {
            openTextEditor();
        }
    }

    /**
     * If access is denied, nothing further happens.
     */
    private void continueAfterPermission(boolean videoOnly, boolean granted) {
        if (granted) {
            if (videoOnly) {
                openCaptureVideo(pendingVideoPath, pendingVideoTitle);
            } else {
                resolveContentType();
            }
        }
    }

    /**
     * With photoReady set, the writing editor opens in override mode and adds a page. Otherwise
     * the view asks which content type to add.
     */
    private void resolveContentType() {
        if (photoReady) {
            openWritingEditor(true, false);
        } else {
            getView().setContentType(coursewareType);
        }
    }

    /**
     * Fixed photo, video and audio groups. The item ids match the ones buildGroups uses, so the
     * same id names the same choice in both menus.
     */
    public static List<CommonGroupGridSelectDialog.GroupItem> buildDefaultGroups() {
        List<CommonGroupGridSelectDialog.GroupItem> groups = new ArrayList<>();
        List<CommonGroupGridSelectDialog.GridItem> photoItems = new ArrayList<>();
        photoItems.add(new CommonGroupGridSelectDialog.GridItem(0, R.drawable.ls_icon_choose_picture_portrait, SkinUtils.getString(R.string.button_t_pian)));
        photoItems.add(new CommonGroupGridSelectDialog.GridItem(1, R.drawable.ls_icon_choose_takephoto_portrait, SkinUtils.getString(R.string.button_p_zhao)));
        photoItems.add(new CommonGroupGridSelectDialog.GridItem(2, R.drawable.ls_icon_choose_palette_portrait, SkinUtils.getString(R.string.description_h_ban)));
        groups.add(new CommonGroupGridSelectDialog.GroupItem(photoItems, SkinUtils.getString(R.string.title_audio_ppt)));
        List<CommonGroupGridSelectDialog.GridItem> videoItems = new ArrayList<>();
        videoItems.add(new CommonGroupGridSelectDialog.GridItem(5, R.drawable.ls_icon_choose_shoot_portrait, SkinUtils.getString(R.string.description_p_she)));
        videoItems.add(new CommonGroupGridSelectDialog.GridItem(6, R.drawable.ls_icon_choose_msvideo_portrait, SkinUtils.getString(R.string.button_s_pin)));
        groups.add(new CommonGroupGridSelectDialog.GroupItem(videoItems, SkinUtils.getString(R.string.button_s_pin)));
        List<CommonGroupGridSelectDialog.GridItem> audioItems = new ArrayList<>();
        audioItems.add(new CommonGroupGridSelectDialog.GridItem(4, R.drawable.ls_icon_choose_record_portrait, SkinUtils.getString(R.string.button_l_yin)));
        audioItems.add(new CommonGroupGridSelectDialog.GridItem(10, R.drawable.ls_icon_choose_mssound_portrait, SkinUtils.getString(R.string.button_yin_pin)));
        groups.add(new CommonGroupGridSelectDialog.GroupItem(audioItems, SkinUtils.getString(R.string.button_yin_pin)));
        return groups;
    }

    /**
     * Groups depend on the work's state. For example, a new empty work that is not video-only and
     * has no attachments gets the photo, video and audio groups. It also gets the writing group
     * when the subject allows writing.
     */
    public List<CommonGroupGridSelectDialog.GroupItem> buildGroups() {
        List<CommonGroupGridSelectDialog.GroupItem> groups = new ArrayList<>();
        // A video-only presenter returns one video group. That group is empty once photos exist,
        // the layout is fixed, or the work has pages that do not start with a video.
        if (videoOnly) {
            List<CommonGroupGridSelectDialog.GridItem> items = new ArrayList<>();
            if ((isEmptyWork() || getAgcVideo() != null || isVideoFirstPage()) && !photoReady && !FinishBtnFixed) {
                items.add(new CommonGroupGridSelectDialog.GridItem(5, R.drawable.ls_icon_choose_shoot_portrait, SkinUtils.getString(R.string.description_p_she)));
                items.add(new CommonGroupGridSelectDialog.GridItem(6, R.drawable.ls_icon_choose_msvideo_portrait, SkinUtils.getString(R.string.button_s_pin)));
            }
            groups.add(new CommonGroupGridSelectDialog.GroupItem(items, SkinUtils.getString(R.string.description_spms)));
            return groups;
        }
        if (!photoReady && getAgcVideo() == null && !isVideoFirstPage()) {
            List<CommonGroupGridSelectDialog.GridItem> items = new ArrayList<>();
            items.add(new CommonGroupGridSelectDialog.GridItem(0, R.drawable.ls_icon_choose_picture_portrait, SkinUtils.getString(R.string.button_t_pian)));
            items.add(new CommonGroupGridSelectDialog.GridItem(1, R.drawable.ls_icon_choose_takephoto_portrait, SkinUtils.getString(R.string.button_p_zhao)));
            items.add(new CommonGroupGridSelectDialog.GridItem(2, R.drawable.ls_icon_choose_palette_portrait, SkinUtils.getString(R.string.description_h_ban)));
            // The attachments item, id 3, is offered only outside practice mode, outside answer
            // mode, and when the courseware constructor was not used.
            if (!practiceMode && !initialized && !answerMode) {
                items.add(new CommonGroupGridSelectDialog.GridItem(3, R.drawable.ls_icon_choose_attaches_portrait, SkinUtils.getString(R.string.description_zysc)));
            }
            groups.add(new CommonGroupGridSelectDialog.GroupItem(items, SkinUtils.getString(R.string.description_hbms)));
        }
        if ((isEmptyWork() || getAgcVideo() != null || isVideoFirstPage()) && !photoReady && !FinishBtnFixed) {
            List<CommonGroupGridSelectDialog.GridItem> items = new ArrayList<>();
            items.add(new CommonGroupGridSelectDialog.GridItem(5, R.drawable.ls_icon_choose_shoot_portrait, SkinUtils.getString(R.string.description_p_she)));
            items.add(new CommonGroupGridSelectDialog.GridItem(6, R.drawable.ls_icon_choose_msvideo_portrait, SkinUtils.getString(R.string.button_s_pin)));
            groups.add(new CommonGroupGridSelectDialog.GroupItem(items, SkinUtils.getString(R.string.description_spms)));
        }
        // Audio can be chosen only while the work is empty.
        if (isEmptyWork()) {
            List<CommonGroupGridSelectDialog.GridItem> items = new ArrayList<>();
            items.add(new CommonGroupGridSelectDialog.GridItem(4, R.drawable.ls_icon_choose_record_portrait, SkinUtils.getString(R.string.button_l_yin)));
            items.add(new CommonGroupGridSelectDialog.GridItem(10, R.drawable.ls_icon_choose_mssound_portrait, SkinUtils.getString(R.string.button_yin_pin)));
            groups.add(new CommonGroupGridSelectDialog.GroupItem(items, SkinUtils.getString(R.string.description_ypms)));
        }
        SubjectModelConfig config = AppBootstrap.subjectModelConfig;
        if (config.hasWritingMode && config.NoHasSpecialWritingMode(AppBootstrap.userSession) && (writingAllowed || photoReady)
                && getAgcVideo() == null && !isVideoFirstPage() && !FinishBtnFixed) {
            List<CommonGroupGridSelectDialog.GridItem> items = new ArrayList<>();
            items.add(new CommonGroupGridSelectDialog.GridItem(7, R.drawable.ls_icon_choose_writing_portrait, SkinUtils.getString(R.string.description_write)));
            groups.add(new CommonGroupGridSelectDialog.GroupItem(items, SkinUtils.getString(R.string.description_write_mode)));
        }
        // && binds tighter than ||, so the no-pages case also needs attachments or attached
        // photos.
        if (AppBootstrap.subjectModelConfig.hasSreenRecInCustomWork
                && (getAgcVideo() != null || isVideoFirstPage() || getPageTotal() == 0 && (hasAttachments() || hasAttachPhotos()))) {
            List<CommonGroupGridSelectDialog.GridItem> items = new ArrayList<>();
            items.add(new CommonGroupGridSelectDialog.GridItem(9, R.drawable.ls_icon_choose_screencap_portrait, SkinUtils.getString(R.string.button_bblz)));
            groups.add(new CommonGroupGridSelectDialog.GroupItem(items, SkinUtils.getString(R.string.description_lpms)));
        }
        return groups;
    }

    /**
     * Gathers the photo and mix paths before opening the editor. Each path is used directly when
     * local, downloaded when it has a URL, or left null. A failed download finishes its handle
     * with false, and the editor then does not open.
     */
    public void openPhotoEditor(BaseActivity activity, int pageIndex, SPageItem contentItem, SPageItem mixItem, String suffix, int imageType, boolean onlyWords) {
        PhotoEditDialog dialog = new PhotoEditDialog(activity);
        TaskWaiter waiter = new TaskWaiter("editText");

        BooleanFinishListener photoWait = waiter.newWaitHandle("loadPhoto");
        BooleanFinishListener finishWait = waiter.newWaitHandle("loadPhotoDraw");

        String[] photos = new String[2];
        if (FileUtils.isLocalFile(contentItem.contentUrl)) {
            photos[0] = contentItem.contentUrl;

            photoWait.onFinish(true);
        } else {
            if (contentItem.contentUrl != null) {
                CustomUtils.downloadFileResolved(contentItem.contentUrl, (success, value) -> storeFirstPath(photos, photoWait, success, value));
            } else {
                photoWait.onFinish(true);
            }
        }

        if (FileUtils.isLocalFile(mixItem.contentUrl)) {
            photos[1] = mixItem.contentUrl;
            finishWait.onFinish(true);
        } else {
            if (mixItem.contentUrl != null) {
                CustomUtils.downloadFileResolved(mixItem.contentUrl, (b, value) -> storeSecondPath(photos, finishWait, b, value));
            } else {
                finishWait.onFinish(true);
            }
        }

        waiter.setFinishCallback(flag -> showPhotoEditor(dialog, photos, suffix, imageType, onlyWords, pageIndex, flag));
    }

    /**
     * suggestTitle carries the onlyWords flag here and is passed on as done to applyPhotoEdit.
     */
    private void showPhotoEditor(PhotoEditDialog dialog, String[] photos, String suffix, int imageType, boolean suggestTitle, int atPage, boolean b) {
        if (b) {
            dialog.setupEditor(photos[0], photos[1], suffix, imageType, suggestTitle);
            dialog.setResultListener(result -> applyPhotoEdit(atPage, suggestTitle, dialog, result));
            dialog.show();
        }
    }

    /**
     * When a rendering URL exists, the frame is reapplied with an empty mix path. A non-empty text
     * path is saved as PositionText JSON; otherwise PageText (when done) or WritingText is
     * cleared. The mixed photo is replaced last.
     */
    private void applyPhotoEdit(int pageNo, boolean done, PhotoEditDialog dialog, PhotoEditDialog.EditResult result) {
        // The rendering is read from the current page but written to pageNo.
        SPageItem renderingItem = getItemOfPage(currentPageIndex(), eFileType.PagePhotoRenderings);
        if (renderingItem != null && !StringUtils2.isEmpty(renderingItem.contentUrl)) {
            PictureFrameResult renderingInfo = new PictureFrameResult(renderingItem.imgBgUrl, renderingItem.imgBianTop, renderingItem.imgBian, "", content.pages.get(pageNo).pluggableUnit);
            editor.setRenderingItem(pageNo, renderingInfo);
        }

        if (!TextUtils.isEmpty(result.path)) {
            PositionText positionText = new PositionText(result.path, result.offsetX, result.offsetY, result.color, result.alpha);
            editor.setTextItem(pageNo, new Gson().toJson(positionText));
        } else {

            editor.clearItemsOfType(pageNo, done ? eFileType.PageText : eFileType.WritingText);
        }
        updatePageItem(pageNo, eFileType.PagePhotoMix, result.mixPath);
        dialog.dismiss();
    }

    /**
     * On success, stores the downloaded path in slot 0. The wait handle is finished with the same
     * result, so the waiter also learns of failures.
     */
    private static void storeFirstPath(String[] photos, BooleanFinishListener photoWait, Boolean b, String value) {
        if (b) {
            photos[0] = value;
        }

        photoWait.onFinish(b);
    }

    private static void storeSecondPath(String[] photos, BooleanFinishListener finishWait, Boolean b, String value) {
        if (b) {
            photos[1] = value;
        }

        finishWait.onFinish(b);
    }

    /**
     * Opens the doodle detail with the photo and drawing paths once both loads succeed.
     */
    private void onPhotosEdited(String[] photos, boolean flag) {
        if (flag) {
            DoodleSession session = new DoodleSession(photos[0], photos[1]);
            getView().showPageDetail(session);
        }
    }

    /**
     * Falls back to an empty unit list, so the view does not receive a null list from here.
     */
    private void showPhotoEditPage(String photoPath, String drawPath, boolean editable) {
        List<PluggableUnitBean> emptyUnits = new ArrayList<>();
        List<PluggableUnitBean> pluggableUnit = content.pages.get(currentPageIndex()).pluggableUnit;
        List<PluggableUnitBean> units = pluggableUnit != null && pluggableUnit.size() > 0 ? pluggableUnit : emptyUnits;
        SPageItem textItem = getItemOfPage(currentPageIndex(), eFileType.PageText);
        getView().showCoursewareContent(photoPath, drawPath, textItem.content, editable, units, pictureFrames, pictureBgs);
    }

    /**
     * checkLocalFile passes the raw path, and checkQuestion passes the question's title, to the
     * same copyFromLibrary call.
     */
    public void checkLocalFile(String rawPath, BoolValueCallback<String> callback) {
        editor.setLoadingListener((result, value) -> onContentResult(callback, result, value));
        editor.copyFromLibrary(rawPath, resolveActivity());
    }

    public void checkQuestion(Question question, BoolValueCallback<String> callback) {
        editor.setLoadingListener((result, value) -> onContentResultAlt(callback, result, value));
        editor.copyFromLibrary(question.title, resolveActivity());
    }

    private void onContentResult(BoolValueCallback<String> callback, boolean isSuccess, String result) {
        getView().hideLoading();
        callback.onResult(isSuccess, result);
    }

    private void onContentResultAlt(BoolValueCallback<String> callback, boolean isOk, String value) {
        getView().hideLoading();
        callback.onResult(isOk, value);
    }

    private void addMixPhoto(String path) {
        updatePageItem(currentPageIndex(), eFileType.PagePhotoMix, path);
        getView().hideLoading();
    }

    /**
     * Only the first item of the first page is checked.
     */
    public boolean isVideoFirstPage() {
        if (getPages() == null) {
            return false;
        }
        if (getPages().size() <= 0) {
            return false;
        }
        if (getPage(0).items == null) {
            return false;
        }

        if (getPage(0).items.size() <= 0) {
            return false;
        }
        return getPage(0).items.get(0).fileType == eFileType.PageVideo;
    }

    /**
     * Only attachList is checked; photos, mixed photos and drawings count.
     */
    public boolean hasAttachPhotos() {
        if (attachList == null || attachList.isEmpty()) {
            return false;
        }

        for (SAgcAttach attach : attachList) {
            if (attach.fileType != eFileType.PagePhoto && attach.fileType != eFileType.PagePhotoMix && attach.fileType != eFileType.PagePhotoDraw) {
                continue;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the content-level video from a URL and loads its thumbnail behind a dots dialog. The
     * URL stays registered as loading until the thumbnail call returns, whether it succeeded or
     * not. The view is updated only on success, using the page count read before.
     */
    public void startVideoLoad(String url) {
        if (!TextUtils.isEmpty(url)) {
            DotsLoadingDialog dotsLoadingDialog = new DotsLoadingDialog(resolveActivity());
            dotsLoadingDialog.show();
            int pageCount = getPageTotal();
            getView().setLoading(false);
            editor.setVideoSrcUrl(url);
            getView().hidePlayer();
            editor.addLoadingUrl(url);
            if (imageLoader == null) {
                imageLoader = new ImageLoader();
            }
            imageLoader.loadVideoThumb(url, (success, path) -> onVideoLoaded(dotsLoadingDialog, url, pageCount, success, path));
        }
    }

    private void onVideoLoaded(DotsLoadingDialog dotsLoadingDialog, String url, int pageCount, Boolean success, String path) {
        dotsLoadingDialog.dismiss();
        editor.removeLoadingUrl(url);
        if (success) {
            editor.setVideoThumbnail(path);
            getView().setEnabled(true);
            getView().showPlayer();
            getView().hideHomework();
            getView().setStatus(pageCount);
        }
    }

    /**
     * Adds the video as a page instead of as the content video. The page count read before the add
     * is passed on as the thumbnail's page index. Unlike startVideoLoad, the view is disabled on
     * success.
     */
    private void startPageVideoLoad(String url) {
        if (!TextUtils.isEmpty(url)) {
            getView().showLoading();
            int pageCount = getPageTotal();
            getView().setLoading(false);
            editor.addVideoPage(url);
            getView().hidePlayer();
            editor.addLoadingUrl(url);
            if (imageLoader == null) {
                imageLoader = new ImageLoader();
            }
            imageLoader.loadVideoThumb(url, (success, path) -> onVideoThumbLoaded(url, pageCount, success, path));
        }
    }

    private void onVideoThumbLoaded(String url, int pageNo, Boolean flag, String path) {
        getView().hideLoading();
        editor.removeLoadingUrl(url);
        if (flag) {
            editor.setPageThumbnail(pageNo, path);
            getView().setEnabled(false);
            getView().showPlayer();
            getView().hideHomework();
            getView().setStatus(pageNo);
        }
    }

    /**
     * Can only switch the flag on.
     */
    public void updateFixedLayout(boolean fixed) {
        if (!FinishBtnFixed) {
            FinishBtnFixed = fixed;
        }
    }

    public void resetFixedLayout() {
        FinishBtnFixed = false;
    }

    /**
     * True when no page holds a photo or mixed photo with a non-null URL, so an empty work counts
     * as having no photos.
     */
    public boolean hasNoPhotos() {
        List<SContentPage> pages = getPages();
        for (SContentPage page : pages) {
            if (page != null && page.items != null && page.items.size() > 0) {
                for (SPageItem item : page.items) {
                    if ((item.fileType == eFileType.PagePhoto && item.contentUrl != null) ||
                            (item.fileType == eFileType.PagePhotoMix && item.contentUrl != null)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Uses the stored pageIndex with a bounds check instead of currentPageIndex, and reports
     * whether that page holds audio.
     */
    public boolean hasCompletedPage() {
        if (pageIndex >= 0 && getPageTotal() > pageIndex) {
            SContentPage page = getPage(pageIndex);
            if (CustomUtils.hasAudioPage(page)) {
                return true;
            }
        }
        return false;
    }

    // True when the current page holds a writing text item.
    public boolean hasCompletedPageOrWriting() {
        SContentPage page = getCurrentPage();
        if (page != null && page.items != null && page.items.size() > 0) {
            for (SPageItem item : page.items) {
                if (item.fileType == eFileType.WritingText) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With pageVideo, a video page is added and its thumbnail is set at the old page count.
     * Otherwise the content-level video and its thumbnail are set. The view is enabled only in the
     * content-level case.
     */
    public void updateItemPaths(String path, String url, boolean pageVideo) {
        if (!TextUtils.isEmpty(path)) {
            int pageCount = getPageTotal();
            getView().setLoading(false);

            if (pageVideo) {
                editor.addVideoPage(path);
            } else {
                editor.setVideoSrcUrl(path);
            }

            getView().hidePlayer();
            if (pageVideo) {
                editor.setPageThumbnail(pageCount, url);
            } else {
                editor.setVideoThumbnail(url);
            }

            getView().setEnabled(!pageVideo);
            getView().showPlayer();
            getView().hideHomework();
            getView().setStatus(pageCount);
        }
    }

    /**
     * Runs in a fixed order. It opens video capture for a practice-only video subject without a
     * source, then builds the task list, loading renderings first when frames exist. Next it
     * derives photoReady or writingAllowed from the pages, and last it reopens the tool for the
     * saved media mode.
     */
    public void restoreState() {

        if (AppBootstrap.subjectModelConfig.isPracticeOnlyHasVideoMode() && practiceMode && TextUtils.isEmpty(practiceSource)) {
            openCaptureVideo(pendingVideoPath, pendingVideoTitle);
        }

        if (AppBootstrap.subjectModelConfig.hasPictureFrame()) {
            loadPictureRenderings();
        } else {
            getView().showTasks(buildDoTasks());
        }

        // An empty work, or one starting with a video, leaves both flags untouched. Writing text
        // on the current page sets photoReady; otherwise writing is turned off.
        if (getPageTotal() == 0 || isVideoFirstPage()) {
            getView().setLoading(false);
        } else if (hasCompletedPageOrWriting()) {
            photoReady = true;
            getView().refreshList();
        } else {
            writingAllowed = false;
        }

        // audio re-enters recording. write reopens the writing editor in override mode, which sets
        // photoReady on its result. local_audio shows the empty state.
        if (mediaMode == SelectMediaDialog.eSelectMediaMode.audio) {
            enableAudioMode();
            openRecord();

        } else if (mediaMode == SelectMediaDialog.eSelectMediaMode.write) {
            openWritingEditor(true, true);
        } else if (mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) {
            getView().showEmptyState();
        }
    }

    /**
     * In practice mode access is granted at once, and openPrimaryMode calls this only in practice
     * mode, so the service is not contacted from there. Elsewhere, a response with code -2 is
     * refused and its message shown, and a null response is refused silently.
     */
    private void verifyAccess(BooleanFinishListener listener) {
        if (practiceMode) {
            listener.onFinish(true);
        } else {
            ServiceRegistry.articleService.createAgcVideo((name, e) -> onCheckResult(listener, name, e));
        }
    }

    private void onCheckResult(BooleanFinishListener listener, ServiceResponse name, Exception e) {
        listener.onFinish(name != null && name.code != -2);

        if (name != null && name.code == -2) {
            getView().showMessage(name.message);
        }
    }

    public void setAgcAudio(SAgcAudio audio) {
        editor.setAgcAudio(audio);
    }

    /**
     * Never returns null: a missing list is replaced with a new empty list stored on the content.
     */
    public List<SContentPage> getPages() {
        if (content.pages == null) {
            content.pages = new ArrayList<>();
        }
        return content.pages;
    }

    /**
     * Returns null for an index past the end.
     */
    public SContentPage getPage(int pageIndex) {
        if (getPages().size() > pageIndex) {
            return getPages().get(pageIndex);
        }
        return null;
    }

    public SContentPage getCurrentPage() {
        return getPage(currentPageIndex());
    }

    // Mixed photo of each page, or its plain photo when no mix exists.
    public List<String> getPageImageUrls() {
        List<String> urls = new ArrayList<>();
        for (SContentPage page : getPages()) {
            SPageItem mixItem = findItem(page, eFileType.PagePhotoMix);
            SPageItem photoItem = findItem(page, eFileType.PagePhoto);
            if (!TextUtils.isEmpty(mixItem.contentUrl)) {
                urls.add(mixItem.contentUrl);
            } else if (!TextUtils.isEmpty(photoItem.contentUrl)) {
                urls.add(photoItem.contentUrl);
            }
        }
        return urls;
    }

    /**
     * Without override and with pages present, the dialog starts from the current page's writing
     * text. JSON text is read as PositionText, and anything else is shown as plain text in the
     * first colour. With override the dialog starts empty.
     */
    public void openWritingEditor(boolean override, boolean suggestTitle) {
        setMediaMode(SelectMediaDialog.eSelectMediaMode.write);

        FullInputTextDialog dialog = new FullInputTextDialog(resolveActivity());
        if (!override && getPageTotal() > 0) {
            SPageItem item = getItemOfPage(currentPageIndex(), eFileType.WritingText);
            if (item.content != null) {
                // new JSONObject only validates: non-JSON text throws JSONException and falls to
                // the plain-text branch.
                try {
                    new JSONObject(item.content);
                    PositionText positionText = new Gson().fromJson(item.content, PositionText.class);
                    dialog.setContent(positionText.toString(), positionText.getColorInt());
                } catch (JSONException e) {
                    dialog.setContent(item.content, Color.parseColor(FullInputTextDialog.COLORS[0]));
                }
            } else {
                dialog.setContent(null, Color.parseColor(FullInputTextDialog.COLORS[0]));
            }
        } else {
            dialog.setContent(null, Color.parseColor(FullInputTextDialog.COLORS[0]));
        }
        dialog.setMaxLines(11);

        // Writes a 1280×720 white PNG into the temp dir, under a unique name. Its path is
        // passed as the hint and, with override, becomes the new page's photo.
        String hint = FileUtils.saveBitmap(FileUtils.createColorBitmap(resolveActivity().getResources().getColor(R.color.ls_color_white), 1280, 720), AppBootstrap.appRuntime.tempDir + "layer" + AppBootstrap.appSettings.fileNaming.nextSuffix() + ".png");
        dialog.setHintText(hint);

        dialog.setCallback(a -> applyWritingResult(suggestTitle, override, hint, dialog, a));
        dialog.show();
    }

    /**
     * suggestTitle sets photoReady. With override a page is added, holding the white image as
     * photo, the cache key as mix and the text path as writing text. The current page then stores
     * its text as PositionText JSON, or loses it when the path is empty. Its mix is set to the
     * cache key.
     */
    private void applyWritingResult(boolean suggestTitle, boolean override, String suffix, FullInputTextDialog dialog, PhotoMixBuilder.PhotoMixItem item) {

        if (suggestTitle) {
            photoReady = true;
        }

        getView().refreshList();

        if (override) {
            addPageItems(suffix, null, item.cacheKey, item.path);
        }
        int resPage = currentPageIndex();

        if (!TextUtils.isEmpty(item.path)) {
            PositionText positionText2 = new PositionText(item.path, item.offsetX, item.offsetY, item.color, item.alpha);
            editor.setTextItem(resPage, new Gson().toJson(positionText2));
        } else {
            editor.clearItemsOfType(resPage, eFileType.WritingText);
        }
        updatePageItem(resPage, eFileType.PagePhotoMix, item.cacheKey);
        dialog.dismiss();
    }

    /**
     * The item is replaced through the editor with the flag false, then the list refreshes.
     */
    public void updatePageItem(int pageNo, eFileType type, String path) {
        editor.addDeprecatedFlaggedItem(pageNo, type, path, false);
        getView().refreshList();
        getView().hideHomework();
    }

    /**
     * Prefills the dialog from the page text the way openWritingEditor does for writing text,
     * using the text dialog's first colour.
     */
    public void openTextEditor() {
        SPageItem item = getItemOfCurrentPage(eFileType.PageText);
        InputTextDialog dialog = new InputTextDialog(resolveActivity());
        if (item.content != null) {
            try {
                new JSONObject(item.content);
                PositionText positionText = new Gson().fromJson(item.content, PositionText.class);
                dialog.setInitialContent(positionText.toString(), positionText.getColorInt());
            } catch (JSONException e) {
                dialog.setInitialContent(item.content, Color.parseColor(InputTextDialog.COLOR_OPTIONS[0]));
            }
        } else {
            dialog.setInitialContent(null, Color.parseColor(InputTextDialog.COLOR_OPTIONS[0]));
        }
        dialog.setListener((text, offset) -> applyTextInput(dialog, text, offset));
        dialog.show();
    }

    /**
     * Non-empty text reopens the photo editor for the current page with onlyWords true, passing
     * offset as the mix type. Empty text removes an existing page text and reapplies the frame,
     * and when the rendering has no frame a new mixed photo is picked. Empty text with nothing to
     * remove only shows a message. The dialog is dismissed in every case.
     */
    private void applyTextInput(InputTextDialog dialog, String hint, int offset) {
        if (!TextUtils.isEmpty(hint)) {
            loadPhotoItems(currentPageIndex(), hint, offset, true);
        } else {
            int pageNo = currentPageIndex();
            eFileType photoType = eFileType.PageText;
            SPageItem textItem = getItemOfPage(pageNo, photoType);
            if (textItem.content != null) {
                editor.clearItemsOfType(currentPageIndex(), photoType);

                SPageItem renderingItem = getItemOfPage(currentPageIndex(), eFileType.PagePhotoRenderings);
                if (renderingItem != null && !StringUtils2.isEmpty(renderingItem.contentUrl)) {

                    PictureFrameResult renderingInfo = new PictureFrameResult(renderingItem.imgBgUrl, renderingItem.imgBianTop, renderingItem.imgBian, "", content.pages.get(currentPageIndex()).pluggableUnit);
                    editor.setRenderingItem(currentPageIndex(), renderingInfo);
                }
                getView().hideHomework();
                if (renderingItem != null && !renderingItem.hasFrame()) {
                    getView().showLoading();
                    getView().showPickResult(path -> addMixPhoto(path));
                }
            } else {
                getView().showMessage(SkinUtils.getString(R.string.message_tst_input_word_describe));
            }
        }
        dialog.dismiss();
    }

    /**
     * Pairs the page's photo with its drawing and opens the editor; content is the text suffix
     * handed to the editor.
     */
    public void loadPhotoItems(int index, String content, int mixType, boolean onlyWords) {
        SPageItem photoItem = getItemOfPage(index, eFileType.PagePhoto);
        SPageItem touchItem = getItemOfPage(index, eFileType.PagePhotoDraw);
        openPhotoEditor(resolveActivity(), index, photoItem, touchItem, content, mixType, onlyWords);
    }

    public SPageItem getItemOfCurrentPage(eFileType fileType) {
        return getItemOfPage(currentPageIndex(), fileType);
    }

    /**
     * The page must exist, since findItem needs a non-null page.
     */
    public SPageItem getItemOfPage(int index, eFileType type) {
        SContentPage contentPage = getPage(index);
        return findItem(contentPage, type);
    }

    /**
     * The pluggable units are written straight onto the page in content, and the mix is added.
     * With no background, corner or side image, the rendering is set and then cleared, leaving the
     * page unframed. Otherwise it is kept and remembered in pendingRender.
     */
    public void setPageRendering(PictureFrameResult info) {
        int pageNo = currentPageIndex();
        content.pages.get(currentPageIndex()).pluggableUnit = info.getPluggableUnit();
        editor.addItem(pageNo, eFileType.PagePhotoMix, info.getContentUrl());

        if (StringUtils2.isEmpty(info.getImgBgUrl()) && StringUtils2.isEmpty(info.getImgBianTop()) && StringUtils2.isEmpty(info.getImgBian())) {
            editor.setRenderingItem(pageNo, info);
            editor.clearItemsOfType(currentPageIndex(), eFileType.PagePhotoRenderings);
        } else {
            pendingRender = info;
            editor.setRenderingItem(pageNo, info);
        }
    }

    /**
     * Reapplies an existing frame, then stores the doodle's photo and drawing. It uses the stored
     * pageIndex, not currentPageIndex.
     */
    public void applyDrawing(DoodleSession session) {
        SPageItem renderingItem = getItemOfCurrentPage(eFileType.PagePhotoRenderings);
        if (renderingItem != null && !StringUtils2.isEmpty(renderingItem.contentUrl)) {
            PictureFrameResult renderingInfo = new PictureFrameResult(renderingItem.imgBgUrl, renderingItem.imgBianTop, renderingItem.imgBian, "", content.pages.get(pageIndex).pluggableUnit);
            editor.setRenderingItem(pageIndex, renderingInfo);
        }
        setCurrentPageItem(eFileType.PagePhoto, session.photoPath);
        setCurrentPageItem(eFileType.PagePhotoDraw, session.drawPath);
    }

    public void setCurrentPageItem(eFileType type, String path) {
        editor.addDeprecatedItem(pageIndex, type, path);
    }

    /**
     * Stores the frame view's mixed image as the page mix and records the frame with that path.
     */
    public void onPictureFrameAdded(PictureFrameView pictureFrameView) {
        SPageItem renderingItem = getItemOfCurrentPage(eFileType.PagePhotoRenderings);
        int pageNo = currentPageIndex();
        String mixPath = pictureFrameView.getMixPath();
        PictureFrameResult renderingInfo = new PictureFrameResult(renderingItem.imgBgUrl, renderingItem.imgBianTop, renderingItem.imgBian, mixPath, content.pages.get(pageNo).pluggableUnit);
        editor.addItem(pageNo, eFileType.PagePhotoMix, mixPath);
        editor.setRenderingItem(pageNo, renderingInfo);
        getView().refreshList();

    }

    /**
     * Only none is resolved from the media mode; any other type passes through unchanged.
     */
    public eCoursewareContentType resolveCoursewareType(eCoursewareContentType src) {
        return src == eCoursewareContentType.none ? getCoursewareType() : src;
    }

    /**
     * mediaMode must be set first, because switching on a null enum throws. For example, pallete
     * gives audioPPT, capture_video gives video and local_audio gives audio; the remaining modes
     * give none.
     */
    public eCoursewareContentType getCoursewareType() {
        switch (mediaMode) {
            case capture_photo:
            case photo:
            case pallete:
                return eCoursewareContentType.audioPPT;
            case capture_video:
            case video:
                return eCoursewareContentType.video;
            case audio:
            case local_audio:
                return eCoursewareContentType.audio;
            default:
                return eCoursewareContentType.none;
        }
    }

    /**
     * Renames the work. No loading view is shown here, although the handler hides one.
     */
    public void saveWorkName(String workId, String deprecatedName, BoolValueCallback<String> callback) {
        editor.setLoadingListener((result, value) -> onTitleUpdated(callback, result, value));
        editor.updateTitle(resolveActivity(), workId, deprecatedName);
    }

    private void onTitleUpdated(BoolValueCallback<String> callback, boolean isSuccess, String value) {
        getView().hideLoading();
        callback.onResult(isSuccess, value);
    }

    /**
     * Gathers the paths the same way openPhotoEditor does, except that an empty URL counts as
     * absent. On success the paths open the doodle detail.
     */
    public void editPhotoPair() {
        SPageItem photoItem = getItemOfPage(currentPageIndex(), eFileType.PagePhoto);
        SPageItem drawItem = getItemOfPage(currentPageIndex(), eFileType.PagePhotoDraw);
        String[] mPhotoDrawpath = new String[2];
        TaskWaiter waiter = new TaskWaiter("editPhoto");
        BooleanFinishListener photoWait = waiter.newWaitHandle("loadPhoto");
        BooleanFinishListener drawWait = waiter.newWaitHandle("loadPhotoDraw");
        if (FileUtils.isLocalFile(photoItem.contentUrl)) {
            mPhotoDrawpath[0] = photoItem.contentUrl;
            photoWait.onFinish(true);
        } else {
            if (!TextUtils.isEmpty(photoItem.contentUrl)) {
                CustomUtils.downloadFileResolved(photoItem.contentUrl, (b, value) -> storeFirstPathB(mPhotoDrawpath, photoWait, b, value));
            } else {
                photoWait.onFinish(true);
            }
        }

        if (FileUtils.isLocalFile(drawItem.contentUrl)) {
            mPhotoDrawpath[1] = drawItem.contentUrl;
            drawWait.onFinish(true);
        } else {
            if (!TextUtils.isEmpty(drawItem.contentUrl)) {
                CustomUtils.downloadFileResolved(drawItem.contentUrl, (b, value) -> storeSecondPathB(mPhotoDrawpath, drawWait, b, value));
            } else {
                drawWait.onFinish(true);
            }
        }
        waiter.setFinishCallback(flag -> onPhotosEdited(mPhotoDrawpath, flag));
    }

    private static void storeFirstPathB(String[] photos, BooleanFinishListener photoWait, Boolean b, String value) {
        if (b) {
            photos[0] = value;
        }

        photoWait.onFinish(b);
    }

    /**
     * Only local_audio mode clears pageReady here.
     */
    public void checkLocalAudio() {
        if (isLocalAudioMode()) {
            clearPageReady();
        }
    }

    /**
     * Same gathering as editPhotoPair, but the result opens the editable courseware view.
     */
    public void editPhotoPairAlt() {
        SPageItem photoItem = getItemOfPage(currentPageIndex(), eFileType.PagePhoto);
        SPageItem drawItem = getItemOfPage(currentPageIndex(), eFileType.PagePhotoDraw);
        String[] mPhotoDrawpath = new String[2];
        TaskWaiter waiter = new TaskWaiter("editPhoto");
        BooleanFinishListener photoWait = waiter.newWaitHandle("loadPhoto");
        BooleanFinishListener drawWait = waiter.newWaitHandle("loadPhotoDraw");
        if (FileUtils.isLocalFile(photoItem.contentUrl)) {
            mPhotoDrawpath[0] = photoItem.contentUrl;
            photoWait.onFinish(true);
        } else {
            if (!TextUtils.isEmpty(photoItem.contentUrl)) {
                CustomUtils.downloadFileResolved(photoItem.contentUrl, (b, value) -> storeFirstPathC(mPhotoDrawpath, photoWait, b, value));
            } else {
                photoWait.onFinish(true);
            }
        }

        if (FileUtils.isLocalFile(drawItem.contentUrl)) {
            mPhotoDrawpath[1] = drawItem.contentUrl;
            drawWait.onFinish(true);
        } else {
            if (!TextUtils.isEmpty(drawItem.contentUrl)) {
                CustomUtils.downloadFileResolved(drawItem.contentUrl, (b, value) -> storeSecondPathC(mPhotoDrawpath, drawWait, b, value));
            } else {
                drawWait.onFinish(true);
            }
        }
        waiter.setFinishCallback(flag -> onPhotosEditedAlt(mPhotoDrawpath, flag));
    }

    private void onPhotosEditedAlt(String[] photos, boolean flag) {
        if (flag) {
            showPhotoEditPage(photos[0], photos[1], true);
        }
    }

    private static void storeFirstPathC(String[] photos, BooleanFinishListener photoWait, Boolean b, String value) {
        if (b) {
            photos[0] = value;
        }

        photoWait.onFinish(b);
    }

    private static void storeSecondPathB(String[] photos, BooleanFinishListener finishWait, Boolean b, String value) {
        if (b) {
            photos[1] = value;
        }

        finishWait.onFinish(b);
    }

    private static void storeSecondPathC(String[] photos, BooleanFinishListener finishWait, Boolean b, String value) {
        if (b) {
            photos[1] = value;
        }

        finishWait.onFinish(b);
    }

    /**
     * Rebuilds the task list and lowers the index to the last position, storing the lowered value:
     * pageIndex 5 with three tasks becomes 2. A negative index is not raised, and an empty list
     * gives -1.
     */
    public int currentPageIndex() {
        if (pageIndex + 1 > buildDoTasks().size()) {
            pageIndex = buildDoTasks().size() - 1;
        }
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * With content audio there is one task in local_audio mode or when no photo exists, otherwise
     * one task per page carrying the audio. Without audio there is one task per page. The
     * exception is a content-level video: it gives a single task when the first page holds no page
     * video, or when there are no pages. For example, three photo pages without audio give three
     * tasks.
     */
    public List<DoTaskData> buildDoTasks() {
        doTasks.clear();
        if (getAgcAudio() != null) {
            if (isLocalAudioOrNoPhotos()) {
                doTasks.add(new DoTaskData(null, null, getAgcAudio()));
            } else {
                for (SContentPage page : getPages()) {
                    doTasks.add(new DoTaskData(null, page, getAgcAudio()));
                }
            }
        } else {

            if (getPageTotal() > 0) {
                if (getPage(0).hasPageVideo()) {
                    for (SContentPage page : getPages()) {
                        doTasks.add(new DoTaskData(null, page));
                    }
                } else if (getAgcVideo() != null) {
                    doTasks.add(new DoTaskData(getAgcVideo(), null));
                } else {
                    for (SContentPage page : getPages()) {
                        doTasks.add(new DoTaskData(null, page));
                    }
                }
            } else {

                if (getAgcVideo() != null) {
                    doTasks.add(new DoTaskData(getAgcVideo(), null));
                } else {
                    for (SContentPage page : getPages()) {
                        doTasks.add(new DoTaskData(null, page));
                    }
                }
            }
        }


        return doTasks;
    }

    public SAgcVideo getAgcVideo() {
        return content.agcVideo;
    }

    public void setDuration(int pageNo, int duration) {
        editor.setPageDuration(pageNo, duration);
    }

    public void setPhotoReady(boolean photoReady) {
        this.photoReady = photoReady;
    }

    public void setWritingAllowed(boolean writingAllowed) {
        this.writingAllowed = writingAllowed;
    }
}
