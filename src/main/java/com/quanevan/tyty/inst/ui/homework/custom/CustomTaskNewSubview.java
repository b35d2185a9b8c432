/*
 * Builds the screen for creating, editing or viewing a custom task: a title, a description, one
 * recorded audio clip, one media cell and a list of attachments. NewCustomTaskEditPresenter holds
 * the task data and drives this view through the EvaluateView callbacks. Those callbacks inflate
 * the audio, media and attachment ViewStubs on demand and switch their cells between empty,
 * loading and filled states. Picks from MediaSelector, the book selector and the music course
 * selector become presenter setPage* calls, after which the attachment RecyclerViewBinder reloads
 * the presenter's asset list through loadPage. Tapping an attachment opens it by its content type,
 * first loading the lesson and show in parallel when needed. customMode decides whether fields are
 * editable and editing controls appear, while teacherMode goes to the presenter and picks the
 * default description.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.LessonResponse;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SShowDetails;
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
import app.music.playlist.DurationFormatter;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AudioPlayingActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.customView.VGAContentPort;
import com.quanevan.tyty.inst.ui.books.solving.OfficeWebViewActivity;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.homework.dialog.CommonGroupGridSelectDialog;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.qpinst.ui.adapter.PagePhotoAdapterPort;
import com.quanevan.tyty.qpinst.ui.homework.custom.CustomAttachViewholderPort;
import com.quanevan.tyty.qpinst.ui.select.media.SelectMusicCourseActivity_V;
import com.zhy.autolayout.AutoLinearLayout;

import app.bookopen.BookOpener;
import app.bookshow.PhotoShowParams;
import callback.BooleanFinishListener;
import app.lesson.view.EvaluateView;
import app.flag.FeatureFlags;
import ui.paging.ViewHolderBinder;
import app.widget.ImageLoader;
import app.session.ListCallback;
import app.session.PagedLoader;
import media.listener.MediaPlayerListenerAdapter;
import app.audio3.PressToSpeakListener;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import app.helper.StringUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.rx.scheduler.Schedulers;
import tracking.ClickTracker;
import app.util.FileUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import holder.Holder;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The subview is its own page loader, holder binder and presenter view, so the presenter's asset
 * list, the RecyclerView rows and the presenter callbacks all meet in this one object.
 */
public class CustomTaskNewSubview extends LayoutSubview<EvaluateView, NewCustomTaskEditPresenter> implements PagedLoader<SAgcAttach>, ViewHolderBinder<SAgcAttach, CustomAttachViewholderPort>, EvaluateView {

    /**
     * Layout swapped into the attachment, media or audio stub when that section has nothing to
     * show; each use fills its show_empty_tv text and then hides the matching column.
     */
    private static final int EMPTY_LAYOUT_RES = R.layout.custom_task_empty_data;
    /**
     * Icon that hideSaving puts back into the media cell when the cell returns to its empty,
     * tap-to-add state.
     */
    private static final int ADD_ICON_RES = R.drawable.ls_listen_add_icon;
    /**
     * First image on every attachment row before its thumbnail loads, the fallback for local items
     * without a thumbnail, and the placeholder for remote covers in setHint2.
     */
    private static final int DEFAULT_COVER_RES = R.drawable.ls_book_default;

    /**
     * Stored by setHorizontalPadding and read only in onRootViewReady, where it becomes the left
     * and right padding of the parent view when it is above zero.
     */
    private int horizontalPadding;

    //port
    private View parentView;
    private EditText titleEdit;
    private TextView descText;
    private EditText descEdit;
    private ViewStub audioStubTile;
    private ViewStub mediaStubTile;
    private ViewStub attachesStub;
    private AutoLinearLayout audioColumn;
    private AutoLinearLayout mediaColumn;
    private AutoLinearLayout descColumn;
    private AutoLinearLayout attachesColumn;
    private AutoLinearLayout photoDescContainer;
    private AutoLinearLayout tileParent;
    private AutoLinearLayout switchParent;
    private View recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;

    /**
     * Fixed at construction; it is passed to presenter.refreshPageView and chooses the default
     * text that setTitleText puts into an empty description in custom mode.
     */
    private final boolean teacherMode;
    /**
     * Read by many view setups at the moment they run, such as the close button, the switch panel,
     * the audio duration view and row listeners, so changing it later does not rebuild views
     * already set up.
     */
    private boolean customMode;
    /**
     * Set to true once a photo is added to the attachment list and back to false when the last
     * attachment is removed; buildGroupOptions reads it to offer only the course option.
     */
    private boolean musicMode;
    /**
     * Both stubs start null and are filled from the tile stubs by getAudioStub and getMediaStub on
     * first use.
     */
    private ViewStub audioStub;
    private ViewStub mediaStub;
    private ProgressBar audioLoading;
    private ColorFiltButton recordBtn;
    private ColorFiltButton recordAgainBtn;
    private ImageView playAudioBtn;
    private ImageView stuPlayAudioBtn;
    private TextView audioDurationText;
    /**
     * Found in showSuccess, so it is still null before the attachment list has been inflated.
     */
    ColorFiltImageView addAttachesBtn;
    private View photoContainer;
    private ImageView mediaImg;
    private View mediaDelete;
    private View mediaEdit;
    private View videoFlag;
    private PagePhotoAdapterPort photoAdapter;
    private VGAContentPort vgaContent;
    /**
     * Guard for the one-time inflation in hideKeyboard; a ViewStub removes itself from its parent
     * when inflated, so inflating it a second time would fail.
     */
    private View mediaInflated;
    /**
     * Same one-time inflation guard for the audio stub, checked by refreshView.
     */
    private View audioInflated;
    /**
     * Created on the first video thumbnail request and cancelled in onDestroyView so pending
     * thumbnail callbacks are dropped with the view.
     */
    private ImageLoader imageLoader;
    private View attachesTip;
    /**
     * Null until showSuccess builds it; refreshes, scrolls and rebinds of the attachment rows all
     * go through it.
     */
    private RecyclerViewBinder<SAgcAttach, CustomAttachViewholderPort> attachBinder;//port

    /**
     * The boolean passed here reaches the constructor's second parameter, so it becomes
     * teacherMode; applyContentType then turns customMode on and hands the content type to the
     * presenter.
     */
    public static CustomTaskNewSubview newInstance(BaseActivity activity, boolean customMode, eContentType contentType) {
        CustomTaskNewSubview customTaskSubview = new CustomTaskNewSubview(activity, customMode);
        customTaskSubview.applyContentType(contentType);
        return customTaskSubview;
    }

    /**
     * With false for teacherMode and customMode left at its default false, fields stay locked; the
     * content is handed to the presenter, which fills the view through its callbacks.
     */
    public static CustomTaskNewSubview createReadOnly(BaseActivity activity, SAgcContent content) {
        CustomTaskNewSubview customTaskSubview = new CustomTaskNewSubview(activity, false);
        customTaskSubview.setContent(content);
        return customTaskSubview;
    }

    /**
     * The content is handed to the presenter before applyCustomMode runs, so the presenter gets
     * the content first and learns about custom mode right after; both this view and the presenter
     * end up in custom mode.
     */
    public static CustomTaskNewSubview createWithContent(BaseActivity activity, boolean customMode, SAgcContent content) {
        CustomTaskNewSubview customTaskSubview = new CustomTaskNewSubview(activity, customMode);
        customTaskSubview.setContent(content);
        customTaskSubview.applyCustomMode(true);
        return customTaskSubview;
    }





    /**
     * Chooses the service call from the local type: AssignedTask loads the assigned content with
     * the given sourceType, CustomTask loads the detail as a custom task, and any other value,
     * null included, loads it as a custom answer. sourceType is used in the first case alone.
     */
    public static void loadAgcContent(eLocalAgcType localAgcType, String contentId, eContentType sourceType, ResponseCallback<AgcResponse> callback) {
        if (localAgcType == eLocalAgcType.AssignedTask) {
            com.quanevan.service.common.ServiceRegistry.agcService.loadAssignedAgc(contentId, sourceType, callback);
        } else if (localAgcType == eLocalAgcType.CustomTask) {
            com.quanevan.service.common.ServiceRegistry.agcService.loadContentDetail(eContentType.CustomTask, contentId, callback);
        } else {
            com.quanevan.service.common.ServiceRegistry.agcService.loadContentDetail(eContentType.CustomAnswer, contentId, callback);
        }
    }

    /**
     * The Boolean is unboxed into the final field, so passing null throws NullPointerException.
     * The presenter is assigned only after the super constructor has returned.
     */
    public CustomTaskNewSubview(BaseActivity activity, Boolean teacherMode) {
        super(activity, R.layout.subview_custom_task_new_port);
        this.teacherMode = teacherMode;
        this.presenter = createPresenter();
    }

