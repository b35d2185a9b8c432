/*
 * Drives a paged content editor: a thumbnail strip and a full-size ViewPager both render the
 * DoTaskData list that buildContentItems derives from the CustomTaskController's pages, content
 * audio and content video. The controller owns that data and does the adding, deleting, recording
 * and saving, and it receives this view at construction so it can call the public refresh and
 * state methods. onRootViewReady finds every view and wires every listener, so the methods that
 * touch views expect it to have run. A recording panel switches among running, paused, playing and
 * retry layouts, and OperateListener relays enable flags to the host.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCreateAgcArouterType;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.PageTurningPointActivty;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.LocalAudioSelectDialog;
import com.quanevan.tyty.inst.ui.homework.custom.MaterialSource;
import com.quanevan.tyty.inst.ui.homework.custom.OptionDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.ViewCaptureUtil;
import com.quanevan.tyty.inst.ui.homework.custom.agc.iEditAgcController;
import com.zhy.autolayout.AutoCardView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;
import ui.paging.ViewHolderBinder;
import ui.paging.ViewHolderUtil;
import resource.SkinUtils;

import static resource.SkinUtils.setDrawable;
import app.session.ListCallback;
import app.session.PagedLoader;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the thumbnail RecyclerViewBinder as both its loader and its holder binder, since setup
 * receives this twice, and serves the PagerBinder as its cell factory. loadPage, createHolder and
 * bindHolder feed the strip, while createView and onBindData feed the pager, and both draw from
 * the same contentItems list.
 */
public class DoTaskContentView extends LayoutSubview implements PagedLoader<DoTaskData>, CellViewFactory<DoTaskData>, ViewHolderBinder<DoTaskData, ContentPreviewCell> {
    private ColorFiltImageView operateButton;
    private TextView continueRecordText;
    private TextView cancelText;
    private TextView submitText;
    private TextView addAudioText;
    private ImageView expandToolsIcon;
    private AutoCardView blurCard;
    private RecyclerView contentRecycler;
    private TextView useReminderText;
    /**
     * Thumbnail strip binder. Its item list, not the controller's page list, is what getItemCount
     * counts and what the drag callback copies back into the controller after a move.
     */
    private RecyclerViewBinder<DoTaskData, ContentPreviewCell> contentBinder;
    /**
     * Replaced on every showLoading call. dismissLoading and clearCacheTimesPlaceholder close
     * whichever dialog this field holds at that moment.
     */
    private DotsLoadingDialog loadingDialog;
    /**
     * True from a thumbnail drag move until the next page selection or thumbnail click. While it
     * is true, onPageSelected skips rebinding and scrolling the strip, so the drag in progress is
     * not disturbed.
     */
    private boolean dragging;
    /**
     * When true, the add button and the text tool open the text editor directly instead of the
     * media chooser or editTextPage. It is set by onWriteReady, by onRootViewReady when a writing
     * page exists, and by callback classes through the accessors. loadPage clears it when the
     * content becomes empty.
     */
    private boolean writeModeActive;
    /**
     * Passed into SelectMediaDialog's constructor. loadPage resets it to false whenever there is
     * nothing to show, and callback classes set it through accessSetExtraOptionEnabled.
     */
    private boolean extraOptionEnabled;
    /**
     * Pager binder for the large page cells. Every rebuilt item list reaches the pager through its
     * setData call.
     */
    private PagerBinder<DoTaskData> pagerHelper;
    private HackyViewPager viewPager;
    private TextView pageCountText;
    /**
     * Every holder that createHolder makes is appended here and never removed. The drag callback
     * walks this list to clear all highlight borders before it marks the moved cell.
     */
    private List<ContentPreviewCell> cellList;

    // 编辑图片添加按钮
    private AutoConstraintLayout addAudioLayout;
    /**
     * The bind methods decide which of these tools are visible for the kind of page shown.
     * setOperateEnabled switches their enabled state together while recording.
     */
    private AutoConstraintLayout addTextLayout;
    private AutoConstraintLayout editBoardLayout;
    private AutoConstraintLayout pictureFrameLayout;

    /**
     * When set, it overrides editController's decision on the operate container's visibility and
     * takes the add click before every other add path. It also supplies the help text unless an
     * earlier case in refreshHelpText applies.
     */
    private MaterialSource editHelper;
    /**
     * Set by the host through setOperateListener. setRecordButtonEnabled, setPlaybackEnabled and
     * setRecordingEnabled do nothing while it is null.
     */
    private OperateListener operateListener;
    /**
     * Optional editor hook. It is notified of every add click, decides the operate container's
     * visibility when editHelper is absent, and can provide the help text.
     */
    private iEditAgcController editController;

    // 左右两页控制栏
    private View leftPageButton;
    /**
     * The click listeners of both arrow buttons are set again on every bindPageArrows call. Each
     * click moves one page from the clamped current index.
     */
    private View rightPageButton;

    /**
     * Built lazily by showSongPicker after its background song scan, then reused. The song list is
     * therefore scanned once per view, and later calls only show the same dialog again.
     */
    private LocalAudioSelectDialog localAudioDialog;
    /**
     * Prevents showSongPicker from starting a second scan thread while the first has not yet
     * posted its dialog back through handler.
     */
    private boolean songPickerLoading;
    /**
     * showLocalAudioPicker's own cached dialog. Its callbacks save the audio page and set the
     * chosen file as the audio, whereas showSongPicker's callbacks build a content audio with cut
     * points or ask for page-turning points.
     */
    private LocalAudioSelectDialog mediaAudioDialog;
    private View editContainerView;
    /**
     * Container of the editing operations. onRootViewReady shows or hides it according to
     * editController or editHelper; the running recording layout hides it and showRetryRecord
     * shows it again.
     */
    private View operateContainer;
    /**
     * Its clickability and its normal or grey drawable are set only through setAddButtonEnabled.
     * The bind methods decide whether another page may be added.
     */
    private ColorFiltImageView addButton;
    /**
     * Replaces the add-audio tool when the current page already has audio (see updateAddButtons).
     * It starts a new recording once the microphone permission is granted.
     */
    private AutoConstraintLayout retryRecordLayout;
    /**
     * Recording panel views. Their visibilities encode the panel state that onRecordOperationClick
     * reads to decide between pausing and toggling playback.
     */
    private AutoLinearLayout recordToolsLayout;
    private AutoConstraintLayout recordRunningLayout;
    private ColorFiltImageView recordRunningIcon;
    private TextView recordDurationText;
    /**
     * Set by setCoursewareTexts and only forwarded to the class selection dialog on combined
     * submission.
     */
    private List<String> coursewareTexts;
    private ColorFiltImageView recordPlayingIcon;

    /**
     * ANDed with the per-call flag in setAddButtonEnabled. This class never assigns it after
     * initialization.
     */
    boolean addEnabled = true;
    /**
     * Remembers whether the user left the tool card expanded. setOperateEnabled(true) restores the
     * card and its toggle icon after a recording only if they were open and pages exist.
     */
    private boolean toolsExpanded = true;
    /**
     * True in the running, paused and playing recording layouts, and false after showRetryRecord.
     * While it is true, the cells' whole-file audio toggles return at once and
     * showLocalAudioPickerStatic does nothing.
     */
    boolean isRecording = false;
    /**
     * Public flag set when submitAgcContent takes the combined path.
     */
    public boolean combinedMode = false;
    /**
     * One list reused by every buildContentItems call. It is cleared and refilled in place and the
     * same instance is returned, so a list handed earlier to the pager or strip changes with each
     * rebuild, including the rebuild inside getCurrentPageIndex.
     */
    private List<DoTaskData> contentItems = new ArrayList<>();
    /**
     * Never changed in this class. It shows the delete button on every thumbnail kind and allows
     * long-press dragging.
     */
    private boolean showDeleteButton = true;
    /**
     * Recomputed by loadPage, which sets it true when there are no pages and no content video. It
     * is passed twice as a constructor flag to SelectMediaDialog.
     */
    private boolean emptyState = true;
    /**
     * Passed to SelectMediaDialog. onRootViewReady clears it when non-video pages exist without a
     * writing page, and a thumbnail deletion that empties the content sets it again.
     */
    private boolean showAudioTools = true;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this view. The song scan threads post their dialog setup through it.
     */
    private Handler handler = new Handler();
    /**
     * Defaults to all. When eWayCreationType.isOnlyPaint reports true, the add button creates a
     * drawing page directly and the help text becomes the palette description; the value is also
     * passed into the save and class selection calls.
     */
    private eWayCreationType creationType = eWayCreationType.all;
    /**
     * Only forwarded to the combined class selection dialog.
     */
    private eCreateAgcArouterType uploadRouterType = eCreateAgcArouterType.defaultUpload;
    /**
     * Together with the showDelete argument, decides whether the audio-only cell shows its
     * add-audio tool and tool card.
     */
    boolean canEditContent = true;

    /**
     * Set by both writing constructors. It picks the creation-mode titles in the add dialogs.
     */
    private boolean isWritingMode;
    /**
     * When it is true and hasAgcVideo is false, the camera and video options call validateContent
     * first. It is computed once in the writing constructors and stays false otherwise.
     */
    private boolean isCreatedRecently;
    private boolean hasAgcVideo;
    /**
     * Created by every constructor with this view passed in. Every page, audio and video read goes
     * through it, so it is non-null after construction.
     */
    private CustomTaskController contentManager;
    /**
     * Makes validateContent pass without a server call. In the add click it selects the practice
     * path when no earlier path applies.
     */
    private boolean isPracticeMode;
    /**
     * A non-empty practice id lets the practice add flow skip validation. An empty one, together
     * with the video-only configuration, opens the camera as soon as the root view is ready.
     */
    private String practiceId;
    /**
     * Decides what onRootViewReady opens first. While it is local_audio, audio content is shown as
     * a single audio cell and updateAddButtons keeps the retry tool hidden.
     */
    public SelectMediaDialog.eSelectMediaMode mediaMode;
    /**
     * Only consulted by bindPageCell, where it keeps the add button disabled for plain photo
     * pages.
     */
    private boolean disableAdd;
    /**
     * Only the writing constructor sets it. music_score and tutorial change the add dialog and the
     * help text, and the value is passed to saveWorkWithName.
     */
    private eAgcType agcType;
    /**
     * When non-empty, saveAndFinish also moves the saved content into this course through
     * addCourseware.
     */
    private String courseId;
    private eCoursewareContentType coursewareType;
    /**
     * saveAndFinish treats a null value as save-as. renameAfterSaved posts it with its success
     * event.
     */
    private String sourceContentId;
    private String contentId;
    private String extraInfo;
    private boolean hasAgcAudio;
    /**
     * Selects the short video-only course source dialog on add and the video step text in
     * refreshHelpText.
     */
    private boolean isSimpleFlow;
    private boolean isLocked;
    /**
     * Only the attach-based constructor sets it, to true, and the other constructors leave it
     * false. When it is false and no editHelper is set, openPageTurningEditor uses the full editor
     * and saves afterwards.
     */
    private boolean isPageTurnable;
    /**
     * Forwarded to the camera and video selection, and picks the practice step text in
     * refreshHelpText.
     */
    private boolean practiceOnly;

    /**
     * Same as the next constructor with isLocked set to false.
     */
    public DoTaskContentView(BaseActivity activity, boolean editable, boolean hasAgcAudio, boolean isSimpleFlow, String practiceId, boolean isPracticeMode, List<SAgcAttach> attachElements, SAgcContent agcContent, boolean allowAudioOnly, String contentId, String extraInfo, boolean practiceOnly) {
        this(activity, editable, hasAgcAudio, isSimpleFlow, practiceId, isPracticeMode, attachElements, agcContent, allowAudioOnly, false, contentId, extraInfo, practiceOnly);
    }

    /**
     * Attach-based setup. The controller is built from existing attachments and content, and every
     * help text change it reports refreshes the reminder label.
     */
    public DoTaskContentView(BaseActivity activity, boolean editable, boolean hasAgcAudio, boolean isSimpleFlow, String practiceId, boolean isPracticeMode, List<SAgcAttach> attachElements, SAgcContent agcContent, boolean allowAudioOnly,
                             boolean isLocked, String contentId, String extraInfo, boolean practiceOnly) {
        super(activity, R.layout.layout_content);
        this.hasAgcAudio = hasAgcAudio;
        this.isSimpleFlow = isSimpleFlow;
        this.practiceId = practiceId;
        this.isPracticeMode = isPracticeMode;
        this.isLocked = isLocked;
        // Only this constructor turns page turning on. As a result, renameAfterSaved ends with
        // onAudioSaved instead of a save.
        this.isPageTurnable = true;
        this.contentId = contentId;
        this.extraInfo = extraInfo;
        this.practiceOnly = practiceOnly;

        // This view is passed so the controller can call back into it. The listener is registered
        // immediately afterwards.
        contentManager = CustomTaskController.createWithAttaches(editable, hasAgcAudio, isSimpleFlow, attachElements, agcContent, this, allowAudioOnly);
        contentManager.setListener(new CustomTaskController.Callback() {
            @Override
            public void onHelpTextChanged() {
                refreshHelpText();
            }
        });
    }

    /**
     * Writing-mode setup for new or existing AGC content. It carries course and source ids for
     * saving and an optional media mode that onRootViewReady acts on.
     */
    public DoTaskContentView(BaseActivity activity, boolean isPracticeMode, String practiceId, SAgcContent agcContent, SelectMediaDialog.eSelectMediaMode mediaMode, boolean disableAdd, eWayCreationType creationType, eAgcType agcType, String courseId, String sourceContentId, String contentId, String extraInfo, eCoursewareContentType coursewareType) {
        super(activity, R.layout.layout_content);
        this.isWritingMode = true;
        this.isPracticeMode = isPracticeMode;
        this.practiceId = practiceId;
        this.mediaMode = mediaMode;

        try {
            // A missing content or a missing creation date both count as recent; otherwise
            // isSameDayDefault compares the creation date with today.
            isCreatedRecently = agcContent != null && agcContent.createdDate != null
                    ? DateUtils.Companion.isSameDayDefault(agcContent.createdDate) : true;
            // && binds before ||, so this is true when the first page has a page video or the
            // content has a content-level video.
            hasAgcVideo = agcContent != null && agcContent.pages != null && agcContent.pages.size() > 0 && agcContent.pages.get(0).hasPageVideo()
                    || agcContent != null && agcContent.agcVideo != null;
        } catch (ParseException e) {
            // If the date cannot be parsed, the exception leaves the first assignment and skips
            // the second, so both flags keep their default of false.
            e.printStackTrace();
        }

        this.disableAdd = disableAdd;
        this.creationType = creationType;
        this.agcType = agcType;
        this.courseId = courseId;
        this.coursewareType = coursewareType;
        this.sourceContentId = sourceContentId;
        this.contentId = contentId;
        this.extraInfo = extraInfo;

        // The first argument is false, and the content type is fixed to Agc with the given
        // courseware type.
        contentManager = CustomTaskController.createWithView(false, agcContent, eContentType.Agc, coursewareType, this);
    }

