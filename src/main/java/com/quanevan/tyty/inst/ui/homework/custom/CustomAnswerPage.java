/*
 * Builds the page for creating, or viewing read-only, a custom task or answer: title, description,
 * one recorded audio clip, one media tile (photo or video), a list of page attachments, a list of
 * assets, and a verdict area. NewCustomTaskEditPresenter holds the data and calls back into this
 * page through the EvaluateView methods, and each callback inflates its section from a ViewStub
 * the first time it is needed. The `editable` flag picks between edit controls and read-only
 * display, and pickers, selectors and deletions write into the presenter before the matching list
 * binder is refreshed. Tapping an attachment either hands it to a share player or downloads its
 * lesson and show in parallel, then picks a player from what the lesson contains.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import com.quanevan.service.common.global.AppGlobals;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AudioPlayingActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.customView.VGAContent;
import com.quanevan.tyty.inst.ui.adapter.PagePhotoAdapter;
import com.quanevan.tyty.inst.ui.books.solving.OfficeWebViewActivity;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.homework.custom.assets.AssetsListActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.zhy.autolayout.AutoLinearLayout;

import app.audio3.PressToSpeakListener;
import ui.paging.ViewHolderBinder;
import app.bookopen.BookOpener;
import app.bookshow.PhotoShowParams;
import callback.BooleanFinishListener;
import app.lesson.view.EvaluateView;
import app.flag.FeatureFlags;
import app.helper.StringUtils2;
import holder.Holder;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import app.session.ListCallback;
import app.session.PagedLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.rx.scheduler.Schedulers;
import app.assets.AssetsOpener;
import media.listener.MediaPlayerListenerAdapter;
import resource.ShapeDrawables;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import app.widget.ImageLoader;
import tracking.ClickTracker;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The page is also the loader and row binder for the attachment list built in showSuccess, which
 * reads presenter.getAssetList(). The assets list built in showSaving uses separate anonymous
 * callbacks over presenter.getAttachList().
 */