    @Override
    protected NewCustomTaskEditPresenter createPresenter() {
        return new NewCustomTaskEditPresenter();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onRootViewReady() {
        // Looks up every fixed view first, then wires behaviour, and asks the presenter to refresh
        // last, because the presenter callbacks write into the fields found here.
        super.onRootViewReady();
        parentView = findView(R.id.custom_task_parent);
        // Top and bottom padding are set to zero along with the stored horizontal value.
        if (horizontalPadding > 0) {
            parentView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }

        titleEdit = (EditText) findView(R.id.custom_task_title_editv);
        titleEdit.setHint(SkinUtils.getString(R.string.description_qsrzdyzymc));
        attachesStub = (ViewStub) findView(R.id.custom_task_attaches_vs);
        attachesColumn = (AutoLinearLayout) findView(R.id.custom_task_attaches_column);
        switchParent = (AutoLinearLayout) findView(R.id.custom_task_switch_parent);
        tileParent = (AutoLinearLayout) findView(R.id.custom_task_tile_parent);
        descEdit = (EditText) findView(R.id.custom_task_text_desc_edt);
        descEdit.setHint(SkinUtils.getString(R.string.description_qsrzdyzyms));
        descText = (TextView) findView(R.id.custom_task_text_desc_tv);
        audioStubTile = (ViewStub) findView(R.id.custom_task_audio_vs_tile);
        mediaStubTile = (ViewStub) findView(R.id.custom_task_media_vs_tile);

        descColumn = (AutoLinearLayout) findView(R.id.custom_task_desc_column);
        audioColumn = (AutoLinearLayout) findView(R.id.custom_task_audio_column);
        mediaColumn = (AutoLinearLayout) findView(R.id.custom_task_media_column);
        photoDescContainer = (AutoLinearLayout) findView(R.id.ll_photo_desc);

        //录音弹窗
        recordingContainer = findView(R.id.common_recording_container);
        recordingContainer.setVisibility(View.GONE);
        // Setting even a null click listener makes the overlay clickable, so while the recording
        // overlay is shown, taps on it are consumed instead of reaching views beneath it.
        recordingContainer.setOnClickListener(null);
        recordingHint = findView(R.id.common_recording_hint);
        micImage = findView(R.id.common_mic_image);


        // setupCloseButton and updateSwitchVisibility read customMode, so the custom flag must
        // already be set when the root view becomes ready.
        setupCloseButton();
        setupPhotoList();
        updateSwitchVisibility();

        // Lets the description field scroll its own text when it sits inside a scrolling parent;
        // see onDescTouch.
        descEdit.setOnTouchListener((v, event) -> onDescTouch(v, event));

        vgaContent = findView(R.id.vga_content);
        // The record_spread_view image is handed to vgaContent, and saveTask later reads the
        // verdict back from vgaContent.
        vgaContent.setSpeakImage((ImageView) findView(R.id.record_spread_view));
        vgaContent.setMediaContent();
        // Runs after all lookups because the presenter starts calling back into the view from
        // here.
        presenter.refreshPageView(teacherMode);
    }

    /**
     * Custom mode shows the switch panel and hides the tile panel; otherwise the tile panel is
     * shown and the switch panel hidden.
     */
    private void updateSwitchVisibility() {
        if (customMode) {
            switchParent.setVisibility(View.VISIBLE);
            tileParent.setVisibility(View.GONE);
        } else {
            switchParent.setVisibility(View.GONE);
            tileParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While the description can scroll, the parent is told not to intercept the gesture and is
     * released on ACTION_UP. Returning false leaves the event to the EditText itself, so cursor
     * placement and scrolling still work.
     */
    private boolean onDescTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.custom_task_text_desc_edt && canScrollText(descEdit)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * maxScroll is the text layout height minus the visible text area. Example: layout 600, view
     * 300, paddings 20 and 20 give 600 − 260 = 340; at the top scrollY 0 < 339 returns true, at
     * the bottom 340 > 0 also returns true. Text shorter than the view gives a negative maxScroll
     * such as −50, where 0 < −51 and 0 > 0 both fail and it returns false. Exactly 0 returns false
     * at once.
     */
    private boolean canScrollText(EditText editText) {
        int scrollY = editText.getScrollY();
        int maxScroll = editText.getLayout().getHeight() - (editText.getHeight()
                - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom());
        if (maxScroll == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < maxScroll - 1;
    }

    /**
     * Resets the record button label and attaches a press-to-speak listener that shows the
     * recording overlay and reports to the presenter; used on first audio inflation and again by
     * hideComment.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindRecordButton() {
        setTextResource(recordBtn, R.string.description_caly);
        recordBtn.setOnTouchListener(new PressToSpeakListener(getContext2(), recordingContainer, recordingHint, micImage, presenter));
    }

    /**
     * Only in custom mode is the title clear icon shown and the title limited to 20 characters,
     * with the limiter's callback showing or hiding the icon as text is typed.
     */
    private void setupCloseButton() {
        if (customMode) {
            ImageView closeBtn = findView(R.id.custom_task_title_close);
            closeBtn.setVisibility(View.VISIBLE);
            EditTextLimiter.with(titleEdit).setMaxLength(20, (maxLength, length) -> updateCloseVisibility(closeBtn, maxLength, length));
            closeBtn.setOnClickListener(this::onTitleCloseClick);
        }
    }

    /**
     * maxLength is not used; the icon is visible whenever the title has at least one character.
     */
    private static void updateCloseVisibility(ImageView icon, int maxLength, int currentLength) {
        icon.setVisibility(currentLength > 0 ? View.VISIBLE : View.GONE);
    }

    private void onTitleCloseClick(View view) {
        ClickTracker.onClick(view);
        // Goes through setTaskTitle, which also reapplies the enabled state from customMode.
        setTaskTitle("");
    }

    /**
     * Horizontal strip for the presenter's page photos; showPages fills it and a tap opens those
     * photos in CustomAttachesActivity.
     */
    private void setupPhotoList() {
        RecyclerView photoList = findView(R.id.rv_photo);
        photoList.setLayoutManager(new LinearLayoutManager(getContext2(), LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new PagePhotoAdapterPort();
        photoAdapter.setOnItemClickListener(this::onPhotoItemClick);
        photoList.setAdapter(photoAdapter);
    }

    /**
     * The view is not updated here; the presenter fills the fields later through the EvaluateView
     * callbacks.
     */
    public void setContent(SAgcContent customTaskV2) {
        presenter.loadContent(customTaskV2);
    }

    public void setHorizontalPadding(int pixel) {
        this.horizontalPadding = pixel;
    }

    /**
     * Keeps this view and the presenter on the same mode flag.
     */
    public void applyCustomMode(boolean customMode) {
        this.customMode = customMode;
        presenter.setCustomMode(customMode);
    }


    /**
     * The current verdict is read from vgaContent at save time, so a verdict set through
     * showVerdict is included; startNew goes straight to the presenter.
     */
    public void saveTask(boolean startNew) {
        presenter.saveTask(startNew, vgaContent.getVerdict());
    }

    /**
     * customMode is forced on for this view only; the presenter gets the content type but no
     * setCustomMode call here.
     */
    public void applyContentType(eContentType contentType) {
        customMode = true;
        presenter.setContentType(contentType);
    }

    @Override
    public void showNotice(String content, boolean forceShow) {
        // openAttachAt calls this for video attachments with the video URL and forceShow true; the
        // last flag to CustomUtils.openContent is always false here.
        CustomUtils.openContent(getContext2(), content, forceShow, false);
    }

    /** Warnings and record results from the presenter show as a short toast. */
    @Override
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroyView() {
        // The loader exists only after a video thumbnail was requested, hence the null check;
        // cancelling and releasing audio happen before the parent teardown.
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }
        if (presenter != null) {
            presenter.releaseAudio();
        }
        super.onDestroyView();
    }

    @Override
    public void showComment(String agcId, String title, String extra) {
        Intent intent = new Intent();
        // Read back as a NameUrlPair by CustomTaskActivity_H: the title as name, the id as url.
        NameUrlPair result = new NameUrlPair(title, agcId);
        // The extra text rides in the label field of the same JSON extra.
        result.label = extra;
        AppUtils.putJsonExtra(intent, result);
        // Returning RESULT_OK and finishing closes the hosting activity, so nothing in this view
        // should run after this call.
        getContext2().setResult(Activity.RESULT_OK, intent);
        getContext2().finish();
    }

    @Override
    public void showVerdict(Verdict verdict) {
        // Shows the verdict in vgaContent, which is also where saveTask reads it back.
        vgaContent.setMediaContent(verdict);
    }

    /**
     * No progress is shown while saving; the presenter's call has no visible effect here.
     */
    @Override
    public void showSaving() {
    }

    /**
     * Left empty, so input fields keep their text when the presenter asks for a clear.
     */
    @Override
    public void clearInput() {
    }

    //region---------------------------------------------titleEditText
    @Override
    public String getTitle() {
        // Returns an empty string instead of null so callers can use the title without a null
        // check.
        if (titleEdit.getText() == null) {
            return "";
        }
        return titleEdit.getText().toString();
    }

    public void setTaskTitle(String title) {
        titleEdit.setText(title);
        // The field is editable only in custom mode, so filling a read-only view also locks the
        // title.
        titleEdit.setEnabled(customMode);
    }
    //endregion

    //region---------------------------------------------descEditText
    @Override
    public String getCourseId() {
        // Returns the description field's text, or an empty string when it has none.
        if (descEdit.getText() == null) {
            return "";
        }
        return descEdit.getText().toString();
    }

    @Override
    public void setTitleText(String description) {
        // In custom mode an empty description is replaced with a default: a fixed string for
        // teachers, the presenter's description otherwise. A non-empty one is written only after a
        // posted step so the field keeps the height it had while empty.
        if (customMode) {
            if (TextUtils.isEmpty(description)) {
                descEdit.setText(teacherMode ? SkinUtils.getString(R.string.description_spzy) : presenter.getDescription());
            } else {
                descEdit.setText("");
                descEdit.post(() -> applyDescription(description));
            }
            descEdit.setEnabled(customMode);
        } else {
            // In read-only mode the text goes into the expandable descText with theme-colored
            // unfold and pack-up labels; an empty description shows the placeholder string and the
            // whole description column is hidden.
            String packUp = SkinUtils.getString(R.string.button_packup);
            String unfold = SkinUtils.getString(R.string.button_unfold);
            int themeColor = R.color.ls_color_theme;
            StringUtils2.setExpandableText(description, true, descText, SkinUtils.getColor(themeColor), 9, unfold, packUp);
            if (TextUtils.isEmpty(description)) {
                StringUtils2.setExpandableText(SkinUtils.getString(R.string.description_wu), true, descText, SkinUtils.getColor(themeColor), 9, unfold, packUp);
                descColumn.setVisibility(View.GONE);
            }
            // A null key listener stops the EditText from taking keyboard input, keeping it
            // read-only.
            descEdit.setKeyListener(null);
        }
    }

    /**
     * Runs after the posted layout pass, so getHeight is the height measured with the field empty;
     * fixing that height makes a long description scroll inside the field, which onDescTouch then
     * supports.
     */
    private void applyDescription(String description) {
        // keep the measured height while the text is replaced
        int height = descEdit.getHeight();
        descEdit.setText(description);
        descEdit.setHeight(height);
    }
    //endregion

    //region---------------------------------------------attachList
    @Override
    public void showSuccess() {
        // attachesStub is inflated both here and in showKeyboard, and a stub can be inflated once,
        // so only one of the two can succeed for a view.
        attachesStub.setLayoutResource(R.layout.custom_task_attaches_desc_port);
        attachesStub.inflate();
        attachesTip = findView(R.id.custom_task_attaches_tip);

        addAttachesBtn = findView(R.id.custom_task_add_attaches);
        addAttachesBtn.setOnClickListener(this::onAddAttachClick);
        // The add button and tip appear only in custom mode.
        addAttachesBtn.setVisibility(customMode ? View.VISIBLE : View.GONE);
        attachesTip.setVisibility(customMode ? View.VISIBLE : View.GONE);

        // When the first attachment already has a contentId, such as a chosen book or course, the
        // add button is hidden; a first attachment without an id, such as a local photo, leaves it
        // visible.
        if (customMode && presenter != null && presenter.getAssetList().size() > 0) {
            addAttachesBtn.setVisibility(StringUtils2.isEmpty(presenter.getAssetList().get(0).contentId) ? View.VISIBLE : View.GONE);
        }

        RecyclerView recyclerView = findView(R.id.custom_task_attaches_recyclerview);
        attachBinder = new RecyclerViewBinder<>(getContext2(), recyclerView, null, 1, 1);
        // This object serves as both loader and binder, so refresh ends up in loadPage and each
        // row in bindHolder.
        attachBinder.setup(this, this, -1);
        attachBinder.refresh();
    }

    @Override
    public void setScore(String image) {
        hideKeyboard();
        mediaImg.setSelected(true);
        setCoverCellReady();
        AppBootstrap.contentObserver.displayVideoFrame(image, mediaImg);
        SkinUtils.setViewBackground(photoContainer, R.drawable.white_round_recangle);
    }

    @Override
    public void onRetry() {
        // Reloads the whole attachment list from the presenter through loadPage.
        attachBinder.refresh();
    }

    @Override
    public void resetView() {
        // Hides the photo description block.
        photoDescContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPages(List<SPageItem> pageItems) {
        // Replaces the strip's items; onPhotoItemClick builds its viewer list from these same
        // items.
        photoAdapter.setNewData(pageItems);
    }

    @Override
    public void showDialog(String first, String second) {
        // Opens the mixed-photo screen with the two strings; its result is ignored by
        // onMixturePhotoResult.
        ShowMixturePhotoActivity.launch(getContext2(), first, second, (code, data) -> onMixturePhotoResult(code, data));
    }

    private static void onMixturePhotoResult(int code, Intent data) {
    }

    /**
     * Swaps the record button for the re-record button; the re-record button is shown only in
     * custom mode, so students see neither.
     */
    private void showRecordAgainState() {
        setTextResource(recordAgainBtn, R.string.text_record_again);
        recordBtn.setVisibility(View.GONE);
        recordAgainBtn.setVisibility(customMode ? View.VISIBLE : View.GONE);
        recordAgainBtn.setOnClickListener(this::onRecordAgainClick);
    }

    @Override
    public void setResult2(String audioPath) {
        showError(audioPath);
        presenter.setPhoto(eFileType.PageAudio, audioPath);
    }

    @Override
    public void hideComment() {
        recordBtn.setVisibility(View.VISIBLE);
        recordAgainBtn.setVisibility(View.GONE);
        bindRecordButton();
        audioDurationText.setText("");
        playAudioBtn.setVisibility(View.GONE);
        stuPlayAudioBtn.setVisibility(View.GONE);
    }

    @Override
    public void showError(String audioPath) {
        audioLoading.setVisibility(View.GONE);
        showRecordAgainState();
        if (customMode) {
            playAudioBtn.setVisibility(View.VISIBLE);
            audioDurationText.setText(DurationFormatter.formatDuration(AppUtils.getMediaDurationSafe(audioPath)));
            presenter.bindAudioView(playAudioBtn, audioDurationText, audioPath, R.drawable.ls_voice_shape_three_portrait, R.drawable.animate_audio_playing_new_portrait);
            playAudioBtn.setOnClickListener(this::onPlayAudioClick);
        } else {
            stuPlayAudioBtn.setVisibility(View.VISIBLE);
            audioDurationText.setText(DurationFormatter.formatDuration(AppUtils.getMediaDurationSafe(audioPath)));
            presenter.bindAudioView(stuPlayAudioBtn, audioDurationText, audioPath, R.drawable.ls_voice_shape_three_portrait, R.drawable.animate_audio_playing_new_portrait);
            stuPlayAudioBtn.setOnClickListener(this::onPlayStudentAudio);
        }
    }

    @Override
    public void showKeyboard() {
        attachesStub.setLayoutResource(EMPTY_LAYOUT_RES);
        SkinUtils.setText((TextView) attachesStub.inflate().findViewById(R.id.show_empty_tv), R.string.description_wu);
        attachesColumn.setVisibility(View.GONE);
    }

    private void onAddAttachClick(View view) {
        ClickTracker.onClick(view);
        // −1 means append rather than replace a page; with that index buildGroupOptions also
        // offers the drawing option.
        showAddOptionsDialog(-1);
    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<SAgcAttach> callback) {
        callback.onLoaded(presenter.getAssetList(), null);
    }

    /**
     * 这是控制作业上方item点击事件
     */
    @Override
    public void bindHolder(CustomAttachViewholderPort holder, int position, SAgcAttach asset) {
        // Resetting to the default cover first stops a recycled row from briefly showing a
        // previous item's image.
        int loadingImg = DEFAULT_COVER_RES;
        SkinUtils.setImageResource(holder.imageView, loadingImg);
        // The row data is read from the presenter list by position, not from the asset argument.
        SAgcAttach attach = presenter.getAssetList().get(position);
        // For items other than mixed photos the thumbnail is shown: from disk when the content is
        // a local file and a thumbnail exists, the default cover when a local file has none, and
        // from the network for remote content.
        if (attach.fileType != eFileType.PagePhotoMix) {
            if (FileUtils.isLocalFile(attach.contentUrl)) {
                if (!TextUtils.isEmpty(attach.thumbnailUrl)) {
                    AppBootstrap.contentObserver.displayLocalImage(attach.thumbnailUrl, holder.imageView, false, false);
                } else {
                    SkinUtils.setImageResource(holder.imageView, loadingImg);
                }
            } else {
                AppBootstrap.contentObserver.displayImage(attach.thumbnailUrl, holder.imageView);
            }
            // The video flag appears on items without a contentId, which are local media, and is
            // hidden for items that carry one.
            if (StringUtils2.isEmpty(attach.contentId)) {
                holder.videoFlag.setVisibility(View.VISIBLE);
            } else {
                holder.videoFlag.setVisibility(View.GONE);
            }
        } else {
            // Mixed photos show the content URL itself, from disk or network, and never carry the
            // video flag.
            if (FileUtils.isLocalFile(attach.contentUrl)) {
                AppBootstrap.contentObserver.displayLocalImage(attach.contentUrl, holder.imageView, false, false);
            } else {
                AppBootstrap.contentObserver.displayImage(attach.contentUrl, holder.imageView);
            }
            holder.videoFlag.setVisibility(View.GONE);
        }
        // The selected state of attachesStub acts as a delete-mode flag shared by every row;
        // delete buttons show only while it is on and the view is in custom mode.
        holder.deleteButton.setVisibility(attachesStub.isSelected() && customMode ? View.VISIBLE : View.GONE);
        holder.imageView.setOnClickListener(view -> onAttachClick(position, view));
        if (customMode) {
            // Long press enters or leaves delete mode, and only custom mode installs it.
            holder.imageView.setOnLongClickListener(this::onAttachLongClick);
        }
        // The delete handler captures the attach object itself, so it removes the right item even
        // if positions shift.
        holder.deleteButton.setOnClickListener(view -> onRemoveAttach(attach, view));
    }

    private void onAttachClick(int position, View view) {
        ClickTracker.onClick(view);
        openAttachAt(position);
    }

    private boolean onAttachLongClick(View view) {
        // Toggles the shared delete-mode flag and rebinds all rows so every delete button updates
        // at once.
        attachesStub.setSelected(!attachesStub.isSelected());
        attachBinder.notifyDataChanged();
        return true;
    }

    private void onRemoveAttach(SAgcAttach attach, View view) {
        ClickTracker.onClick(view);
        presenter.removeAttach(attach);
        // Removing the last attachment leaves delete mode, clears the presenter, shows the add
        // button again and resets musicMode so the add dialog offers photo options again.
        if (presenter.getAssetList().size() == 0) {
            attachesStub.setSelected(false);
            presenter.clearAll();
            addAttachesBtn.setVisibility(View.VISIBLE);
            musicMode = false;
        }
        // Reloads the list from the presenter so the removed row disappears.
        attachBinder.refresh();
    }

    @Override
    public CustomAttachViewholderPort createHolder(ViewGroup parent, int viewType) {
        return new CustomAttachViewholderPort(parent, viewType);
    }
    // endregion

    private void openAttachAt(int position) {
        // Video attachments open through showNotice with their URL. Other items without a
        // contentId reopen the presenter's picker for that position, and items with an id are
        // opened as content.
        SAgcAttach attach = presenter.getAssetList().get(position);
        if (attach.fileType == eFileType.PageVideo) {
            showNotice(attach.contentUrl, true);
        } else {
            if (StringUtils2.isEmpty(attach.contentId)) {
                presenter.openAttachPicker(activity, position, 0, true);
            } else {
                openAttach(attach);
            }
        }
    }

    private void openAttach(SAgcAttach attach) {
        // Agc and AgcShow items play as a shared lesson, EduBook items open in the default share
        // viewer in play mode, and every other type needs its lesson and show loaded first.
        if (attach.contentType == eContentType.Agc || attach.contentType == eContentType.AgcShow) {
            SShare share = new SShare();
            share.mediaId = attach.contentId;
            share.contentType = attach.contentType;
            share.sourceContentId = attach.sourceContentId;
            share.sourceContentType = attach.sourceContentType;

            // Scores are turned off for the shared lesson in both share branches.
            share.isShowScore = false;
            BookOpener.playShareLesson(getContext2(), share, eLoadStoryType.welveVia, false, false, result -> onShareFinished(result));
        } else if (attach.contentType == eContentType.EduBook) {
            SShare share = new SShare();
            share.mediaId = attach.contentId;
            share.contentType = attach.contentType;
            share.sourceContentId = attach.sourceContentId;
            share.sourceContentType = attach.sourceContentType;

            share.isShowScore = false;
            BookOpener.openShareDefault(getContext2(), share, eLoadStoryType.welveVia, eBVShowType.Play, null, result -> onShareDone(result));
        } else {
            // Two wait handles, one for the lesson and one for the show, let the waiter's finish
            // callback run after both loads report; one progress dialog tracks both.
            TaskWaiter waiter = new TaskWaiter("downloadStory");
            Holder<Lesson> lessonHolder = new Holder<>();
            Holder<SShow> showHolder = new Holder<>();
            ShowPercentProgress progress = new ShowPercentProgress(getContext2());
            BooleanFinishListener lessonCallback = waiter.newWaitHandle("waitLesson");
            BooleanFinishListener showCallback = waiter.newWaitHandle("waitShow");
            progress.showProgress();
            // For EduShow the lesson is looked up by sourceContentId; every other type uses
            // contentId.
            AppBootstrap.userManager.loadAgcLessonById(attach.contentType == eContentType.EduShow ? attach.sourceContentId : attach.contentId, null, progress.getProgressListener(), (ret, lesson) -> onLessonLoaded(lessonHolder, lessonCallback, ret, lesson));
            if (attach.contentType == eContentType.EduShow) {
                // EduShow loads show details through the cache helper; other types load the show
                // through the download manager with the shared progress listener.
                com.quanevan.service.common.global.AppGlobals.cacheHelper.loadShowDetails(attach.contentId, SkinUtils.getString(R.string.description_hqkj), null, showDetails -> onShowDetailsLoaded(showHolder, showCallback, showDetails));
            } else {
                AppBootstrap.downloadManager.loadShow(attach.contentId, attach.contentType, progress.getProgressListener(), (ret, show) -> onShowLoaded(showHolder, showCallback, ret, show));
            }
            waiter.setFinishCallback(finishState -> onAttachLoaded(progress, lessonHolder, attach, showHolder, finishState));
        }
    }

    /**
     * finishState is not checked; the progress is dismissed and opening is posted to the main
     * handler so activity starts run on the UI thread.
     */
    private void onAttachLoaded(ShowPercentProgress progress, Holder<Lesson> lessonHolder, SAgcAttach attach, Holder<SShow> showHolder, boolean finishState) {
        progress.dismissProgress();
        AppBootstrap.appRuntime.mainHandler.post(() -> openAttachLesson(lessonHolder, attach, showHolder));
    }


    /**
     * The lesson is stored only on success, so after a failed load openAttachLesson finds null and
     * opens nothing.
     */
    private static void onLessonLoaded(Holder<Lesson> lesson, BooleanFinishListener callback, boolean ret, Lesson loadedLesson) {
        if (ret) {
            lesson.setValue(loadedLesson);
        }
        callback.onFinish(ret);
    }

    /**
     * The raw Holder type lets the SShowDetails result go into the Holder<SShow> from openAttach;
     * success is reported whatever was loaded.
     */
    private static void onShowDetailsLoaded(Holder show, BooleanFinishListener callback, SShowDetails loadedShowDetails) {
        show.setValue(loadedShowDetails);
        callback.onFinish(true);
    }

    /**
     * The show is stored even when ret is false; the handle reports ret as given.
     */
    private static void onShowLoaded(Holder<SShow> show, BooleanFinishListener callback, boolean ret, SShow loadedShow) {
        show.setValue(loadedShow);
        callback.onFinish(ret);
    }

    /**
     * The first matching check wins: office document, then link URL, then pictures not in an audio
     * book, then audio, then video; a lesson matching none of these opens nothing.
     */
    private void openAttachLesson(Holder<Lesson> lessonHolder, SAgcAttach attach, Holder<SShow> showHolder) {
        if (lessonHolder.value != null) {
            if (lessonHolder.value.hasOffice()) {
                BVStoryBook storyBook = new BVStoryBook(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(), eLoadStoryType.welveVia, null, true);
                OfficeWebViewActivity.start(getContext2(), storyBook);
            } else if (lessonHolder.value.hasLinkUrl()) {
                BVStoryBook storyBook = new BVStoryBook(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(), eLoadStoryType.welveVia, null, true);
                WebPlayerActivity.start(getContext2(), storyBook);
            } else if (lessonHolder.value.hasPictures() && lessonHolder.value.getBookType() != eBookType.audio) {
                // When the attachment's paid book type is in the cached attainment list, the audio
                // player opens at once; otherwise the lesson and the attainment categories are
                // fetched to decide.
                if (attach.paidBookType != null
                        && PaidBookTypeConstant.attainmentBookType != null
                        && PaidBookTypeConstant.attainmentBookType.size() > 0
                        && PaidBookTypeConstant.isAttainmentType(attach.paidBookType)) {
                    BVStoryBook welveVia = new BVStoryBook(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(), eLoadStoryType.noRecord, null, true);
                    AudioPlayingActivity.startPlaying(getContext2(), welveVia, true);
                } else {
                    showLoadingView();
                    // load the lesson and the attainment categories together, then decide how to open the book
                    Observable.zip(
                            Observable.<LessonResponse>create(emitter -> com.quanevan.service.common.ServiceRegistry.exerciseService.getLatestLesson(attach.contentId, null, (ret1, e1) -> {
                                emitter.onNext(ret1);
                                emitter.onComplete();
                            })).subscribeOn(Schedulers.io()),
                            Observable.<AmuseLearnCategoriesResponse>create(emitter -> {
                                com.quanevan.service.common.ServiceRegistry.shareService.loadAttainments(eMainItemActionType.attainment, (response, e) -> {
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                });
                            }).subscribeOn(Schedulers.io()),
                            (lessonResponse, lsCategoryProperty) -> {
                                // The Boolean is wrapped in a one-element array so both paths of
                                // the combiner return the same type to openLoadedLesson.
                                Object[] result = new Object[1];
                                List<LSCategory> data = lsCategoryProperty.categories;
                                if (data != null && data.size() > 0) {
                                    ArrayList<SLesson> lessonsData = lessonResponse.lessons;
                                    if (lessonsData != null && lessonsData.size() > 0) {
                                        // The shared attainment key list is refreshed from the
                                        // fresh categories before the first lesson's paid book
                                        // type is checked against it.
                                        storeAttainmentKeys(lsCategoryProperty.categories);
                                        result[0] = PaidBookTypeConstant.attainmentBookType.contains(lessonResponse.lessons.get(0).paidBookType);
                                        return result;
                                    }
                                }
                                // Empty categories or an empty lesson list count as not an
                                // attainment book.
                                result[0] = false;
                                return result;
                            }).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        openLoadedLesson(result, lessonHolder, attach, showHolder);
                    }, throwable -> {
                        getContext2().dismissLoading();
                    });
                }
            } else if (lessonHolder.value.hasAudio()) {
                // The audio branch builds the book with the attachment's content type rather than
                // the lesson's.
                BVStoryBook welveVia = new BVStoryBook(new LessonCover(lessonHolder.value), attach.contentType, eLoadStoryType.noRecord, null, true);
                AudioPlayingActivity.startPlayingAudio(getContext2(), welveVia, false, false, false);
            } else if (lessonHolder.value.hasVideo()) {
                BVStoryBook welveVia = new BVStoryBook(new LessonCover(lessonHolder.value), attach.contentType, eLoadStoryType.noRecord, null, true);
                // The in-app player is used when online play is allowed and the lesson has a video
                // URL, with scores off; if it reports an error, or cannot be used, playLessonVideo
                // opens the video instead.
                if (AppBootstrap.appSettings.canPlayOnline() && !TextUtils.isEmpty(lessonHolder.value.getVideoUrl())) {
                    welveVia.setmIsShowScore(false);
                    TxVideoPLayerActivity.startWithBook(getContext2(), welveVia, false, new MediaPlayerListenerAdapter() {
                        @Override
                        public void onError() {
                            playLessonVideo(getContext2(), lessonHolder.value);
                        }
                    });
                } else {
                    playLessonVideo(getContext2(), lessonHolder.value);
                }
            }
        }
    }

    /**
     * Rewrites the shared static key list in place, or creates it when null, skipping null keys.
     * Example: keys a, null, b give [a, b]. Filling in place keeps any reference to the old list
     * seeing the new keys.
     */
    private void storeAttainmentKeys(List<LSCategory> categories) {
        List<String> attainmentBookType = PaidBookTypeConstant.attainmentBookType;
        if (attainmentBookType == null) {
            PaidBookTypeConstant.attainmentBookType = new ArrayList<>();
        } else {
            attainmentBookType.clear();
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).paidBookTypeKey != null) {
                PaidBookTypeConstant.attainmentBookType.add(categories.get(i).paidBookTypeKey);
            }
        }
    }

    private void playLessonVideo(BaseActivity context, Lesson lesson) {
        // A downloaded video opens in a native page from its local file; otherwise it opens in a
        // web page only when online play is allowed, and nothing happens when it is not.
        if (lesson.isVideoDownload()) {
            AppBootstrap.appRuntime.deviceMetrics.openNativePage(context, lesson.getVideo(), lesson.getTitle());
        } else {
            if (AppBootstrap.appSettings.canPlayOnline()) {
                AppBootstrap.appRuntime.deviceMetrics.openWebPage(context, lesson.getVideoUrl(), lesson.getTitle());
            }
        }
    }

    private void openLoadedLesson(Object[] result, Holder<Lesson> lessonHolder, SAgcAttach attach, Holder<SShow> showHolder) {
        // Dismisses the loading view from the zip first. A true result opens the audio player.
        // EduShow opens the book viewer with the source content type and the loaded show, and
        // every other type opens PhotoShowActivity read-only with recording, score and autoplay
        // off.
        getContext2().dismissLoading();
        if ((Boolean) result[0]) {
            BVStoryBook welveVia = new BVStoryBook(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(), eLoadStoryType.noRecord, null, true);
            AudioPlayingActivity.startPlaying(getContext2(), welveVia, true);
        } else {
            if (attach.contentType == eContentType.EduShow) {
                BVStoryBook welveVia = new BVStoryBook(new LessonCover(lessonHolder.value), attach.sourceContentType, eLoadStoryType.welveVia, null, true);
                BookOpener.startBookView(getContext2(), welveVia, welveVia.defaultShowType(), showHolder.value, true, false, showHolder.value != null ? showHolder.value.id : null, null, null, false, false, eVoiceAssessType.ok, false, false);
            } else {
                BVPhotoshowParameter welveVia = new BVPhotoshowParameter(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(), null, eLoadStoryType.noRecord, null, true);
                Intent intent = new Intent(getContext2(), PhotoShowActivity.class);
                PhotoShowParams intentParams = new PhotoShowParams(eBVShowType.Play, welveVia);
                intentParams.readOnly = true;
                intentParams.recordingEnabled = false;
                intentParams.hasScore = false;
                intentParams.assessType = eVoiceAssessType.ok;
                intentParams.autoPlay = false;
                intentParams.show = showHolder.value;
                intentParams.putInto(intent);
                getContext2().startActivity(intent);
                // Applies the slide-in transition to the PhotoShowActivity start just above.
                getContext2().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Results from the share viewers are not used.
     */
    private static void onShareDone(boolean ret) {
    }

    private static void onShareFinished(boolean result) {

    }

    //region----------mediaColumn


    public ViewStub getMediaStub() {
        // Resolved from the tile stub on first call and kept.
        if (mediaStub == null) {
            mediaStub = mediaStubTile;
        }
        return mediaStub;
    }

    @Override
    public void showLoadingMore() {
        // Fills the media stub with the empty layout and hides the media column; both getMediaStub
        // calls return the same stub.
        getMediaStub().setLayoutResource(EMPTY_LAYOUT_RES);
        SkinUtils.setText((TextView) getMediaStub().inflate().findViewById(R.id.show_empty_tv), R.string.description_wu);
        mediaColumn.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // Same empty handling for the audio section.
        getAudioStub().setLayoutResource(EMPTY_LAYOUT_RES);
        SkinUtils.setText((TextView) getAudioStub().inflate().findViewById(R.id.show_empty_tv), R.string.description_wu);
        audioColumn.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        // Inflates the media cell once and caches its views; media methods call this first so the
        // fields exist. Later calls do nothing, and editing listeners are bound only when custom
        // mode holds at inflation.
        if (mediaInflated == null) {
            mediaInflated = getMediaStub().inflate();
            photoContainer = findView(R.id.cell_custom_media_container);
            SkinUtils.setViewBackground(photoContainer, R.drawable.edit_box_bg2);
            mediaImg = (ImageView) findView(R.id.cell_custom_media_imgv);
            mediaDelete = findView(R.id.cell_custom_media_delete);
            mediaEdit = findView(R.id.cell_custom_media_edit);
            videoFlag = findView(R.id.cell_custom_media_videoflag);
            if (customMode) {
                mediaImg.setOnLongClickListener(this::onMediaLongClick);
                mediaImg.setOnClickListener(this::onMediaClick);
                mediaEdit.setOnClickListener(this::onEditAudioClick);
                mediaDelete.setOnClickListener(this::onDeleteMediaClick);
            }
        }
    }

    private void onCoverDownloaded(String cover, Boolean ret, String cachedPath) {
        presenter.finishThumbnailLoading(cover);
        presenter.setVideoThumbnail(cachedPath);
        // The tag holds the srcOssUrl of the video picked last, so a thumbnail that arrives after
        // a newer pick is not drawn over it.
        if (mediaImg.getTag().equals(presenter.getAgcVideo().srcOssUrl)) {
            mediaImg.setImageBitmap(BitmapFactory.decodeFile(cachedPath));
            SkinUtils.setViewBackground(photoContainer, R.drawable.white_round_recangle);
        }
    }

    @Override
    public void setHint2(String cover) {
        // A null cover is logged and then handled by the remote branch with a placeholder.
        if (cover == null) {
            Log.e("CustomTaskNewSubview", "PagePhotoMix/contentUrl is null");
        }
        resetMediaCell();
        mediaEdit.setClickable(true);
        mediaImg.setSelected(true);
        // An existing local file is shown from disk; anything else is treated as a remote address
        // with the default cover as placeholder.
        if (cover != null && new File(cover).exists()) {
            AppBootstrap.contentObserver.displayLocalImage(cover, mediaImg, false, false);
        } else {
            AppBootstrap.contentObserver.displayImageWithPlaceholder(cover, mediaImg, DEFAULT_COVER_RES);
        }

        SkinUtils.setViewBackground(photoContainer, R.drawable.white_round_recangle);
    }

    /**
     * Puts the media cell in its video state: delete and edit hidden, video flag shown, taps going
     * to onCoverClick.
     */
    private void setCoverCellReady() {
        mediaDelete.setVisibility(View.GONE);
        mediaEdit.setVisibility(View.GONE);
        mediaEdit.setClickable(false);
        videoFlag.setVisibility(View.VISIBLE);
        mediaImg.setOnClickListener(this::onCoverClick);
    }

    /**
     * Puts the media cell in its photo state after making sure it is inflated: controls and video
     * flag hidden, taps going to onMediaToggleClick.
     */
    private void resetMediaCell() {
        hideKeyboard();
        mediaDelete.setVisibility(View.GONE);
        mediaEdit.setVisibility(View.GONE);
        mediaEdit.setClickable(true);
        videoFlag.setVisibility(View.GONE);
        mediaImg.setOnClickListener(this::onMediaToggleClick);
    }

    private void onMediaToggleClick(View view) {
        ClickTracker.onClick(view);
        // While the delete button is shown after a long press, a tap removes the media; otherwise
        // the presenter shows it.
        if (mediaDelete.getVisibility() == View.VISIBLE) {
            toggleAudio();
            return;
        }
        presenter.showMedia();
    }

    private void onCoverClick(View view) {
        ClickTracker.onClick(view);
        // Same rule as onMediaToggleClick for the video state.
        if (mediaDelete.getVisibility() == View.VISIBLE) {
            toggleAudio();
            return;
        }
        presenter.showMedia();
    }

    private boolean onMediaLongClick(View view) {
        // Long press does nothing outside custom mode or while the cell is empty, and returns
        // false so the event is not consumed; otherwise it toggles the delete button.
        if (!customMode || !mediaImg.isSelected()) return false;
        mediaDelete.setVisibility(mediaDelete.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        return true;
    }

    private void onMediaClick(View view) {
        ClickTracker.onClick(view);
        showMediaDialog();
    }

    private void onEditAudioClick(View view) {
        ClickTracker.onClick(view);
        // The 0 is not used by startDrawing, which asks the presenter to prepare drawing.
        startDrawing(0);
    }

    public void toggleAudio() {
        // A video whose check is not ready is cleared; otherwise the presenter's current item is
        // removed.
        if (presenter.hasUnreadyVideoCheck()) {
            presenter.clearVideo();
        } else {
            presenter.removeCurrentItem();
        }
    }

    private void onDeleteMediaClick(View view) {
        ClickTracker.onClick(view);
        toggleAudio();
    }

    /**
     * Each cropped path is appended as a mixed photo, then the list reloads and scrolls to the
     * last item.
     */
    private void onCropResultList(List<String> result) {
        for (String path : result) {
            presenter.setPageFile(eFileType.PagePhotoMix, path);
        }

        attachBinder.refresh();
        attachBinder.scrollToPosition(presenter.getAssetList().size() - 1, true);
        // Having a photo in the list makes the add dialog offer only the course option from then
        // on.
        musicMode = true;
    }

    private void onPageCropped(int position, String path) {
        // Replaces the page at position instead of appending.
        presenter.setPageItem(position, eFileType.PagePhotoMix, path, null);
        attachBinder.refresh();
        attachBinder.scrollToPosition(presenter.getAssetList().size() - 1, true);
        musicMode = true;
    }

    private void onMixPhotoPicked(String path) {
        // Appends a single taken photo as a mixed photo.
        presenter.setPageFile(eFileType.PagePhotoMix, path);
        attachBinder.refresh();
        attachBinder.scrollToPosition(presenter.getAssetList().size() - 1, true);
        musicMode = true;
    }
    //endregion

    //region---------------------------------------------audioColumn
    public ViewStub getAudioStub() {
        // Resolved from the tile stub on first call and kept.
        if (audioStub == null) {
            audioStub = audioStubTile;
        }
        return audioStub;
    }

    @Override
    public void finishPage() {
        // Inflates the audio section if needed, then shows only the spinner until showError or
        // hideComment sets the final state.
        refreshView();
        audioLoading.setVisibility(View.VISIBLE);
        recordBtn.setVisibility(View.GONE);
        playAudioBtn.setVisibility(View.GONE);
        stuPlayAudioBtn.setVisibility(View.GONE);
    }

    @Override
    public void refreshView() {
        // Inflation runs once; which duration text view is used depends on customMode at that
        // moment.
        if (audioInflated == null) {
            audioInflated = getAudioStub().inflate();
            audioLoading = (ProgressBar) findView(R.id.custom_task_audio_loading);
            recordBtn = (ColorFiltButton) findView(R.id.custom_task_record_btn);
            recordAgainBtn = (ColorFiltButton) findView(R.id.custom_task_record_again_btn);
            playAudioBtn = (ImageView) findView(R.id.custom_task_play_audio_btn);
            stuPlayAudioBtn = (ImageView) findView(R.id.custom_task_stu_play_audio_btn);
            // The teacher and student layouts use different duration views, and showError writes
            // into the one chosen here.
            audioDurationText = (TextView) (customMode ? findView(R.id.custom_task_audio_duration_tv) : findView(R.id.custom_task_stu_audio_duration_tv));

            bindRecordButton();
        }
    }

    @Override
    public void hideSaving() {
        mediaImg.setSelected(false);
        SkinUtils.setImageResource(mediaImg, ADD_ICON_RES);
        SkinUtils.setViewBackground(photoContainer, R.drawable.edit_box_bg2);
        mediaEdit.setVisibility(View.GONE);
        videoFlag.setVisibility(View.GONE);
        mediaDelete.setVisibility(View.GONE);
        mediaImg.setOnClickListener(this::onRetakeClick);
    }

    private void onRetakeClick(View view) {
        ClickTracker.onClick(view);
        showMediaDialog();
    }

    private void onRecordAgainClick(View view) {
        ClickTracker.onClick(view);
        // 录音重录
        presenter.deleteAudio();
    }

    /**
     * The chosen option id goes to onAddOptionPicked together with the same page index.
     */
    private void showAddOptionsDialog(int pageIndex) {
        List<CommonGroupGridSelectDialog.GroupItem> optionGroups = buildGroupOptions(pageIndex);
        CommonGroupGridSelectDialog groupDialog = new CommonGroupGridSelectDialog(getContext2(), optionGroups, SkinUtils.getString(R.string.title_qxzlxsclx), true);
        groupDialog.setSelectListener(indexDetail -> onAddOptionPicked(pageIndex, indexDetail));
        groupDialog.show();
    }

    /**
     * Option ids must match the cases in onAddOptionPicked: 0 pick images, 1 take photo, 2
     * drawing, 8 book, 11 music course. With a material library configured, musicMode leaves only
     * option 11 and otherwise 0, 1 and 2 are offered.
     */
    private List<CommonGroupGridSelectDialog.GroupItem> buildGroupOptions(int pageIndex) {
        List<CommonGroupGridSelectDialog.GroupItem> optionGroups = new ArrayList<>();

        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            if (musicMode) {
                List<CommonGroupGridSelectDialog.GridItem> musicCourseItems = new ArrayList<>();
                musicCourseItems.add(new CommonGroupGridSelectDialog.GridItem(11, R.drawable.ls_icon_choose_picture_portrait, SkinUtils.getString(R.string.title_xznr)));
                optionGroups.add(new CommonGroupGridSelectDialog.GroupItem(musicCourseItems, SkinUtils.getString(R.string.description_music_teach)));
            } else {
                List<CommonGroupGridSelectDialog.GridItem> mediaItems = new ArrayList<>();
                mediaItems.add(new CommonGroupGridSelectDialog.GridItem(0, R.drawable.ls_icon_choose_picture_portrait, SkinUtils.getString(R.string.button_t_pian)));
                mediaItems.add(new CommonGroupGridSelectDialog.GridItem(1, R.drawable.ls_icon_choose_takephoto_portrait, SkinUtils.getString(R.string.button_p_zhao)));
                mediaItems.add(new CommonGroupGridSelectDialog.GridItem(2, R.drawable.ls_icon_choose_palette_portrait, SkinUtils.getString(R.string.description_h_ban)));
                optionGroups.add(new CommonGroupGridSelectDialog.GroupItem(mediaItems, SkinUtils.getString(R.string.description_tplx)));
            }
        } else {
            // Without a material library, the book option appears only while the list is empty.
            if (presenter.getAssetList().size() == 0) {
                List<CommonGroupGridSelectDialog.GridItem> bookItems = new ArrayList<>();
                bookItems.add(new CommonGroupGridSelectDialog.GridItem(8, R.drawable.ls_icon_choose_textbook_portrait, SkinUtils.getString(R.string.description_xzjc)));
                optionGroups.add(new CommonGroupGridSelectDialog.GroupItem(bookItems, SkinUtils.getString(R.string.description_jczsd)));
            }

            List<CommonGroupGridSelectDialog.GridItem> mediaItems = new ArrayList<>();
            mediaItems.add(new CommonGroupGridSelectDialog.GridItem(0, R.drawable.ls_icon_choose_picture_portrait, SkinUtils.getString(R.string.button_t_pian)));
            mediaItems.add(new CommonGroupGridSelectDialog.GridItem(1, R.drawable.ls_icon_choose_takephoto_portrait, SkinUtils.getString(R.string.button_p_zhao)));
            // Drawing is offered only when pageIndex points outside the list. Example: −1 from the
            // add button includes it; index 0 with one attachment leaves it out.
            if (pageIndex < 0 || pageIndex >= presenter.getAssetList().size()) {
                mediaItems.add(new CommonGroupGridSelectDialog.GridItem(2, R.drawable.ls_icon_choose_palette_portrait, SkinUtils.getString(R.string.description_h_ban)));
            }
            optionGroups.add(new CommonGroupGridSelectDialog.GroupItem(mediaItems, SkinUtils.getString(R.string.description_tplx)));
        }
        return optionGroups;
    }

    /**
     * Ids without a case are ignored; 11 always opens the tutorial course selector.
     */
    private void onAddOptionPicked(int pageIndex, int optionIndex) {
        switch (optionIndex) {
            case 0:
                pickMediaForPage(pageIndex);
                break;
            case 1:
                pickPhotoCell();
                break;
            case 2:
                presenter.addMixedDrawing(activity);
                break;
            case 5:
                pickMediaForCell(pageIndex);
                break;
            case 6:
                pickVideoForPage(pageIndex);
                break;
            case 8:
                openBookSelector();
                break;
            case 11:
                openMusicCourse(false);
                break;
        }
    }

    /**
     * An index inside the list picks one cropped image that replaces that page; any other index
     * picks several that are appended. Example with three items: index 2 replaces, −1 or 3
     * appends.
     */
    private void pickMediaForPage(int pageIndex) {
        if (pageIndex >= 0 && pageIndex <= presenter.getAssetList().size() - 1) {
            MediaSelector.getInstance().single().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickImage(activity, path -> onPageCropped(pageIndex, path));
        } else {
            MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickImages(activity, paths -> onCropResultList(paths));
        }
    }

    /**
     * Same replace-or-append rule for videos.
     */
    private void pickVideoForPage(int pageIndex) {
        if (pageIndex >= 0 && pageIndex <= presenter.getAssetList().size() - 1) {
            MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickVideo(activity, path -> onVideoPicked(pageIndex, path));
        } else {
            MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickVideos(activity, paths -> onVideoListPicked(paths));
        }
    }

    private void pickPhotoCell() {

        // When the feature flag is set, the camera is not opened and a not-supported toast is
        // shown instead.
        if (FeatureFlags.getFirstFlag()) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(com.easemob.chatui.R.string.message_tst_your_device_not_support_this_function));
            return;
        }

        // The taken photo is appended to the attachment list as a mixed photo.
        MediaSelector.getInstance().takePhoto(activity, path -> onMixPhotoPicked(path));
    }

    /**
     * Same camera gate, but the photo goes into the media cell through applyPhoto instead of the
     * list.
     */
    private void takeCoverPhoto() {
        if (FeatureFlags.getFirstFlag()) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(com.easemob.chatui.R.string.message_tst_your_device_not_support_this_function));
            return;
        }

        MediaSelector.getInstance().takePhoto(activity, path -> applyPhoto(path));
    }

    private void onPhotoItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every strip item is passed as a PagePhoto so the viewer can page through all of them,
        // opening at the tapped position; the result is ignored.
        CustomAttachesActivity.AttachList attachList = new CustomAttachesActivity.AttachList();
        for (int i = 0; i < photoAdapter.getData().size(); i++) {
            SPageItem pageItem = photoAdapter.getData().get(i);
            CustomAttachesActivity.AttachItem item = new CustomAttachesActivity.AttachItem();
            item.url = pageItem.contentUrl;
            item.fileType = eFileType.PagePhoto;
            attachList.addItem(item);
        }

        CustomAttachesActivity.launch(getContext2(), position, attachList, (code, data) -> onPhotoPickResult(code, data));
    }