    /**
     * Minimal writing setup from a content and its content type. No practice, course, media mode
     * or source id is set.
     */
    public DoTaskContentView(BaseActivity activity, SAgcContent agcContent, eContentType agcType) {
        super(activity, R.layout.layout_content);
        this.isWritingMode = true;

        try {
            // Unlike the previous constructor, a missing content counts as not recent here, while
            // a content without a creation date still counts as recent.
            isCreatedRecently = agcContent != null
                    ? (agcContent.createdDate != null ? DateUtils.Companion.isSameDayDefault(agcContent.createdDate) : true) : false;
            hasAgcVideo = agcContent != null && agcContent.pages != null && agcContent.pages.size() > 0 && agcContent.pages.get(0).hasPageVideo()
                    || agcContent != null && agcContent.agcVideo != null;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The courseware type is none because this constructor has no courseware context.
        contentManager = CustomTaskController.createWithView(false, agcContent, agcType, eCoursewareContentType.none, this);
    }

    public DoTaskContentView(BaseActivity activity, boolean isPracticeMode, String practiceId, SAgcContent agcContent, boolean disableAdd, eWayCreationType creationType, eAgcType agcType, String sourceContentId, String contentId, String extraInfo, eCoursewareContentType coursewareType) {
        // Delegates with a null media mode and a null course id, so onRootViewReady opens nothing
        // first and saveAndFinish never calls addCourseware.
        this(activity, isPracticeMode, practiceId, agcContent, null, disableAdd, creationType, agcType, null, sourceContentId, contentId, extraInfo, coursewareType);
    }

    /**
     * Dismisses only when a dialog exists and is showing, so it does nothing when there is no
     * dialog or after dismissLoading.
     */
    public void clearCacheTimesPlaceholder() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns a pixel dimension, which is why every caller applies it with
     * TypedValue.COMPLEX_UNIT_PX.
     */
    private int getTextSize() {
        return ViewStyleHelper.getDimension(getActivity(), R.dimen.text_content_normal_font);
    }

    /**
     * Pager cell for a photo page when the content has one audio file spanning all pages.
     * breakTimes holds cumulative cut points, and this page plays the slice between the previous
     * cut point and its own. Image, frame and text follow the same rules as bindPageCell.
     */
    private void bindPhotoCellWithAudio(View convertView, final String audioUrl, String breakTimes, int position, SContentPage page) {
        ViewGroup content_item_parent = ViewHolderUtil.get(convertView, R.id.edit_content_item_parent);
        ViewGroup content_item_container = ViewHolderUtil.get(convertView, R.id.edit_content_item_container);
        ImageView content_item_video_play = ViewHolderUtil.get(convertView, R.id.edit_content_item_video_play);
        ImageView content_item_bg = ViewHolderUtil.get(convertView, R.id.edit_content_item_bg);
        ImageView content_item_slate = ViewHolderUtil.get(convertView, R.id.edit_content_item_slate);
        ImageView edit_content_audio = ViewHolderUtil.get(convertView, R.id.edit_content_audio);
        ProgressBar audioCacheLoadingView = ViewHolderUtil.get(convertView, R.id.edit_content_audio_loading);
        TextView content_audio_duration = ViewHolderUtil.get(convertView, R.id.edit_content_audio_duration);
        TextView content_item_edittext = ViewHolderUtil.get(convertView, R.id.edit_content_item_edittext);
        PictureFrameView pictureFrameView = ViewHolderUtil.get(convertView, R.id.picture_frame);
        content_item_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());
        content_item_video_play.setVisibility(View.GONE);
        content_item_slate.setEnabled(false);
        content_item_edittext.setVisibility(View.GONE);
        content_item_slate.setEnabled(false);
        SPageItem pageItemText = null;
        // 查找文本页
        if (contentManager.hasWritingPage()) {
            // A writing page anywhere in the content switches every page to its WritingText item;
            // otherwise the page's PageText item is used.
            pageItemText = this.contentManager.getPageItem(position, eFileType.WritingText);
        } else {
            pageItemText = this.contentManager.getPageItem(position, eFileType.PageText);
        }
        content_item_edittext.setVisibility(TextUtils.isEmpty(pageItemText.content) ? View.GONE : View.VISIBLE);
        // 查找对应的音频段信息
        edit_content_audio.setVisibility(View.GONE);
        content_audio_duration.setVisibility(View.GONE);

        int[] times = AppUtils.parseIntArray(breakTimes);
        // The audio icon appears only when the cut points parse, cover this position and a URL
        // exists. A page beyond the last cut point shows no audio.
        if (times != null && position < times.length && !TextUtils.isEmpty(audioUrl)) {
            edit_content_audio.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);
            content_audio_duration.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);