public class CustomAnswerPage extends LayoutSubview<EvaluateView, NewCustomTaskEditPresenter>
        implements PagedLoader<SAgcAttach>, ViewHolderBinder<SAgcAttach, CustomAttachViewholder>, EvaluateView {

    /**
     * Layout that shows a single "none" text. It is inflated into whichever stub has nothing to
     * display: media, audio, attachments or assets.
     */
    private static final int emptyDataLayout = R.layout.custom_task_empty_data;
    private static final int addIconRes = R.drawable.ls_listen_add_icon;
    private static final int defaultBookRes = R.drawable.ls_book_default;

    /**
     * Set from mediaTileStub on first use by getMediaStub. A ViewStub can be inflated only once,
     * so showEmpty and hideKeyboard must not both run on the same page.
     */
    private ViewStub mediaStub;
    private AssetsOpener attachHelper;
    private VGAContent vgaContent;

    private ImageLoader uploader;

    /**
     * Read when views are bound and listeners are attached. A change after onRootViewReady does
     * not re-run updateVisibility.
     */
    private boolean editable;//是否可编辑
    /**
     * Lists presenter.getAttachList() and is created only in showSaving, so it stays null until
     * that callback has run.
     */
    private RecyclerViewBinder<SAgcAttach, CustomAttachViewholder> assetsBinder;
    /**
     * Lists presenter.getAssetList() and is created only in showSuccess. onRetry checks it for
     * null, and other callers expect it to already exist.
     */
    private RecyclerViewBinder<SAgcAttach, CustomAttachViewholder> mediaBinder;
    /**
     * Set to true after photos or a handwriting drawing are added, and reset to false when a list
     * is emptied. While true, showMediaOptions leaves out the music-teaching option group.
     */
    private boolean hasChanged;
    private TextView titlePaddingText;
    private EditText titleEdit;
    private AutoLinearLayout switchParent;
    private AutoLinearLayout titleParent;
    private AutoLinearLayout attachDescLayout;
    private AutoLinearLayout descLayout;
    private ViewStub attachesStub;
    private ViewStub assetsStub;

    private AutoLinearLayout descColumn;
    private AutoLinearLayout audioColumn;
    private AutoLinearLayout mediaColumn;
    private AutoLinearLayout photoDescLayout;
    private AutoLinearLayout attachesColumn;
    private AutoLinearLayout assetsAttachesColumn;
    private AutoLinearLayout assetsDescLayout;
    ColorFiltImageView addAttachesButton;
    ColorFiltImageView addAssetsButton;
    private EditText descEdit;
    private TextView descText;
    private ViewStub audioStub;

    private ViewStub mediaTileStub;
    private ViewStub audioTileStub;
    private View recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;
    private ProgressBar audioLoading;
    private ColorFiltButton recordButton;
    private ColorFiltButton recordAgainButton;
    private ImageView playAudioButton;
    private ImageView stuPlayAudioButton;
    private TextView audioDurationText;//显示时间
    private View audioView;
    private PagePhotoAdapter photoAdapter;
    /**
     * Radius array passed to ShapeDrawables for the tag background of each attachment row in
     * bindHolder.
     */
    private float[] mediaCornerRadii = {16, 16, 0, 0, 16, 16, 0, 0};


    /**
     * Unboxed from the constructor's Boolean argument, so passing null throws a
     * NullPointerException.
     */
    private final boolean teacherMode;

    /**
     * Creates the presenter right after super. loadContent, setContentType and setEditable all
     * call the presenter, so it must exist before any of them.
     */
    public CustomAnswerPage(BaseActivity activity, Boolean teacherMode) {
        super(activity, R.layout.subview_custom_task_new);
        this.teacherMode = teacherMode;
        this.presenter = createPresenter();
    }

    /**
     * Content is loaded before edit mode is switched on, so the presenter receives
     * setCustomMode(true) after loadContent.
     */
    public static CustomAnswerPage newInstance(BaseActivity activity, boolean teacherMode, SAgcContent content) {
        CustomAnswerPage page = new CustomAnswerPage(activity, teacherMode);
        page.loadContent(content);
        page.setEditable(true);
        return page;
    }

    /**
     * Used for a new, empty task of the given type. setContentType also sets editable to true.
     */
    public static CustomAnswerPage newInstanceForType(BaseActivity activity, boolean teacherMode, eContentType contentType) {
        CustomAnswerPage page = new CustomAnswerPage(activity, teacherMode);
        page.setContentType(contentType);
        return page;
    }

    /**
     * Read-only display: teacherMode is false and setEditable is never called, so `editable` keeps
     * its default of false.
     */
    public static CustomAnswerPage createWithContent(BaseActivity activity, SAgcContent content) {
        CustomAnswerPage view = new CustomAnswerPage(activity, false);
        view.loadContent(content);
        return view;
    }

    @Override
    protected NewCustomTaskEditPresenter createPresenter() {
        return new NewCustomTaskEditPresenter();
    }

    /**
     * 请求Agc详情
     */
    public static void requestAgcContent(eLocalAgcType localAgcType, String agcId, eContentType contentType, ServiceCallback<AgcResponse> listCallback) {
        // Assigned tasks pass the caller's contentType through. Custom tasks are always requested
        // as CustomTask, and every other local type is requested as CustomAnswer, so the
        // contentType argument is ignored in both of those branches.
        if (localAgcType == eLocalAgcType.AssignedTask) {
            ServiceRegistry.articleService.loadAssignedAgc(agcId, contentType, listCallback);
        } else if (localAgcType == eLocalAgcType.CustomTask) {
            ServiceRegistry.articleService.loadContentDetail(eContentType.CustomTask, agcId, listCallback);
        } else {
            ServiceRegistry.articleService.loadContentDetail(eContentType.CustomAnswer, agcId, listCallback);
        }
    }

    @Override
    public void resetView() {
        // Only the photo description row is hidden; the other sections keep their state.
        photoDescLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // Fills the media stub with the "none" layout and hides the whole media column. After
        // this, hideKeyboard cannot inflate the media tile into the same stub.
        getMediaStub().setLayoutResource(emptyDataLayout);
        View inflate = getMediaStub().inflate();
        TextView viewById = inflate.findViewById(R.id.show_empty_tv);
        SkinUtils.setText(viewById, R.string.description_wu);
        mediaColumn.setVisibility(View.GONE);
    }

    public void setContentType(eContentType contentType) {
        // Forces edit mode without calling presenter.setCustomMode, which setEditable would do.
        editable = true;
        presenter.setContentType(contentType);
    }

    @Override
    public void clearInput() {
        // Uses up the audio stub for the "none" layout, so refreshView must not run afterwards on
        // this page.
        getAudioStub().setLayoutResource(emptyDataLayout);
        View inflate = getAudioStub().inflate();
        TextView viewById = inflate.findViewById(R.id.show_empty_tv);
        SkinUtils.setText(viewById, R.string.description_wu);
        audioColumn.setVisibility(View.GONE);
    }

    @Override
    public String getCourseId() {
        // Returns the description text, or an empty string when the Editable is null.
        if (descEdit.getText() == null) {
            return "";
        }
        return descEdit.getText().toString();
    }

    /**
     * Treats `message` as the recorded audio source. It hides the loading spinner, switches to the
     * record-again button and binds a play button with the clip's duration. Editable pages use
     * playAudioButton and read-only pages use stuPlayAudioButton. The audio views must already
     * have been inflated by refreshView.
     */
    @Override
    public void showError(String message) {
        audioLoading.setVisibility(View.GONE);
        setupRecordAgain();
        if (editable) {
            playAudioButton.setVisibility(View.VISIBLE);
            audioDurationText.setText(AudioPlayHelper.formatDuration(AppUtils.getMediaDurationSafe(message)));
            presenter.bindAudioView(playAudioButton, audioDurationText, message, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
            playAudioButton.setOnClickListener(view -> onPlayAudioClicked(view));
        } else {
            stuPlayAudioButton.setVisibility(View.VISIBLE);
            audioDurationText.setText(AudioPlayHelper.formatDuration(AppUtils.getMediaDurationSafe(message)));
            presenter.bindAudioView(stuPlayAudioButton, audioDurationText, message, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
            stuPlayAudioButton.setOnClickListener(view -> onStuPlayClicked(view));
        }

    }

    @Override
    public void showSaving() {/*插入习题附件列表*/
        // Fills the assets stub with the asset-description layout and builds the assets binder.
        // Calling this marks that stub as used, so showKeyboard cannot fill it afterwards.
        assetsStub.setLayoutResource(R.layout.custom_task_attaches_assets_desc);
        assetsStub.inflate();
        addAssetsButton = findView(R.id.custom_task_add_attaches_assets);
        addAssetsButton.setOnClickListener(view -> onAddAssetsClicked(view));
        // The add button appears only in edit mode; in read-only mode the list is display only.
        addAssetsButton.setVisibility(editable ? View.VISIBLE : View.GONE);

        RecyclerView recyclerview = findView(R.id.custom_task_attaches_assets_recyclerview);
        assetsBinder = new RecyclerViewBinder<>(getContext2(), recyclerview, null, 1, 1);
        assetsBinder.setup(this, this, -1);
        // This second setup call passes a loader over presenter.getAttachList() and binds rows
        // through bindAttachHolder, not through this page's own bindHolder.
        assetsBinder.setup(new PagedLoader<SAgcAttach>() {
            @Override
            public void loadPage(int pageIndex, int pageSize, final ListCallback<SAgcAttach> loadCallback) {
                // Paging arguments are ignored: every call returns the whole attach list in one
                // piece.
                loadCallback.onDataLoaded(presenter.getAttachList(), null);
            }

        }, new ViewHolderBinder<SAgcAttach, CustomAttachViewholder>() {
            @Override
            public CustomAttachViewholder createHolder(ViewGroup parent, int viewType) {
                return new CustomAttachViewholder(parent, viewType);
            }

            @Override
            public void bindHolder(CustomAttachViewholder holder, int position, SAgcAttach item) {
                bindAttachHolder(holder, position, item);
            }
        }, -1);
        assetsBinder.refresh();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onRootViewReady() {
        // The lookups below must finish before the setup calls and before
        // presenter.refreshPageView, because the presenter's callbacks use these fields.
        super.onRootViewReady();
        titlePaddingText = findView(R.id.custom_task_padding_left_tv);
        // The section label depends on whether the subject config reports simple homework.
        SkinUtils.setText((TextView) findView(R.id.custom_task_title), AppBootstrap.subjectModelConfig.isSimpleHomework() ? R.string.description_n_cheng_sub : R.string.description_b_ti_sub);
        titleEdit = findView(R.id.custom_task_title_editv);
        titleEdit.setHint(SkinUtils.getString(R.string.description_qsrzdyzymc));
        attachesStub = findView(R.id.custom_task_attaches_vs);
        assetsStub = findView(R.id.custom_assets_attaches_vs);
        attachesColumn = findView(R.id.custom_task_attaches_column);
        switchParent = findView(R.id.custom_task_switch_parent);
        titleParent = findView(R.id.custom_task_tile_parent);
        attachDescLayout = findView(R.id.custom_attach_des);
        descLayout = findView(R.id.ll_custom_task_desc);
        assetsAttachesColumn = findView(R.id.custom_assets_attaches_column);
        assetsDescLayout = findView(R.id.ll_assets_description);
        descEdit = findView(R.id.custom_task_text_desc_edt);
        descEdit.setHint(SkinUtils.getString(R.string.description_qsrzdyzymc));
        descText = findView(R.id.custom_task_text_desc_tv);
        audioTileStub = findView(R.id.custom_task_audio_vs_tile);
        mediaTileStub = findView(R.id.custom_task_media_vs_tile);
        descColumn = findView(R.id.custom_task_desc_column);
        audioColumn = findView(R.id.custom_task_audio_column);
        mediaColumn = findView(R.id.custom_task_media_column);
        photoDescLayout = findView(R.id.ll_photo_desc);

        recordingContainer = findView(R.id.common_recording_container);
        // Setting a listener, even null, marks the overlay clickable, so touches on it are
        // consumed and do not reach the views beneath it.
        recordingContainer.setOnClickListener(null);
        recordingHint = findView(R.id.common_recording_hint);
        micImage = findView(R.id.common_mic_image);

        vgaContent = findView(R.id.vga_content);
        setupTitleCount();
        setupPhotoList();
        showAssetsColumns();
        // updateVisibility runs after showAssetsColumns, so in read-only mode it hides
        // assetsDescLayout again even though showAssetsColumns had just shown it.
        updateVisibility();
        descEdit.setOnTouchListener((v, evt) -> onDescTouch(v, evt));
        vgaContent.setSpeakImage((ImageView) findView(R.id.record_spread_view));
        vgaContent.setMediaContent();
        // Last step: the presenter now fills the page through the EvaluateView callbacks, using
        // the mode given here.
        presenter.refreshPageView(teacherMode);
    }

    private void setTextKeepHeight(String msg) {
        // The height is read before setText and restored afterwards, so a long text scrolls inside
        // the field instead of growing it. setTitleText posts this call so the height is measured
        // after layout.
        int height = descEdit.getHeight();
        descEdit.setText(msg);
        descEdit.setHeight(height);
    }

    private void updateVisibility() {
        // Edit mode shows the switch row and hides the read-only title row. Read-only mode also
        // hides both description editors, the attachment description and the verdict area.
        if (editable) {
            titlePaddingText.setVisibility(View.GONE);
            switchParent.setVisibility(View.VISIBLE);
            titleParent.setVisibility(View.GONE);
        } else {
            titlePaddingText.setVisibility(View.VISIBLE);
            switchParent.setVisibility(View.VISIBLE);
            titleParent.setVisibility(View.VISIBLE);
            attachDescLayout.setVisibility(View.GONE);
            assetsDescLayout.setVisibility(View.GONE);
            vgaContent.setVisibility(View.GONE);
            descLayout.setVisibility(View.GONE);
        }
    }

    private void showAssetsColumns() {
        // Returns early, leaving the default visibility, only in edit mode for an institution that
        // is not isInstToZhiHui. Read-only pages, and that institution type, always get the asset
        // column and its description shown.
        if (!AppBootstrap.userSession.institution.isInstToZhiHui() && editable) {
            return;
        }
        assetsAttachesColumn.setVisibility(View.VISIBLE);
        assetsDescLayout.setVisibility(View.VISIBLE);
    }

    private void setupTitleCount() {
        if (editable) {
            TextView countText = findView(R.id.custom_task_title_count);
            // Caps the title at 20 characters and keeps a counter label current; the counter
            // exists only in edit mode.
            EditTextLimiter.forEditText(titleEdit).setMaxLength(20, (l, len) -> updateCountText(countText, l, len));
        }
    }

    private static void updateCountText(TextView countText, int l, int len) {
        // Prints the second callback value, a slash, then the first. For example, if the callback
        // passes 20 and 7, the label reads "7/20".
        countText.setText(String.format("%d/%d", len, l));
    }

    private void setupPhotoList() {
        RecyclerView photoList = findView(R.id.rv_photo);
        // Page thumbnails scroll sideways in one row. Taps on them go to onPhotoItemClick.
        photoList.setLayoutManager(new LinearLayoutManager(getContext2(), LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new PagePhotoAdapter();
        photoAdapter.setOnItemClickListener(this::onPhotoItemClick);
        photoList.setAdapter(photoAdapter);
    }

    private boolean onDescTouch(View view, MotionEvent event) {
        // While the description box has text to scroll, the parent is told not to steal the
        // gesture, so dragging scrolls the text rather than the page. Release on ACTION_UP hands
        // control back.
        if (view.getId() == R.id.custom_task_text_desc_edt && isEditTextScrollable(descEdit)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        // Returns false so the EditText still receives the event and does the actual scrolling.
        return false;
    }

    private boolean isEditTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        // Overflow equals the text layout height minus the visible inner height. Example: a layout
        // of 600 px in a 300 px box with 20 px padding at the top and bottom gives 600 - 260 =
        // 340.
        int scrollHeight = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollHeight == 0) {
            return false;
        } else {
            // With an overflow of 340, scrollY 0 passes because 0 < 339, so the box counts as
            // scrollable. When the text is shorter than the box, the overflow is negative and both
            // tests fail.
            return scrollY > 0 || scrollY < scrollHeight - 1;
        }
    }

    @Override
    public void setTitleText(String msg) {/*任务说明*/
        // Fills the description. In edit mode an empty message falls back to a fixed text in
        // teacher mode, or to the presenter's description otherwise.
        if (editable) {
            if (TextUtils.isEmpty(msg)) {
                descEdit.setText(teacherMode ? SkinUtils.getString(R.string.description_spzy) : presenter.getDescription());
            } else {/*设置内容高度*/
                // The field is cleared first and the real text is posted, so setTextKeepHeight
                // reads the height of the empty field after layout.
                descEdit.setText("");
                descEdit.post(() -> setTextKeepHeight(msg));
            }
            descEdit.setEnabled(editable);
        } else {
            String packUpStr = SkinUtils.getString(R.string.button_packup);
            String spreadStr = SkinUtils.getString(R.string.button_unfold);
            // Read-only mode shows the text as a styled, collapsible block with theme-colored
            // unfold and pack-up labels.
            StringUtils2.setStyledText(msg, true, descText, SkinUtils.getColor(R.color.ls_color_theme), 9, spreadStr, packUpStr);

            // An empty message is replaced by the "none" text, and the whole description column is
            // hidden.
            if (TextUtils.isEmpty(msg)) {
                StringUtils2.setStyledText(SkinUtils.getString(R.string.description_wu), true, descText, SkinUtils.getColor(R.color.ls_color_theme), 9, spreadStr, packUpStr);
                descColumn.setVisibility(View.GONE);
            }
            // Removing the key listener stops keyboard input on the EditText while keeping its
            // text.
            descEdit.setKeyListener(null);
        }
    }

    @Override
    public void showSuccess() {
        // Fills the attachments stub and builds mediaBinder with this page as loader and binder,
        // so its rows come from presenter.getAssetList() through bindHolder.
        attachesStub.setLayoutResource(R.layout.custom_task_attaches_desc);
        attachesStub.inflate();
        addAttachesButton = findView(R.id.custom_task_add_attaches);
        addAttachesButton.setOnClickListener(view -> onAddAttachClicked(view));
        addAttachesButton.setVisibility(editable ? View.VISIBLE : View.GONE);

        RecyclerView recyclerview = findView(R.id.custom_task_attaches_recyclerview);
        mediaBinder = new RecyclerViewBinder<>(getContext2(), recyclerview, null, 1, 1);
        mediaBinder.setup(this, this, -1);
        mediaBinder.refresh();
    }

    @Override
    public void showComment(String url, String inToteacherUrl, String label) {
        // Packs both URLs and the label as JSON into the result Intent, then finishes the host
        // activity with RESULT_OK.
        Intent data = new Intent();
        NameUrlPair nameUrlPair = new NameUrlPair(url, inToteacherUrl);
        nameUrlPair.label = label;
        AppUtils.putJsonExtra(data, nameUrlPair);
        getContext2().setResult(Activity.RESULT_OK, data);
        getContext2().finish();
    }

    @Override
    public void hideComment() {
        // Returns the audio section to its empty state: record button back with a fresh touch
        // listener, duration cleared, and both play buttons hidden. Needs the views inflated by
        // refreshView.
        recordButton.setVisibility(View.VISIBLE);
        recordAgainButton.setVisibility(View.GONE);
        setupRecordButton();
        audioDurationText.setText("");
        playAudioButton.setVisibility(View.GONE);
        stuPlayAudioButton.setVisibility(View.GONE);
    }

    public ViewStub getAudioStub() {
        // Lazily aliases audioTileStub; every later call returns the same stub.
        if (audioStub == null) {
            audioStub = audioTileStub;
        }
        return audioStub;
    }

    private void updateAttainmentTypes(List<LSCategory> categories) {
        // Rebuilds the shared static list in place. openAttachContent and the zip combiner read it
        // to decide whether a book plays in the attainment player.
        if (PaidBookTypeConstant.attainmentBookType == null) {
            PaidBookTypeConstant.attainmentBookType = new ArrayList<>();
        } else {
            PaidBookTypeConstant.attainmentBookType.clear();
        }

        // Skips categories without a key. For example, keys A, null, B leave the list as [A, B].
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).paidBookTypeKey != null) {
                PaidBookTypeConstant.attainmentBookType.add(categories.get(i).paidBookTypeKey);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupRecordButton() {
        setTextResource(recordButton, R.string.description_caly);
        // Hold-to-record: the listener drives the recording overlay, hint and mic image, and
        // reports to the presenter.
        recordButton.setOnTouchListener(new PressToSpeakListener(getContext2(), recordingContainer, recordingHint, micImage, presenter));
    }

    private void setupRecordAgain() {
        setTextResource(recordAgainButton, R.string.text_record_again);
        recordButton.setVisibility(View.GONE);
        // Re-recording is offered only in edit mode; read-only pages just hide the record button.
        recordAgainButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        recordAgainButton.setOnClickListener(view -> onRecordAgainClicked(view));
    }

    private void onRecordAgainClicked(View view) {
        ClickTracker.onClick(view);
        // Only asks the presenter to drop the clip; any reset of the audio views is left to the
        // presenter's callbacks.
        presenter.deleteAudio();
    }

    @Override
    public void setHint2(String msg) {
        // Shows an image in the media tile. A null path is only logged, and still falls through to
        // the default-image branch below.
        if (msg == null) {
            Log.e("CustomTaskNewSubview", "PagePhotoMix/contentUrl is null");
        }
        // resetMediaView inflates the media tile if needed and sets its click to the
        // view-or-delete handler.
        resetMediaView();
        mediaEditButton.setClickable(true);
        mediaImage.setSelected(true);
        // A path that exists on the device is shown directly; anything else loads through the
        // observer with the default book image as fallback.
        if (msg != null && new File(msg).exists()) {
            AppBootstrap.contentObserver.displayImage(msg, mediaImage, false, false);
        } else {
            AppBootstrap.contentObserver.displayImageWithDefault(msg, mediaImage, defaultBookRes);
        }
        SkinUtils.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
    }

    @Override
    public void showToast(String url) {
        // Sets the title field and locks it unless the page is editable.
        titleEdit.setText(url);
        titleEdit.setEnabled(editable);
    }

    @Override
    public void setScore(String url) {
        // Inflates the media tile first, then shows it in the video state: video flag visible,
        // edit and delete hidden.
        hideKeyboard();
        mediaImage.setSelected(true);
        showMediaEditable();
        AppBootstrap.contentObserver.setImageOnly(url, mediaImage);
        SkinUtils.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
    }

    @Override
    public void setResult2(String pageThumbUrl) {
        // Binds the audio player to this source through showError, then records it as the page's
        // PageAudio file.
        showError(pageThumbUrl);
        presenter.setPhoto(eFileType.PageAudio, pageThumbUrl);
    }

    @Override
    public void showPages(List<SPageItem> items) {
        photoAdapter.setNewData(items);
    }

    @Override
    public void finishPage() {
        // Puts the audio section into its loading state: refreshView inflates the section if
        // needed, the spinner shows, and the record and play buttons hide.
        refreshView();
        audioLoading.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);

        playAudioButton.setVisibility(View.GONE);
        stuPlayAudioButton.setVisibility(View.GONE);
    }

    @Override
    public void refreshView() {
        // The audio layout is inflated once, guarded by audioView. The duration label is picked by
        // `editable` at that moment and is not re-picked later.
        if (audioView == null) {
            audioView = getAudioStub().inflate();
            audioLoading = findView(R.id.custom_task_audio_loading);
            recordButton = findView(R.id.custom_task_record_btn);
            recordAgainButton = findView(R.id.custom_task_record_again_btn);
            playAudioButton = findView(R.id.custom_task_play_audio_btn);
            stuPlayAudioButton = findView(R.id.custom_task_stu_play_audio_btn);
            audioDurationText = editable ? findView(R.id.custom_task_audio_duration_tv) : findView(R.id.custom_task_stu_audio_duration_tv);
            setupRecordButton();
        }
    }

    public ViewStub getMediaStub() {
        // Lazily aliases mediaTileStub, like getAudioStub.
        if (mediaStub == null) {
            mediaStub = mediaTileStub;
        }

        return mediaStub;
    }

    /**
     * Media tile views; they stay null until hideKeyboard inflates the tile.
     */
    private View mediaView;
    private View mediaContainer;
    private ImageView mediaImage;
    private View mediaDeleteButton;
    private View mediaEditButton;
    private View mediaVideoFlag;

    @Override
    public void showKeyboard() {
        // Fills the assets stub with the "none" layout and hides the asset column; showSaving
        // cannot fill that stub afterwards.
        assetsStub.setLayoutResource(emptyDataLayout);
        View inflate = assetsStub.inflate();
        TextView viewById = inflate.findViewById(R.id.show_empty_tv);
        SkinUtils.setText(viewById, R.string.description_wu);
        assetsAttachesColumn.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        // Inflates the media tile only once. Its tap, long-press, edit and delete handlers are
        // attached only in edit mode, so a read-only tile ignores touches.
        if (mediaView == null) {
            mediaView = getMediaStub().inflate();
            mediaContainer = findView(R.id.cell_custom_media_container);
            SkinUtils.setViewBackground(mediaContainer, R.drawable.edit_box_bg2);
            mediaImage = findView(R.id.cell_custom_media_imgv);

            mediaDeleteButton = findView(R.id.cell_custom_media_delete);
            mediaEditButton = findView(R.id.cell_custom_media_edit);
            mediaVideoFlag = findView(R.id.cell_custom_media_videoflag);
            if (editable) {
                mediaImage.setOnLongClickListener(this::onMediaLongClick);
                mediaImage.setOnClickListener(this::onMediaAddClicked);
                mediaEditButton.setOnClickListener(this::onMediaEditAddClicked);
                mediaDeleteButton.setOnClickListener(this::onMediaDeleteClicked);
            }
        }
    }

    @Override
    public void showLoadingMore() {
        // Fills the attachments stub with the "none" layout and hides the column; showSuccess
        // cannot fill that stub afterwards.
        attachesStub.setLayoutResource(emptyDataLayout);
        View inflate = attachesStub.inflate();
        TextView viewById = inflate.findViewById(R.id.show_empty_tv);
        SkinUtils.setText(viewById, R.string.description_wu);
        attachesColumn.setVisibility(View.GONE);
    }

    @Override
    public String getTitle() {
        // Returns the title text, or an empty string when the Editable is null.
        if (titleEdit.getText() == null) {
            return "";
        }
        return titleEdit.getText().toString();
    }

    public void submitVerdict(boolean justScore) {
        // Saves through the presenter, taking the current verdict from the verdict view.
        presenter.saveTask(justScore, vgaContent.getVerdict());
    }

    @Override
    public void hideSaving() {
        // Returns the media tile to its empty "add" state with the plus icon, and taps then open
        // the media-type dialog. Needs the tile inflated by hideKeyboard.
        mediaImage.setSelected(false);
        setViewBackground(mediaImage, addIconRes);
        SkinUtils.setViewBackground(mediaContainer, R.drawable.edit_box_bg2);
        mediaEditButton.setVisibility(View.GONE);
        mediaVideoFlag.setVisibility(View.GONE);
        mediaDeleteButton.setVisibility(View.GONE);
        mediaImage.setOnClickListener(view -> onAddMediaClicked(view));

    }

    private void onAddMediaClicked(View view) {
        ClickTracker.onClick(view);
        showSelectMediaDialog();
    }

    @Override
    public void onRetry() {
        // mediaBinder exists only after showSuccess, so a retry before that does nothing.
        if (mediaBinder != null) {
            mediaBinder.refresh();
        }
    }

    @Override
    public void showDialog(String bgPhotoUrl, String phoneUrl) {
        // The result callback is empty, so nothing is updated when the mixed-photo screen returns.
        ShowMixturePhotoActivity.launch(getContext2(), bgPhotoUrl, phoneUrl, CustomAnswerPage::onMixturePhotoResult);
    }

    @Override
    public void loadPage(int page, int countPerPage, ListCallback<SAgcAttach> loadCallback) {
        // Backs mediaBinder: paging is ignored and the full asset list is handed over in one call.
        loadCallback.onDataLoaded(presenter.getAssetList(), null);
    }

    @Override
    public void showVerdict(Verdict verdict) {
        vgaContent.setMediaContent(verdict);
    }

    @Override
    public void bindHolder(CustomAttachViewholder holder, int position, SAgcAttach item) {
        // The cover is reset to the default book image first, so a recycled row never keeps an old
        // picture while a new one loads.
        SkinUtils.setImageResource(holder.coverImage, defaultBookRes);

        // Reads from getAssetList() by position rather than using item. This matches the list
        // loadPage() hands to this binder.
        SAgcAttach attach = presenter.getAssetList().get(position);
        // Mixed page photos show their content itself. Other types show the thumbnail, or the
        // default image when an image file has no thumbnail.
        if (attach.fileType == eFileType.PagePhotoMix) {
            if (FileUtils.isImageFile(attach.contentUrl)) {
                AppBootstrap.contentObserver.displayImage(attach.contentUrl, holder.coverImage, false, false);
            } else {
                AppBootstrap.contentObserver.displayImageSimple(attach.contentUrl, holder.coverImage);
            }
            holder.videoFlag.setVisibility(View.GONE);
        } else {
            if (FileUtils.isImageFile(attach.contentUrl)) {
                if (!TextUtils.isEmpty(attach.thumbnailUrl)) {
                    AppBootstrap.contentObserver.displayImage(attach.thumbnailUrl, holder.coverImage, false, false);
                } else {
                    SkinUtils.setImageResource(holder.coverImage, defaultBookRes);
                }
            } else {
                AppBootstrap.contentObserver.displayImageSimple(attach.thumbnailUrl, holder.coverImage);
            }
            // The video flag follows whether contentId passes StringUtils2.isAlnoLio, not the file
            // type.
            if (StringUtils2.isAlnoLio(attach.contentId)) {
                holder.videoFlag.setVisibility(View.VISIBLE);
            } else {
                holder.videoFlag.setVisibility(View.GONE);
            }
        }

        // Delete buttons show only in delete mode, which a long press toggles through the
        // attachments stub's selected flag, and only when editable.
        holder.deleteButton.setVisibility(attachesStub.isSelected() && editable ? View.VISIBLE : View.GONE);
        holder.coverImage.setOnClickListener(view -> onAttachPlayClicked(position, view));
        if (editable)
            holder.coverImage.setOnLongClickListener((view -> onAttachLongClick(view)));
        // Captures this row's attach object, so delete removes that exact item even if positions
        // shift before the tap.
        holder.deleteButton.setOnClickListener(view -> onRemoveAttachClicked(attach, view));

        // Video rows get their text set but stay hidden. Other rows get one of two labels, each
        // with its own background color, depending on isAlnoLio.
        if (attach.fileType == eFileType.PageVideo) {
            holder.attachTag.setText(SkinUtils.getString(R.string.description_s_pin));
            holder.attachTag.setVisibility(View.GONE);
        } else {
            holder.attachTag.setVisibility(View.VISIBLE);
            if (StringUtils2.isAlnoLio(attach.contentId)) {
                holder.attachTag.setText(SkinUtils.getString(R.string.description_t_pian));
                holder.attachTag.setBackground(ShapeDrawables.createShapeDrawableWithRadii(-1, mediaCornerRadii, -1, null, SkinUtils.getColor(R.color.dark_illusion)));
            } else {
                holder.attachTag.setText(SkinUtils.getString(R.string.button_teaching_material));
                holder.attachTag.setBackground(ShapeDrawables.createShapeDrawableWithRadii(-1, mediaCornerRadii, -1, null, SkinUtils.getColor(R.color.lightning_color)));
            }
        }
        // The extra video marker needs a video plus audio or pictures. Video with audio shows it;
        // video alone hides it.
        holder.videoResource.setVisibility(attach.hasVideo && (attach.hasAudio || attach.hasPicture) ? View.VISIBLE : View.GONE);
        holder.videoResource.setOnClickListener(view -> onVideoMarkClicked(position, view));
    }

    @Override
    public void showNotice(String url, boolean isVideo) {/*附件*/
        // Opens the URL through CustomUtils, read-only, with isVideo choosing the handler.
        CustomUtils.openContent(getContext2(), url, isVideo, false);
    }

    @Override
    public CustomAttachViewholder createHolder(ViewGroup parent, int viewType) {
        return new CustomAttachViewholder(parent, viewType);
    }

    private void bindAttachHolder(CustomAttachViewholder holder, int position, SAgcAttach item) {
        // Binds rows of the assets list from `item` directly: image files use the thumbnail or the
        // default book image, others load the thumbnail simply.
        boolean b = FileUtils.isImageFile(item.contentUrl);

        if (b) {
            if (!TextUtils.isEmpty(item.thumbnailUrl)) {
                AppBootstrap.contentObserver.displayImage(item.thumbnailUrl, holder.coverImage, false, false);
            } else {
                SkinUtils.setImageResource(holder.coverImage, defaultBookRes);
            }
        } else {
            AppBootstrap.contentObserver.displayImageSimple(item.thumbnailUrl, holder.coverImage);
        }

        // Delete mode here follows the assets stub's selected flag, separately from the
        // attachments list.
        holder.deleteButton.setVisibility(assetsStub.isSelected() && editable ? View.VISIBLE : View.GONE);
        holder.coverImage.setOnClickListener(view -> onAttachClicked(position, view));
        if (editable)
            holder.coverImage.setOnLongClickListener((view -> onAssetLongClick(view)));
        holder.deleteButton.setOnClickListener(view -> onRemoveAssetClicked(item, view));
    }

    public void setEditable(boolean editable) {
        // Keeps the view flag and the presenter's custom mode in step.
        this.editable = editable;
        presenter.setCustomMode(editable);
    }

    private void showSelectMediaDialog() {
        SelectMediaDialog sd;
        if (teacherMode) {
            sd = new SelectMediaDialog(getContext2(), true, true, false, false, false, false, false, false, false);
        } else {
            sd = new SelectMediaDialog(getContext2(), true, true, false, false, false, false, false, false, false);
        }
        sd.setDescriptions(SkinUtils.getString(R.string.title_xzmslx), SkinUtils.getString(R.string.description_tplx), null, SkinUtils.getString(R.string.description_splx));
        // The dialog reports a menu index, and onMediaMenuItemSelected maps it to a picker.
        sd.setSelectListener(i -> onMediaMenuItemSelected(sd, i));
        sd.show();
    }

    private void onMediaMenuItemSelected(SelectMediaDialog mediaDialog, int index) {
        // Indexes 0 and 1 pick photos for the media tile, 2 starts drawing, and 5 and 6 pick a
        // video. Any other index is ignored, and only the video choices dismiss the dialog here.
        switch (index) {
            case 0:
                pickPhotoForAttach();
                break;
            case 1:
                pickPhotoFromAlbum();
                break;
            case 2:
                pickFromList(0);
                break;
            case 5:
                mediaDialog.dismiss();
                pickSimpleVideo();
                break;
            case 6:
                mediaDialog.dismiss();
                pickVideoFromAlbum();
                break;
            default:
                break;
        }
    }

    private void openBookSelector() {
        // The selector receives the current asset list, so it can return a de-duplicated list.
        SelectBookPresenter.Parameter parameter = new SelectBookPresenter.Parameter(false, true, true, false, true, false, false, AppBootstrap.subjectModelConfig.hasPublicContent(), true, true, true);
        parameter.hasHMBook = true;
        parameter.hasNGbookExplain = true;
        parameter.hasNGbookInterestingGuide = true;

        final eTaskType taskType = eTaskType.custom;
        // An empty custom-type class task is the context the book selector builds its settings in.
        final STaskSetting taskSetting = STaskSetting.createEmptyClassTask(taskType);
        SelectBookActivity_H.launchSingle(getContext2(), SelectBookCreateHomework.createWithAgcAttachments(eWorkcellType.plan, taskSetting, taskType, true, presenter.getAssetList(), true), parameter, this::onBookSelected);
    }

    private void onBookSelected(int resultCode, Intent data) {
        // The result code is not checked: any returned data is applied.
        if (data != null) {
            SelectBookCreateHomework.Parameter parameter = AppUtils.getJsonExtraByClass(data, SelectBookCreateHomework.Parameter.class);
            // When the selector supports de-duplication, its list replaces the asset list
            // wholesale before the new items are added.
            if (parameter.isSupportDeduplication) {
                presenter.getAssetList().clear();
                presenter.getAssetList().addAll(parameter.sAgcAttacheList);
            }
            ArrayList<STaskSetting> taskSettings = parameter.taskSettings;
            if (taskSettings != null && taskSettings.size() > 0) {
                for (STaskSetting setting : parameter.taskSettings) {
                    String lessonId = setting.lessonId;
                    String taskSanpShotUrl = setting.taskSanpShotUrl;
                    eContentType contentType = setting.contentType;
                    // 互动内容使用 contentId
                    if (contentType == eContentType.Agc || contentType == eContentType.AgcShow
                            || contentType == eContentType.EduShow) {
                        // For these interactive types the item is keyed by contentId instead of
                        // lessonId.
                        lessonId = setting.contentId;
                    }
                    SSimpleLesson lesson;
                    boolean hasPhoto;
                    boolean hasVideo;
                    boolean hasAudio;
                    // Media flags come from the selector's lesson map for this id. When the map or
                    // the entry is missing, all three default to false.
                    if (parameter.getSelectLessons() != null
                            && (lesson = (SSimpleLesson) parameter.getSelectLessons().get(lessonId)) != null) {
                        hasVideo = lesson.hasVideo;
                        hasAudio = lesson.hasAudio;
                        hasPhoto = lesson.hasPhoto;
                    } else {
                        hasVideo = false;
                        hasAudio = false;
                        hasPhoto = false;
                    }
                    // Show types are stored as mixed pages that keep their source content. Every
                    // other type becomes a full page item with paid-book type and media flags.
                    if (contentType != eContentType.AgcShow && contentType != eContentType.EduShow) {
                        presenter.setPageItemFull(null, lessonId, contentType, null, taskSanpShotUrl, setting.paidBookType, hasVideo,
                                hasAudio, hasPhoto);
                        continue;
                    }
                    presenter.setPageMixed(null, lessonId, contentType, setting.sourceContentId, setting.sourceContentType, null,
                            taskSanpShotUrl);
                }
            }
            // One refresh after all settings have been added redraws the attachment list.
            mediaBinder.refresh();
        }
    }

    private void pickSimpleVideo() {
        // The picked video goes into the single media tile through onMediaPicked, not into the
        // attachment list.
        MediaSelector.getInstance().pickVideo(activity, this::onMediaPicked);
    }

    private void pickFromList(int count) {
        // The count argument is unused; the presenter starts drawing on the activity.
        presenter.prepareDrawing(activity);
    }

    private void openPhotoPicker() {
        // When the first feature flag is set, a "not supported" toast replaces the picker.
        if (FeatureFlags.getFirstFlag()) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(com.easemob.chatui.R.string.message_tst_your_device_not_support_this_function));
            return;
        }
        // Photos picked here are appended to the attachment list as PagePhotoMix by
        // onPhotoPickedDefault.
        MediaSelector.getInstance().pickImage(activity, this::onPhotoPickedDefault);
    }

    private void pickVideoFromAlbum() {
        // Like pickSimpleVideo but with the crop size set on the shared selector.
        MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickVideo(activity, this::onMediaPicked);
    }

    private void pickPhotoFromAlbum() {
        if (FeatureFlags.getFirstFlag()) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(com.easemob.chatui.R.string.message_tst_your_device_not_support_this_function));
            return;
        }
        // Photos picked here fill the media tile through onPhotoPicked.
        MediaSelector.getInstance().pickImage(activity, this::onPhotoPicked);
    }

    private void onVideoMarkClicked(int position, View view) {
        ClickTracker.onClick(view);
        // Opens from the asset list, the list behind mediaBinder's rows.
        playOrPreviewAttach(position, true, true);
    }

    private void onMediaViewClicked(View view) {
        ClickTracker.onClick(view);
        // Once the delete button is showing, tapping the tile removes the media; otherwise the
        // presenter displays it.
        if (mediaDeleteButton.getVisibility() == View.VISIBLE) {
            toggleMediaPlayback();
        } else {
            presenter.showMedia();
        }
    }

    private void onMediaEditClicked(View view) {
        ClickTracker.onClick(view);
        if (mediaDeleteButton.getVisibility() == View.VISIBLE) {
            toggleMediaPlayback();
        } else {
            presenter.showMedia();
        }
    }

    private void onMediaDeleteClicked(View view) {
        ClickTracker.onClick(view);
        // Delete uses the same removal path as the tile tap in delete mode.
        toggleMediaPlayback();
    }

    private boolean onMediaLongClick(View view) {
        // Only a filled tile in edit mode toggles the delete button; returning true consumes the
        // long press.
        if (editable && mediaImage.isSelected()) {
            mediaDeleteButton.setVisibility(mediaDeleteButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return false;
    }

    private boolean onAssetLongClick(View view) {
        // The stub's selected flag doubles as delete mode for the assets list; rebinding rows
        // shows or hides their delete buttons.
        assetsStub.setSelected(!assetsStub.isSelected());
        assetsBinder.notifyDataChanged();
        return true;
    }

    private boolean onAttachLongClick(View v) {
        // Same toggle for the attachment list, kept on the attachments stub.
        attachesStub.setSelected(!attachesStub.isSelected());
        mediaBinder.notifyDataChanged();
        return true;
    }

    public void toggleMediaPlayback() {
        // A video still being prepared is cleared; otherwise the presenter removes its current
        // media item.
        if (presenter.hasUnreadyVideoCheck()) {
            presenter.clearVideo();
        } else {
            presenter.removeCurrentItem();
        }
    }

    private void onVideoPickedAdd(String newVideoPath) {
        ensureUploader();
        // The path is stored first; the thumbnail is produced asynchronously by the lazily created
        // loader.
        presenter.setPageTitle(newVideoPath);
        uploader.loadVideoThumb(newVideoPath, (success, thumbUrl) -> onShowPicked(newVideoPath, success, thumbUrl));
    }

    private void onShowPicked(String path, Boolean success, String thumbUrl) {
        presenter.setVideoUrl(path);
        presenter.setPageTextPair(path, thumbUrl);
        // The list refresh goes through the event bus rather than being done directly in the
        // thumbnail callback.
        AppBootstrap.appRuntime.eventBus.post(this::refreshMediaItems);
    }

    private void refreshMediaItems() {
        mediaBinder.notifyDataChanged();
    }

    private void pickPhotoForAttach() {
        // Cropped photo for the media tile, handled like an album pick.
        MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickImage(activity, this::onPhotoPicked);
    }

    private void onPlayAudioClicked(View view) {
        ClickTracker.onClick(view);
        presenter.toggleAudio();
    }


    private void showMediaEditable() {
        // Video state of the tile: flag shown, edit and delete hidden, and taps go to
        // onMediaEditClicked.
        mediaDeleteButton.setVisibility(View.GONE);
        mediaEditButton.setVisibility(View.GONE);
        mediaEditButton.setClickable(false);
        mediaVideoFlag.setVisibility(View.VISIBLE);
        mediaImage.setOnClickListener(this::onMediaEditClicked);// 视频的时候点击事件
    }

    private void onStuPlayClicked(View view) {
        ClickTracker.onClick(view);
        presenter.toggleAudio();
    }

    private void resetMediaView() {
        // Photo state of the tile: inflates if needed, hides all overlays, and taps go to
        // onMediaViewClicked.
        hideKeyboard();
        mediaDeleteButton.setVisibility(View.GONE);
        mediaEditButton.setVisibility(View.GONE);
        mediaEditButton.setClickable(true);
        mediaVideoFlag.setVisibility(View.GONE);
        mediaImage.setOnClickListener((view -> onMediaViewClicked(view)));
    }

    private void onPhotoCameraClicked(int pos, View view) {
        ClickTracker.onClick(view);
        // The picker opens only after camera permission is granted; a refusal does nothing.
        PermissionHelper.instance.requestPermissions(getContext2(), new String[]{"android.permission.CAMERA"}, success -> {
            if (success) {
                pickAttachReplacement(pos);
            }
        });
    }

    private void pickVideoForAttach(int attachCount) {
        // The count is unused; each picked video is added as an attachment by onVideoPicked.
        MediaSelector.getInstance().pickVideo(activity, this::onVideoPicked);
    }

    private void onPhotoItemClick(BaseQuickAdapter adapter, View view, int position) {
        CustomAttachesActivity.AttachList attachList = new CustomAttachesActivity.AttachList();
        // Every page photo is passed as a PagePhoto item, so the viewer can page through all of
        // them starting at the tapped one.
        for (int i = 0; i < photoAdapter.getData().size(); i++) {
            SPageItem photo = photoAdapter.getData().get(i);
            CustomAttachesActivity.AttachItem item = new CustomAttachesActivity.AttachItem();
            item.url = photo.contentUrl;
            item.fileType = eFileType.PagePhoto;
            attachList.addItem(item);
        }

        CustomAttachesActivity.launch(getContext2(), position, attachList, CustomAnswerPage::onEmptyResult);
    }

    private static void onEmptyResult(int i, Intent intent) {

    }

    private void onAddAttachClicked(View view) {
        ClickTracker.onClick(view);
        // Position -1 means "add new" to showMediaOptions and the pickers it leads to.
        showMediaOptions(-1);
    }

    private void onAddAssetsClicked(View view) {
        ClickTracker.onClick(view);
        // The asset picker starts from the current attach list so existing picks are kept.
        AssetsListActivity.startForSelect(getContext2(), presenter.getAttachList(), this::onAssetsSelected);
    }

    private void onAssetsSelected(int resultCode, Intent data) {
        // Only result code 101 is applied; any other result leaves the lists unchanged.
        if (resultCode == 101) {
            List selectedList = (List) data.getSerializableExtra("selected_list");
            List assetList = (List) data.getSerializableExtra("KEY_SELECT_LIST");
            // A returned list replaces the attach list; the selected lessons are handed to the
            // presenter separately.
            if (assetList != null) {
                presenter.getAttachList().clear();
                presenter.getAttachList().addAll(assetList);
            }
            if (selectedList != null) {
                presenter.setLessons(selectedList);
            }
            assetsBinder.refresh();
        }
    }

    private void onRemoveAttachClicked(SAgcAttach item, View view) {
        ClickTracker.onClick(view);
        presenter.removeAttach(item);
        // Removing the last attachment leaves delete mode, clears the presenter, shows the add
        // button again and resets hasChanged, so the music option returns.
        if (presenter.getAssetList().size() == 0) {
            attachesStub.setSelected(false);
            presenter.clearAll();
            addAttachesButton.setVisibility(View.VISIBLE);
            hasChanged = false;
        }
        mediaBinder.refresh();
    }

    private void onRemoveAssetClicked(SAgcAttach item, View view) {
        ClickTracker.onClick(view);
        presenter.removeAsset(item);
        // Same reset for the assets list, without clearing the presenter.
        if (presenter.getAttachList().size() == 0) {
            assetsStub.setSelected(false);
            addAssetsButton.setVisibility(View.VISIBLE);
            hasChanged = false;
        }
        assetsBinder.refresh();
    }

    private void onCameraClicked(View view) {
        ClickTracker.onClick(view);
        // Camera permission first; on success the photo picker appends to the attachment list.
        PermissionHelper.instance.requestPermissions(getContext2(), new String[]{"android.permission.CAMERA"}, success -> {
            if (success) {
                openPhotoPicker();
            }
        });
    }

    private void onHandwritingClicked(View view) {
        ClickTracker.onClick(view);
        // The drawing is added as a mixed page; the callback only marks the page as changed.
        presenter.addMixedDrawingThen(activity, b -> onDrawingAdded(b));
    }

    private void onDrawingAdded(boolean success) {
        // The success flag is ignored, so even a failed drawing sets hasChanged.
        hasChanged = true;
    }

    private void onAttachClicked(int pos, View view) {
        ClickTracker.onClick(view);
        // Opens from the attach list, the list behind the assets binder, with playing allowed.
        playOrPreviewAttach(pos, true, false);
    }

    private void onAttachPlayClicked(int pos, View view) {
        ClickTracker.onClick(view);
        // Opens from the asset list, the list behind mediaBinder, with canPlay false for lessons.
        playOrPreviewAttach(pos, false, true);
    }

    private void playOrPreviewAttach(int pos, boolean play, boolean reversePlay) {
        // reversePlay picks which list `pos` indexes, and it must match the binder that supplied
        // the position. A tap on row 2 of mediaBinder reads getAssetList().get(2).
        List<SAgcAttach> attachList = reversePlay ? presenter.getAssetList() : presenter.getAttachList();
        SAgcAttach attach = attachList.get(pos);
        // Videos open directly; isAlnoLio items go to the presenter's picker; everything else is
        // opened as a lesson or share.
        if (attach.fileType == eFileType.PageVideo) {
            showNotice(attach.contentUrl, true);
        } else if (StringUtils2.isAlnoLio(attach.contentId)) {
            presenter.openAttachPicker(this.activity, pos, 1, true);
        } else {
            openAttach(attach, play);
        }
    }

    private void openAttach(final SAgcAttach show, final boolean canPlay) {
        // Agc and AgcShow play as a shared lesson without a score; EduBook opens in the default
        // book view. Both result callbacks are empty.
        if (show.contentType == eContentType.Agc || show.contentType == eContentType.AgcShow) {
            SShare share = new SShare();
            share.mediaId = show.contentId;
            share.contentType = show.contentType;
            share.sourceContentId = show.sourceContentId;
            share.sourceContentType = show.sourceContentType;
            share.isShowScore = false;
            BookOpener.playShareLesson(getContext2(), share, eLoadStoryType.welveVia, false, false, CustomAnswerPage::onShowPlayed);
        } else if (show.contentType == eContentType.EduBook) {
            SShare share = new SShare();
            share.mediaId = show.contentId;
            share.contentType = show.contentType;
            share.sourceContentId = show.sourceContentId;
            share.sourceContentType = show.sourceContentType;
            share.isShowScore = false;
            BookOpener.openShareDefault(getContext2(), share, eLoadStoryType.welveVia, eBVShowType.Play, null, CustomAnswerPage::onEduBookPlayed);

        } else {
            // 课程与作品都下载完成后再打开
            TaskWaiter taskWaiter = new TaskWaiter("downloadStory");

            final Holder<Lesson> lessonHolder = new Holder<>();
            final Holder<SShow> showHolder = new Holder<>();
            ShowPercentProgress progress = new ShowPercentProgress(getContext2());
            BooleanFinishListener lessonWait = taskWaiter.newWaitHandle("waitLesson");
            BooleanFinishListener showWait = taskWaiter.newWaitHandle("waitShow");
            progress.show();
            // An EduShow's lesson is its source content, so the lesson is loaded by
            // sourceContentId; other types use contentId.
            AppBootstrap.userManager.loadEduLessonLatest(show.contentType == eContentType.EduShow ? show.sourceContentId : show.contentId, null, progress.getProgressCallback(), (success, lesson1) -> onLessonLoaded(lessonHolder, lessonWait, success, lesson1));

            eContentType showType = show.contentType;
            if (showType == eContentType.EduShow) {
                // EduShow details come from the cache helper and always report success; other
                // types download the show with progress.
                AppGlobals.cacheHelper.loadDetails(show.contentId, SkinUtils.getString(R.string.description_hqkj), null, (showDetails) -> onDetailsLoaded(showHolder, showWait, showDetails));
            } else {
                AppBootstrap.downloadManager.loadShow(show.contentId, showType, progress.getProgressCallback(), (success, show1) -> onShowLoadedCallback(showHolder, showWait, success, show1));
            }
            // Runs after both loads report, whatever their success. openAttachContent then does
            // nothing when no lesson was stored.
            taskWaiter.setFinishCallback(success -> dismissProgressAndOpen(progress, lessonHolder, show, canPlay, showHolder, success));
        }
    }

    private static void onShowPlayed(boolean success) {
    }

    private static void onEduBookPlayed(boolean success) {
    }


    private static void onLessonLoaded(Holder<Lesson> lessonHolder, BooleanFinishListener lessonWait, boolean success, Lesson lesson1) {
        // The lesson is kept only on success, and the wait handle is released in both cases.
        if (success) {
            lessonHolder.setValue(lesson1);
        }
        lessonWait.onFinish(success);
    }

    private static void onDetailsLoaded(Holder<SShow> showHolder, BooleanFinishListener showWait, SShowDetails showDetails) {
        showHolder.setValue(showDetails);
        showWait.onFinish(true);
    }

    private static void onShowLoadedCallback(Holder<SShow> showHolder, BooleanFinishListener showWait, boolean success, SShow show1) {
        // The show is stored even when loading failed; only the handle receives the success flag.
        showHolder.setValue(show1);
        showWait.onFinish(success);
    }

    private void dismissProgressAndOpen(ShowPercentProgress progress, Holder<Lesson> lessonHolder, SAgcAttach attach, boolean canPlay, Holder<SShow> showHolder, boolean success) {
        progress.dismiss();
        // Progress is dismissed at once, and opening is posted to the main handler so the content
        // is started on the UI thread.
        AppBootstrap.appRuntime.mainHandler.post(() -> openAttachContent(lessonHolder, attach, canPlay, showHolder));
    }

    public void loadContent(SAgcContent content) {
        presenter.loadContent(content);
        // Each time the presenter finishes loading, the attachment list reloads through onRetry;
        // the result flag is ignored.
        presenter.setFinishCallback(result -> {
            refreshMedia(result);
        });
    }

    private void refreshMedia(boolean result) {
        onRetry();
    }

    private void onVideoPicked(String newVideoPath) {
        // Added to the attachment list first, then its thumbnail is requested.
        presenter.setPageFile(eFileType.PageVideo, newVideoPath);
        onVideoPickedAdd(newVideoPath);
        mediaBinder.refresh();
    }

    private void onMediaPicked(String newVideoPath) {
        mediaImage.setSelected(true);
        // Stores the video for the single media tile and shows the default image until the
        // thumbnail arrives.
        presenter.setVideoUrl(newVideoPath);
        presenter.setPageTitle(newVideoPath);
        showMediaEditable();
        SkinUtils.setImageResource(mediaImage, defaultBookRes);
        SkinUtils.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
        ensureUploader();
        // 缩略图回来时用 tag 判断是否仍是当前视频
        mediaImage.setTag(presenter.getAgcVideo().srcOssUrl);
        uploader.loadVideoThumb(newVideoPath, (success, thumbUrl) -> onMediaThumbLoaded(newVideoPath, success, thumbUrl));
    }

    private void onMediaThumbLoaded(String path, Boolean success, String thumbUrl) {
        presenter.setVideoUrl(path);
        presenter.setVideoThumbnail(thumbUrl);
        // The thumbnail is drawn only if the tile's tag still matches the current video source;
        // the presenter receives it in either case.
        if (mediaImage.getTag().equals(presenter.getAgcVideo().srcOssUrl)) {
            mediaImage.setImageBitmap(BitmapFactory.decodeFile(thumbUrl));
            SkinUtils.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
        }
    }

    private void ensureUploader() {
        // One ImageLoader is created lazily and kept for the page; release2 cancels it.
        if (uploader == null) {
            uploader = new ImageLoader();
        }
    }

    private static void onMixturePhotoResult(int resultCode, Intent data) {

    }

    private void openMusicCourse(boolean score) {
        // true selects music scores; false selects tutorials.
        eAgcType courseType = score ? eAgcType.music_score : eAgcType.tutorial;
        SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true, SelectAgcMusicCourse.newGroupCreator(courseType, false, null),
                new SelectMusicCoursePresenter.Parameter(courseType, null, "eFromCustomSelect"), this::onMusicCourseResult);
    }

    private void onAlnoLioClicked(View view) {
        ClickTracker.onClick(view);
        openMusicCourse(false);
    }

    private void onMusicCourseResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            SelectAgcMusicCourse.Parameter parameter = AppUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);
            if (parameter != null) {
                String contentId = null;
                eContentType contentType = null;
                String sourceId = null;
                eContentType sourceType = null;
                String snapUrl = null;
                String bookType = null;
                // Only the first entry is used, taken in priority order: papers, coursewares,
                // share, then lesson. The paid-book type is known only for the lesson case.
                if (parameter.paperList != null && parameter.paperList.size() > 0) {
                    contentId = parameter.paperList.get(0).contentId;
                    contentType = parameter.paperList.get(0).contentType;
                    snapUrl = parameter.paperList.get(0).snapshotUrl;
                    sourceId = parameter.paperList.get(0).sourceContentId;
                    sourceType = parameter.paperList.get(0).sourceContentType;
                } else if (parameter.coursewaresList != null && parameter.coursewaresList.size() > 0) {
                    contentId = parameter.coursewaresList.get(0).contentId;
                    contentType = parameter.coursewaresList.get(0).contentType;
                    snapUrl = parameter.coursewaresList.get(0).snapshotUrl;
                    sourceId = parameter.coursewaresList.get(0).sourceContentId;
                    sourceType = parameter.coursewaresList.get(0).sourceContentType;
                } else if (parameter.share != null) {
                    contentId = parameter.share.mediaId;
                    contentType = parameter.share.contentType;
                    snapUrl = parameter.share.snapshotUrl;
                    sourceId = parameter.share.sourceContentId;
                    sourceType = parameter.share.sourceContentType;
                } else if (parameter.lesson != null) {
                    contentId = parameter.lesson.lessonId;
                    contentType = parameter.lesson.getContentType();
                    snapUrl = parameter.lesson.snapshotUrl;
                    sourceId = parameter.lesson.sourceContentId;
                    sourceType = parameter.lesson.sourceContentType;
                    bookType = parameter.lesson.paidBookType;
                }

                // Show types become mixed pages with their source; every other type is added as a
                // page file carrying the book type.
                if (contentType == eContentType.AgcShow || contentType == eContentType.EduShow) {
                    presenter.setPageMixed(null, contentId, contentType, sourceId, sourceType, null, snapUrl);
                } else {
                    presenter.setPageFileWithType(null, contentId, contentType, null, snapUrl, bookType);
                }
                // After a course is chosen, the add button is hidden.
                addAttachesButton.setVisibility(View.GONE);
                mediaBinder.refresh();
            }
        }
    }

    private void openAttachContent(final Holder<Lesson> lessonHolder, final SAgcAttach show, final boolean canPlay, final Holder<SShow> showHolder) {
        // Nothing opens when the lesson did not load. openWith 1 sends the item to the asset
        // opener regardless of what the lesson contains.
        if (lessonHolder.value != null) {
            if (show.openWith == 1) {
                List<SAgcAttach> list = new ArrayList<>();
                list.add(show);
                getAttachHelper().openAssets(getContext2(), list);
            } else {
                // Checked in order: video when playable, office document, link page, pictures
                // (unless the book is audio type), audio only, then video. The first match wins.
                if (canPlay && lessonHolder.value.hasVideo()) {/*播放视频*/
                    playLessonVideo(lessonHolder, show);
                } else if (lessonHolder.value.hasOffice()) {
                    BVStoryBook storyBook = new BVStoryBook(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(), eLoadStoryType.welveVia, null, true);
                    OfficeWebViewActivity.start(getContext2(), storyBook);
                } else if (lessonHolder.value.hasLinkUrl()) {
                    BVStoryBook storyBook = new BVStoryBook(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(), eLoadStoryType.welveVia, null, true);
                    WebPlayerActivity.start(getContext2(), storyBook);
                } else if (lessonHolder.value.hasPictures() && lessonHolder.value.getBookType() != eBookType.audio) {
                    // When the cached attainment list already contains this item's paid-book type,
                    // the attainment audio player opens without a network call.
                    if (show.paidBookType != null && PaidBookTypeConstant.attainmentBookType != null && PaidBookTypeConstant.attainmentBookType.size() > 0 && PaidBookTypeConstant.isAttainmentType(show.paidBookType)) {
                        BVStoryBook storyBook = new BVStoryBook(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(), eLoadStoryType.noRecord, null, true);
                        AudioPlayingActivity.startPlaying(getContext2(), storyBook, true);
                    } else {
                        showLoadingView();
                        // Otherwise the latest lesson and the attainment categories are fetched in
                        // parallel on computation threads and zipped into one result.
                        Observable.zip(Observable.create((ObservableEmitter<LessonResponse> e) -> ServiceRegistry.exerciseService.getLatestLesson(show.contentId, null, (lessonResponse, ex) -> {
                            e.onNext(lessonResponse);
                            e.onComplete();
                        })).subscribeOn(Schedulers.computation()), Observable.create((ObservableEmitter<AmuseLearnCategoriesResponse> e) ->
                                        ServiceRegistry.shareService.loadAttainments(eMainItemActionType.attainment, (resp, ex) -> {
                                            e.onNext(resp);
                                            e.onComplete();
                                        })).subscribeOn(Schedulers.computation()),
                                (w, h) -> {
                                    // The combined flag is true only when both lists are non-empty
                                    // and the first lesson's paid-book type is in the refreshed
                                    // list. A type missing from it, or an empty list, gives false.
                                    Object[] items = new Object[1];
                                    if ((h.categories != null && h.categories.size() > 0) && (w.lessons != null && w.lessons.size() > 0)) {
                                        updateAttainmentTypes(h.categories);
                                        items[0] = PaidBookTypeConstant.attainmentBookType.contains(w.lessons.get(0).paidBookType);
                                    } else items[0] = false;
                                    return items;
                                }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(objects -> {
                                    openLessonOrShow(objects, lessonHolder, show, showHolder);
                                }, e -> {
                                    // On error the loading view is dismissed and nothing opens.
                                    getContext2().dismissLoading();
                                });
                    }
                } else if (lessonHolder.value.hasAudio()) {
                    BVStoryBook storyBook = new BVStoryBook(new LessonCover(lessonHolder.value), show.contentType, eLoadStoryType.noRecord, null, true);
                    AudioPlayingActivity.startAudioOnly(getContext2(), storyBook, false, false, false);
                } else if (lessonHolder.value.hasVideo()) {
                    playLessonVideo(lessonHolder, show);
                }
            }
        }
    }

    private void openLessonOrShow(Object[] objects, Holder<Lesson> lessonHolder, SAgcAttach show, Holder<SShow> showHolder) {
        getContext2().dismissLoading();
        // Attainment books open in the audio player. EduShow opens in the book view with its
        // source type, and other content opens a locked, read-only photo show without recording.
        if ((Boolean) objects[0]) {
            BVStoryBook storyBook = new BVStoryBook(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(), eLoadStoryType.noRecord, null, true);
            AudioPlayingActivity.startPlaying(getContext2(), storyBook, true);
        } else {
            if (show.contentType == eContentType.EduShow) {
                BVStoryBook storyBook = new BVStoryBook(new LessonCover(lessonHolder.value), show.sourceContentType, eLoadStoryType.welveVia, null, true);
                BookOpener.startBookView(getContext2(), storyBook, storyBook.defaultShowType(), showHolder.value, true, false, showHolder.value.id, null, null, false, false, eVoiceAssessType.ok, false, false);
            } else {
                BVPhotoshowParameter param = new BVPhotoshowParameter(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(), null, eLoadStoryType.noRecord, null, true);
                Intent intent = new Intent(getContext2(), PhotoShowActivity.class);
                PhotoShowParams params = new PhotoShowParams(eBVShowType.Play, param);
                params.locked = true;
                params.readOnly = true;
                params.recordingEnabled = false;
                params.finished = false;
                params.assessType = eVoiceAssessType.ok;
                params.evaluated = false;
                params.show = showHolder.value;
                params.writeTo(intent);
                getContext2().startActivity(intent);
                getContext2().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

        }
    }

    private void playLessonVideo(Holder<Lesson> lessonHolder, SAgcAttach show) {
        BVStoryBook storyBook = new BVStoryBook(new LessonCover(lessonHolder.value), show.contentType, eLoadStoryType.noRecord, null, true);
        // The in-app player is used only when video play is enabled and the lesson has a URL. A
        // player error falls back to playLessonMedia.
        if (AppBootstrap.appSettings.isVideoPlayEnabled() && !TextUtils.isEmpty(lessonHolder.value.getVideoUrl())) {
            storyBook.setmIsShowScore(false);
            TxVideoPLayerActivity.startWithBook(getContext2(), storyBook, true, new MediaPlayerListenerAdapter() {
                @Override
                public void onError() {
                    playLessonMedia(getContext2(), lessonHolder.value);
                }
            });
        } else {
            playLessonMedia(getContext2(), lessonHolder.value);
        }
    }

    private void playLessonMedia(BaseActivity activity, Lesson lesson) {
        // A downloaded video opens in the native page. Otherwise the web page opens only when
        // video play is enabled, and if it is not, nothing is opened.
        if (lesson.isVideoDownload()) {
            AppBootstrap.appRuntime.deviceMetrics.openNativePage(activity, lesson.getVideo(), lesson.getTitle());
        } else {
            if (AppBootstrap.appSettings.isVideoPlayEnabled())
                AppBootstrap.appRuntime.deviceMetrics.openWebPage(activity, lesson.getVideoUrl(), lesson.getTitle());
        }
    }

    private AssetsOpener getAttachHelper() {
        // Created on first use and reused for later openings.
        if (attachHelper == null) {
            attachHelper = new AssetsOpener();
        }
        return attachHelper;
    }

    private void onPhotoPicked(String newVideoPath) {
        resetMediaView();
        // The same path is stored as both a PagePhoto and a PagePhotoMix, then shown in the tile.
        presenter.setPhoto(eFileType.PagePhoto, newVideoPath);
        presenter.setPhoto(eFileType.PagePhotoMix, newVideoPath);
        AppBootstrap.contentObserver.displayImage(newVideoPath, mediaImage, true, false);
        SkinUtils.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
        mediaImage.setSelected(true);
    }

    private void pickAttachReplacement(int pos) {
        // A position inside the asset list replaces that item with one cropped image; any other
        // position appends several. With 3 items, pos 2 replaces, while -1 or 3 appends.
        if (pos >= 0 && pos <= presenter.getAssetList().size() - 1)
            MediaSelector.getInstance().single().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickImage(activity, s -> onPhotoReplaced(pos, s));
        else {
            MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickImages(activity, this::onPhotosPicked);
        }
    }

    private void pickVideoOrReplace(int pos) {
        // Same rule for videos: replace at a valid position, otherwise append.
        if (pos >= 0 && pos <= presenter.getAssetList().size() - 1)
            MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickVideo(activity, s -> onVideoReplaced(pos, s));
        else {
            MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickVideos(activity, this::onVideosPicked);
        }
    }

    private void onMediaAddClicked(View view) {
        ClickTracker.onClick(view);
        showSelectMediaDialog();

    }

    private void onMediaEditAddClicked(View view) {
        ClickTracker.onClick(view);
        // The edit button on the tile starts drawing through the presenter.
        pickFromList(0);
    }

    private void onVideoReplaced(int pos, String newVideoPath) {
        // Replaces the item at pos and then requests its thumbnail; onVideoPickedAdd also
        // refreshes through the event bus.
        presenter.setPageItem(pos, eFileType.PageVideo, newVideoPath, null);
        mediaBinder.refresh();
        onVideoPickedAdd(newVideoPath);

    }

    private void onPhotosPicked(List<String> newPhotoPathList) {
        for (String newPhotoPath : newPhotoPathList) {
            // Each path is appended as a PagePhotoMix; then the list refreshes and scrolls to its
            // last item.
            presenter.setPageFile(eFileType.PagePhotoMix, newPhotoPath);
        }
        mediaBinder.refresh();
        mediaBinder.scrollToPosition(presenter.getAssetList().size() - 1, true);
        hasChanged = true;
    }

    private void onVideosPicked(List<String> newVideoPathList) {
        for (String newVideoPath : newVideoPathList) {
            // Each video also gets its own thumbnail request.
            presenter.setPageFile(eFileType.PageVideo, newVideoPath);
            onVideoPickedAdd(newVideoPath);
        }
        mediaBinder.refresh();
    }

    private void onPhotoReplaced(int pos, String newPhotoPath) {
        // The list still scrolls to its last item, not to the replaced position.
        presenter.setPageItem(pos, eFileType.PagePhotoMix, newPhotoPath, null);
        mediaBinder.refresh();
        mediaBinder.scrollToPosition(presenter.getAssetList().size() - 1, true);
        hasChanged = true;
    }

    private void onPhotoPickedDefault(String newPhotoPath) {
        // Appends one photo and scrolls so the new last item is visible.
        presenter.setPageFile(eFileType.PagePhotoMix, newPhotoPath);
        mediaBinder.refresh();
        mediaBinder.scrollToPosition(presenter.getAssetList().size() - 1, true);
        hasChanged = true;
    }

    private void onMediaMenuSelected(int pos, SelectMediaDialog mediaDialog, int i) {
        // 0 picks photos (replace or append), 1 opens the photo picker, 2 adds a drawing, 5 and 6
        // pick videos, and 8 opens the book selector. Other indexes are ignored.
        switch (i) {
            case 0:
                pickAttachReplacement(pos);
                break;
            case 1:
                openPhotoPicker();
                break;
            case 2:
                presenter.addMixedDrawing(activity);
                break;
            case 5:
                mediaDialog.dismiss();
                pickVideoForAttach(pos);
                break;
            case 6:
                mediaDialog.dismiss();
                pickVideoOrReplace(pos);
                break;
            case 8:
                mediaDialog.dismiss();
                openBookSelector();
                break;
            default:
                break;
        }
    }

    private void showMediaOptions(int pos) {
        // With a material library configured, a grouped type dialog is used; otherwise
        // SelectMediaDialog is used with index callbacks.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            SelectTypeDialog dialog = new SelectTypeDialog(getContext2());
            // The music-teaching group is offered only while nothing has been added since the list
            // was last emptied.
            if (!hasChanged) {
                dialog.addOptionGroupWithTitle(SkinUtils.getString(R.string.description_music_teach)).addItem(R.string.title_xznr,
                        R.drawable.kjlx_jc,
                        this::onAlnoLioClicked);
            }
            dialog.addOptionGroupWithTitle(SkinUtils.getString(R.string.description_tplx)).
                    addItem(R.string.description_t_pian,
                            R.drawable.kjlx_tp,
                            v -> onPhotoCameraClicked(pos, v)).addItem(
                    R.string.description_p_zhao,
                    R.drawable.kjlx_ps,
                    this::onCameraClicked).addItem(R.string.description_h_ban,
                    R.drawable.kjlx_hb,
                    this::onHandwritingClicked);
            dialog.show();
            dialog.updateTitleView(SkinUtils.getString(R.string.title_qxzlxsclx));
        } else {
            SelectMediaDialog sd;
            sd = new SelectMediaDialog(getContext2(),
                    false,
                    pos < 0 || pos >= presenter.getAssetList().size(),
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true
            );
            sd.setDescriptions(SkinUtils.getString(R.string.title_qxzlxsclx), SkinUtils.getString(R.string.description_tplx), null, null);
            sd.setSelectListener(i -> onMediaMenuSelected(pos, sd, i));
            sd.show();
        }
    }

    @Override
    public void release2() {
        // Pending thumbnail jobs are cancelled and audio is released before the base class cleans
        // up.
        if (uploader != null) {
            uploader.cancelAll();
        }

        if (presenter != null) {
            presenter.releaseAudio();
        }
        super.release2();
    }
}