    private static void onPhotoPickResult(int i, Intent intent) {

    }

    /**
     * pageIndex is not used; the recorded video is always appended.
     */
    private void pickMediaForCell(int pageIndex) {
        MediaSelector.getInstance().recordVideo(activity, path -> applyVideo(path));
    }

    /**
     * The video is stored first, then its thumbnail load starts, and the list reloads showing the
     * default cover until the thumbnail arrives.
     */
    private void applyVideo(String path) {
        presenter.setPageFile(eFileType.PageVideo, path);
        refreshVideoThumb(path);
        attachBinder.refresh();
    }

    /**
     * Marks the media cell filled with a video, tells the presenter about it and starts its
     * thumbnail. The current srcOssUrl is saved as the image tag before loading so
     * onCoverDownloaded can drop stale results.
     */
    private void onCoverPicked(String path) {
        mediaImg.setSelected(true);
        presenter.setVideoUrl(path);
        presenter.startThumbnailLoading(path);
        setCoverCellReady();
        SkinUtils.setImageResource(mediaImg, DEFAULT_COVER_RES);
        SkinUtils.setViewBackground(photoContainer, R.drawable.white_round_recangle);
        ensureImageLoader();
        mediaImg.setTag(presenter.getAgcVideo().srcOssUrl);
        imageLoader.loadVideoThumb(path, (ret, cachedPath) -> onCoverDownloaded(path, ret, cachedPath));
    }