            // Cut points are cumulative. With cut points [5, 12, 20], page 0 plays from 0 to 5,
            // page 1 from 5 to 12 and page 2 from 12 to 20.
            int start = position != 0 ? times[position - 1] : 0;
            final int end = times[position];
            // 音频文件已经存在，直接加载
            if (FileUtils.exists(audioUrl)) {
                // A local file gets its ranged player at once. A remote file is downloaded
                // instead, and ContentLoadCallback receives the same start and end so it can bind
                // later.
                this.contentManager.createAudioPlayerWithRange(edit_content_audio, content_audio_duration, audioUrl, start, end);
                final int finalStart = start;
                edit_content_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // With a single page the icon toggles the whole file; with several pages
                        // it plays only this page's slice. Only the single-page path checks
                        // isRecording.
                        if (contentManager.getPageCount() == 1) {
                            if (isRecording) return;
                            contentManager.togglePlayAudio(edit_content_audio, content_audio_duration, audioUrl);
                        } else {
                            contentManager.playAudio(edit_content_audio, content_audio_duration, audioUrl, finalStart, end, true);
                        }
                    }
                });
            } else {
                // The view is tagged with the audio URL and the spinner is shown before the
                // download starts. Both views are handed to ContentLoadCallback.
                edit_content_audio.setTag(audioUrl);
                audioCacheLoadingView.setVisibility(View.VISIBLE);
                // 下载音频文件
                CustomUtils.downloadFileResolved(audioUrl, new ContentLoadCallback(this, audioUrl, edit_content_audio, audioCacheLoadingView, content_audio_duration, start, end));
            }
        }

        // The photo, rendering and drawing items are read first because both the frame decision
        // and the image choice below depend on them.
        SPageItem photoMixItem = contentManager.getPhotoItem(page);
        SPageItem photoRenderItem = contentManager.getRenderingsItem(page);
        SPageItem photoDrawItem = contentManager.getDrawItem(page);
        this.contentManager.findItem(page, eFileType.PageVideo);
        // 最新数据结构--加框
        if (photoRenderItem.hasFrame()) {
            // Framed pages draw through PictureFrameView, which receives the photo, the drawing
            // and the text. The background view becomes INVISIBLE rather than GONE, so it keeps
            // its layout space.
            content_item_edittext.setVisibility(View.GONE);
            content_item_slate.setVisibility(View.GONE);
            content_item_bg.setVisibility(View.INVISIBLE);
            pictureFrameView.setVisibility(View.VISIBLE);
            pictureFrameView.setData(photoMixItem.contentUrl, photoDrawItem.contentUrl, pageItemText.content);

            // A frame background URL is optional; without one, the frame view is told to show no
            // background.
            if (!TextUtils.isEmpty(photoRenderItem.imgBgUrl)) {
                pictureFrameView.setBgView(photoRenderItem.imgBgUrl);
            } else {
                pictureFrameView.setNoBg();
            }

            // The border image and its top part load through PictureLoadCallback, which also
            // receives the container and text views.
            if (TextUtils.isEmpty(photoRenderItem.imgBian)) {
                pictureFrameView.setNoBian();
            } else {
                pictureFrameView.setShowBian();
                pictureFrameView.setBian(photoRenderItem.imgBian, photoRenderItem.imgBianTop,
                        new PictureLoadCallback(this, photoRenderItem, pictureFrameView, content_item_parent, content_item_container, pageItemText, content_item_edittext));
            }
        } else {
            // Unframed pages stack the photo and the drawing in their own image views, hiding
            // whichever one is missing.
            if (!TextUtils.isEmpty(photoMixItem.contentUrl)) {
                content_item_bg.setVisibility(View.VISIBLE);
                CustomUtils.loadImage(photoMixItem.contentUrl, content_item_bg);
            } else {
                content_item_bg.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(photoDrawItem.contentUrl)) {
                content_item_slate.setVisibility(View.VISIBLE);
                CustomUtils.loadImage(photoDrawItem.contentUrl, content_item_slate);
            } else {
                content_item_slate.setVisibility(View.GONE);
            }
        }

        // 如果已经有合成图片，直接展示合成图片
        if (photoRenderItem.hasFrame() && !TextUtils.isEmpty(photoRenderItem.contentUrl)) {
            // The image that sizes the container is chosen in this order: the rendered image
            // (framed pages only), the photo, then the drawing. With none of them the container
            // keeps its previous size.
            loadContentImage(content_item_parent, content_item_container, photoRenderItem.contentUrl, pageItemText, content_item_edittext, null);
        } else if (!TextUtils.isEmpty(photoMixItem.contentUrl)) {
            loadContentImage(content_item_parent, content_item_container, photoMixItem.contentUrl, pageItemText, content_item_edittext, null);
        } else if (!TextUtils.isEmpty(photoDrawItem.contentUrl)) {
            loadContentImage(content_item_parent, content_item_container, photoDrawItem.contentUrl, pageItemText, content_item_edittext, null);
        }
        // Photo pages with a shared audio offer text and board tools but no per-page audio tool.
        // The frame tool is only ever shown here, never hidden.
        addAudioLayout.setVisibility(View.GONE);
        addTextLayout.setVisibility(View.VISIBLE);
        editBoardLayout.setVisibility(View.VISIBLE);

        if (AppBootstrap.subjectModelConfig.hasPictureFrame()) {
            pictureFrameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager cell for audio without pictures: a fixed placeholder background and a play icon for
     * audioUrl. showDelete is false for content-level audio and comes from hasAudioPage for page
     * audio, and it gates the add-audio tool and the tool card.
     */
    private void bindAudioOnlyCell(View convertView, final String audioUrl, boolean showDelete) {
        ImageView content_item_video_play = ViewHolderUtil.get(convertView, R.id.edit_content_item_video_play);
        ImageView content_item_bg = ViewHolderUtil.get(convertView, R.id.edit_content_item_bg);
        ImageView content_item_slate = ViewHolderUtil.get(convertView, R.id.edit_content_item_slate);
        ImageView edit_content_audio = ViewHolderUtil.get(convertView, R.id.edit_content_audio);
        ProgressBar audioCacheLoadingView = ViewHolderUtil.get(convertView, R.id.edit_content_audio_loading);
        TextView content_audio_duration = ViewHolderUtil.get(convertView, R.id.edit_content_audio_duration);
        TextView content_item_edittext = ViewHolderUtil.get(convertView, R.id.edit_content_item_edittext);

        content_item_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());
        content_item_video_play.setVisibility(View.GONE);
        content_item_slate.setEnabled(false);

        content_item_edittext.setVisibility(View.GONE);

        // 查找对应的音频段信息
        edit_content_audio.setVisibility(View.GONE);
        content_audio_duration.setVisibility(View.GONE);

        // An empty URL leaves the icon and the duration hidden; only the placeholder and the tool
        // state are set.
        if (!TextUtils.isEmpty(audioUrl)) {
            edit_content_audio.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);
            content_audio_duration.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);

            // An existing local file gets a player directly, and its icon ignores taps while
            // recording. A remote file is downloaded first and bound later by ImageBindCallback.
            if (FileUtils.exists(audioUrl)) {
                this.contentManager.createAudioPlayer(edit_content_audio, content_audio_duration, audioUrl);
                edit_content_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (isRecording) return;
                        contentManager.togglePlayAudio(edit_content_audio, content_audio_duration, audioUrl);
                    }
                });
            } else {
                edit_content_audio.setTag(audioUrl);
                audioCacheLoadingView.setVisibility(View.VISIBLE);
                // 下载音频文件
                CustomUtils.downloadFileResolved(audioUrl, new ImageBindCallback(this, audioUrl, edit_content_audio, audioCacheLoadingView, content_audio_duration));
            }
        }

        content_item_bg.setVisibility(View.VISIBLE);
        // setDrawable comes from the SkinUtils static import. The same placeholder drawable is
        // used for audio-only thumbnails.
        setDrawable(content_item_bg, R.drawable.ls_type_frequency_bg);
        content_item_slate.setVisibility(View.GONE);
        // No page can be added next to audio-only content, so the add button is greyed and
        // unclickable.
        setAddButtonEnabled(false);

        // Computed before updateAddButtons, which then hides the add-audio tool again when a URL
        // exists and shows the retry tool unless the mode is local_audio.
        setVisible(this.addAudioLayout, canEditContent && showDelete);
        updateAddButtons(!TextUtils.isEmpty(audioUrl));
        this.addTextLayout.setVisibility(View.GONE);
        editBoardLayout.setVisibility(View.GONE);

        pictureFrameLayout.setVisibility(View.GONE);
        // The expand icon mirrors the tool card: both show only for editable content with
        // showDelete true.
        blurCard.setVisibility(canEditContent && showDelete ? View.VISIBLE : View.GONE);
        if (blurCard.getVisibility() == View.GONE) {
            expandToolsIcon.setVisibility(View.GONE);
        } else {
            expandToolsIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true as soon as any page has a PageAudio item with a non-null URL. Null pages and
     * pages without items are skipped, and an empty page list gives false. The deletion handlers
     * use the result to decide which recording controls to re-enable.
     */
    public boolean isRecordingNow() {
        for (SContentPage contentPage : getPageList()) {
            if (contentPage == null) {
                continue;
            }
            if (contentPage.items == null || contentPage.items.size() <= 0) {
                continue;
            }
            for (SPageItem pageItem : contentPage.items) {
                if (pageItem.fileType == eFileType.PageAudio && pageItem.contentUrl != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Without content audio there is nothing to match, so the result is true. With content audio,
     * the cut points must parse to a non-null array whose length equals the number of thumbnail
     * items: three thumbnails with [5, 12, 20] give true, with [5, 12] false.
     */
    public boolean hasValidAudioBreakpoints() {
        if (this.getAudio() != null) {
            int[] times = AppUtils.parseIntArray(getAudio().breakpoint);
            if (times != null) {
                return times.length == getItemCount();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Thumbnail for a page whose first item is the video. Precondition: page.items is non-empty,
     * as guaranteed by hasPageVideo() in bindHolder().
     */
    private void bindVideoCell(ContentPreviewCell viewHolder, final int position, SContentPage page) {
        // The first item is treated as the video, and its thumbnail URL fills the cell.
        SPageItem pageItemVideo = page.items.get(0);
        viewHolder.deleteButton.setVisibility(this.showDeleteButton ? View.VISIBLE : View.GONE);
        viewHolder.soundIcon.setVisibility(View.GONE);

        // The current pager page gets the yellow border and the highlighted index badge; the
        // others get a transparent border and a grey badge. Every thumbnail binder that shows an
        // index repeats this block.
        if (viewPager.getCurrentItem() == position) {
            SkinUtils.setBackground(viewHolder.borderView, R.drawable.bg_yellow_bolder);
            viewHolder.indexText.setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_three_circle));
            viewHolder.indexText.setTextColor(SkinUtils.getColor(R.color.app_primary_bg_color));
        } else {
            viewHolder.borderView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.indexText.setBackground(SkinUtils.getDrawable(R.drawable.ls_shape_corner_20_grey_bg));
            viewHolder.indexText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        }

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The shared confirmation only deletes the page and leaves the recording controls
                // as they are.
                showDeleteDialog(position);
            }
        });

        viewHolder.indexText.setVisibility(View.VISIBLE);
        // Badges are 1-based, so position 0 shows 1.
        viewHolder.indexText.setText(String.format("%d", position + 1));
        // The default image stays visible until the cached thumbnail has loaded.
        SkinUtils.setImage(viewHolder.thumbImage, R.drawable.default_image);

        CustomUtils.loadImageCached(pageItemVideo.thumbnailUrl, viewHolder.thumbImage);
    }

    /**
     * Pager cell for the content-level video. An empty URL shows no play button and lets more
     * content be added; a present video shows its thumbnail and play button and keeps add
     * disabled.
     */
    private void bindAgcVideoCell(int position, View convertView, SAgcVideo agcVideo) {
        View content_item_video_play = ViewHolderUtil.get(convertView, R.id.edit_content_item_video_play);
        ImageView content_item_bg = ViewHolderUtil.get(convertView, R.id.edit_content_item_bg);
        ImageView content_item_slate = ViewHolderUtil.get(convertView, R.id.edit_content_item_slate);
        ImageView edit_content_audio = ViewHolderUtil.get(convertView, R.id.edit_content_audio);
        View audioCacheLoadingView = ViewHolderUtil.get(convertView, R.id.edit_content_audio_loading);
        View content_audio_duration = ViewHolderUtil.get(convertView, R.id.edit_content_audio_duration);
        TextView content_item_edittext = ViewHolderUtil.get(convertView, R.id.edit_content_item_edittext);
        content_item_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());
        content_item_slate.setEnabled(false);
        // 查找对应的音频段信息
        edit_content_audio.setVisibility(View.GONE);
        audioCacheLoadingView.setVisibility(View.GONE);
        content_audio_duration.setVisibility(View.GONE);
        content_item_edittext.setVisibility(View.GONE);

        if (TextUtils.isEmpty(agcVideo.getUrl())) {
            content_item_video_play.setVisibility(View.GONE);
            this.setAddButtonEnabled(true);
        } else {
            content_item_bg.setVisibility(View.VISIBLE);
            content_item_slate.setVisibility(View.GONE);
            CustomUtils.loadImage(agcVideo.thumbnailUrl, content_item_bg);
            content_item_video_play.setVisibility(View.VISIBLE);
            content_item_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The player receives the transcoding state along with the URL.
                    CustomUtils.openContentSimple(getActivity(), agcVideo.getUrl(), agcVideo.isTranscodeDone());
                }
            });
            this.setAddButtonEnabled(false);
        }
    }

    /**
     * The dispatch order must match onBindData(): page video, then AGC video, then AGC audio, then
     * audio-only pages, then photos. If the two differ, a thumbnail and its pager page would
     * render different cell kinds for the same item.
     */
    @Override
    public void bindHolder(ContentPreviewCell viewHolder, int position, DoTaskData item) {
        SContentPage page = item.page;

        if (page != null && page.hasPageVideo()) {
            bindVideoCell(viewHolder, position, item.page);
        } else if (item.video != null) {
            bindAgcVideoThumb(viewHolder, position);
        } else if (contentManager.getAgcAudio() != null) {
            // In content-audio mode the thumbnail is drawn without a picture when local-audio mode
            // is active or no page has a photo. This matches the single audio item that
            // buildContentItems creates in those cases.
            if ((mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) || hasNoPhotoContent()) {
                bindRecordCell(viewHolder, position, false);
            } else {
                bindRecordCell(viewHolder, position, true);
            }
        } else if (CustomUtils.isAudioOnlyPage(contentManager.getPage(position)) || contentManager.hasAudioPage()) {
            bindEmptyCell(viewHolder, position);
        } else {
            bindPhotoCell(viewHolder, position);
        }
    }

    /**
     * Only PagePhoto and PagePhotoMix items with a URL count as photos; drawings, renderings and
     * text do not. Null pages, pages without items and an empty page list all lead to true.
     */
    private boolean hasNoPhotoContent() {
        for (SContentPage contentPage : contentManager.getPages()) {
            if (contentPage == null) {
                continue;
            }
            if (contentPage.items == null || contentPage.items.size() <= 0) {
                continue;
            }
            for (SPageItem pageItem : contentPage.items) {
                if (pageItem.fileType == eFileType.PagePhoto && pageItem.contentUrl != null
                        || pageItem.fileType == eFileType.PagePhotoMix && pageItem.contentUrl != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shared confirmation used by the video thumbnails. It deletes the page through the controller
     * and does not adjust any recording controls.
     */
    private void showDeleteDialog(int position) {
        MessageDialog dataConfirmDialog = new MessageDialog(getActivity());
        dataConfirmDialog.setMessageText("确定删除？删除后无法撤回");

        dataConfirmDialog.setCancelText("取消");
        dataConfirmDialog.setConfirmButton("确定", new MessageDialog.ClickListener() {
            @Override
            public void onClick(View dialog) {
                contentManager.deletePage(position);
            }
        });
        dataConfirmDialog.show();
    }

    /**
     * Thumbnail for audio pages: the sound icon is always on and no index badge is shown.
     */
    private void bindEmptyCell(ContentPreviewCell viewHolder, final int position) {
        viewHolder.deleteButton.setVisibility(this.showDeleteButton ? View.VISIBLE : View.GONE);
        viewHolder.soundIcon.setVisibility(View.VISIBLE);

        SkinUtils.setImage(viewHolder.thumbImage, R.drawable.ls_type_frequency_bg);

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                MessageDialog dataConfirmDialog = new MessageDialog(getActivity());
                dataConfirmDialog.setMessageText("确定删除？删除后无法撤回");

                dataConfirmDialog.setCancelText("取消");
                dataConfirmDialog.setConfirmButton("确定", new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View dialog) {
                        contentManager.deletePage(position);

                        // Runs after deletePage, so it sees the state without the removed page.
                        // Empty content restores every recording control and drops the audio mode;
                        // otherwise, content with no remaining page audio disables the record
                        // button and enables recording.
                        if (isContentEmpty()) {
                            showAudioTools = true;
                            setRecordButtonEnabled(true);
                            setRecordingEnabled(true);
                            resetAudioMode();
                            contentManager.onMaterialReset();
                        } else if (!isRecordingNow()) {
                            setRecordButtonEnabled(false);
                            setRecordingEnabled(true);
                        }
                    }
                });
                dataConfirmDialog.show();
            }
        });

        viewHolder.indexText.setVisibility(View.GONE);
    }

    /**
     * Thumbnail for a photo page. The sound icon shows when the page has its own audio URL, and a
     * deletion adjusts the recording controls.
     */
    private void bindPhotoCell(ContentPreviewCell viewHolder, final int position) {
        viewHolder.deleteButton.setVisibility(this.showDeleteButton ? View.VISIBLE : View.GONE);

        boolean hasAudio = !TextUtils.isEmpty(contentManager.getPageItem(position, eFileType.PageAudio).contentUrl);
        viewHolder.soundIcon.setVisibility(hasAudio ? View.VISIBLE : View.GONE);

        if (viewPager.getCurrentItem() == position) {
            SkinUtils.setBackground(viewHolder.borderView, R.drawable.bg_yellow_bolder);
            viewHolder.indexText.setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_three_circle));
            viewHolder.indexText.setTextColor(SkinUtils.getColor(R.color.app_primary_bg_color));
        } else {
            viewHolder.borderView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.indexText.setBackground(SkinUtils.getDrawable(R.drawable.ls_shape_corner_20_grey_bg));
            viewHolder.indexText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        }

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                MessageDialog dataConfirmDialog = new MessageDialog(getActivity());
                dataConfirmDialog.setMessageText("确定删除？删除后无法撤回");

                dataConfirmDialog.setCancelText("取消");
                dataConfirmDialog.setConfirmButton("确定", new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View dialog) {
                        contentManager.deletePage(position);

                        // isContentEmpty() is true when the task became empty, so all recording
                        // controls are re-enabled. If pages remain and none has audio, only the
                        // record button is re-enabled.
                        if (isContentEmpty()) {
                            showAudioTools = true;
                            setRecordingEnabled(true);
                            setRecordButtonEnabled(true);
                            setPlaybackEnabled(true);
                        } else if (!isRecordingNow()) {
                            setRecordButtonEnabled(true);
                            setRecordingEnabled(false);
                        }
                    }
                });
                dataConfirmDialog.show();
            }
        });

        viewHolder.indexText.setText(String.format("%d", position + 1));
        viewHolder.indexText.setVisibility(View.VISIBLE);
        SkinUtils.setImage(viewHolder.thumbImage, R.drawable.default_image);

        // The page is read by position from the controller list, which has to match the strip
        // order; the drag callback keeps the two aligned.
        SContentPage page = contentManager.getPages().get(position);

        SPageItem mixPageItem = this.contentManager.findItem(page, eFileType.PagePhotoMix);
        SPageItem photoPageItem = this.contentManager.findItem(page, eFileType.PagePhoto);
        SPageItem drawPageItem = this.contentManager.findItem(page, eFileType.PagePhotoDraw);
        SPageItem videoPageItem = this.contentManager.findItem(page, eFileType.PageVideo);
        SPageItem renderPageItem = this.contentManager.findItem(page, eFileType.PagePhotoRenderings);

        // Thumbnail priority is rendered image, then photo mix, then photo, then drawing, then the
        // video's thumbnail. The first non-empty URL wins; otherwise the default image stays.
        if (!StringUtils2.isEmpty(renderPageItem.contentUrl)) {
            CustomUtils.loadImageCached(renderPageItem.contentUrl, viewHolder.thumbImage);
        } else if (!TextUtils.isEmpty(mixPageItem.contentUrl)) {
            CustomUtils.loadImageCached(mixPageItem.contentUrl, viewHolder.thumbImage);
        } else if (!TextUtils.isEmpty(photoPageItem.contentUrl)) {
            CustomUtils.loadImageCached(photoPageItem.contentUrl, viewHolder.thumbImage);
        } else if (!TextUtils.isEmpty(drawPageItem.contentUrl)) {
            CustomUtils.loadImageCached(drawPageItem.contentUrl, viewHolder.thumbImage);
        } else if (!TextUtils.isEmpty(videoPageItem.contentUrl)) {
            CustomUtils.loadImageCached(videoPageItem.thumbnailUrl, viewHolder.thumbImage);
        }
    }

    /**
     * Thumbnail in content-audio mode. With hasImage, the sound icon appears only when this item's
     * cut points reach its position and the audio URL is set; without it, the icon follows the
     * audio URL alone.
     */
    private void bindRecordCell(ContentPreviewCell viewHolder, final int position, boolean hasImage) {
        viewHolder.deleteButton.setVisibility(this.showDeleteButton ? View.VISIBLE : View.GONE);

        if (hasImage) {
            viewHolder.soundIcon.setVisibility(View.GONE);
            // Any exception while reading or parsing the cut points is caught here, leaving the
            // sound icon hidden.
            try {
                if (contentItems.get(position).audio != null && !TextUtils.isEmpty(contentItems.get(position).audio.breakpoint)) {
                    int[] breakpointArr = AppUtils.parseIntArray(contentItems.get(position).audio.breakpoint);
                    if (breakpointArr != null && position < breakpointArr.length && !TextUtils.isEmpty(contentManager.getAgcAudio().audioUrl)) {
                        viewHolder.soundIcon.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            boolean hasAudio = !TextUtils.isEmpty(contentManager.getAgcAudio() == null ? null : this.contentManager.getAgcAudio().audioUrl);
            viewHolder.soundIcon.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        }

        if (viewPager.getCurrentItem() == position) {
            SkinUtils.setBackground(viewHolder.borderView, R.drawable.bg_yellow_bolder);
            viewHolder.indexText.setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_three_circle));
            viewHolder.indexText.setTextColor(SkinUtils.getColor(R.color.app_primary_bg_color));
        } else {
            viewHolder.borderView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.indexText.setBackground(SkinUtils.getDrawable(R.drawable.ls_shape_corner_20_grey_bg));
            viewHolder.indexText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        }

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                MessageDialog dataConfirmDialog = new MessageDialog(getActivity());
                dataConfirmDialog.setMessageText("确定删除？删除后无法撤回");

                dataConfirmDialog.setCancelText("取消");
                dataConfirmDialog.setConfirmButton("确定", new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View dialog) {
                        contentManager.deletePage(position);

                        // Empty content restores all recording controls; in local-audio mode it
                        // also drops the audio mode and resets the material. With exactly one page
                        // left, only playback is re-enabled.
                        if (isContentEmpty()) {
                            showAudioTools = true;
                            setRecordingEnabled(true);
                            setRecordButtonEnabled(true);
                            setPlaybackEnabled(true);
                            if (mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) {
                                resetAudioMode();
                                contentManager.onMaterialReset();
                            }
                        } else if (contentManager.getPageCount() == 1) {
                            setPlaybackEnabled(true);
                        }
                    }
                });
                dataConfirmDialog.show();
            }
        });

        viewHolder.indexText.setText(String.format("%d", position + 1));
        viewHolder.indexText.setVisibility(View.VISIBLE);

        // The audio placeholder sits under the page image, so pages without any picture still show
        // something.
        SkinUtils.setImage(viewHolder.thumbImage, R.drawable.ls_type_frequency_bg);
        SContentPage page = contentManager.getPages().get(position);

        SPageItem mixPageItem = this.contentManager.findItem(page, eFileType.PagePhotoMix);
        SPageItem photoPageItem = this.contentManager.findItem(page, eFileType.PagePhoto);
        SPageItem drawPageItem = this.contentManager.findItem(page, eFileType.PagePhotoDraw);
        SPageItem videoPageItem = this.contentManager.findItem(page, eFileType.PageVideo);
        SPageItem renderPageItem = this.contentManager.findItem(page, eFileType.PagePhotoRenderings);

        if (!StringUtils2.isEmpty(renderPageItem.contentUrl)) {
            CustomUtils.loadImageCached(renderPageItem.contentUrl, viewHolder.thumbImage);
        } else if (!TextUtils.isEmpty(mixPageItem.contentUrl)) {
            CustomUtils.loadImageCached(mixPageItem.contentUrl, viewHolder.thumbImage);
        } else if (!TextUtils.isEmpty(photoPageItem.contentUrl)) {
            CustomUtils.loadImageCached(photoPageItem.contentUrl, viewHolder.thumbImage);
        } else if (!TextUtils.isEmpty(drawPageItem.contentUrl)) {
            CustomUtils.loadImageCached(drawPageItem.contentUrl, viewHolder.thumbImage);
        } else if (!TextUtils.isEmpty(videoPageItem.contentUrl)) {
            CustomUtils.loadImageCached(videoPageItem.thumbnailUrl, viewHolder.thumbImage);
        }
    }

    /**
     * Thumbnail for the content-level video. bindHolder reaches it only when the item carries a
     * video, and buildContentItems takes that video from getAgcVideo, so the controller's video is
     * non-null here.
     */
    private void bindAgcVideoThumb(ContentPreviewCell viewHolder, final int position) {
        final SAgcVideo agcVideo = contentManager.getAgcVideo();
        viewHolder.deleteButton.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
        viewHolder.soundIcon.setVisibility(View.GONE);

        if (viewPager.getCurrentItem() == position) {
            SkinUtils.setBackground(viewHolder.borderView, R.drawable.bg_yellow_bolder);
            viewHolder.indexText.setBackground(SkinUtils.getDrawable(R.drawable.ls_bg_three_circle));
            viewHolder.indexText.setTextColor(SkinUtils.getColor(R.color.app_primary_bg_color));
        } else {
            viewHolder.borderView.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.indexText.setBackground(SkinUtils.getDrawable(R.drawable.ls_shape_corner_20_grey_bg));
            viewHolder.indexText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        }

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showDeleteDialog(position);
            }
        });

        viewHolder.indexText.setVisibility(View.VISIBLE);
        viewHolder.indexText.setText(String.format("%d", position + 1));
        SkinUtils.setImage(viewHolder.thumbImage, R.drawable.default_image);
        CustomUtils.loadImageCached(agcVideo.thumbnailUrl, viewHolder.thumbImage);
    }

    /**
     * Each holder is also remembered in cellList so the drag callback can clear every border.
     */
    @Override
    public ContentPreviewCell createHolder(ViewGroup parent, int viewType) {
        if (cellList == null) {
            cellList = new ArrayList<>();
        }
        ContentPreviewCell viewHolder = new ContentPreviewCell(parent, viewType);
        cellList.add(viewHolder);
        return viewHolder;
    }

    /**
     * Ignores pageIndex and pageSize and always returns the full list in one call. A content video
     * counts as a single page; with more than one page the arrows follow the clamped current
     * index, otherwise both arrows are hidden. Empty content shows the reminder text, hides the
     * pager and turns the write and extra options off.
     */
    @Override
    public void loadPage(final int pageIndex, int pageSize, final ListCallback<DoTaskData> callback) {
        int count = contentManager.getAgcVideo() != null ? 1 : contentManager.getPageCount();
        if (count > 1) {
            updatePageArrows(getCurrentPageIndex());
        } else {
            bindPageArrows(View.GONE, View.GONE);
        }
        if (count == 0) {
            this.emptyState = true;
            this.writeModeActive = false;
            this.extraOptionEnabled = false;
            this.useReminderText.setVisibility(View.VISIBLE);
            this.viewPager.setVisibility(View.GONE);
        } else {
            this.emptyState = false;
            this.useReminderText.setVisibility(View.GONE);
            this.viewPager.setVisibility(View.VISIBLE);
        }
        // getCurrentPageIndex rebuilds contentItems as a side effect, before buildContentItems
        // below rebuilds it again.
        this.updateAddButtons(this.pageHasAudio(getCurrentPageIndex()));

        List<DoTaskData> items = buildContentItems();

        callback.onLoaded(items, null);
        // Set after the callback, so the strip is hidden exactly when the delivered list is empty.
        contentRecycler.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds one item per pager page. Content audio outside local-audio mode gives one item per
     * page, each carrying the audio (three photo pages give three items), or a single page-less
     * audio item when there are no photos. Local-audio mode always gives that single item. A
     * first-page video gives one item per page, a content video one video item, and anything else
     * one item per page.
     */
    private List<DoTaskData> buildContentItems() {
        this.contentItems.clear();
        SAgcAudio audio = contentManager.getAgcAudio();
        if (audio != null) {
            if (this.mediaMode != SelectMediaDialog.eSelectMediaMode.local_audio) {
                if (hasNoPhotoContent()) {
                    this.contentItems.add(new DoTaskData(null, null, audio));
                } else {
                    List<SContentPage> pageList = getPageList();
                    for (SContentPage page : pageList) {
                        this.contentItems.add(new DoTaskData(null, page, audio));
                    }
                }
            } else {
                this.contentItems.add(new DoTaskData(null, null, audio));
            }
        } else if (contentManager.getPageCount() > 0 && contentManager.getPage(0).hasPageVideo()) {
            List<SContentPage> pageList = getPageList();
            for (SContentPage page : pageList) {
                this.contentItems.add(new DoTaskData(null, page));
            }
        } else {
            SAgcVideo video = contentManager.getAgcVideo();
            if (video != null) {
                this.contentItems.add(new DoTaskData(video, null));
            } else {
                List<SContentPage> pageList = getPageList();
                for (SContentPage page : pageList) {
                    this.contentItems.add(new DoTaskData(null, page));
                }
            }
        }

        return this.contentItems;
    }

    /**
     * Pager counterpart of bindHolder(), with the same branch order. The item's page may be null in
     * the single-audio and AGC-video cases, so only the branches that do not dereference it are
     * reachable for those items.
     */
    @Override
    public void onBindData(int cellIndex, View targetView, DoTaskData item) {
        SContentPage page = item.page;

        if (page != null && page.hasPageVideo()) {
            bindPageCellVideo(cellIndex, targetView, item.page);
        } else if (item.video != null) {
            bindAgcVideoCell(cellIndex, targetView, item.video);
        } else if (contentManager.getAgcAudio() != null) {
            if ((mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) || hasNoPhotoContent()) {
                bindAudioOnlyCell(targetView, contentManager.getAgcAudio().audioUrl, false);
            } else {
                // The cut points come from the item's own audio, and the pager index doubles as
                // the page index, so the item order must equal the controller's page order.
                bindPhotoCellWithAudio(targetView, contentManager.getAgcAudio().audioUrl, item.audio.breakpoint, cellIndex, item.page);
            }
        } else if (CustomUtils.isAudioOnlyPage(contentManager.getPage(cellIndex)) || contentManager.hasAudioPage()) {
            // The add-audio tool and the card show only when some page holds audio.
            bindAudioOnlyCell(targetView, contentManager.getAudioItem(item.page).contentUrl, contentManager.hasAudioPage());
        } else {
            bindPageCell(cellIndex, targetView, item.page);
        }
    }

    /**
     * Nothing is bound per view here; all binding happens in onBindData.
     */
    @Override
    public void onBindView(int cellIndex, View targetView) {
    }

    public ActivityResultDispatcher getActivityHelper() {
        return activity.getResultDispatcher();
    }

    /**
     * Inflates with this view's own inflater rather than the one passed in, with attachToRoot
     * false so the caller decides when the view is added.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return getInflater().inflate(R.layout.layout_dotask_item, parent, false);
    }

    /**
     * The controller is released before the base class tears down the view.
     */
    @Override
    public void release2() {
        if (contentManager != null) {
            contentManager.release();
        }
        super.release2();
    }

    /**
     * Playback is stopped whenever the screen starts again, so no audio carries over from before.
     */
    @Override
    public void onStart3() {
        super.onStart3();
        contentManager.stopPlayback();
    }

    /**
     * Layout for writing content: only the text tool is offered, and the tool card and its toggle
     * icon are shown.
     */
    public void showEmptyLayout() {
        this.addAudioLayout.setVisibility(View.GONE);
        this.addTextLayout.setVisibility(View.VISIBLE);
        editBoardLayout.setVisibility(View.GONE);
        pictureFrameLayout.setVisibility(View.GONE);
        blurCard.setVisibility(View.VISIBLE);
        expandToolsIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Counts the strip's items, which can differ from the page count in content-audio modes.
     * Content audio without photos yields one item whatever the page count is.
     */
    public int getItemCount() {
        return contentBinder.getItems().size();
    }

    public SAgcAudio getAudio() {
        if (contentManager != null) {
            return contentManager.getAgcAudio();
        }
        return null;
    }

    public SAgcVideo getAgcVideo() {
        if (contentManager != null) {
            return contentManager.getAgcVideo();
        }
        return null;
    }

    /**
     * Refreshes the strip. With no pages the tools are hidden; otherwise the page counter is
     * rewritten for the pager's current item.
     */
    public void reloadContent() {
        contentBinder.refresh();
        if (contentManager.getPageCount() == 0) {
            setEditLayoutsVisibility(View.GONE, View.GONE);
            setPageCountVisible(true);
        } else {
            updatePageIndicator(viewPager.getCurrentItem());
        }
    }

    /**
     * Clearing mediaMode makes later binds and buildContentItems leave the local-audio path. The
     * tool card and its icon are hidden.
     */
    public void resetAudioMode() {
        mediaMode = null;
        blurCard.setVisibility(View.GONE);
        expandToolsIcon.setVisibility(View.GONE);
    }

    public void setPageCountVisible(boolean visible) {
        pageCountText.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setRecordButtonEnabled(boolean enabled) {
        if (operateListener != null) {
            operateListener.onRecordButtonEnabled(enabled);
        }
    }

    /**
     * Both the addEnabled flag and the argument must be true for the normal drawable and
     * clickability. For example, enabled true with addEnabled false gives the grey drawable and no
     * clicks.
     */
    private void setAddButtonEnabled(boolean enabled) {
        if (addEnabled && enabled) {
            setDrawable(addButton, R.drawable.ls_dowork_add_btn);
        } else {
            setDrawable(addButton, R.drawable.ls_dowork_add_grey_btn);
        }
        addButton.setClickable(addEnabled && enabled);
    }

    /**
     * Acts only for position 0, turning recording off and the record button on. The drawing-page
     * add path calls it with the page count after creation.
     */
    public void onContentCleared(int position) {
        if (position == 0) {
            setRecordingEnabled(false);
            setRecordButtonEnabled(true);
        }
    }

    public void setPlaybackEnabled(boolean enabled) {
        if (operateListener != null) {
            operateListener.onPlaybackEnabled(enabled);
        }
    }

    public void setRecordingEnabled(boolean enabled) {
        if (operateListener != null) {
            operateListener.onRecordingEnabled(enabled);
        }
    }

    /**
     * Bounds-checked, so -1 (which getCurrentPageIndex returns for an empty list) or an index past
     * the last page gives false.
     */
    private boolean pageHasAudio(int index) {
        return index >= 0 && contentManager.getPageCount() > index && CustomUtils.hasAudioPage(contentManager.getPage(index));
    }

    public void setCanEditContent(boolean canEditContent) {
        this.canEditContent = canEditContent;
    }

    public void setUploadRouterType(eCreateAgcArouterType uploadRouterType) {
        this.uploadRouterType = uploadRouterType;
    }

    public void setEditController(iEditAgcController editController) {
        this.editController = editController;
    }

    public void setEditHelper(MaterialSource editHelper) {
        this.editHelper = editHelper;
    }

    /**
     * Only ever turns write mode on; a false result leaves the flag unchanged.
     */
    private void onWriteReady(boolean canCreateWeb) {
        if (canCreateWeb) {
            this.writeModeActive = true;
        }
    }

    /**
     * When permission is denied, nothing opens.
     */
    private void onRecordPermissionResult(boolean granted) {
        if (granted) {
            contentManager.startAudioRecordDialog();
        }
    }

    private void startDragging() {
        dragging = true;
    }

    private void stopDragging() {
        dragging = false;
    }

    /**
     * Empty content shows a toast and reports false without calling the controller. Practice
     * content submits with the given title, id and course; combined content opens the class
     * selection with the stored creation type, router type and courseware texts. Any other type
     * goes to updateWorkNameAndShow, which is not given the title, content id or course id.
     */
    public void submitAgcContent(String title, String contentId, eAgcType agcType, String courseId, boolean createWeb, BoolValueCallback<String> callback) {
        if (isContentEmpty()) {
            ToastUtils.makeText(getActivity(), SkinUtils.getString(R.string.message_tst_please_add_the_picture_first), Toast.LENGTH_SHORT).show();
            callback.onResult(false, null);
        } else {
            if (agcType == eAgcType.practice) {
                contentManager.submitPractice(title, contentId, agcType, courseId, createWeb, callback);
            } else if (agcType == eAgcType.combined) {
                this.combinedMode = true;
                contentManager.showClassSelectDialog(createWeb, creationType, callback, eAgcType.combined, uploadRouterType, coursewareTexts);
            } else {
                contentManager.updateWorkNameAndShow(createWeb, creationType, callback, agcType);
            }
        }
    }

    /**
     * Wraps one content in a single-element courseware list and moves it into the course stored on
     * this view. The response is ignored.
     */
    public void addCourseware(String contentId, eContentType contentType) {
        List<SCoursewares> list = new ArrayList<>();
        SCoursewares coursewares = new SCoursewares();
        coursewares.contentId = contentId;
        coursewares.contentType = contentType;
        list.add(coursewares);
        ServiceRegistry.coursewareService.moveCoursewares(courseId, list, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
            }
        });
    }

    /**
     * Passes straight to the controller, without the empty-content check that the save and submit
     * paths make.
     */
    public void saveTitle(String title, BoolValueCallback<String> callback) {
        contentManager.loadTitle(title, callback);
    }

    /**
     * Applies the same empty-content guard and toast as submitAgcContent.
     */
    public void saveContentTo(String title, eContentType agcType, eAgcType type, String sourceId, BoolValueCallback<String> callback) {
        if (isContentEmpty()) {
            ToastUtils.makeText(getActivity(), SkinUtils.getString(R.string.message_tst_please_add_the_picture_first), Toast.LENGTH_SHORT).show();
            callback.onResult(false, null);
        } else {
            contentManager.saveContent(title, agcType, type, sourceId, callback);
        }
    }

    /**
     * Applies the same empty check as the save paths, with a different toast text.
     */
    public void editTaskContent(String contentId, String title, eAgcType contentType, String contentUrl, String practiceId, boolean isPractice, PairCallback<Boolean, String> callback) {
        if (isContentEmpty()) {
            ToastUtils.makeText(getActivity(), SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
            callback.onResult(false, null);
        } else {
            contentManager.updateTask(contentId, title, contentType, contentUrl, practiceId, isPractice, callback);
        }
    }

    public void saveTitleAgain(String title, BoolValueCallback<String> callback) {
        contentManager.submitById(title, callback);
    }

    public void updateTitle(String title, String content, BoolValueCallback<String> callback) {
        contentManager.renameWork(title, content, callback);
    }

    public void checkQuestion(Question question, BoolValueCallback<String> callback) {
        contentManager.loadQuestion(question, callback);
    }

    /****  以下都是页码操作 ***/
    public void updatePageIndicator(int position) {
        // Shows "current/total" with a 1-based current page, so position 0 of 3 pages reads 1/3.
        pageCountText.setVisibility(View.VISIBLE);
        if (contentManager.getPageCount() <= 0) {
            setPageCountVisible(true);
        }
        pageCountText.setText(String.format("%d/%d", position + 1, contentManager.getPageCount()));
    }

    public void setCurrentPage(int pageIndex) {
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * Clamps the pager index to the last item: pager at 3 with 2 items returns 1, and with no
     * items it returns -1. Rebuilding the item list here refills contentItems in place.
     */
    public int getCurrentPageIndex() {
        int currentIndex = viewPager.getCurrentItem();
        int pageCount = buildContentItems().size();
        return currentIndex + 1 > pageCount ? pageCount - 1 : currentIndex;
    }

    /**
     * Does nothing with one page or fewer, leaving the arrows as they were. Index 0 shows only the
     * right arrow, the last index only the left, and any other index both; with two pages, index 1
     * takes the last-index branch.
     */
    private void updatePageArrows(final int pageIndex) {
        if (contentManager.getPageCount() > 1) {
            if (pageIndex == 0) {
                bindPageArrows(View.GONE, View.VISIBLE);
            } else if (pageIndex == contentManager.getPageCount() - 1) {
                bindPageArrows(View.VISIBLE, View.GONE);
            } else if (pageIndex > 0) {
                bindPageArrows(View.VISIBLE, View.VISIBLE);
            }
        }
    }

    /**
     * Sets both visibilities and rebinds both click listeners, each moving one page from the
     * clamped current index.
     */
    private void bindPageArrows(int left_visible, int right_visible) {
        leftPageButton.setVisibility(left_visible);
        rightPageButton.setVisibility(right_visible);
        rightPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                viewPager.setCurrentItem(getCurrentPageIndex() + 1);
            }
        });

        leftPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                viewPager.setCurrentItem(getCurrentPageIndex() - 1);
            }
        });
    }

    public CustomTaskController getContentManagerPublic() {
        return contentManager;
    }

    public String getContentTitle() {
        return contentManager.getTitle();
    }

    public void setOperateListener(OperateListener listener) {
        this.operateListener = listener;
    }

    /**
     * Wires all views once the root view exists. The mediaMode handling at the end runs last
     * because it depends on the layouts and pager found above.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        operateContainer = findView(R.id.content_operate_container);
        // editHelper is applied after editController, so when both exist editHelper's editable
        // flag decides the container's visibility.
        if (editController != null) {
            operateContainer.setVisibility(editController.isEditable() ? View.VISIBLE : View.GONE);
        }
        if (editHelper != null) {
            operateContainer.setVisibility(editHelper.isEditable() ? View.VISIBLE : View.GONE);
        }
        // Video-only practice without a practice id opens the camera immediately, before the
        // remaining views are looked up.
        if (AppBootstrap.subjectModelConfig.isPracticeOnlyHasVideoMode() && isPracticeMode && TextUtils.isEmpty(practiceId)) {
            contentManager.openCameraWithTips(contentId, extraInfo, practiceOnly);
        }
        addButton = (ColorFiltImageView) findView(R.id.content_add_btn);
        SkinUtils.setImage(addButton, R.drawable.ls_dowork_add_btn);

        retryRecordLayout = (AutoConstraintLayout) findView(R.id.edit_retry_record);
        recordToolsLayout = (AutoLinearLayout) findView(R.id.ll_record_tools);
        recordRunningLayout = (AutoConstraintLayout) findView(R.id.ll_record_running);
        recordRunningIcon = (ColorFiltImageView) findView(R.id.iv_record_running);
        recordDurationText = (TextView) findView(R.id.tv_record_duration);
        recordPlayingIcon = (ColorFiltImageView) findView(R.id.iv_record_playing);
        operateButton = (ColorFiltImageView) findView(R.id.iv_record_operation);
        continueRecordText = (TextView) findView(R.id.tv_continue_record);
        expandToolsIcon = (ImageView) findView(R.id.iv_common_tools_expand);
        blurCard = (AutoCardView) findView(R.id.blur_view);

        cancelText = (TextView) findView(R.id.tv_cancel);
        submitText = (TextView) findView(R.id.tv_submit);
        addAudioText = (TextView) findView(R.id.tv_add_audio);

        // editController hears every add tap. Then one add path runs, checked in this order:
        // editHelper, paint-only creation, practice, simple flow, then the general add dialog.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (editController != null) {
                    editController.onClickAddCell();
                }

                if (editHelper != null) {
                    editHelper.onAddClick();
                } else if (eWayCreationType.isOnlyPaint(creationType)) {
                    contentManager.createDrawingPage(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                // onContentCleared acts only when the page count it receives is 0.
                                onContentCleared(contentManager.getPageCount());
                            }
                        }
                    });
                } else if (isPracticeMode) {
                    boolean onlyVideo = AppBootstrap.subjectModelConfig.isPracticeOnlyHasVideoMode();
                    // With a practice id the validation step is skipped; without one,
                    // validateContent must succeed before the camera or the add dialog opens.
                    if (!TextUtils.isEmpty(practiceId)) {
                        if (onlyVideo) {
                            contentManager.openCameraWithTips(contentId, extraInfo, practiceOnly);
                        } else {
                            showAddMethodDialog();
                        }
                    } else {
                        validateContent(new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    if (onlyVideo) {
                                        contentManager.openCameraWithTips(contentId, extraInfo, practiceOnly);
                                    } else {
                                        showAddMethodDialog();
                                    }
                                }
                            }
                        });
                    }
                } else if (isSimpleFlow) {
                    showCourseSourceDialog();
                } else {
                    showAddMethodDialog();
                }
            }
        });

        // Retry asks for the microphone and then opens the recorder. The main record button pauses
        // or toggles playback depending on the panel state.
        retryRecordLayout.setOnClickListener(this::onRecordClick);
        operateButton.setOnClickListener(this::onRecordOperationClick);

        // The expand icon flips the tool card and remembers the choice for setOperateEnabled.
        expandToolsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (blurCard.getVisibility() == View.GONE) {
                    toolsExpanded = true;
                    blurCard.setVisibility(View.VISIBLE);
                } else {
                    toolsExpanded = false;
                    blurCard.setVisibility(View.GONE);
                }
            }
        });

        // Continue resumes the recorder, then switches the panel back to the running layout.
        continueRecordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                contentManager.resumeRecording();
                showRecordingRunning();
            }
        });

        // Cancel pauses recording and returns to either the retry tool or the add-audio tool,
        // depending on whether the add-audio tool is selected.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                contentManager.pauseRecording();
                showRetryRecord(isAddSelected());
            }
        });

        // Submit asks the controller to save the recorded audio as a page.
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                contentManager.saveAudioPage();
            }
        });

        // 顶部缩略图列表
        contentRecycler = (RecyclerView) findView(R.id.content_recyclerview);
        contentBinder = new RecyclerViewBinder<>(getActivity(), contentRecycler, null, 0, 1);
        // This view is handed in as both the loader and the holder binder of the strip.
        contentBinder.setup(this, this, -1);

        // 左右两页控制栏
        rightPageButton = findView(R.id.content_page_right);
        leftPageButton = findView(R.id.content_page_left);

        useReminderText = (TextView) findView(R.id.content_use_reminder);
        // Runs now that the reminder view exists; earlier calls from the controller callback were
        // skipped by the null check.
        refreshHelpText();

        viewPager = (HackyViewPager) findView(R.id.content_viewpager);
        pageCountText = (TextView) findView(R.id.content_page_tv);

        editContainerView = findView(R.id.edit_content_container);

        // viewPager
        pagerHelper = new PagerBinder<>(getActivity(), this, viewPager);

        // 编辑图片添加按钮
        addAudioLayout = (AutoConstraintLayout) findView(R.id.edit_content_add_audio);
        addTextLayout = (AutoConstraintLayout) findView(R.id.edit_content_add_text);
        editBoardLayout = (AutoConstraintLayout) findView(R.id.edit_content_edit_board);
        pictureFrameLayout = (AutoConstraintLayout) findView(R.id.edit_content_picture_frame);

        // With picture frames configured, the pager is filled only after the controller has loaded
        // its pluggable units, whatever the result. Without frames it is filled at once.
        if (AppBootstrap.subjectModelConfig.hasPictureFrame()) {
            pictureFrameLayout.setVisibility(View.VISIBLE);
            contentManager.loadPluggableUnits(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    pagerHelper.setData(buildContentItems());
                }
            });
        } else {
            pagerHelper.setData(buildContentItems());
        }
        // The strip is refreshed here even while the pager may still be waiting for that load.
        contentBinder.refresh();
        // If pages exist and the first does not start with a video, writing content switches to
        // write mode with the text-only layout; otherwise audio tools are turned off for the add
        // dialog. No pages, or a video first page, hide the tools.
        if (contentManager.getPageCount() != 0 && !hasPageVideo2()) {
            if (contentManager.hasWritingPage()) {
                writeModeActive = true;
                showEmptyLayout();
            } else {
                showAudioTools = false;
            }
        } else {
            setEditLayoutsVisibility(View.GONE, View.GONE);
        }
        // The counter starts on the first page.
        updatePageIndicator(0);

        // Add-audio asks for the microphone first and opens the recording dialog only when
        // permission is granted.
        addAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                PermissionHelper.instance.requestPermissions(getActivity(), new String[]{"android.permission.RECORD_AUDIO"}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            contentManager.startAudioRecordDialog();
                        }
                    }
                });
            }
        });

        // In write mode the text tool opens the text editor; otherwise it edits the page's text
        // through editTextPage.
        addTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (writeModeActive) {
                    contentManager.showTextEditor(false, null);
                } else {
                    contentManager.editTextPage();
                }
            }
        });

        editBoardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                contentManager.editPhoto();
            }
        });

        pictureFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                contentManager.editPhotoAndText();
            }
        });

        // After a drag move, the controller's page list is rebuilt from the strip items in their
        // current order, skipping items without a page, so the strip and the pager agree. The two
        // index badges are swapped, every border is cleared before the moved cell is highlighted,
        // and the pager is rebuilt and moved to the target. dragging is set first so the resulting
        // page change does not rebind the strip.
        contentBinder.setDragCallback(new RecyclerViewBinder.DragCallback<ContentPreviewCell>() {
            @Override
            public void onMoved(ContentPreviewCell cell, ContentPreviewCell target) {
                startDragging();
                contentManager.getPages().clear();
                for (DoTaskData data : contentBinder.getItems()) {
                    if (data.page != null) {
                        contentManager.getPages().add(data.page);
                    }
                }
                int fromPosition = cell.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                cell.indexText.setText(String.valueOf(toPosition + 1));
                target.indexText.setText(String.valueOf(fromPosition + 1));
                for (ContentPreviewCell previewCell : cellList) {
                    previewCell.borderView.setBackgroundColor(Color.TRANSPARENT);
                }
                SkinUtils.setBackground(cell.borderView, R.drawable.bg_yellow_bolder);
                pagerHelper.setData(buildContentItems());
                refreshCellViews();
                viewPager.setCurrentItem(toPosition);
            }

            @Override
            public boolean isSwipeEnabled() {
                return false;
            }
        });

        contentBinder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<DoTaskData, ContentPreviewCell>() {
            @Override
            public void onItemClick(ContentPreviewCell cell, int position, DoTaskData item) {
                // Clearing dragging first lets the page change sync the strip again.
                // notifyDataChanged then moves the highlight to the tapped thumbnail.
                stopDragging();
                viewPager.setCurrentItem(position, true);
                contentBinder.notifyDataChanged();
            }
        });

        contentBinder.setOnItemLongClickListener(new RecyclerAdapterBase.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView.ViewHolder holder, int position) {
                // Dragging starts only when deletion is allowed. Returning false leaves the long
                // press unconsumed.
                if (showDeleteButton) {
                    contentBinder.startDrag(holder);
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching pages stops any playback. Then the strip (unless dragging), the audio
                // tools, the counter and the arrows follow the new position, and dragging is
                // cleared last.
                contentManager.stopPlayback();
                if (!dragging) {
                    contentBinder.notifyDataChanged();
                    contentRecycler.smoothScrollToPosition(position);
                }
                updateAddButtons(contentManager.hasAudio(position));
                updatePageIndicator(position);
                updatePageArrows(position);
                stopDragging();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // The initial media mode acts once the views exist. audio saves the audio page and starts
        // the recorder; write opens the text editor and enables write mode when its callback
        // reports true; local_audio opens the replacement audio picker.
        if (mediaMode == SelectMediaDialog.eSelectMediaMode.audio) {
            contentManager.saveAudioPage();
            contentManager.startAudioRecorder(false);
        } else if (mediaMode == SelectMediaDialog.eSelectMediaMode.write) {
            contentManager.showTextEditor(true, granted -> onWriteReady(granted));
        } else if (mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) {
            showLocalAudioPickerPublic();
        }
    }

    /**
     * The recording dialog opens only after the microphone permission is granted.
     */
    private void onRecordClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermissions(getActivity(), new String[]{"android.permission.RECORD_AUDIO"}, granted -> onRecordPermissionResult(granted));
    }

    /**
     * In the paused or playing layout, where the tools are shown with the duration or the playing
     * icon visible, the button toggles playback of the take. In the running layout both indicators
     * are GONE, so the tap pauses and shows the paused layout.
     */
    private void onRecordOperationClick(View view) {
        ClickTracker.onClick(view);
        if (recordToolsLayout.getVisibility() == View.VISIBLE
                && (recordDurationText.getVisibility() == View.VISIBLE || recordPlayingIcon.getVisibility() == View.VISIBLE)) {
            contentManager.togglePlayback();
            return;
        }
        contentManager.pauseRecord();
        showRecordingState();
    }

    /**
     * Chooses the reminder text by the first matching case: simple flow, practice-only, special
     * writing text, video-only practice, editHelper, editController, then the music score or
     * create description. Paint-only creation then overrides whatever was chosen.
     */
    private void refreshHelpText() {
        String text = null;
        if (isSimpleFlow) {
            text = contentManager.getVideoStepDesc();
        } else if (practiceOnly) {
            text = contentManager.getPractiseStepDesc();
        } else if (AppBootstrap.subjectModelConfig.hasSpecialWritingModeText(AppBootstrap.userSession)) {
            text = contentManager.getWritingStepDesc();
        } else if (AppBootstrap.subjectModelConfig.isPracticeOnlyHasVideoMode() && isPracticeMode) {
            text = contentManager.getVideoHomeworkStepDesc();
        } else if (editHelper != null) {
            text = editHelper.getHelpText();
        } else if (editController != null) {
            text = editController.getHelptext();
        } else if (AppBootstrap.subjectModelConfig.hasSheetMusicContent || AppBootstrap.subjectModelConfig.hasMaterial) {
            if (agcType != null) {
                if (agcType == eAgcType.music_score) {
                    text = SkinUtils.getString(R.string.description_do_music_score_step_desc);
                } else {
                    text = contentManager.getCreateStepDesc();
                }
            } else {
                text = contentManager.getCreateStepDesc();
            }
        } else {
            text = contentManager.getCreateStepDesc();
        }

        if (eWayCreationType.isOnlyPaint(creationType)) {
            text = SkinUtils.getString(R.string.description_do_palette_score_step_desc);
        }

        // May run from the controller callback before onRootViewReady has found the reminder
        // view, hence the null check.
        if (useReminderText != null) {
            useReminderText.setText(text);
        }
    }

    /**
     * Paused layout: the duration is shown, continue is enabled in the theme color, cancel and
     * submit are visible, and the other tools are locked with the tool card hidden. isRecording
     * stays true.
     */
    public void showRecordingState() {
        isRecording = true;
        recordRunningLayout.setVisibility(View.GONE);
        recordDurationText.setVisibility(View.VISIBLE);
        recordPlayingIcon.setVisibility(View.GONE);
        operateButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_task_record_pause));
        continueRecordText.setVisibility(View.VISIBLE);
        continueRecordText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        continueRecordText.setEnabled(true);
        setOperateEnabled(false);
        blurCard.setVisibility(View.GONE);

        cancelText.setVisibility(View.VISIBLE);
        submitText.setVisibility(View.VISIBLE);
    }

    /**
     * Running layout: the operate container is replaced by the recording tools with a looping
     * animation. Continue, cancel and submit stay hidden until recording pauses.
     */
    public void showRecordingRunning() {
        isRecording = true;
        operateContainer.setVisibility(View.GONE);
        recordToolsLayout.setVisibility(View.VISIBLE);

        recordRunningLayout.setVisibility(View.VISIBLE);
        recordDurationText.setVisibility(View.GONE);
        recordPlayingIcon.setVisibility(View.GONE);
        AnimationDrawable animationDrawable2 = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animation_recordbar_record_2);
        recordRunningIcon.setImageDrawable(animationDrawable2);
        animationDrawable2.start();
        operateButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_task_record_play));
        continueRecordText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        submitText.setVisibility(View.GONE);
        setOperateEnabled(false);
        blurCard.setVisibility(View.GONE);
    }

    /**
     * Leaves recording. The operate container returns, and the retry tool replaces add-audio when
     * isAdd is true; setOperateEnabled(true) then restores the tool card if it was expanded.
     */
    public void showRetryRecord(boolean isAdd) {
        isRecording = false;
        operateContainer.setVisibility(View.VISIBLE);
        recordToolsLayout.setVisibility(View.GONE);
        if (isAdd) {
            addAudioLayout.setVisibility(View.GONE);
            retryRecordLayout.setVisibility(View.VISIBLE);
        } else {
            addAudioLayout.setVisibility(View.VISIBLE);
            retryRecordLayout.setVisibility(View.GONE);
        }
        setOperateEnabled(true);
    }

    /**
     * Playing layout: like the paused layout, but with the playing animation and continue disabled
     * and greyed, so recording cannot resume during playback.
     */
    public void showPlayingState() {
        isRecording = true;
        recordRunningLayout.setVisibility(View.GONE);
        recordDurationText.setVisibility(View.GONE);
        recordPlayingIcon.setVisibility(View.VISIBLE);
        AnimationDrawable playDrawable = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animation_recordbar_record_playing);
        recordPlayingIcon.setImageDrawable(playDrawable);
        playDrawable.start();
        operateButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_task_record_play));
        continueRecordText.setVisibility(View.VISIBLE);
        continueRecordText.setTextColor(SkinUtils.getColor(R.color.ls_vertical_line_color));
        continueRecordText.setEnabled(false);
        setOperateEnabled(false);

        cancelText.setVisibility(View.VISIBLE);
        submitText.setVisibility(View.VISIBLE);
        blurCard.setVisibility(View.GONE);
    }

    /**
     * Locks or unlocks the tools and pager swiping together. Disabling always hides the expand
     * icon; enabling shows the card and icon only when the tools were expanded and pages exist.
     */
    private void setOperateEnabled(boolean enabled) {
        editBoardLayout.setEnabled(enabled);
        addTextLayout.setEnabled(enabled);
        pictureFrameLayout.setEnabled(enabled);
        addAudioLayout.setEnabled(enabled);
        retryRecordLayout.setEnabled(enabled);
        viewPager.setCanScroll(enabled);
        expandToolsIcon.setEnabled(enabled);
        if (!enabled) {
            expandToolsIcon.setVisibility(View.GONE);
        } else {
            blurCard.setVisibility(toolsExpanded && contentManager.getPageCount() > 0 ? View.VISIBLE : View.GONE);
            expandToolsIcon.setVisibility(toolsExpanded && contentManager.getPageCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows add-audio unless flag is true, then lets updateAddButtons reconcile it with the
     * current page's audio.
     */
    public void setAddAudioSelected(boolean flag) {
        this.addAudioLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
        updateAddButtons(contentManager.hasAudio(getCurrentPageIndex()));
    }

    public boolean isRecordingMode() {
        return isRecording;
    }

    /**
     * Returns false until onRootViewReady has found the submit label.
     */
    public boolean isSubmitVisible() {
        View view = submitText;
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Creates a new non-cancellable dialog on each call and keeps only the latest one in
     * loadingDialog.
     */
    public void showLoading() {
        loadingDialog = new DotsLoadingDialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * flag means the current page already has audio. If true, add-audio hides and retry shows,
     * except in local-audio mode. If false, add-audio stays hidden when both tools were already
     * hidden and otherwise shows only when pages exist; retry hides, and the label depends on
     * whether a material library is configured.
     */
    public void updateAddButtons(boolean flag) {
        addAudioLayout.setSelected(flag);
        if (flag) {
            if (mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) {
                retryRecordLayout.setVisibility(View.GONE);
            } else {
                retryRecordLayout.setVisibility(View.VISIBLE);
            }
            this.addAudioLayout.setVisibility(View.GONE);
        } else {
            if (retryRecordLayout.getVisibility() == View.GONE && addAudioLayout.getVisibility() == View.GONE) {
                addAudioLayout.setVisibility(View.GONE);
            } else {
                addAudioLayout.setVisibility(contentManager.getPageCount() == 0 ? View.GONE : View.VISIBLE);
            }
            retryRecordLayout.setVisibility(View.GONE);

            //更换配音按钮
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                addAudioText.setText(SkinUtils.getString(R.string.button_l_yin));
            } else {
                addAudioText.setText(SkinUtils.getString(R.string.button_y_yin));
            }
        }
    }

    /**
     * The song's duration is the last cut point, so [5, 12, 20] gives 20. Returns null without
     * content audio or when parsing the cut points gives null.
     */
    public SongModel buildSongModel() {
        if (contentManager.getAgcAudio() != null) {
            SongModel songModel = new SongModel();
            songModel.setFileUrl(contentManager.getAgcAudio().audioUrl);
            int[] breakTimes = AppUtils.parseIntArray(contentManager.getAgcAudio().breakpoint);
            if (breakTimes != null) {
                songModel.setDuration(breakTimes[breakTimes.length - 1]);
                return songModel;
            }
        }

        return null;
    }

    /**
     * The left value applies to every tool (the frame tool only when frames are configured). Audio
     * mode forces the add-audio tool and the card visible, and the expand icon copies the card's
     * final visibility.
     */
    public void setEditLayoutsVisibility(int leftVisible, int rightVisible) {
        addAudioLayout.setVisibility(leftVisible);
        addTextLayout.setVisibility(leftVisible);
        editBoardLayout.setVisibility(leftVisible);
        if (AppBootstrap.subjectModelConfig.hasPictureFrame()) {
            pictureFrameLayout.setVisibility(leftVisible);
        }

        if (mediaMode == SelectMediaDialog.eSelectMediaMode.audio) {
            addAudioLayout.setVisibility(View.VISIBLE);
            blurCard.setVisibility(View.VISIBLE);
        } else {
            blurCard.setVisibility(leftVisible);
        }
        expandToolsIcon.setVisibility(blurCard.getVisibility());
    }

    /**
     * True when the first item of the first page is a PageVideo. Each step is null-checked, so a
     * missing controller, page list or item list gives false.
     */
    public boolean hasPageVideo2() {
        return contentManager != null
                && contentManager.getPages() != null
                && contentManager.getPages().size() > 0
                && contentManager.getPage(0).items != null
                && contentManager.getPage(0).items.size() > 0
                && contentManager.getPage(0).items.get(0).fileType == eFileType.PageVideo;
    }

    /**
     * Collects one URL per page, preferring the photo mix over the plain photo; pages with neither
     * add nothing, so the list can be shorter than the page count. The song picker uses its size
     * to choose between the single-page and page-turning paths.
     */
    private List<String> collectPageImageUrls() {
        List<String> imageUrlList = new ArrayList<>();
        for (SContentPage pages : contentManager.getPages()) {
            SPageItem mixPage = contentManager.findItem(pages, eFileType.PagePhotoMix);
            SPageItem photoPage = contentManager.findItem(pages, eFileType.PagePhoto);
            if (!TextUtils.isEmpty(mixPage.contentUrl)) {
                imageUrlList.add(mixPage.contentUrl);
            } else if (!TextUtils.isEmpty(photoPage.contentUrl)) {
                imageUrlList.add(photoPage.contentUrl);
            }
        }
        return imageUrlList;
    }

    /**
     * Opens the page-turning screen with the content audio, image list and title. On an OK result
     * with audio, the audio is stored and then: turnable content refreshes via onAudioSaved;
     * content without a page manager and with an unchanged title shows success, posts an event
     * with sourceContentId and finishes; anything else saves under the returned title.
     */
    public void renameAfterSaved() {
        SongModel songModel = this.buildSongModel();
        if (songModel != null) {
            PageTurningPointActivty.startWithAudio(getActivity(), songModel, new Gson().toJson(collectPageImageUrls()), isPageTurnable, contentManager.getAgcAudio(), contentManager.getTitle(), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        SAgcAudio audio = AppUtils.readExtra(data, SAgcAudio.class);
                        String title = data.getStringExtra("KTextTitle");
                        if (audio != null) {
                            contentManager.setAgcAudio(audio);
                            if (isPageTurnable) {
                                onAudioSaved();
                            } else if (!contentManager.hasPageManager() && title.equals(contentManager.getTitle())) {
                                showToast(SkinUtils.getString(R.string.message_tst_save_success));
                                AppBootstrap.appRuntime.eventBus.post(27, sourceContentId, 500);
                                getActivity().finish();
                            } else {
                                saveAndFinish(title);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * On success with a returned id, it shows a toast, posts an event with the id, registers the
     * id with the user manager and, when a course id exists, moves the content into that course.
     * If sourceContentId is set and isContentSaved() is false, the screen finishes; otherwise a
     * second event is posted and the id is saved to the content store with the content type.
     */
    private void saveAndFinish(String title) {
        contentManager.saveWorkWithName(false, creationType, agcType, title, new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String data) {
                if (success && data != null) {
                    boolean isSaveAs = sourceContentId == null;
                    showToast(SkinUtils.getString(R.string.message_tst_save_success));
                    AppBootstrap.appRuntime.eventBus.post(27, data, 500);
                    AppBootstrap.userManager.addContent(data, eContentType.Agc);
                    if (!TextUtils.isEmpty(courseId)) {
                        addCourseware(data, eContentType.Agc);
                    }
                    if (!isSaveAs && !isContentSaved()) {
                        getActivity().finish();
                        return;
                    }
                    AppBootstrap.appRuntime.eventBus.post(83, data, 500);
                    AppBootstrap.userSession.contentStore.save(data, getContentType());
                }
            }
        });
    }

    /**
     * Write mode short-circuits to the text editor. With a material library configured, an option
     * dialog is used: music score content gets its own picture dialog, tutorial content a reduced
     * one, and anything else the general one. Without a library, SelectMediaDialog is built from
     * the state flags.
     */
    private void showAddMethodDialog() {
        if (writeModeActive) {
            contentManager.showTextEditor(true, null);
            return;
        }
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            // The audio group flag starts from whether any page has audio and is forced off when
            // the library is disabled.
            boolean hasPhoto = contentManager.hasAudioPage();
            if (!AppBootstrap.subjectModelConfig.myMaterialLibrary.isEnabled()) {
                hasPhoto = false;
            }
            if (agcType != null) {
                if (agcType == eAgcType.music_score) {
                    showMusicScoreDialog();
                    return;
                }
                if (agcType == eAgcType.tutorial) {
                    // Tutorial: the video group appears only when a content video exists, and the
                    // drawing group only with no content video and no audio page; the
                    // video-material flag is false.
                    showAddContentDialog(SkinUtils.getString(R.string.title_select_course_mode), contentManager.getAgcVideo() != null, hasPhoto, contentManager.getAgcVideo() == null && !contentManager.hasAudioPage(), isPageTurnable, false);
                    return;
                }
            }
            // General case: the title depends on writing mode and role. The video group needs some
            // video, the drawing group needs no video and no audio page, and page turning needs
            // picked photos, turnable content and configured attachments.
            showAddContentDialog(isWritingMode ? SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode) : SkinUtils.getString(R.string.title_xztjzyms), contentManager.getAgcVideo() != null || hasPageVideo2(), hasPhoto, !hasPageVideo2() && contentManager.getAgcVideo() == null && !contentManager.hasAudioPage(), contentManager.hasPickedPhotos() && isPageTurnable && AppBootstrap.subjectModelConfig.hasAttaches(), true);
            return;
        }
        SelectMediaDialog dialog = new SelectMediaDialog(getActivity(), emptyState, true, contentManager.hasPickedPhotos(), emptyState, showAudioTools, contentManager.getAgcVideo() != null || hasPageVideo2(), writeModeActive, extraOptionEnabled, false);
        // With a video present or no pages, screen recording is offered only if photo or drawing
        // input is available.
        if (contentManager.getAgcVideo() != null || hasPageVideo2() || contentManager.getPageCount() == 0) {
            // In that case, screen recording is offered when either photo or drawing input is
            // enabled.
            dialog.setScreenRecEnabled(contentManager.isPhotoEnabled() || contentManager.isDrawEnabled());
        }

        if (isWritingMode) {
            dialog.setDescriptions(SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode), SkinUtils.getString(R.string.description_hbms), SkinUtils.getString(R.string.description_ypms), SkinUtils.getString(R.string.description_spms));
        } else {
            dialog.setDescriptions(SkinUtils.getString(R.string.title_xztjzyms), SkinUtils.getString(R.string.description_hbms), SkinUtils.getString(R.string.description_ypms), SkinUtils.getString(R.string.description_spms));
        }
        // The listener receives the page count as it is when the dialog opens.
        int pageCount = contentManager.getPageCount();
        dialog.setSelectListener(new MediaTypeSelectListener(this, pageCount, dialog));
        dialog.show();
    }

    /**
     * Music score content may only add pictures, from the album, the camera or a blank board. Each
     * listener receives the page count at opening.
     */
    private void showMusicScoreDialog() {
        int pageCount = contentManager.getPageCount();
        OptionDialog dataConfirmDialog = new OptionDialog(getActivity());
        dataConfirmDialog.addOptionGroupWithTitle(SkinUtils.getString(R.string.description_hbms))
                .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, new UploadClickListener(this, pageCount, dataConfirmDialog))
                .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, new CameraPermissionClickListener(this, pageCount, dataConfirmDialog))
                .addItem(R.string.description_h_ban, R.drawable.kjlx_hb, new ClearClickListener(this, pageCount, dataConfirmDialog))
                .setCollapsed(false);
        dataConfirmDialog.show();
        dataConfirmDialog.setTitleText(SkinUtils.getString(R.string.title_select_music_image));
    }

    /**
     * With zero pages, the video and drawing groups are forced on and the audio group follows the
     * library's enabled state, whatever was passed. The video group opens the camera or the video
     * selector, the audio group records or picks local audio, and the drawing group adds pictures,
     * photos or boards, plus the page-turning option when enabled.
     */
    public void showAddContentDialog(String contentTitle, boolean enableLibrary, boolean hasPicture, boolean enableMaterial, boolean enablePageTurning, boolean hasVideoMaterial) {
        int pageCount = contentManager.getPageCount();

        if (pageCount == 0) {
            hasPicture = AppBootstrap.subjectModelConfig.myMaterialLibrary.isEnabled();
            enableLibrary = true;
            enableMaterial = true;
        }

        final OptionDialog dataConfirmDialog = new OptionDialog(getActivity());
        if (enableLibrary) {
            dataConfirmDialog.addOptionGroupRes(R.string.description_spms)
                    .addItem(R.string.description_p_she, R.drawable.kjlx_ps, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            PermissionHelper.instance.requestPermissions(getActivity(), new String[]{"android.permission.CAMERA"}, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        // New content without a content video must pass
                                        // validateContent first. The dialog is also dismissed
                                        // immediately, so a failed validation leaves no dialog
                                        // open.
                                        if (isCreatedRecently && !hasAgcVideo) {
                                            validateContent(new BooleanFinishListener() {
                                                @Override
                                                public void onFinish(boolean success) {
                                                    if (success) {
                                                        contentManager.openCameraWithTips(contentId, extraInfo, practiceOnly);
                                                        dataConfirmDialog.dismiss();
                                                    }
                                                }
                                            });
                                            dataConfirmDialog.dismiss();
                                        } else {
                                            contentManager.openCameraWithTips(contentId, extraInfo, practiceOnly);
                                            dataConfirmDialog.dismiss();
                                        }
                                    }
                                }
                            });
                        }
                    })
                    .addItem(R.string.description_s_pin, R.drawable.kjlx_sp, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // Follows the same validation rule as the camera option.
                            if (isCreatedRecently && !hasAgcVideo) {
                                validateContent(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success) {
                                            contentManager.openVideoSelector(practiceOnly);
                                            dataConfirmDialog.dismiss();
                                        }
                                    }
                                });
                                dataConfirmDialog.dismiss();
                            } else {
                                contentManager.openVideoSelector(practiceOnly);
                                dataConfirmDialog.dismiss();
                            }
                        }
                    });
        }

        if (hasPicture) {
            dataConfirmDialog.addOptionGroupRes(R.string.description_ypms)
                    .addItem(R.string.description_l_yin, R.drawable.kjlx_ly, new AudioPermissionClickListener(this, hasVideoMaterial, dataConfirmDialog))
                    .addItem(R.string.description_yin_pin, R.drawable.kjlx_yp, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // Setting local_audio first makes isSingleAudioOnly true, so
                            // showLocalAudioPickerStatic opens the replacement picker rather than
                            // the song picker, unless recording is in progress.
                            mediaMode = SelectMediaDialog.eSelectMediaMode.local_audio;
                            showLocalAudioPickerStatic();
                        }
                    });
        }

        if (enableMaterial) {
            OptionDialog.OptionGroup optionGroup = dataConfirmDialog.addOptionGroupRes(R.string.description_hbms)
                    .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, new ConfirmSaveClickListener(this, pageCount, dataConfirmDialog))
                    .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, new CameraClickListener(this, pageCount, dataConfirmDialog))
                    .addItem(R.string.description_h_ban, R.drawable.kjlx_hb, new RemoveClickListener(this, pageCount, dataConfirmDialog));

            if (enablePageTurning) {
                optionGroup.addItem(R.string.description_zysc, R.drawable.kjlx_sc, new SubmitClickListener(this, pageCount, dataConfirmDialog));
            }
        }

        dataConfirmDialog.show();
        dataConfirmDialog.setTitleText(contentTitle);
    }

    /**
     * Video-only chooser: index 5 opens the camera and index 6 the video selector, each closing
     * the dialog; any other index leaves the dialog open.
     */
    private void showCourseSourceDialog() {
        final SelectMediaDialog dialog = new SelectMediaDialog(getActivity());
        dialog.setDescriptions(SkinUtils.getString(R.string.title_xztjzyms), null, null, SkinUtils.getString(R.string.description_spms));
        dialog.setSelectListener(new SelectMediaDialog.MediaSelectListener() {
            @Override
            public void onClick(int index) {
                switch (index) {
                    case 5:
                        contentManager.openCameraWithTips(contentId, extraInfo, practiceOnly);
                        dialog.dismiss();
                        break;
                    case 6:
                        contentManager.openVideoSelector(practiceOnly);
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Practice content passes at once. Otherwise the service is asked, and the listener gets false
     * for a null response or code -2 and true for any other response; code -2 also shows the
     * server's message as a toast.
     */
    private void validateContent(BooleanFinishListener listener) {
        if (isPracticeMode) {
            listener.onFinish(true);
        } else {
            ServiceRegistry.agcService.createAgcVideo(new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    listener.onFinish(response != null && response.code != -2);
                    if (response != null && response.code == -2) {
                        ToastUtils.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Pager cell for a page whose first item is a video; it reads that first item without checking
     * for items. Add stays enabled until the page count equals the configured video maximum, so a
     * maximum of 3 with three pages disables it.
     */
    private void bindPageCellVideo(int position, View convertView, final SContentPage page) {
        View content_item_video_play = ViewHolderUtil.get(convertView, R.id.edit_content_item_video_play);
        ImageView content_item_bg = ViewHolderUtil.get(convertView, R.id.edit_content_item_bg);
        ImageView content_item_slate = ViewHolderUtil.get(convertView, R.id.edit_content_item_slate);
        ImageView edit_content_audio = ViewHolderUtil.get(convertView, R.id.edit_content_audio);
        View audioCacheLoadingView = ViewHolderUtil.get(convertView, R.id.edit_content_audio_loading);
        View content_audio_duration = ViewHolderUtil.get(convertView, R.id.edit_content_audio_duration);
        TextView content_item_edittext = ViewHolderUtil.get(convertView, R.id.edit_content_item_edittext);
        content_item_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());
        content_item_slate.setEnabled(false);

        SPageItem pageItem = page.items.get(0);

        // 查找对应的音频段信息
        edit_content_audio.setVisibility(View.GONE);
        audioCacheLoadingView.setVisibility(View.GONE);
        content_audio_duration.setVisibility(View.GONE);
        content_item_edittext.setVisibility(View.GONE);

        if (TextUtils.isEmpty(pageItem.getUrl())) {
            content_item_video_play.setVisibility(View.GONE);
            setAddButtonEnabled(true);
        } else {
            content_item_bg.setVisibility(View.VISIBLE);
            content_item_slate.setVisibility(View.GONE);
            CustomUtils.loadImage(pageItem.thumbnailUrl, content_item_bg);
            content_item_video_play.setVisibility(View.VISIBLE);
            content_item_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CustomUtils.openContentSimple(getActivity(), pageItem.getUrl(), pageItem.isTranscodeDone());
                }
            });

            if (this.getPageList().size() == AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount()) {
                setAddButtonEnabled(false);
            } else {
                setAddButtonEnabled(true);
            }
        }
    }

    /**
     * Pager cell for an ordinary page: text, per-page audio, framed or stacked images, and a video
     * overlay. It also decides whether another page may be added.
     */
    private void bindPageCell(int position, View convertView, final SContentPage page) {
        ViewGroup content_item_parent = ViewHolderUtil.get(convertView, R.id.edit_content_item_parent);
        ViewGroup content_item_container = ViewHolderUtil.get(convertView, R.id.edit_content_item_container);
        ImageView content_item_video_play = ViewHolderUtil.get(convertView, R.id.edit_content_item_video_play);
        ImageView content_item_bg = ViewHolderUtil.get(convertView, R.id.edit_content_item_bg);
        ImageView content_item_slate = ViewHolderUtil.get(convertView, R.id.edit_content_item_slate);
        ImageView edit_content_audio = ViewHolderUtil.get(convertView, R.id.edit_content_audio);
        ProgressBar audioCacheLoadingView = ViewHolderUtil.get(convertView, R.id.edit_content_audio_loading);
        TextView content_audio_duration = ViewHolderUtil.get(convertView, R.id.edit_content_audio_duration);
        TextView content_item_edittext = ViewHolderUtil.get(convertView, R.id.edit_content_item_edittext);
        content_item_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());

        PictureFrameView pictureFrameView = ViewHolderUtil.get(convertView, R.id.picture_frame);
        content_item_slate.setEnabled(false);

        SPageItem pageItemText = null;

        // 查找文本页
        if (contentManager.hasWritingPage()) {
            // Uses the same writing-or-plain text choice as bindPhotoCellWithAudio.
            pageItemText = this.contentManager.getPageItem(position, eFileType.WritingText);
        } else {
            pageItemText = this.contentManager.getPageItem(position, eFileType.PageText);
        }

        content_item_edittext.setVisibility(TextUtils.isEmpty(pageItemText.content) ? View.GONE : View.VISIBLE);

        // 查找对应的音频段信息
        SPageItem pageItemAudio = this.contentManager.getAudioItem(page);

        edit_content_audio.setVisibility(View.GONE);
        content_audio_duration.setVisibility(View.GONE);
        // Unlike the shared-audio cell, the page's own audio plays as a whole, with no slicing.
        if (!TextUtils.isEmpty(pageItemAudio.contentUrl)) {
            edit_content_audio.setVisibility(TextUtils.isEmpty(pageItemAudio.contentUrl) ? View.GONE : View.VISIBLE);
            content_audio_duration.setVisibility(TextUtils.isEmpty(pageItemAudio.contentUrl) ? View.GONE : View.VISIBLE);

            final SPageItem pageItem = pageItemAudio;
            // 音频文件已经存在，直接加载
            if (FileUtils.exists(pageItem.contentUrl)) {
                // A local file gets a player directly, and its icon ignores taps while recording.
                this.contentManager.createAudioPlayer(edit_content_audio, content_audio_duration, pageItem.contentUrl);
                edit_content_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (isRecording) return;
                        contentManager.togglePlayAudio(edit_content_audio, content_audio_duration, pageItem.contentUrl);
                    }
                });
            } else {
                // Here the tag is the page itself, and ImageBindCallback receives the page instead
                // of a URL.
                edit_content_audio.setTag(page);
                audioCacheLoadingView.setVisibility(View.VISIBLE);
                // 下载音频文件
                CustomUtils.downloadFileResolved(pageItem.contentUrl, new ImageBindCallback(this, page, edit_content_audio, audioCacheLoadingView, content_audio_duration));
            }
        }

        SPageItem photoMixItem = contentManager.getPhotoItem(page);

        SPageItem photoRenderItem = contentManager.getRenderingsItem(page);
        SPageItem slateItem = contentManager.getDrawItem(page);

        final SPageItem videoPageItem = this.contentManager.findItem(page, eFileType.PageVideo);

        // The size is read only for the two log lines below.
        final int[] imageHW = ImageUtils.getImageSize(photoMixItem.contentUrl);
        final int imageW = imageHW[0];
        final int imageH = imageHW[1];

        LSLogUtils.d("加框之前原图的宽===" + imageW + "===高" + imageH);
        // 最新数据结构--加框
        if (photoRenderItem.hasFrame()) {
            // The framed layout is the same as in the shared-audio cell, except that
            // PictureLoadCallback2 handles the border.
            content_item_edittext.setVisibility(View.GONE);
            content_item_slate.setVisibility(View.GONE);
            content_item_bg.setVisibility(View.INVISIBLE);
            pictureFrameView.setVisibility(View.VISIBLE);

            LSLogUtils.d("加框之后原图的宽===" + imageW + "===高" + imageH);

            pictureFrameView.setData(photoMixItem.contentUrl, slateItem.contentUrl, pageItemText.content);

            if (!TextUtils.isEmpty(photoRenderItem.imgBgUrl)) {
                pictureFrameView.setBgView(photoRenderItem.imgBgUrl);
            } else {
                pictureFrameView.setNoBg();
            }

            if (TextUtils.isEmpty(photoRenderItem.imgBian)) {
                pictureFrameView.setNoBian();
            } else {
                pictureFrameView.setShowBian();
                pictureFrameView.setBian(photoRenderItem.imgBian, photoRenderItem.imgBianTop,
                        new PictureLoadCallback2(this, photoRenderItem, pictureFrameView, content_item_parent, content_item_container, pageItemText, content_item_edittext));
            }
        } else {
            if (!TextUtils.isEmpty(photoMixItem.contentUrl)) {
                content_item_bg.setVisibility(View.VISIBLE);
                CustomUtils.loadImage(photoMixItem.contentUrl, content_item_bg);
            } else {
                content_item_bg.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(slateItem.contentUrl)) {
                content_item_slate.setVisibility(View.VISIBLE);
                CustomUtils.loadImage(slateItem.contentUrl, content_item_slate);
            } else {
                content_item_slate.setVisibility(View.GONE);
            }
        }

        // 如果已经有合成图片，直接展示合成图片
        if (photoRenderItem.hasFrame()) {
            // Framed pages size the container only from the rendered image; without one, nothing
            // is loaded here and the photo is not used instead.
            if (!TextUtils.isEmpty(photoRenderItem.contentUrl)) {
                loadContentImage(content_item_parent, content_item_container, photoRenderItem.contentUrl, pageItemText, content_item_edittext, null);
            }
        } else if (!TextUtils.isEmpty(photoMixItem.contentUrl)) {
            loadContentImage(content_item_parent, content_item_container, photoMixItem.contentUrl, pageItemText, content_item_edittext, null);
        } else if (!TextUtils.isEmpty(slateItem.contentUrl)) {
            loadContentImage(content_item_parent, content_item_container, slateItem.contentUrl, pageItemText, content_item_edittext, null);
        }

        // A video item overrides the background with its thumbnail and a play button, and disables
        // adding.
        if (!TextUtils.isEmpty(videoPageItem.contentUrl)) {
            content_item_bg.setVisibility(View.VISIBLE);
            content_item_slate.setVisibility(View.GONE);

            CustomUtils.loadImage(videoPageItem.thumbnailUrl, content_item_bg);
            content_item_video_play.setVisibility(View.VISIBLE);
            setDrawable(content_item_video_play, R.drawable.icon_play);

            content_item_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CustomUtils.openContentSimple(getActivity(), videoPageItem.contentUrl, videoPageItem.isTranscodeDone());
                }
            });

            setAddButtonEnabled(false);
        } else {
            content_item_video_play.setVisibility(View.GONE);

            // Adding stops when the art photo limit applies to this user and the page count equals
            // the configured maximum; otherwise disableAdd decides.
            if (this.getPageList().size() == AppBootstrap.subjectModelConfig.homeWorkArtPhotoMaxCount() && AppBootstrap.userSession.isArtPhotoLimited()) {
                setAddButtonEnabled(false);
            } else {
                setAddButtonEnabled(!disableAdd);
            }
        }
    }

    /**
     * Waits until the container's measured size equals its layout params, polling every 100 ms,
     * then loads the image. The callback receives true once loading ends, regardless of success.
     */
    private void loadImageAfterLayout(final ViewGroup content_item_parent,
                                      final ViewGroup content_item_container, final String imagePath, final SPageItem pageItemText, final TextView content_item_edittext, final BooleanFinishListener callback) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content_item_container.getLayoutParams();
        if (layoutParams.width == content_item_container.getWidth() && layoutParams.height == content_item_container.getHeight()) {
            loadContentImage(content_item_parent,
                    content_item_container, imagePath, pageItemText, content_item_edittext, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            // success is not checked, so the capture also runs after a failed
                            // download.
                            callback.onFinish(true);
                        }
                    });
        } else {
            // 这里有个延迟加载，等view的layout加载完成
            content_item_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each retry re-reads the layout params and the measured size from scratch.
                    loadImageAfterLayout(content_item_parent,
                            content_item_container,
                            imagePath, pageItemText, content_item_edittext, callback);
                }
            }, 100);
        }
    }

    /**
     * Resets the container to fill its parent before loading. Remote images are downloaded first
     * and then loaded from the local path; a failed download ends the chain and the callback, if
     * any, gets false.
     */
    private void loadContentImage(final ViewGroup content_item_parent, final ViewGroup content_item_container, String imgUrl, final SPageItem pageItemText, final TextView content_item_edittext, final BooleanFinishListener callback) {
        // The board tool is made unclickable before loading starts; nothing in this method makes
        // it clickable again.
        editBoardLayout.setClickable(false);
        ViewGroup.LayoutParams layoutParams = content_item_container.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        content_item_container.setLayoutParams(layoutParams);

        if (!FileUtils.exists(imgUrl)) {
            CustomUtils.downloadFileResolved(imgUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean isSuccess, String data) {
                    if (isSuccess) {
                        loadContentImage(content_item_parent, content_item_container, data, pageItemText, content_item_edittext, callback);
                    } else if (callback != null) {
                        callback.onFinish(false);
                    }
                }
            });
        } else {
            // The decoded size and all the views go to ResizeRetryRunnable, which is posted to the
            // container's queue rather than run inline.
            final int[] imageHW = ImageUtils.getImageSize(imgUrl);
            final int imageW = imageHW[0];
            final int imageH = imageHW[1];
            content_item_container.post(new ResizeRetryRunnable(this, content_item_parent, content_item_container, imgUrl, pageItemText, content_item_edittext, callback, imageW, imageH));
        }
    }

    /**
     * Text stored as a JSON object is a positioned label; anything that fails to parse as JSON is
     * shown as plain text. The position is a fraction of the container, so perX 0.25 in an 800 px
     * wide container gives x 200.
     */
    private void applyPositionText(final ViewGroup content_item_container, final TextView content_item_edittext, String text) {
        try {
            // This is only a parse check: the object is discarded and Gson does the actual
            // mapping.
            new JSONObject(text);
            PositionText positionText = new Gson().fromJson(text, PositionText.class);
            float x = (float) (content_item_container.getWidth() * positionText.perX);
            float y = (float) (content_item_container.getHeight() * positionText.perY);
            content_item_edittext.setX(x);
            content_item_edittext.setY(y);
            content_item_edittext.setScaleX(positionText.scale);
            content_item_edittext.setScaleY(positionText.scale);
            content_item_edittext.setText(positionText.text);
            content_item_edittext.setTextColor(positionText.getColorInt());
            // Runs after the label has been laid out with its new text and scale, so its width and
            // height are known.
            content_item_edittext.post(new Runnable() {
                @Override
                public void run() {
                    // Pulls the label back inside the right and bottom edges. In a container 800
                    // wide, a label at x 700 with width 200 moves to x 600.
                    if (content_item_edittext.getX() + content_item_edittext.getWidth() > content_item_container.getWidth()) {
                        float x = content_item_container.getWidth() - content_item_edittext.getWidth();
                        content_item_edittext.setX(x);
                    }
                    if (content_item_edittext.getY() + content_item_edittext.getHeight() > content_item_container.getHeight()) {
                        float y = content_item_container.getHeight() - content_item_edittext.getHeight();
                        content_item_edittext.setY(y);
                    }
                }
            });
        } catch (JSONException e) {
            content_item_edittext.setText(text);
        }
    }

    /**
     * Hides every child except the text, drawing and background, clears the text background,
     * captures the container to a file with the photoMix_ prefix, then restores each child's saved
     * visibility. Children are matched by index, so the child list must not change during the
     * capture.
     */
    private String captureContent(ViewGroup group, ImageView bgView, ImageView slateView, TextView textView) {
        List<Integer> visibilities = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            visibilities.add(child.getVisibility());
            if (!textView.equals(child) && !slateView.equals(child) && !bgView.equals(child)) {
                child.setVisibility(View.INVISIBLE);
            }
        }
        textView.setBackgroundColor(Color.TRANSPARENT);
        String path = ViewCaptureUtil.captureView(group, group.getWidth(), group.getHeight(), "photoMix_");
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int visibility = visibilities.get(i);
            if (visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE) {
                child.setVisibility(visibility);
            }
        }
        return path;
    }

    /**
     * Captures the current pager page. The container is sized to the background image's layout
     * params, the photo (or the drawing when there is no photo) is loaded once the layout matches,
     * and the captured file path is passed to callback.
     */
    public void captureCurrentPage(ValueCallback2<String> callback) {
        View view = pagerHelper.getCurrentView();
        ViewGroup content_item_parent = ViewHolderUtil.get(view, R.id.edit_content_item_parent);
        ViewGroup content_item_container = ViewHolderUtil.get(view, R.id.edit_content_item_container);
        ImageView content_item_bg = ViewHolderUtil.get(view, R.id.edit_content_item_bg);
        ImageView content_item_slate = ViewHolderUtil.get(view, R.id.edit_content_item_slate);
        TextView content_item_edittext = ViewHolderUtil.get(view, R.id.edit_content_item_edittext);
        content_item_edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());
        SPageItem photoItem = contentManager.getPageItem(getCurrentPageIndex(), eFileType.PagePhoto);
        SPageItem drawItem = contentManager.getPageItem(getCurrentPageIndex(), eFileType.PagePhotoDraw);
        SPageItem writingItem = contentManager.getPageItem(getCurrentPageIndex(), eFileType.WritingText);
        // The WritingText item is used when present; otherwise the PageText item.
        SPageItem textItem = writingItem == null ? contentManager.getPageItem(getCurrentPageIndex(), eFileType.PageText) : writingItem;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content_item_container.getLayoutParams();
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) content_item_bg.getLayoutParams();
        layoutParams.width = bgParams.width;
        layoutParams.height = bgParams.height;
        content_item_container.setLayoutParams(layoutParams);
        loadImageAfterLayout(content_item_parent, content_item_container,
                !TextUtils.isEmpty(photoItem.contentUrl) ? photoItem.contentUrl
                        : !TextUtils.isEmpty(drawItem.contentUrl) ? drawItem.contentUrl : null, textItem, content_item_edittext, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        String path = captureContent(content_item_container, content_item_bg, content_item_slate, content_item_edittext);
                        callback.onValue(path);
                    }
                });
    }

    /**
     * True only with no pages and no content video, so content audio alone still counts as empty.
     */
    public boolean isContentEmpty() {
        return contentManager.getPageCount() == 0 && contentManager.getAgcVideo() == null;
    }

    /**
     * Adding becomes possible again, the strip is refreshed, and the pager is rebuilt on the same
     * page.
     */
    public void onAudioSaved() {
        setAddButtonEnabled(true);
        reloadContent();
        refreshContentView();
    }

    private static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A text was written on a page: the page tools show and adding is possible again.
     */
    public void onTextEditFinished() {
        setAddButtonEnabled(true);
        setEditLayoutsVisibility(View.VISIBLE, View.VISIBLE);
    }

    /**
     * A single page holding exactly one PageAudio item gives true, and a single page with exactly
     * one item of another type gives false regardless of mode. In every other case, the audio or
     * local-audio media mode decides.
     */
    public boolean isSingleAudioOnly() {
        if (this.getPageList().size() == 1) {
            SContentPage page = this.getPageList().get(0);
            if (page.items != null && page.items.size() == 1) {
                return page.items.get(0).fileType == eFileType.PageAudio;
            }
        }
        return (mediaMode != null && (mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio || mediaMode == SelectMediaDialog.eSelectMediaMode.audio));
    }

    /**
     * A null song opens nothing. Content that is not turnable and has no editHelper uses the full
     * editor and saves under the returned title. Otherwise the immediate editor stores the audio,
     * sends record button false, recording true and playback false to the listener, and refreshes
     * through onAudioSaved.
     */
    public void openPageTurningEditor(final SongModel songModel) {
        if (songModel != null) {
            // The label passed to the full editor names a music score for music score content and
            // a course otherwise.
            String courseType = SkinUtils.getString(agcType != null && agcType == eAgcType.music_score ? R.string.description_music : R.string.description_course);
            if (!this.isPageTurnable && editHelper == null) {
                PageTurningPointActivty.start(this.getActivity(), songModel, new Gson().toJson(collectPageImageUrls()), courseType, contentManager.getTitle(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            SAgcAudio audio = AppUtils.readExtra(data, SAgcAudio.class);
                            String title = data.getStringExtra("KTextTitle");
                            if (audio != null) {
                                contentManager.setAgcAudio(audio);
                                saveAndFinish(title);
                            }
                        }
                    }
                });
            } else {
                PageTurningPointActivty.startImmediate(this.getActivity(), songModel, new Gson().toJson(collectPageImageUrls()), true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            SAgcAudio audio = AppUtils.readExtra(data, SAgcAudio.class);
                            data.getStringExtra("KTextTitle");
                            if (audio != null) {
                                contentManager.setAgcAudio(audio);
                                operateListener.onRecordButtonEnabled(false);
                                operateListener.onRecordingEnabled(true);
                                operateListener.onPlaybackEnabled(false);
                                onAudioSaved();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The dialog label names a music score, a course or a generic courseware according to agcType,
     * and input is limited to 50 characters. Confirming collapses the content audio's cut points
     * to the last one and saves; with no content audio or unparsable cut points, confirming does
     * nothing.
     */
    public void showRenameDialog(eAgcType agcType) {
        String title = agcType != null ? SkinUtils.getString(agcType == eAgcType.music_score ? R.string.description_music : R.string.description_course) : SkinUtils.getString(R.string.description_k_jian);
        InputDialog inputDialog = new InputDialog(this.getActivity(), SkinUtils.getString(R.string.title_t_shi), getContentTitle(), AppBootstrap.userSession.isTeacher() ?
                String.format(SkinUtils.getString(R.string.description_pls_input_name), title, 50) : SkinUtils.getString(R.string.description_set_work_name_num_limit), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(final String input) {
                // 最后一段音频
                if (contentManager.getAgcAudio() != null) {
                    final int[] times = AppUtils.parseIntArray(contentManager.getAgcAudio().breakpoint);
                    if (times != null) {
                        // Cut points [5, 12, 20] become the single cut point 20, joined back into
                        // the string form.
                        contentManager.getAgcAudio().breakpoint = AppUtils.joinIntArray(new int[]{times[times.length - 1]});
                        saveAndFinish(input);
                    }
                }
            }
        });

        inputDialog.setMaxLength(50).setLengthError(SkinUtils.getString(R.string.description_zpmcgcqkzz)).show();
    }

    /**
     * Shows or hides add-audio, then lets the current page's audio state adjust it.
     */
    public void updateAudioLayout(boolean hidden) {
        addAudioLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        updateAddButtons(contentManager.hasAudio(getCurrentPageIndex()));
    }

    /**
     * The index is read before the new data reaches the pager and set again afterwards, so the
     * user stays on the same page when it still exists.
     */
    public void refreshContentView() {
        int pageIndex = getCurrentPageIndex();
        this.pagerHelper.setData(buildContentItems());
        this.viewPager.setCurrentItem(pageIndex);
        updatePageIndicator(pageIndex);
    }

    public boolean isContentSaved() {
        return contentManager.hasPageManager();
    }

    public int getContentType() {
        return contentManager.getContentType();
    }

    /**
     * True only with content audio that has a non-empty URL.
     */
    public boolean hasAudioUrl() {
        return contentManager.getAgcAudio() != null && !TextUtils.isEmpty(contentManager.getAgcAudio().audioUrl);
    }

    public List<SContentPage> getPageList() {
        return contentManager.getPages();
    }

    public String getPracticeId() {
        return contentManager.getPracticeId();
    }

    public int getCurrentAudioIndex() {
        return contentManager.getCurrentAudioIndex();
    }

    /**
     * Simulates the add tap only when there are no pages and onRootViewReady has already run.
     */
    public void clickAddIfEmpty() {
        if (contentManager.getPageCount() == 0) {
            View button = addButton;
            if (button != null) {
                button.performClick();
            }
        }
    }

    /**
     * The first call scans local songs on a background thread and builds the dialog on the
     * handler's thread; songPickerLoading blocks a second scan meanwhile. Later calls only show
     * the cached dialog again, and confirming a file that no longer exists shows a toast.
     */
    public void showSongPicker() {
        if (localAudioDialog == null) {
            if (songPickerLoading) {
                return;
            }
            songPickerLoading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<SongModel> lists = MediaSelector.getInstance().loadLocalSongs(getActivity());
                    Log.d("zx", new Gson().toJson(lists));

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            songPickerLoading = false;
                            localAudioDialog = new LocalAudioSelectDialog(getActivity(), lists);
                            localAudioDialog.setCallback(new LocalAudioSelectDialog.LocalAudioListener() {
                                @Override
                                public void onSongConfirmed(SongModel song) {
                                    if (new File(song.getFileUrl()).exists()) {
                                        // With one picture page, the song becomes the content
                                        // audio with a single cut point at its duration. With
                                        // several picture pages, the user is asked to set
                                        // page-turning points; with no picture pages, neither
                                        // happens.
                                        if (collectPageImageUrls().size() == 1) {
                                            SAgcAudio audio = new SAgcAudio();
                                            audio.audioUrl = song.getFileUrl();
                                            audio.breakpoint = AppUtils.joinIntArray(new int[]{song.getDuration()});
                                            // A zero duration falls back to the measured media
                                            // duration divided by 1000 and rounded, so 183400
                                            // gives 183.
                                            if (Float.valueOf(audio.breakpoint) == 0.0F) {
                                                audio.breakpoint = String.valueOf(Math.round(AppUtils.getMediaDurationSafe(audio.audioUrl) / 1000));
                                            }
                                            contentManager.setAgcAudio(audio);
                                            setRecordingEnabled(true);
                                            setRecordButtonEnabled(false);
                                            refreshContentView();
                                            reloadContent();
                                        } else if (collectPageImageUrls().size() > 1) {
                                            showPageTurningPrompt(song);
                                        }

                                        // Independently of the branch above, local-audio mode or
                                        // existing page audio also sets the file as the audio.
                                        // keepRecord is false only in local-audio mode.
                                        if ((mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio || isRecordingNow())
                                                && new File(song.getFileUrl()).exists()) {
                                            boolean keepRecord = mediaMode == null || mediaMode != SelectMediaDialog.eSelectMediaMode.local_audio;
                                            contentManager.setAudioFromPath(song.getFileUrl(), keepRecord);
                                            setRecordingEnabled(true);
                                            setRecordButtonEnabled(false);
                                            refreshContentView();
                                            reloadContent();
                                        }
                                    } else {
                                        ToastUtils.show(getActivity(), SkinUtils.getString(R.string.description_audio_has_removed_or_delete));
                                    }
                                }

                                @Override
                                public void onNoSelection() {
                                    // Closing without a choice in local-audio mode still leaves
                                    // recording enabled and the record button off.
                                    if (mediaMode != null && mediaMode == SelectMediaDialog.eSelectMediaMode.local_audio) {
                                        setRecordingEnabled(true);
                                        setRecordButtonEnabled(false);
                                    }
                                    contentManager.stopPlayback();
                                }

                                @Override
                                public void onCancel() {
                                    contentManager.stopPlayback();
                                }
                            });
                            localAudioDialog.show();
                        }
                    });
                }
            }).start();
        } else if (!localAudioDialog.isShowing()) {
            localAudioDialog.show();
        }
    }

    /**
     * Replacement picker that scans songs once on a background thread, like showSongPicker.
     * Cancelling and choosing nothing both restore the recording controls, stop playback and call
     * ensureFirstPage.
     */
    public void showLocalAudioPicker(final boolean stopPlay) {
        if (mediaAudioDialog == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<SongModel> lists = MediaSelector.getInstance().loadLocalSongs(getActivity());
                    Log.d("zx", new Gson().toJson(lists));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mediaAudioDialog = new LocalAudioSelectDialog(getActivity(), lists);
                            mediaAudioDialog.setCallback(new LocalAudioSelectDialog.LocalAudioListener() {
                                @Override
                                public void onCancel() {
                                    setRecordingEnabled(true);
                                    setRecordButtonEnabled(true);
                                    contentManager.stopPlayback();
                                    contentManager.ensureFirstPage();
                                }

                                @Override
                                public void onSongConfirmed(SongModel song) {
                                    // 如果之前已经存在录音，直接替换为音频播放模式
                                    if (new File(song.getFileUrl()).exists()) {
                                        // Saves any pending audio page and stops its playback
                                        // before replacing the audio with the chosen file.
                                        // Recording is then enabled and the record button
                                        // disabled.
                                        contentManager.saveAudioPage();
                                        contentManager.stopRecordingPlayback();
                                        contentManager.setAudioFromPath(song.getFileUrl(), false);
                                        setRecordingEnabled(true);
                                        setRecordButtonEnabled(false);
                                    } else {
                                        ToastUtils.show(getActivity(), SkinUtils.getString(R.string.description_audio_has_removed_or_delete));
                                        // A file that no longer exists is handled like closing the
                                        // picker, which restores both controls.
                                        onNoSelection();
                                    }
                                }

                                @Override
                                public void onNoSelection() {
                                    setRecordingEnabled(true);
                                    setRecordButtonEnabled(true);
                                    contentManager.stopPlayback();
                                    contentManager.ensureFirstPage();
                                }
                            });
                            mediaAudioDialog.show();
                        }
                    });
                }
            }).start();
        } else if (!mediaAudioDialog.isShowing()) {
            mediaAudioDialog.show();
        }
    }

    /**
     * Ignored while recording. Single-audio content opens the replacement picker; anything else
     * opens the song picker.
     */
    public void showLocalAudioPickerStatic() {
        if (isRecordingMode()) {
            return;
        }
        if (isSingleAudioOnly()) {
            showLocalAudioPickerPublic();
        } else {
            showSongPicker();
        }
    }

    public boolean isAddSelected() {
        return addAudioLayout.isSelected();
    }

    public void setCoursewareTexts(List<String> courseList) {
        this.coursewareTexts = courseList;
    }

    public void refreshCellViews() {
        pagerHelper.refresh();
    }

    public void refreshCells() {
        contentBinder.notifyDataChanged();
    }

    /**
     * Collapses the cut points to the last value, as the rename dialog does, but without saving.
     */
    public void trimBreakpoint() {
        if (contentManager.getAgcAudio() != null) {
            final int[] times = AppUtils.parseIntArray(contentManager.getAgcAudio().breakpoint);
            if (times != null) {
                contentManager.getAgcAudio().breakpoint = AppUtils.joinIntArray(new int[]{times[times.length - 1]});
            }
        }
    }

    /**
     * Re-add reopens the song picker. Setting page-turning points first checks that the file still
     * exists before opening the editor.
     */
    public void showPageTurningPrompt(final SongModel song) {
        MessageDialog messageDialog = new MessageDialog(getActivity());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessageText(SkinUtils.getString(R.string.description_select_local_audio_success_next_step));
        messageDialog.setCancelable(true);
        messageDialog.setCancelButton(SkinUtils.getString(R.string.button_re_add), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View dialog) {
                showSongPicker();
            }
        });
        messageDialog.setConfirmButton(SkinUtils.getString(R.string.button_set_point_of_page_turning), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View dialog) {
                if (new File(song.getFileUrl()).exists()) {
                    openPageTurningEditor(song);
                } else {
                    showShortToast(SkinUtils.getString(R.string.description_file_no_exist));
                }
            }
        });
        messageDialog.show();
    }

    /**
     * Converts milliseconds to rounded seconds and prints mm:ss, so 83600 gives 84 seconds, shown
     * as 01:24.
     */
    public void updateRecordDuration(int time) {
        double temp = Math.round(time / 1000.0);
        if (temp < 0) {
            recordDurationText.setText("00:00");
        }
        int minute = (int) (temp / 60);
        int second = (int) (temp % 60);
        recordDurationText.setText(String.format("%02d:%02d", minute, second));
    }

    public void showLocalAudioPickerPublic() {
        showLocalAudioPicker(true);
    }

    // Accessors used by the callback classes of this view.
    static OperateListener accessOperateListener(DoTaskContentView view) {
        // These static methods give the callback classes in this package read and write access to
        // private fields and helpers without widening their visibility.
        return view.operateListener;
    }

    static void accessShowAddMethodDialog(DoTaskContentView view) {
        view.showAddMethodDialog();
    }

    static boolean accessIsPageTurnable(DoTaskContentView view) {
        return view.isPageTurnable;
    }

    static String accessExtraInfo(DoTaskContentView view) {
        return view.extraInfo;
    }

    static boolean accessPracticeOnly(DoTaskContentView view) {
        return view.practiceOnly;
    }

    static void accessSetToolsExpanded(DoTaskContentView view, boolean expanded) {
        view.toolsExpanded = expanded;
    }

    static boolean accessIsRecording(DoTaskContentView view) {
        return view.isRecording;
    }

    static void accessSetLocalAudioDialog(DoTaskContentView view, LocalAudioSelectDialog dialog) {
        // Lets a callback class install the song dialog that showSongPicker then reuses instead of
        // scanning again.
        view.localAudioDialog = dialog;
    }

    static LocalAudioSelectDialog accessLocalAudioDialog(DoTaskContentView view) {
        return view.localAudioDialog;
    }

    static void accessSetMediaAudioDialog(DoTaskContentView view, LocalAudioSelectDialog dialog) {
        view.mediaAudioDialog = dialog;
    }

    static void accessShowCourseSourceDialog(DoTaskContentView view) {
        view.showCourseSourceDialog();
    }

    static LocalAudioSelectDialog accessMediaAudioDialog(DoTaskContentView view) {
        return view.mediaAudioDialog;
    }

    static void accessUpdatePageArrows(DoTaskContentView view, int pageIndex) {
        // Lets the callback classes update the arrows after they change the page count.
        view.updatePageArrows(pageIndex);
    }

    static AutoCardView accessBlurCard(DoTaskContentView view) {
        return view.blurCard;
    }

    static void accessSetExtraOptionEnabled(DoTaskContentView view, boolean enabled) {
        view.extraOptionEnabled = enabled;
    }

    static boolean accessShowDeleteButton(DoTaskContentView view) {
        return view.showDeleteButton;
    }

    static void accessSetWriteModeActive(DoTaskContentView view, boolean active) {
        view.writeModeActive = active;
    }

    static String accessSourceContentId(DoTaskContentView view) {
        return view.sourceContentId;
    }

    static String accessCourseId(DoTaskContentView view) {
        return view.courseId;
    }

    static void accessSetShowAudioTools(DoTaskContentView view, boolean show) {
        view.showAudioTools = show;
    }

    static iEditAgcController accessEditController(DoTaskContentView view) {
        return view.editController;
    }

    static void accessValidateContent(DoTaskContentView view, BooleanFinishListener listener) {
        view.validateContent(listener);
    }

    static MaterialSource accessEditHelper(DoTaskContentView view) {
        return view.editHelper;
    }

    static String accessCaptureContent(DoTaskContentView view, ViewGroup group, ImageView bgView, ImageView slateView, TextView textView) {
        return view.captureContent(group, bgView, slateView, textView);
    }

    static void accessRefreshHelpText(DoTaskContentView view) {
        view.refreshHelpText();
    }

    static AutoConstraintLayout accessEditBoardLayout(DoTaskContentView view) {
        return view.editBoardLayout;
    }

    static Handler accessHandler(DoTaskContentView view) {
        return view.handler;
    }

    static boolean accessExtraOptionEnabled(DoTaskContentView view) {
        return view.extraOptionEnabled;
    }

    static void accessStartDragging(DoTaskContentView view) {
        view.startDragging();
    }

    static boolean accessWriteModeActive(DoTaskContentView view) {
        return view.writeModeActive;
    }

    static boolean accessIsPracticeMode(DoTaskContentView view) {
        return view.isPracticeMode;
    }

    static void accessShowDeleteDialog(DoTaskContentView view, int position) {
        view.showDeleteDialog(position);
    }

    static List accessCollectPageImageUrls(DoTaskContentView view) {
        return view.collectPageImageUrls();
    }

    static boolean accessIsCreatedRecently(DoTaskContentView view) {
        return view.isCreatedRecently;
    }

    static boolean accessHasAgcVideo(DoTaskContentView view) {
        return view.hasAgcVideo;
    }

    static List accessBuildContentItems(DoTaskContentView view) {
        return view.buildContentItems();
    }

    static void accessLoadImageAfterLayout(DoTaskContentView view, ViewGroup parent, ViewGroup container, String imagePath, SPageItem pageItemText, TextView edittext, BooleanFinishListener callback) {
        view.loadImageAfterLayout(parent, container, imagePath, pageItemText, edittext, callback);
    }

    static boolean accessIsSimpleFlow(DoTaskContentView view) {
        return view.isSimpleFlow;
    }

    static void accessLoadContentImage(DoTaskContentView view, ViewGroup parent, ViewGroup container, String imgUrl, SPageItem pageItemText, TextView edittext, BooleanFinishListener callback) {
        view.loadContentImage(parent, container, imgUrl, pageItemText, edittext, callback);
    }

    static String accessPracticeId(DoTaskContentView view) {
        return view.practiceId;
    }

    static void accessStopDragging(DoTaskContentView view) {
        view.stopDragging();
    }

    static CustomTaskController accessContentManager(DoTaskContentView view) {
        return view.contentManager;
    }

    static RecyclerView accessContentRecycler(DoTaskContentView view) {
        return view.contentRecycler;
    }

    static RecyclerViewBinder accessContentBinder(DoTaskContentView view) {
        return view.contentBinder;
    }

    static boolean accessDragging(DoTaskContentView view) {
        return view.dragging;
    }

    static List accessCellList(DoTaskContentView view) {
        return view.cellList;
    }

    static HackyViewPager accessViewPager(DoTaskContentView view) {
        return view.viewPager;
    }

    static PagerBinder accessPagerHelper(DoTaskContentView view) {
        return view.pagerHelper;
    }

    static eWayCreationType accessCreationType(DoTaskContentView view) {
        return view.creationType;
    }

    static void accessApplyPositionText(DoTaskContentView view, ViewGroup container, TextView edittext, String text) {
        view.applyPositionText(container, edittext, text);
    }

    static String accessContentId(DoTaskContentView view) {
        return view.contentId;
    }

    static void accessSaveAndFinish(DoTaskContentView view, String title) {
        view.saveAndFinish(title);
    }

    public BaseActivity getActivity() {
        // Same as getActivityContext; both return the activity this view was built with.
        return activity;
    }

    // What the content controller asks of its page view.
    public BaseActivity getActivityContext() {
        return activity;
    }

    public void dismissLoading() {
        // Dismisses whatever dialog was created last, even one already closed, unlike
        // clearCacheTimesPlaceholder, which checks isShowing first.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }




    /**
     * True when any page holds an audio item.
     */
    public boolean hasAudioPage() {
        for (int i = 0; i < contentManager.getPageCount(); i++) {
            // Goes through pageHasAudio for each index and stops at the first page with audio.
            if (pageHasAudio(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reopens the page-turning editor for the content audio; without content audio nothing opens.
     */
    public void openPageTurningActivity() {
        // buildSongModel returns null without content audio or parsable cut points, and
        // openPageTurningEditor then opens nothing.
        openPageTurningEditor(buildSongModel());
    }

    public String getPracticeIdPublic() {
        return practiceId;
    }

    public int getTotalPageCount() {
        return contentManager.getPageCount();
    }

    // Accessors under the names the callback classes of this view use.
    static CustomTaskController getContentManager(DoTaskContentView view) {
        // Second set of accessors with the names the callback classes call; several return the
        // same fields as the access methods above.
        return view.contentManager;
    }

    static boolean isRecordingFlag(DoTaskContentView view) {
        return view.isRecording;
    }

    static boolean isRecordingFlagStatic(DoTaskContentView view) {
        return view.isRecording;
    }

    static void setRecordingFlag(DoTaskContentView view, boolean flag) {
        view.isRecording = flag;
    }

    static boolean isPreset(DoTaskContentView view) {
        // Returns practiceOnly.
        return view.practiceOnly;
    }

    static String getCoursewareTitle(DoTaskContentView view) {
        // Returns contentId.
        return view.contentId;
    }

    static String getExtraInfo(DoTaskContentView view) {
        return view.extraInfo;
    }

    static boolean isCreatedRecently(DoTaskContentView view) {
        return view.isCreatedRecently;
    }

    static boolean hasAgcVideoFlag(DoTaskContentView view) {
        return view.hasAgcVideo;
    }

    static void validateAndThen(DoTaskContentView view, BooleanFinishListener listener) {
        view.validateContent(listener);
    }

    static void setWriteModeActive(DoTaskContentView view, boolean active) {
        view.writeModeActive = active;
    }

    static AutoConstraintLayout getEditLayout(DoTaskContentView view) {
        return view.editBoardLayout;
    }

    static void applyTextOverlayStatic(DoTaskContentView view, ViewGroup container, TextView edittext, String text) {
        view.applyPositionText(container, edittext, text);
    }

    static void loadContentImageStatic(DoTaskContentView view, ViewGroup parent, ViewGroup container, String imgUrl, SPageItem pageItemText, TextView edittext, BooleanFinishListener callback) {
        view.loadContentImage(parent, container, imgUrl, pageItemText, edittext, callback);
    }

    /**
     * Receives the enable states that this view decides for the host's playback, recording and
     * record-button controls.
     */
    public interface OperateListener {
        void onPlaybackEnabled(boolean enable);

        void onRecordingEnabled(boolean enable);

        void onRecordButtonEnabled(boolean enable);
    }
}