    /**
     * The thumbnail path is recorded against the content URL, and the row rebind is handed to the
     * event bus rather than run inside the loader callback.
     */
    private void onVideoCached(String contentUrl, Boolean ret, String cachePath) {
        presenter.finishThumbnailLoading(contentUrl);
        presenter.setPageTextPair(contentUrl, cachePath);
        AppBootstrap.appRuntime.eventBus.post(this::refreshAttachList);
    }

    /**
     * The presenter is told a thumbnail is loading before the request starts, and onVideoCached
     * marks it finished.
     */
    private void refreshVideoThumb(String contentUrl) {
        ensureImageLoader();
        presenter.startThumbnailLoading(contentUrl);
        imageLoader.loadVideoThumb(contentUrl, (ret, cachePath) -> onVideoCached(contentUrl, ret, cachePath));
    }

    private void ensureImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
    }

    /**
     * Rebinds rows without reloading the list, enough to show a new thumbnail.
     */
    private void refreshAttachList() {
        attachBinder.notifyDataChanged();
    }

    /**
     * The list reloads before the thumbnail request, so the row first shows the default cover.
     */
    private void onVideoPicked(int pageIndex, String path) {
        presenter.setPageItem(pageIndex, eFileType.PageVideo, path, null);
        attachBinder.refresh();
        refreshVideoThumb(path);
    }

    /**
     * Each video is appended and its thumbnail requested, then the list reloads once.
     */
    private void onVideoListPicked(List<String> result) {
        for (String path : result) {
            presenter.setPageFile(eFileType.PageVideo, path);
            refreshVideoThumb(path);
        }
        attachBinder.refresh();
    }

    /**
     * A recorded video goes into the media cell through onCoverPicked.
     */
    private void pickVideoForCover() {
        MediaSelector.getInstance().recordVideo(activity, path -> onCoverPicked(path));
    }

    /**
     * pageIndex is not used here.
     */
    private void startDrawing(int pageIndex) {
        presenter.prepareDrawing(activity);
    }

    /**
     * Opens the single book selector for a custom class task built from an empty setting; the
     * chosen book comes back in onHomeworkTaskResult.
     */
    private void openBookSelector() {
        SelectBookPresenter.Parameter parameter = new SelectBookPresenter.Parameter(false, true, true, false, true, false, false, AppBootstrap.subjectModelConfig.hasPublicContent(), true, true, true);
        parameter.hasHMBook = true;
        parameter.hasNGbookExplain = true;
        parameter.hasNGbookInterestingGuide = true;
        eTaskType taskType = eTaskType.custom;
        STaskSetting taskSetting = STaskSetting.createEmptyClassTask(taskType);
        SelectBookActivity_H.launchSingle(getContext2(), SelectBookCreateHomework.createParameter(eWorkcellType.plan, taskSetting, taskType, false), parameter, this::onHomeworkTaskResult);
    }

    private void openMusicCourse(boolean isEdu) {
        // False gives the tutorial type; true gives the music score type.
        eAgcType agcType = isEdu ? eAgcType.music_score : eAgcType.tutorial;
        SelectMusicCourseActivity_V.startActivity5(activity.getHostActivity2(), SelectAgcMusicCourse.newGroupCreator(agcType, false, null),
                new SelectMusicCoursePresenter.Parameter(agcType, null, "eFromCustomSelect"), this::onMusicCourseResult);
    }

    private void onMusicCourseResult(int i, Intent intent) {
        // Only RESULT_OK with an intent is handled. The first paper is used, else the first
        // courseware, else the share, else the lesson, and only the lesson supplies a paid book
        // type. If none is present, the presenter is still called with every value null.
        if (i == Activity.RESULT_OK && intent != null) {
            SelectAgcMusicCourse.Parameter result = AppUtils.getJsonExtraByClass(intent, SelectAgcMusicCourse.Parameter.class);
            if (result != null) {
                eContentType contentType = null;
                String courseId = null;
                String courseUrl = null;
                String sourceContentId = null;
                eContentType sourceContentType = null;
                String paidBookType = null;
                if (result.paperList != null && result.paperList.size() > 0) {
                    courseId = result.paperList.get(0).contentId;
                    contentType = result.paperList.get(0).contentType;
                    courseUrl = result.paperList.get(0).snapshotUrl;
                    sourceContentId = result.paperList.get(0).sourceContentId;
                    sourceContentType = result.paperList.get(0).sourceContentType;
                } else if (result.coursewaresList != null && result.coursewaresList.size() > 0) {
                    courseId = result.coursewaresList.get(0).contentId;
                    contentType = result.coursewaresList.get(0).contentType;
                    courseUrl = result.coursewaresList.get(0).snapshotUrl;
                    sourceContentId = result.coursewaresList.get(0).sourceContentId;
                    sourceContentType = result.coursewaresList.get(0).sourceContentType;
                } else if (result.share != null) {
                    courseId = result.share.mediaId;
                    contentType = result.share.contentType;
                    courseUrl = result.share.snapshotUrl;
                    sourceContentId = result.share.sourceContentId;
                    sourceContentType = result.share.sourceContentType;
                } else if (result.lesson != null) {
                    courseId = result.lesson.lessonId;
                    contentType = result.lesson.getContentType();
                    courseUrl = result.lesson.snapshotUrl;
                    sourceContentId = result.lesson.sourceContentId;
                    sourceContentType = result.lesson.sourceContentType;
                    paidBookType = result.lesson.paidBookType;
                }
                // Show types are stored with their source id and type as mixed pages; other types
                // are stored with their paid book type.
                if(contentType == eContentType.AgcShow || contentType == eContentType.EduShow){
                    presenter.setPageMixed(
                            null, courseId, contentType,
                            sourceContentId, sourceContentType,
                            null, courseUrl);
                }else{
                    presenter.setPageFileWithType(
                            null, courseId, contentType,
                            null, courseUrl, paidBookType);
                }
                // Hiding the add button keeps the attachment list to this one course.
                addAttachesBtn.setVisibility(View.GONE);
                attachBinder.refresh();
            }
        }
    }

    private void onHomeworkTaskResult(int i, Intent intent) {
        // The result code is not checked, only that an intent came back.
        if (intent != null) {
            SelectBookCreateHomework.Parameter val = AppUtils.getJsonExtraByClass(intent, SelectBookCreateHomework.Parameter.class);
            if (val.taskSettings.size() > 0) {
                STaskSetting taskSetting = val.taskSettings.get(0);
                String lessonId = taskSetting.lessonId;
                String courseUrl = taskSetting.taskSanpShotUrl;
                eContentType contentType = taskSetting.contentType;

                // Agc, AgcShow and EduShow use the setting's contentId; other types use its
                // lessonId. Example: an EduBook setting is stored under its lessonId.
                String courseId = (contentType == eContentType.Agc || contentType == eContentType.AgcShow || contentType == eContentType.EduShow) ? taskSetting.contentId : lessonId;
                if(contentType == eContentType.AgcShow || contentType == eContentType.EduShow){
                    presenter.setPageMixed(
                            null, courseId, contentType,
                            taskSetting.sourceContentId, taskSetting.sourceContentType,
                            null, courseUrl);
                }else{
                    presenter.setPageFileWithType(
                            null, courseId, contentType,
                            null, courseUrl, taskSetting.paidBookType);
                }
                attachBinder.refresh();
                addAttachesBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Teacher and student play buttons both toggle playback in the presenter.
     */
    private void onPlayAudioClick(View view) {
        ClickTracker.onClick(view);
        presenter.toggleAudio();
    }

    private void onPlayStudentAudio(View view) {
        ClickTracker.onClick(view);
        presenter.toggleAudio();
    }

    /**
     * Both branches build the same dialog. The chosen ids are handled in onMediaTypeChosen.
     */
    private void showMediaDialog() {
        SelectMediaDialog dialog;
        if (teacherMode) {
            dialog = new SelectMediaDialog(getContext2(), true, true, false, false, false, false, false, false, false);
        } else {
            dialog = new SelectMediaDialog(getContext2(), true, true, false, false, false, false, false, false, false);
        }
        dialog.setDescriptions(SkinUtils.getString(R.string.title_xzmslx), SkinUtils.getString(R.string.description_tplx),
                null,
                SkinUtils.getString(R.string.description_splx));
        // A final copy is needed because dialog is assigned in two branches and so cannot be
        // captured by the lambda.
        SelectMediaDialog shownDialog = dialog;
        dialog.setSelectListener(indexDetail -> onMediaTypeChosen(shownDialog, indexDetail));
        dialog.show();
    }

    private void onMediaTypeChosen(SelectMediaDialog dialog, int indexDetail) {
        // Only the video choices 5 and 6 dismiss the dialog here before opening their picker.
        switch (indexDetail) {
            case 0:
                pickPhotoMedia();
                break;
            case 1:
                takeCoverPhoto();
                break;
            case 2:
                startDrawing(0);
                break;
            case 5:
                dialog.dismiss();
                pickVideoForCover();
                break;
            case 6:
                dialog.dismiss();
                pickCoverImage();
                break;
        }
    }

    /**
     * Picks an existing video, not an image, and sends it to the media cell as a video cover.
     */
    private void pickCoverImage() {
        MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT)
                .pickVideo(activity, path -> onCoverPicked(path));
    }

    private void pickPhotoMedia() {
        MediaSelector.getInstance().setCrop(CropActivity.CROP_WIDTH, CropActivity.CROP_HEIGHT).pickImage(activity, path -> applyPhoto(path));
    }

    /**
     * Resets the cell to its photo state, stores the path as both a page photo and a mixed photo,
     * then shows it from disk.
     */
    private void applyPhoto(String path) {
        resetMediaCell();
        presenter.setPhoto(eFileType.PagePhoto, path);
        presenter.setPhoto(eFileType.PagePhotoMix, path);
        AppBootstrap.contentObserver.displayLocalImage(path, mediaImg, true, false);
        SkinUtils.setViewBackground(photoContainer, R.drawable.white_round_recangle);
        mediaImg.setSelected(true);
    }
    //endregion
}
