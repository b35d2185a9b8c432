/*
 * Binds a portrait page editor: a ViewPager shows one full page at a time and a RecyclerView strip
 * shows thumbnails, and contentPresenter builds the DoTaskData list that feeds both. The presenter
 * drives the view through the CoursewareView callbacks (showTasks, refreshList, setStatus,
 * setLoading and others). Taps on the strip, the pager arrows and the tool buttons are routed back
 * into the presenter. The current page index lives in the presenter and is mirrored into the pager
 * through setStatus and getCurrentPageIndexAtPager. Pickers, recorders and editor screens return
 * through small result handlers that add content, re-enable tools and redraw both views, and
 * onRootViewReady must run before any method that touches the looked-up views.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResult;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.PluggableUnitBean;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.PageTurningPointActivty;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.customView.MedialSelector.SmartCropImageActivity;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.LocalAudioSelectDialog;
import com.quanevan.tyty.inst.ui.homework.custom.MaterialSource;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaModeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.ViewCaptureUtil;
import com.quanevan.tyty.inst.ui.homework.custom.agc.iEditAgcController;
import com.quanevan.tyty.inst.ui.homework.dialog.CommonGroupGridSelectDialog;
import com.quanevan.tyty.qpinst.ui.homework.custom.CreateAgcSecondStepDialogFragment;
import com.quanevan.tyty.qpinst.ui.homework.custom.RecordDialog;
import com.quanevan.tyty.qpinst.ui.homework.custom.dotask.ContentPreviewCellPort;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;

import app.lesson.view.CoursewareView;

import dialog.InputDialog;
import dialog.MessageDialog;

import app.doodle.DoodleSession;

import app.helper.ViewStyleHelper;
import app.helper.StringUtils2;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import app.selrotro.LessonManager;

import app.session.ListCallback;
import app.session.PagedLoader;

import org.json.JSONException;
import org.json.JSONObject;

import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;
import ui.paging.ViewHolderBinder;
import ui.paging.ViewHolderUtil;

import app.content.PictureFrameResult;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import tracking.ClickTracker;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

/**
 * Portrait page editor for a work or courseware. It shows the pages in a ViewPager with a preview
 * strip, feeds both from contentPresenter, and implements CoursewareView so the presenter can drive the
 * UI.
 */
public class PageBinder extends LayoutSubview<CoursewareView, ContentPresenterPort> implements PagedLoader<DoTaskData>,
        CellViewFactory<DoTaskData>,
        ViewHolderBinder<DoTaskData, ContentPreviewCellPort>,
        CoursewareView {

    /**
     * The one presenter for the binder's lifetime, created in each constructor and returned from
     * createPresenter; it owns the pages, the work audio and video, and the current page index.
     */
    private ContentPresenterPort contentPresenter;
    /**
     * Creation way handed to the presenter and to saveWork; when eWayCreationType.isOnlyPaint
     * accepts it, showNextPage replaces whatever hint it chose with the palette hint.
     */
    private eWayCreationType creationWay = eWayCreationType.all;
    /**
     * Adapter for the large pager; it is created in onRootViewReady, filled by showTasks and
     * redrawn through hideHomework.
     */
    private PagerBinder<DoTaskData> pageAdapter;


    public ContentPresenterPort getPresenter() {
        return contentPresenter;
    }


    /**
     * Convenience form of the attachment constructor that passes false for the isAudioModel flag
     * and forwards every other argument unchanged.
     */
    public PageBinder(BaseActivity context, boolean creating, boolean cloning,
                      boolean readonly, String collectId, boolean showContentOnCreate,
                      List<SAgcAttach> fixedAttachList, SAgcContent agcInfo, boolean checkFinish, String fileUrl, String fileName, boolean forceVideo) {
        this(context, creating, cloning, readonly, collectId, showContentOnCreate, fixedAttachList, agcInfo, checkFinish,
                false, fileUrl, fileName, forceVideo);
    }

    /**
     * Attachment and practice constructor. It marks the binder as editing a new work, so
     * onPageTurningAudioResult calls hidePlayer instead of saving and openPageTurnPoint takes the
     * immediate path. showContentOnCreate doubles as skipCheck, letting checkCreatePermission
     * grant without the server call, and goes to withPractice with collectId. fileUrl and fileName
     * are kept for setPendingVideo in onRootViewReady and for the video capture modes.
     */
    public PageBinder(BaseActivity context, boolean creating, boolean cloning,
                      boolean readonly, String collectId, boolean showContentOnCreate,
                      List<SAgcAttach> fixedAttachList, SAgcContent agcInfo,
                      boolean checkFinish, boolean isAudioModel, String fileUrl, String fileName, boolean forceVideo) {
        super(context, R.layout.layout_content_port);
        this.readOnly = readonly;
        this.skipCheck = showContentOnCreate;

        this.isNewWork = true;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.forceVideo = forceVideo;
        contentPresenter = ContentPresenterPort.createForAttaches(creating, cloning, readonly, fixedAttachList, agcInfo, this, checkFinish, forceVideo).withPractice(showContentOnCreate, collectId);

    }

    /**
     * Courseware constructor. cloning becomes skipCheck and goes to withPractice together with
     * workId, while workId1 is stored as this.workId, the target later passed to
     * lessonService.moveCoursewares in addToLesson. isNewWork stays false with this constructor.
     */
    public PageBinder(BaseActivity context, boolean cloning, String workId, SAgcContent agcInfo,
                      SelectMediaDialog.eSelectMediaMode mode, boolean canAddMore,
                      eWayCreationType creationWay, eAgcType agcType, String workId1, String originalId, String fileUrl, String fileName, eCoursewareContentType courseContentType) {
        super(context, R.layout.layout_content_port);

        this.skipCheck = cloning;
        // Both flags gate media modes 5 and 6 in onSelectMediaMode: only when hasInvalidDate is
        // true and hasVideoPage is false must the create check pass first.
        try {
            // hasInvalidDate ends up false only for a content whose createdDate isSameDayDefault
            // rejects; a null agcInfo or a null date gives true. If isSameDayDefault throws
            // ParseException, both flags keep their default false.
            if (agcInfo != null && agcInfo.createdDate != null && !DateUtils.DateFormatter.isSameDayDefault(agcInfo.createdDate)) {
                hasInvalidDate = false;
            } else {
                hasInvalidDate = true;
            }
            // A video work is one whose first page holds a page video or that carries an agcVideo;
            // pages after the first are not inspected.
            hasVideoPage = (agcInfo != null && agcInfo.pages != null && agcInfo.pages.size() > 0 && agcInfo.pages.get(0).hasPageVideo()) || (agcInfo != null && agcInfo.agcVideo != null);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }


        this.canAddMore = canAddMore;
        this.creationWay = creationWay;
        this.agcType = agcType;
        this.workId = workId1;
        this.originalId = originalId;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        contentPresenter = ContentPresenterPort.createForCourseware(false, agcInfo, eContentType.Agc, courseContentType, mode, creationWay, this).withPractice(cloning, workId);
    }


    /**
     * Display constructor with the default creation way and no media mode. Unlike the courseware
     * constructor, hasInvalidDate is false for a null agcInfo: it is true only for a non-null
     * content whose createdDate is null or falls on the same day.
     */
    public PageBinder(BaseActivity context, SAgcContent agcInfo, eContentType contentType) {
        super(context, R.layout.layout_content_port);
        try {
            hasInvalidDate = agcInfo != null && (agcInfo.createdDate == null || DateUtils.DateFormatter.isSameDayDefault(agcInfo.createdDate));
            hasVideoPage = (agcInfo != null && agcInfo.pages != null && agcInfo.pages.size() > 0 && agcInfo.pages.get(0).hasPageVideo()) || (agcInfo != null && agcInfo.agcVideo != null);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        contentPresenter = ContentPresenterPort.createForCourseware(false, agcInfo, contentType, eCoursewareContentType.none, null, creationWay, this);
    }

    /**
     * pageChanging is raised by onSwap so that the following onPageSelected skips the strip
     * refresh and scroll; it is lowered at the end of onPageSelected and on each strip tap.
     */
    private void markPageChanging() {
        pageChanging = true;
    }

    private void resetPageChanging() {
        pageChanging = false;
    }


    /**
     * Forwards to the listener given to setToolbarListener; with no listener the call does
     * nothing.
     */
    public void setToolbarVisible(boolean b) {
        if (toolbarListener != null) {
            toolbarListener.onVisibilityChanged(b);
        }
    }

    /**
     * Locked means the presenter has no photos; the thumbnail tap handlers then leave the
     * local-audio button as it is.
     */
    public boolean isDeleteLocked() {
        return contentPresenter.hasNoPhotos();
    }

    public interface ToolbarListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Drives the thumbnail strip; this binder serves as its loader through loadPage and as its
     * holder binder through bindHolder.
     */
    private RecyclerViewBinder<DoTaskData, ContentPreviewCellPort> recyclerBinder;

    private View operationLayout, operateContainer;
    private View editContainer, unavailableMask;
    private RecyclerView contentRecyclerView;
    private ColorFiltImageView addContentButton;
    private TextView reminderText; // 提示内容
    private TextView pageIndicator;  // 页码
    private View paginationLayout, leftArrow, rightArrow; // 页码
    private ViewPager viewPager;

    private MaterialSource sideHelper;
    private iEditAgcController editController;

    private ImageView addVoiceButton;
    private ImageView addTextButton;


    private ImageView localAudioButton;
    private ImageView editBoardButton, pictureFrameButton;
    /**
     * Each mask layer sits over one tool button and is shown while that button is disabled,
     * through the matching set*Enabled method.
     */
    private View voiceMaskLayer, textMaskLayer, localAudioMaskLayer, boardMaskLayer, pictureFrameMaskLayer;
    private TextView addVoiceText;

    private ToolbarListener toolbarListener;

    private String workId;
    private String originalId;
    private eAgcType agcType;
    private boolean readOnly, canAddMore;
    /**
     * When true, checkCreatePermission grants at once without asking the work service; it also
     * selects the practice hint in showNextPage.
     */
    private boolean skipCheck;

    /**
     * Bound to the looper of the thread that constructs the binder; the background audio-list
     * loaders post dialog creation through it so the dialog is built on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Two cached dialogs: localAudioDialog serves the local-audio tool and audioListDialog serves
     * showEmptyState; each is built once after a background load and reshown afterwards.
     */
    private LocalAudioSelectDialog localAudioDialog, audioListDialog;

    private boolean hasInvalidDate;
    private boolean hasVideoPage;

    private boolean pageChanging;
    private boolean isNewWork;
    private boolean forceVideo;



    /**
     * Looks up every view, builds the strip and the pager, restores presenter state and wires the
     * listeners. Order matters: reminderText must be found before showNextPage, initPagination
     * must run before setPageIndex(0) reads the indicator, and every tool button is found before
     * restoreState and the first refresh.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The pending video path from the constructor reaches the presenter before any view work;
        // the display constructor leaves both values null.
        contentPresenter.setPendingVideo(fileUrl, fileName);
        operateContainer = findView3(R.id.content_operate_container);
        if (editController != null) {
            operateContainer.setVisibility(editController.isEditable() ? View.VISIBLE : View.GONE);
        }
        if (sideHelper != null) {
            operateContainer.setVisibility(sideHelper.isOperable() ? View.VISIBLE : View.GONE);
        }
        // The controller and helper checks run first, but this assignment comes last, so the
        // presenter's standalone flag decides the container's final visibility.
        operateContainer.setVisibility(contentPresenter.isStandalone() ? View.VISIBLE : View.GONE);

        operationLayout = findView3(R.id.layout_operation);
        operationLayout.setVisibility(contentPresenter.isStandalone() ? View.VISIBLE : View.GONE);

        addContentButton = (ColorFiltImageView) findView3(R.id.content_add_btn);
        SkinUtils.setImageResource(addContentButton, R.drawable.icon_image_picker_add_portrait);
        addContentButton.setOnClickListener(v -> {
            onAddButtonClick(v);
        });


        contentRecyclerView = (RecyclerView) findView3(R.id.content_recyclerview);
        recyclerBinder = new RecyclerViewBinder<>(getContext2(), contentRecyclerView,
                new DefDividerItemDecoration(getContext2(), 0, 0, ViewStyleHelper.getDimensionPx(getContext2(), R.dimen.px_20), false),
                1, 1);
        // The binder is passed in twice, as loader and as holder binder; the -1 goes to
        // RecyclerViewBinder as given.
        recyclerBinder.setup(this, this, -1);
        reminderText = (TextView) findView3(R.id.content_use_reminder);

        // Only touches reminderText, found just above, so the hint is set before the pager exists.
        showNextPage();

        editContainer = findView3(R.id.edit_content_container);
        viewPager = (ViewPager) findView3(R.id.content_viewpager);
        pageAdapter = new PagerBinder<>(getContext2(), this, viewPager);

        initPagination();

        unavailableMask = findView3(R.id.unavailable_mask_layer);
        addVoiceButton = (ImageView) findView3(R.id.edit_content_add_audio);
        voiceMaskLayer = findView3(R.id.mask_layer_voice);
        addTextButton = (ImageView) findView3(R.id.edit_content_add_text);
        textMaskLayer = findView3(R.id.mask_layer_text);
        addVoiceText = (TextView) findView3(R.id.tv_add_voice);
        localAudioButton = (ImageView) findView3(R.id.edit_content_add_localaudio);
        localAudioMaskLayer = findView3(R.id.mask_layer_local_audio);
        editBoardButton = (ImageView) findView3(R.id.edit_content_edit_board);
        boardMaskLayer = findView3(R.id.mask_layer_board);

        pictureFrameButton = (ImageView) findView3(R.id.edit_content_picture_frame);
        pictureFrameMaskLayer = findView3(R.id.mask_layer_picture_frame);

        // Presenter state is restored once every view is found; the strip refresh right after
        // makes loadPage rebuild the thumbnails from the restored pages.
        contentPresenter.restoreState();

        recyclerBinder.refresh();


        // Starts the indicator at the first page, for example 1/4; onPageSelected keeps it current
        // as the pager moves.
        setPageIndex(0);

        addVoiceButton.setOnClickListener(this::onAddVoiceClick);
        addTextButton.setOnClickListener(this::onAddTextClick);
        localAudioButton.setOnClickListener(this::onLocalAudioClick);
        editBoardButton.setOnClickListener(this::onEditBoardClick);
        pictureFrameButton.setOnClickListener(this::onPictureFrameClick);

        recyclerBinder.setSwapListener(new RecyclerViewBinder.SwapListener<ContentPreviewCellPort>() {
            @Override
            public boolean canSwap() {
                return false;
            }

            @Override
            public void onSwap(ContentPreviewCellPort srcHolder, ContentPreviewCellPort targetHolder) {
                // Raised first so the onPageSelected fired by setStatus leaves the strip as the
                // drag left it instead of refreshing it.
                markPageChanging();

                // The presenter's page list is refilled in strip order; items without a page, such
                // as a work-video entry, are skipped.
                contentPresenter.getPages().clear();
                for (DoTaskData data : recyclerBinder.getItems()) {
                    if (data.page != null) {
                        contentPresenter.getPages().add(data.page);
                    }
                }

                // The index labels are swapped directly on the two holders without a rebind: with
                // src at position 0 and target at position 2, src shows "3" and target shows "1".
                int index1 = srcHolder.getAdapterPosition();
                int index2 = targetHolder.getAdapterPosition();

                srcHolder.indexView.setText(String.valueOf(index2 + 1));
                targetHolder.indexView.setText(String.valueOf(index1 + 1));
                // hideHomework redraws the pager with the reordered pages, then setStatus moves
                // presenter and pager to the target's position.
                hideHomework();
                setStatus(index2);
            }
        });
        recyclerBinder.setOnItemClickListener(this::onPageItemClick);
        recyclerBinder.setOnItemLongClickListener(this::onDragStart);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Playback from the previous page is stopped before anything is done for the new
                // one.
                contentPresenter.stopPlayback();
                // After a drag-swap pageChanging is set, so only ordinary navigation refreshes the
                // strip and scrolls it to the selected thumbnail.
                if (!pageChanging) {
                    recyclerBinder.refresh();
                    contentRecyclerView.smoothScrollToPosition(position);
                }

                // Direct play follows whether the newly selected page has audio, and the voice
                // button shows its record-again look only when that audio is not still pending.
                contentPresenter.setDirectPlay(contentPresenter.hasAudioAt(position));
                setVisible(contentPresenter.hasAudioAt(position) && !contentPresenter.isAudioPending());
                setPageIndex(position);
                updatePaginationVisibility(position);

                resetPageChanging();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Arrow states for a multi-page work: with 3 pages, position 0 gives left disabled and right
     * enabled, position 2 the opposite, position 1 both enabled. With one page or none nothing
     * changes here; loadPage disables both arrows in that case.
     */
    private void updatePaginationVisibility(int position) {
        if (contentPresenter.getPageTotal() > 1) {
            if (position == 0) {
                setPaginationEnabled(View.GONE, View.VISIBLE);
            } else if (position == contentPresenter.getPageTotal() - 1) {
                setPaginationEnabled(View.VISIBLE, View.GONE);
            } else if (position > 0) {
                setPaginationEnabled(View.VISIBLE, View.VISIBLE);
            }
        }
    }


    /**
     * Finds the indicator and arrow views and makes each arrow step the pager by one page through
     * setStatus.
     */
    private void initPagination() {
        pageIndicator = (TextView) findView3(R.id.content_page_tv);
        paginationLayout = findView3(R.id.layout_pagination);
        rightArrow = findView3(R.id.content_page_right);
        leftArrow = findView3(R.id.content_page_left);

        rightArrow.setOnClickListener(v -> {
            onNextPageClick(v);
        });
        leftArrow.setOnClickListener(v -> {
            onPrevPageClick(v);
        });
    }

    /**
     * Steps from the pager's current item; running past the last page is prevented only by the
     * arrow being disabled in setPaginationEnabled, since a disabled view takes no clicks.
     */
    private void onNextPageClick(View v) {
        ClickTracker.onClick(v);
        setStatus(getCurrentPageIndexAtPager() + 1);
    }

    private void onPrevPageClick(View v) {
        ClickTracker.onClick(v);
        setStatus(getCurrentPageIndexAtPager() - 1);
    }

    /**
     * Both arrows stay visible in every case; an argument of View.VISIBLE enables that arrow and
     * any other value disables it, so View.GONE greys an arrow out rather than hiding it.
     */
    private void setPaginationEnabled(int left, int right) {
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        leftArrow.setEnabled(left == View.VISIBLE);
        rightArrow.setEnabled(right == View.VISIBLE);
    }

    private void onAddButtonClick(View v) {
        ClickTracker.onClick(v);
        addContent();
    }

    /**
     * The edit controller is told first when present; a side helper then takes the add action and
     * returns, so the presenter's primary action runs only when no side helper is set.
     */
    private void addContent() {
        if (editController != null) {
            editController.onClickAddCell();
        }
        if (sideHelper != null) {
            sideHelper.onAddClick();
            return;
        }
        contentPresenter.onPrimaryAction();
    }

    /**
     * A long press starts a drag only in edit mode; the method returns false in both cases.
     */
    private boolean onDragStart(RecyclerView.ViewHolder holder, int absPos) {
        if (editMode) recyclerBinder.startDrag(holder);
        return false;
    }

    /**
     * pageChanging is cleared so the onPageSelected fired by the smooth scroll refreshes the strip
     * as usual; the presenter index is set before the pager moves so both agree.
     */
    private void onPageItemClick(ContentPreviewCellPort cell, int absPos, DoTaskData data) {
        resetPageChanging();
        contentPresenter.setPageIndex(absPos);
        viewPager.setCurrentItem(absPos, true);
        recyclerBinder.refresh();
    }

    private boolean isAudioMode() {
        return contentPresenter.isAudioActive();
    }


    /**
     * Thumbnail for a work with one audio track across its pages. The placeholder is drawn first
     * and replaced by the first image found in the order renderings, photo mix, photo, drawing,
     * then video thumbnail; with no URL at all the placeholder stays. The delete button routes to
     * onPageRecordClick.
     */
    private void bindAudioPreviewCell(ContentPreviewCellPort holder, int position) {

        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The audio flag follows the work-level audio URL, so every page of such a work shows the
        // same flag.
        boolean showAudio = !TextUtils.isEmpty(contentPresenter.getAgcAudio() == null ? null : contentPresenter.getAgcAudio().audioUrl);
        holder.audioFlag.setVisibility(showAudio ? View.VISIBLE : View.GONE);
        // Marks only the thumbnail that matches the pager's current item.
        holder.currentEdit.setVisibility(viewPager.getCurrentItem() == position ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(v -> onPageRecordClick(position, v));
        holder.indexView.setText(String.format("%d", position + 1));
        holder.indexView.setVisibility(View.VISIBLE);
        SkinUtils.setImageResource(holder.previewImage, R.drawable.ls_type_frequency_bg);

        SContentPage page = contentPresenter.getPages().get(position);

        // The five findItem results are dereferenced without null checks, so findItem must return
        // an item even when the page lacks that type.
        SPageItem mixItem = contentPresenter.findItem(page, eFileType.PagePhotoMix);
        SPageItem photoItem = contentPresenter.findItem(page, eFileType.PagePhoto);
        SPageItem drawItem = contentPresenter.findItem(page, eFileType.PagePhotoDraw);
        SPageItem videoItem = contentPresenter.findItem(page, eFileType.PageVideo);
        SPageItem renderingsItem = contentPresenter.findItem(page, eFileType.PagePhotoRenderings);

        if (!StringUtils2.isEmpty(renderingsItem.contentUrl)) {
            CustomUtils.loadImageCached(renderingsItem.contentUrl, holder.previewImage);
        } else if (!TextUtils.isEmpty(mixItem.contentUrl)) {
            CustomUtils.loadImageCached(mixItem.contentUrl, holder.previewImage);
        } else if (!TextUtils.isEmpty(photoItem.contentUrl)) {
            CustomUtils.loadImageCached(photoItem.contentUrl, holder.previewImage);
        } else if (!TextUtils.isEmpty(drawItem.contentUrl)) {
            CustomUtils.loadImageCached(drawItem.contentUrl, holder.previewImage);
        } else if (!TextUtils.isEmpty(videoItem.contentUrl)) {
            // A video page is detected by contentUrl, but the image loaded is its thumbnailUrl.
            CustomUtils.loadImageCached(videoItem.thumbnailUrl, holder.previewImage);
        }

    }

    /**
     * Thumbnail for an ordinary photo page, with the same image priority as bindAudioPreviewCell;
     * here the audio flag follows the page's own PageAudio item and delete routes to onPhotoClick.
     */
    private void bindPhotoCell(ContentPreviewCellPort holder, int position) {
        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        boolean showAudio = !TextUtils.isEmpty(contentPresenter.getItemOfPage(position, eFileType.PageAudio).contentUrl);
        holder.audioFlag.setVisibility(showAudio ? View.VISIBLE : View.GONE);
        holder.currentEdit.setVisibility(viewPager.getCurrentItem() == position ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(v -> onPhotoClick(position, v));
        holder.indexView.setText(String.format("%d", position + 1));
        holder.indexView.setVisibility(View.VISIBLE);
        SkinUtils.setImageResource(holder.previewImage, R.drawable.default_image);

        SContentPage page = contentPresenter.getPages().get(position);

        SPageItem mixItem = contentPresenter.findItem(page, eFileType.PagePhotoMix);
        SPageItem photoItem = contentPresenter.findItem(page, eFileType.PagePhoto);
        SPageItem drawItem = contentPresenter.findItem(page, eFileType.PagePhotoDraw);
        SPageItem videoItem = contentPresenter.findItem(page, eFileType.PageVideo);
        SPageItem renderingsItem = contentPresenter.findItem(page, eFileType.PagePhotoRenderings);

        if (!StringUtils2.isEmpty(renderingsItem.contentUrl)) {
            CustomUtils.loadImageCached(renderingsItem.contentUrl, holder.previewImage);
        } else if (!TextUtils.isEmpty(mixItem.contentUrl)) {
            CustomUtils.loadImageCached(mixItem.contentUrl, holder.previewImage);
        } else if (!TextUtils.isEmpty(photoItem.contentUrl)) {
            CustomUtils.loadImageCached(photoItem.contentUrl, holder.previewImage);
        } else if (!TextUtils.isEmpty(drawItem.contentUrl)) {
            CustomUtils.loadImageCached(drawItem.contentUrl, holder.previewImage);
        } else if (!TextUtils.isEmpty(videoItem.contentUrl)) {
            CustomUtils.loadImageCached(videoItem.thumbnailUrl, holder.previewImage);
        }
    }

    //视频页
    private void bindPageVideoCell(ContentPreviewCellPort holder, int position, SContentPage page) {
        // Reads the page's first item, so a page that reports a video must hold at least one item;
        // the audio flag is always hidden for it.
        SPageItem item = page.items.get(0);

        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.audioFlag.setVisibility(View.GONE);
        holder.currentEdit.setVisibility(viewPager.getCurrentItem() == position ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(v -> onPageVideoDeleteClick(position, v));
        holder.indexView.setVisibility(View.VISIBLE);
        holder.indexView.setText(String.format("%d", position + 1));
        SkinUtils.setImageResource(holder.previewImage, R.drawable.default_image);

        CustomUtils.loadImageCached(item.thumbnailUrl, holder.previewImage);

    }


    /**
     * Thumbnail for the work-level video; the video is read from the presenter, not from the
     * cell's data, and its thumbnail is shown.
     */
    private void bindVideoCell(ContentPreviewCellPort holder, int position) {
        SAgcVideo video = contentPresenter.getAgcVideo();

        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.audioFlag.setVisibility(View.GONE);
        holder.currentEdit.setVisibility(viewPager.getCurrentItem() == position ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(v -> onVideoPageClick(position, v));
        holder.indexView.setVisibility(View.VISIBLE);
        holder.indexView.setText(String.format("%d", position + 1));
        SkinUtils.setImageResource(holder.previewImage, R.drawable.default_image);
        CustomUtils.loadImageCached(video.thumbnailUrl, holder.previewImage);

    }

    /**
     * Placeholder cell for a blank page or an audio-only work: the audio flag is always shown, the
     * index is hidden and the current-page marker is left untouched.
     */
    private void bindEmptyCell(ContentPreviewCellPort holder, int position) {
        holder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.audioFlag.setVisibility(View.VISIBLE);
        SkinUtils.setImageResource(holder.previewImage, R.drawable.ls_type_frequency_bg);
        holder.deleteButton.setOnClickListener(v -> onEmptyPageClick(position, v));
        holder.indexView.setVisibility(View.GONE);

    }

    // -----------------------------------     PAGER 页面   ----------------------------------------------

    private boolean editMode = true;

    /** As in DoTaskContentView, all binding is done in onBindData. */
    @Override
    public void onBindView(int cellIndex, View targetView) {
    }

    /**
     * Chooses how a pager page is drawn, in this order: a page holding a video, then the work
     * video, then the work audio (whole-track view in audio mode, segment view otherwise), then an
     * ordinary non-blank page unless the work is audio-only, and finally the audio-only view. In
     * that last view add operations are offered only when the work is not audio-only, which leaves
     * the blank-page case.
     */
    @Override
    public void onBindData(int position, View view, DoTaskData data) {
        SContentPage currentPage = data.page;
        if (currentPage != null && currentPage.hasPageVideo()) {
            bindVideoPageView(position, view, data.page);
        } else {
            SAgcVideo video = data.video;
            if (video != null) {
                bindVideoView(position, view, video);
            } else if (contentPresenter.getAgcAudio() != null) {
                if (isAudioMode()) {
                    bindAudioOnlyView(view, contentPresenter.getAgcAudio().audioUrl, false);
                } else {
                    // data.audio must be set whenever the presenter has work audio and audio mode
                    // is off, since its breakpoint string is read here.
                    bindAudioPageView(view, contentPresenter.getAgcAudio().audioUrl, data.audio.breakpoint, position, data.page);
                }
            } else if (!CustomUtils.isBlankPage(contentPresenter.getPage(position)) && !contentPresenter.isAudioOnly()) {
                bindPageView(position, view, data.page);
            } else {
                bindAudioOnlyView(view, contentPresenter.getAudioItem(data.page).contentUrl, !contentPresenter.isAudioOnly());
            }
        }
    }

    /**
     * Draws one page of a work whose single audio track is split across pages by breakpoints, plus
     * the page's photo, drawing, frame and text. The audio row appears only when the breakpoint
     * list has an entry for this page and the URL is non-empty. Remote audio is downloaded first,
     * and the duration view's tag holds the URL so that a finished download is applied only while
     * the view still shows that URL.
     */
    private void bindAudioPageView(View view, String audioUrl, String breakpoint, int position, SContentPage page) {
        ViewGroup parentLayout = (ViewGroup) ViewHolderUtil.find(view, R.id.edit_content_item_parent);
        ViewGroup childLayout = (ViewGroup) ViewHolderUtil.find(view, R.id.edit_content_item_container);
        ImageView videoPlayView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_video_play);
        ImageView bgView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_bg);
        ImageView slateView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_slate);
        View audioLayout = ViewHolderUtil.find(view, R.id.layout_added_audio);
        ImageView audioButton = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_audio);
        ProgressBar loading = (ProgressBar) ViewHolderUtil.find(view, R.id.edit_content_audio_loading);
        TextView duration = (TextView) ViewHolderUtil.find(view, R.id.edit_content_audio_duration);
        ImageView delButton = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_audio_delete);
        TextView editText = (TextView) ViewHolderUtil.find(view, R.id.edit_content_item_edittext);
        PictureFrameView pictureFrame = (PictureFrameView) ViewHolderUtil.find(view, R.id.picture_frame);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContentFontSize());
        videoPlayView.setVisibility(View.GONE);
        slateView.setEnabled(false);
        editText.setVisibility(View.GONE);
        slateView.setEnabled(false);
        // The delete button is made INVISIBLE rather than GONE outside standalone editing, so the
        // audio row keeps its layout.
        delButton.setVisibility(contentPresenter.isStandalone() ? View.VISIBLE : View.INVISIBLE);

        // Pages with completed content or writing read the WritingText item and others read
        // PageText; the text view shows only when that item has content.
        SPageItem textItem = contentPresenter.hasCompletedPageOrWriting()
                ? contentPresenter.getItemOfPage(position, eFileType.WritingText)
                : contentPresenter.getItemOfPage(position, eFileType.PageText);
        editText.setVisibility(TextUtils.isEmpty(textItem.content) ? View.GONE : View.VISIBLE);
        audioLayout.setVisibility(View.GONE);

        // parseBreakpoints may give null, and then no page shows an audio row.
        int[] breakpoints = IntentUtils.parseBreakpoints(breakpoint);
        if (breakpoints != null && position < breakpoints.length && !TextUtils.isEmpty(audioUrl)) {
            audioLayout.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);
            // this page plays the audio between the previous breakpoint and its own
            int start;
            if (position != 0) {
                start = breakpoints[position - 1];
            } else {
                start = 0;
            }
            // Example: breakpoints {12, 30, 45} give page 0 the span 0 to 12, page 1 the span 12
            // to 30 and page 2 the span 30 to 45; a fourth page gets no audio row because its
            // position is not below the length.
            int end = breakpoints[position];
            // A local file is wired for playback at once; a remote one is tagged and downloaded,
            // and onSegmentAudioReady does the wiring.
            if (FileUtils.isLocalFile(audioUrl)) {
                contentPresenter.setupAudioWithDuration(audioButton, duration, audioUrl, start, end);
                audioButton.setOnClickListener(v -> onAudioSegmentClick(audioButton, duration, audioUrl, start, end, v));
                delButton.setOnClickListener(this::onAudioItemDelete);
            } else {
                duration.setTag(audioUrl);
                loading.setVisibility(View.VISIBLE);
                CustomUtils.downloadFileResolved(audioUrl, (success, localFile) -> {
                    onSegmentAudioReady(audioUrl, duration, loading, audioLayout, audioButton, start, end, delButton, success, localFile);
                });
            }
        }

        SPageItem bgItem = contentPresenter.getPhotoItem(page);
        SPageItem frameItem = contentPresenter.getRenderingItem(page);
        SPageItem slateItem = contentPresenter.getPhotoDrawItem(page);
        contentPresenter.findItem(page, eFileType.PageVideo);
        // A framed page hands photo, drawing and text to PictureFrameView and hides the plain
        // layers; bgView becomes INVISIBLE rather than GONE so it keeps its space. With a border
        // image, setBian's callback posts applyFrameForItem only while the frame item has no
        // rendered URL.
        if (frameItem.hasFrame()) {
            editText.setVisibility(View.GONE);
            slateView.setVisibility(View.GONE);
            bgView.setVisibility(View.INVISIBLE);
            pictureFrame.setVisibility(View.VISIBLE);
            pictureFrame.setData(bgItem.contentUrl, slateItem.contentUrl, textItem.content);
            if (!TextUtils.isEmpty(frameItem.imgBgUrl)) {
                pictureFrame.setBgView(frameItem.imgBgUrl);
            } else {
                pictureFrame.setNoBg();
            }
            if (!TextUtils.isEmpty(frameItem.imgBian)) {
                pictureFrame.setShowBian();
                pictureFrame.setBian(frameItem.imgBian, frameItem.imgBianTop,
                        isOK -> applyFrameIfNoUrl(frameItem, pictureFrame, parentLayout, childLayout, textItem, editText, isOK));
            } else {
                pictureFrame.setNoBian();
            }
        } else {
            if (!TextUtils.isEmpty(bgItem.contentUrl)) {
                bgView.setVisibility(View.VISIBLE);
                CustomUtils.loadImage(bgItem.contentUrl, bgView);
            } else {
                bgView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(slateItem.contentUrl)) {
                slateView.setVisibility(View.VISIBLE);
                CustomUtils.loadImage(slateItem.contentUrl, slateView);
            } else {
                slateView.setVisibility(View.GONE);
            }
        }
        // The container is sized from the first image available: the rendered frame when framed
        // and present, else the photo, else the drawing. A framed page with no rendered URL falls
        // through to the photo and drawing.
        if (frameItem.hasFrame() && !TextUtils.isEmpty(frameItem.contentUrl)) {
            applyFrameToView(parentLayout, childLayout, frameItem.contentUrl, textItem, editText, null);
        } else if (!TextUtils.isEmpty(bgItem.contentUrl)) {
            applyFrameToView(parentLayout, childLayout, bgItem.contentUrl, textItem, editText, null);
        } else if (!TextUtils.isEmpty(slateItem.contentUrl)) {
            applyFrameToView(parentLayout, childLayout, slateItem.contentUrl, textItem, editText, null);
        }
        // Tool states on an audio-segment page: recording is disabled, text and board are enabled,
        // and the picture-frame tool is enabled only when the subject config offers frames,
        // otherwise left as it was.
        setAddVoiceEnabled(false);
        setAddTextEnabled(true);
        setBoardEnabled(true);
        if (AppBootstrap.subjectModelConfig.hasPictureFrame()) {
            setPictureFrameEnabled(true);
        }
    }

    /**
     * Download result for a segment page's audio. The tag check drops results for a view since
     * rebound to another URL, and a failed download leaves the spinner showing.
     */
    void onSegmentAudioReady(String url, TextView duration, ProgressBar loading, View audioLayout, ImageView audioButton, int start, int end, ImageView deleteButton, Boolean success, String localFile) {
        if (success && url.equals(duration.getTag())) {
            loading.setVisibility(View.GONE);
            audioLayout.setVisibility(!TextUtils.isEmpty(url) ? View.VISIBLE : View.GONE);
            contentPresenter.setupAudioWithDuration(audioButton, duration, localFile, start, end);
            audioButton.setOnClickListener(v -> onAudioSegmentClick(audioButton, duration, localFile, start, end, v));
            deleteButton.setOnClickListener(this::onAudioItemDelete);
        }
    }

    /**
     * Plays only the start to end span of the track; the trailing true is passed to
     * startAudioPlayback as given.
     */
    private void onAudioSegmentClick(ImageView audioButton, TextView duration, String url, int start, int end, View v) {
        ClickTracker.onClick(v);
        contentPresenter.startAudioPlayback(audioButton, duration, url, start, end, true);
    }

    /**
     * Draws a page showing only an audio clip over a fixed background. showAddOperations gates
     * both the voice tool and its record-again look; text, board and frame tools are disabled, the
     * content add button is hidden, and the local-audio button follows the presenter's local-audio
     * mode.
     */
    private void bindAudioOnlyView(View view, String audioUrl, boolean showAddOperations) {
        ImageView videoPlayView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_video_play);

        ImageView bgView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_bg);

        ImageView slateView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_slate);

        View audioLayout = ViewHolderUtil.find(view, R.id.layout_added_audio);
        ImageView audioButton = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_audio);
        ProgressBar loading = (ProgressBar) ViewHolderUtil.find(view, R.id.edit_content_audio_loading);
        TextView duration = (TextView) ViewHolderUtil.find(view, R.id.edit_content_audio_duration);
        ImageView delButton = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_audio_delete);
        TextView editText = (TextView) ViewHolderUtil.find(view, R.id.edit_content_item_edittext);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContentFontSize());

        videoPlayView.setVisibility(View.GONE);
        slateView.setEnabled(false);
        editText.setVisibility(View.GONE);
        delButton.setVisibility(contentPresenter.isStandalone() ? View.VISIBLE : View.INVISIBLE);

        audioLayout.setVisibility(View.GONE);


        if (!TextUtils.isEmpty(audioUrl)) {
            audioLayout.setVisibility(TextUtils.isEmpty(audioUrl) ? View.GONE : View.VISIBLE);
            if (FileUtils.isLocalFile(audioUrl)) {
                contentPresenter.setupIconAudio(audioButton, duration, audioUrl);
                audioButton.setOnClickListener(v -> onAudioItemClick(audioButton, duration, audioUrl, v));
                delButton.setOnClickListener(this::onAudioItemDelete);
            } else {
                // The URL stored as the tag lets onAudioReady ignore a download that finishes
                // after the view was rebound.
                duration.setTag(audioUrl);
                loading.setVisibility(View.VISIBLE);
                CustomUtils.downloadFileResolved(audioUrl, (success, localFile) -> {
                    onAudioReady(audioUrl, duration, loading, audioLayout, audioButton, delButton, success, localFile);
                });
            }
        }

        bgView.setVisibility(View.GONE);
        SkinUtils.setImageResource(slateView, R.drawable.ls_type_frequency_bg);
        slateView.setVisibility(View.VISIBLE);
        setAddButtonVisible(false);

        setAddVoiceEnabled(contentPresenter.canAddVoice() && showAddOperations);
        setVisible(!TextUtils.isEmpty(audioUrl) && showAddOperations);
        setAddTextEnabled(false);

        setEnabled(contentPresenter.isLocalAudioMode());

        setBoardEnabled(false);
        setPictureFrameEnabled(false);
    }

    /**
     * Applies a finished whole-track download; unlike the segment version it sets up the local
     * copy without a start and end span.
     */
    private void onAudioReady(String url, TextView duration, ProgressBar loading, View audioLayout, ImageView audioButton, ImageView deleteButton, Boolean success, String localFile1) {
        if (success && url.equals(duration.getTag())) {
            loading.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
            contentPresenter.setupIconAudio(audioButton, duration, localFile1);
            audioButton.setOnClickListener(v -> onAudioItemClick(audioButton, duration, localFile1, v));
            deleteButton.setOnClickListener(this::onAudioItemDelete);
        }
    }

    /**
     * Clears the audio through the presenter only; no redraw is started here.
     */
    private void onAudioItemDelete(View v) {
        ClickTracker.onClick(v);
        contentPresenter.clearAudio();
    }

    private void onAudioItemClick(ImageView audioButton, TextView duration, String url, View v) {
        ClickTracker.onClick(v);
        contentPresenter.playDefaultAudio(audioButton, duration, url);
    }


    /**
     * Draws an ordinary page: text, its own audio clip, photo, drawing or picture frame, and a
     * play button when the page holds a video. A null page draws nothing. The final step decides
     * the content add button from the page count and canAddMore.
     */
    private void bindPageView(int position, View view, SContentPage page) {
        if (page == null) {
            return;
        }

        ViewGroup parentLayout = (ViewGroup) ViewHolderUtil.find(view, R.id.edit_content_item_parent);
        ViewGroup childLayout = (ViewGroup) ViewHolderUtil.find(view, R.id.edit_content_item_container);
        ImageView videoPlayView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_video_play);
        ImageView bgView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_bg);
        ImageView slateView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_slate);
        View audioLayout = ViewHolderUtil.find(view, R.id.layout_added_audio);
        ImageView audioButton = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_audio);
        ProgressBar loading = (ProgressBar) ViewHolderUtil.find(view, R.id.edit_content_audio_loading);
        TextView duration = (TextView) ViewHolderUtil.find(view, R.id.edit_content_audio_duration);
        ImageView delButton = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_audio_delete);
        TextView editText = (TextView) ViewHolderUtil.find(view, R.id.edit_content_item_edittext);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContentFontSize());
        PictureFrameView picture_frame = (PictureFrameView) ViewHolderUtil.find(view, R.id.picture_frame);

        slateView.setEnabled(false);
        delButton.setVisibility(contentPresenter.isStandalone() ? View.VISIBLE : View.INVISIBLE);

        SPageItem textItem = contentPresenter.hasCompletedPageOrWriting()
                ? contentPresenter.getItemOfPage(position, eFileType.WritingText)
                : contentPresenter.getItemOfPage(position, eFileType.PageText);
        editText.setVisibility(TextUtils.isEmpty(textItem.content) ? View.GONE : View.VISIBLE);


        // Each page carries its own audio item here, unlike bindAudioPageView where one track is
        // split by breakpoints.
        SPageItem audioItem = contentPresenter.getAudioItem(page);
        audioLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(audioItem.contentUrl)) {
            audioLayout.setVisibility(TextUtils.isEmpty(audioItem.contentUrl) ? View.GONE : View.VISIBLE);
            if (FileUtils.isLocalFile(audioItem.contentUrl)) {
                contentPresenter.setupIconAudio(audioButton, duration, audioItem.contentUrl);
                audioButton.setOnClickListener(v -> onItemAudioClick(audioButton, duration, audioItem, v));
                delButton.setOnClickListener(this::onAudioItemDelete);
            } else {
                // The tag is the page object itself, so onPageAudioReady applies the download only
                // while this view still shows the same page.
                duration.setTag(page);
                loading.setVisibility(View.VISIBLE);
                CustomUtils.downloadFileResolved(audioItem.contentUrl, (success, localFile1) -> {
                    onPageAudioReady(page, duration, loading, audioButton, delButton, success, localFile1);
                });
            }
        }

        SPageItem bgItem = contentPresenter.getPhotoItem(page);
        SPageItem djItem = contentPresenter.getRenderingItem(page);
        SPageItem slateItem = contentPresenter.getPhotoDrawItem(page);
        SPageItem videoItem = contentPresenter.findItem(page, eFileType.PageVideo);
        int[] bgImageSize = ImageUtils.getImageSize(bgItem.contentUrl);
        int bgImageWidth = bgImageSize[0];
        int bgImageHeight = bgImageSize[1];

        LSLogUtils.d("加框之前原图的宽===" + bgImageWidth + "===高" + bgImageHeight);

        // A framed page hides the plain layers and hands photo, drawing and text to
        // PictureFrameView; with a border image, setBian's callback goes to waitForFrameUrl, which
        // acts only while the rendering has no URL.
        if (djItem.hasFrame()) {
            editText.setVisibility(View.GONE);
            slateView.setVisibility(View.GONE);
            bgView.setVisibility(View.INVISIBLE);
            picture_frame.setVisibility(View.VISIBLE);

            LSLogUtils.d("加框之后原图的宽===" + bgImageWidth + "===高" + bgImageHeight);


            picture_frame.setData(bgItem.contentUrl, slateItem.contentUrl, textItem.content);

            if (!TextUtils.isEmpty(djItem.imgBgUrl)) {
                picture_frame.setBgView(djItem.imgBgUrl);
            } else {
                picture_frame.setNoBg();
            }

            if (!TextUtils.isEmpty(djItem.imgBian)) {
                picture_frame.setShowBian();
                String imgBian = djItem.imgBian;
                String imgBianTop = djItem.imgBianTop;
                picture_frame.setBian(imgBian, imgBianTop,
                        isOK -> waitForFrameUrl(djItem, picture_frame, parentLayout, childLayout, textItem, editText, isOK));
            } else {
                picture_frame.setNoBian();
            }

        } else {
            if (!TextUtils.isEmpty(bgItem.contentUrl)) {
                bgView.setVisibility(View.VISIBLE);
                CustomUtils.loadImage(bgItem.contentUrl, bgView);

                // The post and the one-shot layout listener only log sizes; the listener removes
                // itself on its first call, so it logs once per bind.
                editContainer.post(() -> {
                    LSLogUtils.d("bgView重置前的宽===" + bgView.getMeasuredWidth() + "_" + bgView.getMeasuredHeight());
                });
                editContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        LSLogUtils.d("mContainer重置前的宽===" + editContainer.getWidth() + "_" + editContainer.getHeight());
                        editContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

            } else {
                bgView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(slateItem.contentUrl)) {
                slateView.setVisibility(View.VISIBLE);
                CustomUtils.loadImage(slateItem.contentUrl, slateView);
            } else {
                slateView.setVisibility(View.GONE);
            }
        }
        // A framed page sizes its container only from the rendered frame URL and skips sizing when
        // that is empty; an unframed page uses the photo, then the drawing.
        if (djItem.hasFrame()) {
            if (!TextUtils.isEmpty(djItem.contentUrl)) {
                applyFrameToView(parentLayout, childLayout, djItem.contentUrl, textItem, editText, null);
            }
        } else {
            if (!TextUtils.isEmpty(bgItem.contentUrl)) {
                applyFrameToView(parentLayout, childLayout, bgItem.contentUrl, textItem, editText, null);
            } else if (!TextUtils.isEmpty(slateItem.contentUrl)) {
                applyFrameToView(parentLayout, childLayout, slateItem.contentUrl, textItem, editText, null);
            }
        }

        // A page video overrides the layers drawn above: its thumbnail replaces the photo, the
        // drawing is hidden, a play button opens the video and the add button is hidden.
        if (!TextUtils.isEmpty(videoItem.contentUrl)) {
            bgView.setVisibility(View.VISIBLE);
            slateView.setVisibility(View.GONE);
            CustomUtils.loadImage(videoItem.thumbnailUrl, bgView);
            videoPlayView.setVisibility(View.VISIBLE);
            setViewBackground(videoPlayView, R.drawable.icon_play_portrait);
            videoPlayView.setOnClickListener(v -> onVideoPlayClick(videoItem, v));
            setAddButtonVisible(false);
        } else {
            videoPlayView.setVisibility(View.GONE);
            // Add button rule: hidden when the page count equals homeWorkArtPhotoMaxCount and the
            // session is limited; otherwise shown only when canAddMore is false. With canAddMore
            // true, for example, the button is hidden whatever the count.
            setAddButtonVisible(getPageContentList().size() == AppBootstrap.subjectModelConfig.homeWorkArtPhotoMaxCount() && AppBootstrap.userSession.isLimited() ? false : !canAddMore);
        }


    }

    /**
     * Draws a page whose first item is a video: its thumbnail with a play button, no audio row and
     * no text. The add button hides once the page count equals homeWorkVideoMaxCount, and is shown
     * when the item has no URL.
     */
    private void bindVideoPageView(int position, View view, SContentPage page) {
        View videoPlayView = ViewHolderUtil.find(view, R.id.edit_content_item_video_play);
        ImageView bgView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_bg);
        ImageView slateView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_slate);
        View audioLayout = ViewHolderUtil.find(view, R.id.layout_added_audio);
        TextView editText = (TextView) ViewHolderUtil.find(view, R.id.edit_content_item_edittext);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContentFontSize());

        slateView.setEnabled(false);

        SPageItem item = page.items.get(0);
        audioLayout.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getUrl())) {
            bgView.setVisibility(View.VISIBLE);
            slateView.setVisibility(View.GONE);
            CustomUtils.loadImage(item.thumbnailUrl, bgView);

            videoPlayView.setVisibility(View.VISIBLE);
            videoPlayView.setOnClickListener(v -> onPageVideoPlayClick(item, v));
            setAddButtonVisible(getPageContentList().size() == AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount() ? false : true);
        } else {
            videoPlayView.setVisibility(View.GONE);
            setAddButtonVisible(true);
        }
    }

    /**
     * Draws the work-level video with its thumbnail and play button; while the video has a URL the
     * content add button is hidden.
     */
    private void bindVideoView(int position, View view, SAgcVideo video) {
        View videoPlayView = ViewHolderUtil.find(view, R.id.edit_content_item_video_play);
        ImageView bgView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_bg);
        ImageView slateView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_slate);
        View audioLayout = ViewHolderUtil.find(view, R.id.layout_added_audio);
        TextView editText = (TextView) ViewHolderUtil.find(view, R.id.edit_content_item_edittext);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContentFontSize());

        slateView.setEnabled(false);
        audioLayout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(video.getUrl())) {
            bgView.setVisibility(View.VISIBLE);
            slateView.setVisibility(View.GONE);
            CustomUtils.loadImage(video.thumbnailUrl, bgView);
            videoPlayView.setVisibility(View.VISIBLE);
            videoPlayView.setOnClickListener(v -> onVideoClick(video, v));
            setAddButtonVisible(false);
        } else {
            videoPlayView.setVisibility(View.GONE);
            setAddButtonVisible(true);
        }
    }

    private void onItemAudioClick(ImageView audioButton, TextView duration, SPageItem audioItem, View v) {
        ClickTracker.onClick(v);
        contentPresenter.playDefaultAudio(audioButton, duration, audioItem.contentUrl);
    }

    /**
     * Entry point for PageLoadCallback, which carries a page's views to the end of its audio download.
     */
    static void bindPageAudioStatic(PageBinder owner, SContentPage page, TextView duration, ProgressBar loading, ImageView audioButton, ImageView deleteButton, Boolean success, String localFile1) {
        owner.onPageAudioReady(page, duration, loading, audioButton, deleteButton, success, localFile1);
    }

    /**
     * Same stale-result guard as the other audio callbacks, but keyed on the page rather than a
     * URL; the audio row's visibility stays as the bind set it.
     */
    private void onPageAudioReady(SContentPage page, TextView duration, ProgressBar loading, ImageView audioButton, ImageView deleteButton, Boolean success, String localFile1) {
        if (success && page.equals(duration.getTag())) {
            loading.setVisibility(View.GONE);
            contentPresenter.setupIconAudio(audioButton, duration, localFile1);
            audioButton.setOnClickListener(v -> onAudioItemClick(audioButton, duration, localFile1, v));
            deleteButton.setOnClickListener(this::onAudioItemDelete);
        }
    }

    /**
     * Delete-button handler on an audio-work thumbnail. It selects the page first; in course mode
     * it also turns on direct play, disables the local-audio button, shows the toolbar and asks
     * the presenter to keep the last breakpoint. Outside course mode the toolbar is shown only for
     * a single-page work.
     */
    private void onPageRecordClick(int pageIndex, View v) {
        ClickTracker.onClick(v);
        selectPage(pageIndex);

        if (isCourseMode()) {
            contentPresenter.setDirectPlay(true);
            setEnabled(false);
            setToolbarVisible(true);
            contentPresenter.keepLastBreakpoint();
        } else if (contentPresenter.getPageTotal() == 1) {
            setToolbarVisible(true);
        }
    }

    /**
     * Photo thumbnail handler: selects the page, then in course mode disables local audio and
     * shows the toolbar; otherwise it enables the local-audio button unless deletion is locked for
     * lack of photos.
     */
    private void onPhotoClick(int pageIndex, View v) {
        ClickTracker.onClick(v);
        selectPage(pageIndex);
        if (isCourseMode()) {
            contentPresenter.setDirectPlay(true);
            setEnabled(false);
            setToolbarVisible(true);
        } else if (!isDeleteLocked()) {
            setEnabled(true);
        }
    }

    /**
     * Empty-page handler: in course mode it turns on direct play, disables local audio and calls
     * resetToRecord; otherwise local audio is disabled when photos exist.
     */
    private void onEmptyPageClick(int pageIndex, View v) {
        ClickTracker.onClick(v);
        selectPage(pageIndex);
        if (isCourseMode()) {
            contentPresenter.setDirectPlay(true);
            setEnabled(false);
            contentPresenter.resetToRecord();
        } else if (!isDeleteLocked()) {
            setEnabled(false);
        }
    }

    private void onVideoPageClick(int pageIndex, View v) {
        ClickTracker.onClick(v);
        selectPage(pageIndex);
    }

    /**
     * The work video opens by getUrl, whereas onVideoPlayClick opens a page item by its
     * contentUrl; each passes its transcode state along.
     */
    private void onVideoClick(SAgcVideo video, View v) {
        ClickTracker.onClick(v);
        CustomUtils.openContentSimple(getContext2(), video.getUrl(), video.isTranscodeDone());
    }

    private void onPageVideoPlayClick(SPageItem item, View v) {
        ClickTracker.onClick(v);
        CustomUtils.openContentSimple(getContext2(), item.getUrl(), item.isTranscodeDone());
    }

    private void onVideoPlayClick(SPageItem item, View v) {
        ClickTracker.onClick(v);
        CustomUtils.openContentSimple(getContext2(), item.contentUrl, item.isTranscodeDone());
    }

    private void onPageVideoDeleteClick(int pageIndex, View v) {
        ClickTracker.onClick(v);
        selectPage(pageIndex);
    }

    /**
     * Changes only the presenter's index and leaves the pager where it is, unlike setStatus.
     */
    private void selectPage(int pageIndex) {
        contentPresenter.setPageIndex(pageIndex);
    }

    private void setAddVoiceEnabled(boolean enabled) {
        addVoiceButton.setEnabled(enabled);
        setViewShown(voiceMaskLayer, !enabled);
        // Enabling any one tool hides the shared unavailable mask. Disabling one keeps whatever
        // state the mask had, so only setLoading(false) ever shows it.
        unavailableMask.setVisibility(enabled ? View.GONE : unavailableMask.getVisibility());
    }

    /**
     * Same mask rule as setAddVoiceEnabled, applied to the text tool.
     */
    private void setAddTextEnabled(boolean enabled) {
        addTextButton.setEnabled(enabled);

        setViewShown(textMaskLayer, !enabled);
        unavailableMask.setVisibility(enabled ? View.GONE : unavailableMask.getVisibility());
    }

    /**
     * Enables or disables the local-audio button only, with its own mask layer and the shared
     * unavailable-mask rule.
     */
    @Override
    public void setEnabled(boolean enabled) {
        localAudioButton.setEnabled(enabled);
        setViewShown(localAudioMaskLayer, !enabled);
        unavailableMask.setVisibility(enabled ? View.GONE : unavailableMask.getVisibility());
    }

    private void setBoardEnabled(boolean enabled) {
        editBoardButton.setEnabled(enabled);
        setViewShown(boardMaskLayer, !enabled);
        unavailableMask.setVisibility(enabled ? View.GONE : unavailableMask.getVisibility());
    }

    public void setPictureFrameEnabled(boolean enabled) {
        pictureFrameButton.setEnabled(enabled);
        setViewShown(pictureFrameMaskLayer, !enabled);
        unavailableMask.setVisibility(enabled ? View.GONE : unavailableMask.getVisibility());
    }

    /**
     * Recording opens only after RECORD_AUDIO is granted; a denial does nothing.
     */
    private void onAddVoiceClick(View v) {
        ClickTracker.onClick(v);
        PermissionHelper.instance.request(getContext2(), new String[]{"android.permission.RECORD_AUDIO"}, this::onRecordPermission);
    }

    private void onRecordPermission(boolean grant) {
        if (grant) {
            contentPresenter.openRecord();
        }
    }

    /**
     * The song's file is checked on disk first; a missing file only shows a toast.
     */
    private void onPageTurnPointClick(SongModel songModel, View v) {
        if (new File(songModel.getFileUrl()).exists()) {
            openPageTurnPoint(songModel);
        } else {
            showToast(SkinUtils.getString(R.string.description_file_no_exist));
        }
    }

    private void onAddTextClick(View v) {
        ClickTracker.onClick(v);
        contentPresenter.openWriteMode();
    }

    public boolean isPhotoRequired() {

        return contentPresenter.isPhotoRequired();
    }

    /**
     * 点击选择本地音频
     */
    private void onLocalAudioClick(View v) {
        // READ_EXTERNAL_STORAGE is requested before any local audio list is read; a denial does
        // nothing.
        ClickTracker.onClick(v);
        PermissionHelper.instance.request(getContext2(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, this::onStoragePermission);
    }

    private void onStoragePermission(boolean grant) {
        if (grant) {
            openAudioPicker();
        }

    }

    /**
     * A video work gets the audio list dialog through showEmptyState; any other work gets the
     * local audio dialog.
     */
    public void openAudioPicker() {
        if (isVideoWork()) {
            showEmptyState();
        } else {
            showLocalAudioDialogIfNeeded();
        }
    }


    private void onEditBoardClick(View v) {
        ClickTracker.onClick(v);
        contentPresenter.openPalette();
    }

    private void onPictureFrameClick(View v) {
        ClickTracker.onClick(v);
        contentPresenter.editPhotoPairAlt();
    }

    // -----------------------------------     MAIN  ----------------------------------------------

    public void setSideHelper(MaterialSource sideHelper) {
        // A side helper takes over the add button in addContent, supplies the hint in showNextPage
        // and makes openPageTurnPoint use the immediate flow.
        this.sideHelper = sideHelper;
    }

    public void setToolbarListener(ToolbarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    /**
     * Loading indicators belong to the host activity; both methods forward to it.
     */
    @Override
    public void hideLoading() {
        getContext2().hideLoading();
    }

    @Override
    public void showLoading() {
        getContext2().showLoading();
    }

    @Override
    public void hideHomework() {
        pageAdapter.refresh();
    }

    @Override
    public void showPlayer() {
        recyclerBinder.refresh();
    }

    /**
     * Replaces only the pager's data; the strip is refreshed separately through recyclerBinder.
     */
    @Override
    public void showTasks(List<DoTaskData> data) {
        pageAdapter.setData(data);
    }

    /**
     * Redraws the strip; with no pages the tools are disabled under the mask and the pagination
     * row is hidden, otherwise the indicator shows the pager's current page.
     */
    @Override
    public void showHomework() {
        recyclerBinder.refresh();

        if (contentPresenter.getPageTotal() == 0) {
            setLoading(false);
            setDbVisible(true);
        } else {
            setPageIndex(viewPager.getCurrentItem());
        }
    }

    /**
     * Strip loader. The whole list is delivered in one call whatever page and pageSize request,
     * and a work video counts as one page. It also sets the arrows, switches between the reminder
     * text and the pager when the count is zero, and sets direct play and the voice tool's
     * record-again look from whether a completed page exists.
     */
    @Override
    public void loadPage(int page, int pageSize, ListCallback<DoTaskData> callback) {
        SAgcVideo video = contentPresenter.getAgcVideo();
        int count = video != null ? 1 : contentPresenter.getPageTotal();
        if (count > 1) {
            updatePaginationVisibility(contentPresenter.currentPageIndex());
        } else {
            setPaginationEnabled(View.GONE, View.GONE);
        }

        if (count == 0) {
            contentPresenter.setPhotoReady(false);
            contentPresenter.resetFixedLayout();
            reminderText.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        } else {
            reminderText.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
        contentPresenter.setDirectPlay(contentPresenter.hasCompletedPage());
        setVisible(contentPresenter.hasCompletedPage() && !contentPresenter.isAudioPending());

        callback.onLoaded(contentPresenter.buildDoTasks(), null);
    }

    /**
     * Chooses the thumbnail layout in the same order as onBindData, except that a blank page and
     * an audio-only work share the empty cell.
     */
    @Override
    public void bindHolder(ContentPreviewCellPort holder, int position, DoTaskData data) {
        SContentPage currentPage = data.page;
        if (currentPage != null && currentPage.hasPageVideo()) {
            bindPageVideoCell(holder, position, data.page);
        } else if (data.video != null) {
            bindVideoCell(holder, position);
        } else if (contentPresenter.getAgcAudio() != null) {
            bindAudioPreviewCell(holder, position);
        } else if (CustomUtils.isBlankPage(contentPresenter.getPage(position)) || contentPresenter.isAudioOnly()) {
            bindEmptyCell(holder, position);
        } else {
            bindPhotoCell(holder, position);
        }
    }

    @Override
    public ContentPreviewCellPort createHolder(ViewGroup parent, int viewType) {
        return new ContentPreviewCellPort(parent, viewType);
    }

    /**
     * Inflates one pager page without attaching it to parent; onBindData fills it later.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return getInflater().inflate(R.layout.layout_dotask_item_port, parent, false);
    }

    public void onViewRemoved(int position, View view) {
    }

    /**
     * Shows "current/total" with a 1-based current page: index 1 of 5 reads "2/5". The pagination
     * row is shown first and hidden again when the total is zero or less.
     */
    @Override
    public void setPageIndex(int pageIndex) {
        pageIndicator.setVisibility(View.VISIBLE);

        setDbVisible(false);
        if (contentPresenter.getPageTotal() <= 0) {
            setDbVisible(true);
        }
        pageIndicator.setText(String.format("%d/%d", pageIndex + 1, contentPresenter.getPageTotal()));
    }

    /**
     * A true argument hides the pagination row with INVISIBLE, so it keeps its space in the
     * layout.
     */
    @Override
    public void setDbVisible(boolean hide) {
        paginationLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The index is read before showTasks replaces the pager data; presenter and pager are then
     * moved back to it and the indicator updated.
     */
    @Override
    public void refreshList() {
        int oldPageIndex = getCurrentPageIndexAtPager();
        List<DoTaskData> pageList = contentPresenter.buildDoTasks();


        showTasks(pageList);
        setStatus(oldPageIndex);
        setPageIndex(oldPageIndex);

    }

    /**
     * Sets the presenter first, then the pager; a pager move to a different item fires
     * onPageSelected.
     */
    @Override
    public void setStatus(int pageIndex) {
        contentPresenter.setPageIndex(pageIndex);
        viewPager.setCurrentItem(pageIndex);
    }

    public int getTotalPages() {
        return contentPresenter.getPageTotal();
    }

    /**
     * Tool state after content is cleared: only the text tool stays enabled.
     */
    @Override
    public void clearContent() {
        setAddVoiceEnabled(false);
        setAddTextEnabled(true);
        setEnabled(false);
        setBoardEnabled(false);
        setPictureFrameEnabled(false);
    }

    /**
     * The argument is true while recording: the voice tool is disabled with its plain look; once
     * recording ends it is re-enabled and shows record-again if the current page has audio.
     */
    @Override
    public void setSubmitEnabled(boolean recording) {
        setAddVoiceEnabled(!recording);
        setVisible(contentPresenter.hasAudioAt(getCurrentPageIndexAtPager()) && !recording);
    }

    /**
     * The shared mask is set first, then each tool. With true every setter hides the mask again;
     * with false each keeps it, so the mask ends visible over five disabled tools.
     */
    @Override
    public void setLoading(boolean enabled) {
        unavailableMask.setVisibility(enabled ? View.GONE : View.VISIBLE);
        setAddVoiceEnabled(enabled);
        setAddTextEnabled(enabled);
        setEnabled(enabled);
        setBoardEnabled(enabled);
        setPictureFrameEnabled(enabled);
    }

    /**
     * true marks the voice button selected and shows the record-again icon and label; false
     * restores the add-voice icon and label.
     */
    @Override
    public void setVisible(boolean added) {
        addVoiceButton.setSelected(added);
        if (added) {
            setViewBackground(addVoiceButton, R.drawable.ls_icon_reset_voice_portrait);
            addVoiceText.setText(SkinUtils.getString(R.string.button_record_again));
        } else {
            setViewBackground(addVoiceButton, R.drawable.ls_icon_add_voice_portrait);
            addVoiceText.setText(SkinUtils.getString(R.string.description_comment_record));
        }
    }

    /**
     * Shows the content add button, redraws the strip and rebuilds the pager at the current page.
     */
    @Override
    public void hidePlayer() {
        setAddButtonVisible(true);
        showHomework();
        refreshList();
    }

    /**
     * These pass-throughs hand their arguments and callback to the presenter, which reports its
     * result through the callback.
     */
    public void createContent(String materialName, String materialDesc, eAgcType type, String materialId, boolean showImgs, eCoursewareContentType courseContentType, BoolValueCallback<String> callback) {
        contentPresenter.submitWork(materialName, materialDesc, type, materialId, showImgs, courseContentType, callback);
    }

    public void createPageText(String messageText, BoolValueCallback<String> callback) {
        contentPresenter.checkLocalFile(messageText, callback);
    }

    public void createAgcWork(String name, String desc, eAgcType type, String workId, String contentId, boolean courseEdit, PairCallback<Boolean, String> callback) {
        contentPresenter.submitNewContent(name, desc, type, workId, contentId, courseEdit, callback);
    }

    public void updateAgcName(String oldName, String newName, BoolValueCallback<String> callback) {
        contentPresenter.saveWorkName(oldName, newName, callback);
    }

    public void uploadContentFile(String localPath, eContentType contentType, eAgcType agcType, String workOrContentId, BoolValueCallback<String> callback) {
        contentPresenter.submitWorkToServer(localPath, contentType, agcType, workOrContentId, callback);
    }

    /**
     * Moves one content of the given type into the target named by this.workId; the service
     * callback ignores its arguments.
     */
    public void addToLesson(String workId, eContentType type) {
        List<SCoursewares> docs = new ArrayList<>();
        SCoursewares sCoursewares = new SCoursewares();
        sCoursewares.contentId = workId;
        sCoursewares.contentType = type;
        docs.add(sCoursewares);

        ServiceRegistry.lessonService.moveCoursewares(this.workId,
                docs, (s, e) -> {
                });
    }

    public void submitQuestion(Question question, BoolValueCallback<String> uploadCallback) {
        contentPresenter.checkQuestion(question, uploadCallback);
    }

    public void uploadFile(String oriPath, BoolValueCallback<String> uploadCallback) {
        contentPresenter.loadRemoteContent(oriPath, uploadCallback);
    }

    /**
     * Writes the pager's current item into the presenter before reading it back, so every caller
     * also syncs the presenter index.
     */
    public int getCurrentPageIndexAtPager() {
        int index = viewPager.getCurrentItem();
        contentPresenter.setPageIndex(index);
        return contentPresenter.currentPageIndex();
    }

    public boolean isEditable() {
        return contentPresenter.isStandalone();
    }

    public String getWorkName() {
        return contentPresenter.getTitle();
    }

    public void clearPageData() {
        contentPresenter.release();
    }

    public String getCurrentLabel() {
        return contentPresenter.getStepDescription();
    }

    public int getCurrentPageIndex() {
        return contentPresenter.currentPageIndex();
    }

    public SAgcVideo getVideoInfo() {
        return contentPresenter != null ? contentPresenter.getAgcVideo() : null;
    }

    public SAgcAudio getAgcAudio() {
        return contentPresenter != null ? contentPresenter.getAgcAudio() : null;
    }

    public BaseActivity getActivity() {
        return activity.getLauncher();
    }

    /**
     * Opens the camera screen; its result string reaches the presenter through loadMedia.
     */
    @Override
    public void showResultDialog(int recorderMode, int max, String tips, String saveTo) {
        CameraActivity.start(getContext2(), recorderMode, max, tips, saveTo, (s) -> setContentTitle(s));
    }

    /**
     * A saved non-empty path becomes local audio, shows the record-again look and disables local
     * audio; each dismissal calls the presenter's clearAudioPages.
     */
    public void showVoiceRecordDialog() {
        RecordDialog recordDialog = new RecordDialog(getContext2());
        recordDialog.setListener(new RecordDialog.RecordListener() {
            @Override
            public void onRecordSaved(String path) {
                if (!TextUtils.isEmpty(path)) {
                    setVisible(true);
                    contentPresenter.setDirectPlay(true);
                    contentPresenter.onLocalAudioChosen(path);
                    setEnabled(false);
                }
            }

            @Override
            public void onDismiss() {
                contentPresenter.clearAudioPages();
            }
        });
        recordDialog.show();

    }

    /**
     * Launches attachment selection; the chosen attachments are applied to the page at absPos.
     */
    @Override
    public void showAttachments(int absPos, boolean isExOrderAdd, List<SAgcAttach> attachList) {
        SelectAttachActivity_V.launchSelectAttach(getActivity().getHostActivity2(), isExOrderAdd, attachList,
                data -> onAttachSelected(absPos, data));
    }

    /**
     * With a non-empty selection it enables local audio when absPos is 0, lifts the tool masks
     * with setLoading(true), adds the photos, redraws strip and pager and moves back to absPos.
     * photoReady is set from the selection in every case, so an empty selection clears it.
     */
    private void onAttachSelected(int pageIndex, List data) {
        boolean hasData;
        if (data != null && !data.isEmpty()) {
            hasData = true;
        } else {
            hasData = false;
        }
        if (hasData) {
            enableLocalAudioForPageCount(pageIndex);
            setLoading(true);
            contentPresenter.addAttachPhotos(data);
            setPageIndex(contentPresenter.currentPageIndex());
            showHomework();
            hideHomework();
            setStatus(pageIndex);
        }
        contentPresenter.setPhotoReady(hasData);
    }

    public void showToolbar() {
        operateContainer.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the drawing board for new content; a successful result adds photo, drawing and text as
     * new page items.
     */
    @Override
    public void showRecordDetail(DoodleSession doodleSession) {
        DrawingBoardActivity.start(getContext2(), doodleSession, (rCode, resultSession) -> onDrawingEdited(rCode, resultSession));
    }

    /**
     * The page total is read before adding, so the local-audio button is enabled only when this
     * drawing creates the first page.
     */
    private void onDrawingEdited(int resultCode, DoodleSession session) {
        if (resultCode == Activity.RESULT_OK && session != null) {
            enableLocalAudioForPageCount(contentPresenter.getPageTotal());
            setLoading(true);
            contentPresenter.addPageItemsWithTexts(session.photoPath, session.drawPath, session.text);
        }
        contentPresenter.setPhotoReady(resultCode != Activity.RESULT_OK || session == null ? false : true);
    }

    /**
     * Opens the picture frame editor; a successful result stores the page rendering and redraws
     * both views.
     */
    @Override
    public void showCoursewareContent(String unModifyBgPic, String modifyBgPic, String drawPic, boolean isHomeTask, List<PluggableUnitBean> frameAllAtt, List<PictureFrameResponse.PictureFrameBean> frameBeans, List<PictureBgResponse.PictureBgBean> picBgBeans) {

        PictureFrameActivity.launcher.start(getContext2().getHostActivity2(), unModifyBgPic, modifyBgPic, drawPic, isHomeTask, frameAllAtt, frameBeans, picBgBeans,
                (resultCode, data) -> onPictureFrameResult(resultCode, data));
    }

    private void onPictureFrameResult(int resultCode, PictureFrameResult data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            contentPresenter.setPageRendering(data);
            hideHomework();
            showPlayer();
        }
    }

    /**
     * Opens the drawing board on the current page through the host launcher.
     */
    @Override
    public void showPageDetail(DoodleSession doodleSession) {
        DrawingBoardActivity.startWithLauncher(getActivity(), doodleSession, (rCode, resultSession) -> onDrawingResult(rCode, resultSession));
    }

    /**
     * A result with no photo, no drawing and no current page text is ignored. Otherwise the
     * drawing is applied and both views redrawn; when the page has a rendering item without a
     * frame, the composite is captured through showPickResult and stored as the page's photo mix.
     */
    private void onDrawingResult(int resultCode, DoodleSession session) {
        if (resultCode == Activity.RESULT_OK && session != null) {
            String content = contentPresenter.getItemOfCurrentPage(eFileType.PageText).content;
            if (TextUtils.isEmpty(session.photoPath) && TextUtils.isEmpty(session.drawPath) && TextUtils.isEmpty(content)) {
                return;
            }
            contentPresenter.applyDrawing(session);
            hideHomework();
            showPlayer();
            SPageItem item = contentPresenter.getItemOfCurrentPage(eFileType.PagePhotoRenderings);
            if (item != null && !item.hasFrame()) {
                showLoading();
                showPickResult(s -> onPhotoMixSaved(s));
            }
        }
    }

    @Override
    public void showUrls(List<String> files) {
        RecordingVideoActivity.startWithStrings(getContext2(), files, (resultCode, data) -> onVideoRecorded(resultCode, data));
    }

    /**
     * Reads the recorded video path and thumbnail from the kVideoPath and kThumbnail extras;
     * forceVideo is passed on to the presenter.
     */
    private void onVideoRecorded(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String videoPath = data.getStringExtra("kVideoPath");
            String thumbnail = data.getStringExtra("kThumbnail");
            Log.d("zx", "path" + videoPath + " thumbnail = " + thumbnail);
            contentPresenter.updateItemPaths(videoPath, thumbnail, forceVideo);
        }
    }

    @Override
    public void showEmptyState() {
        showAudioListDialogIfNeeded(true);
    }

    /**
     * Captures the current pager page as one image. The container takes the bg image's layout
     * size, the frame is applied from the photo or else the drawing, and once layout has settled
     * the container is snapshotted and its result handed to callback.
     */
    @Override
    public void showPickResult(ValueCallback2<String> callback) {
        View view = pageAdapter.getCurrentView();
        ViewGroup parentLayout = (ViewGroup) ViewHolderUtil.find(view, R.id.edit_content_item_parent);
        ViewGroup childLayout = (ViewGroup) ViewHolderUtil.find(view, R.id.edit_content_item_container);
        ImageView bgView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_bg);
        ImageView slateView = (ImageView) ViewHolderUtil.find(view, R.id.edit_content_item_slate);
        TextView editText = (TextView) ViewHolderUtil.find(view, R.id.edit_content_item_edittext);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContentFontSize());

        SPageItem photoMixItem = contentPresenter.getItemOfCurrentPage(eFileType.PagePhoto);
        SPageItem photoFrameItem = contentPresenter.getItemOfCurrentPage(eFileType.PagePhotoDraw);
        SPageItem writeItem = contentPresenter.getItemOfCurrentPage(eFileType.WritingText);
        // writeItem is checked for null, so a missing WritingText falls back to PageText.
        SPageItem textItem = writeItem != null ? writeItem : contentPresenter.getItemOfCurrentPage(eFileType.PageText);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();
        RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
        layoutParams.width = bgLayoutParams.width;
        layoutParams.height = bgLayoutParams.height;
        childLayout.setLayoutParams(layoutParams);

        String url = null;
        if (!TextUtils.isEmpty(photoMixItem.contentUrl)) {
            url = photoMixItem.contentUrl;
        } else if (!TextUtils.isEmpty(photoFrameItem.contentUrl)) {
            url = photoFrameItem.contentUrl;
        }

        layoutAndApplyFrame(parentLayout, childLayout, url, textItem, editText, isPositive -> {
            snapshotAndDeliver(childLayout, bgView, slateView, editText, callback, isPositive);
        });
    }

    /**
     * Re-posts itself every 100 ms until the container's measured size equals its layout params,
     * so the frame is applied only after the requested size has taken effect.
     */
    private void layoutAndApplyFrame(ViewGroup parentLayout, ViewGroup childLayout, String url, SPageItem textItem, TextView editText, BooleanFinishListener callback) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();
        if (layoutParams.width == childLayout.getWidth() && layoutParams.height == childLayout.getHeight()) {
            applyFrameToView(parentLayout, childLayout, url, textItem, editText, isPositive -> onFrameComplete(callback, isPositive));
        } else {
            childLayout.postDelayed(() -> layoutAndApplyFrame(parentLayout, childLayout, url, textItem, editText, callback), 100);
        }
    }

    /**
     * Always reports true to the callback, whatever isPositive holds.
     */
    private static void onFrameComplete(BooleanFinishListener callback, boolean isPositive) {
        callback.onFinish(true);
    }

    /**
     * The capture is delivered whatever the success flag says.
     */
    private void snapshotAndDeliver(ViewGroup sourceGroup, ImageView bgView, ImageView slateView, TextView editText, ValueCallback2<String> callback, boolean success) {
        callback.onValue(snapshotGroupChildren(sourceGroup, bgView, slateView, editText));
    }

    /**
     * The capture covers the group's full width and height with the prefix "photoMix_", and its
     * result is returned unchanged. The edit text's background is made transparent so only the
     * text shows in the image.
     */
    private String snapshotGroupChildren(ViewGroup group, ImageView bgView, ImageView slateView, TextView editText) {
        // hide everything but the picture layers while capturing, then restore the visibilities
        List<Integer> visList = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View subView = group.getChildAt(i);
            visList.add(subView.getVisibility());
            if (!editText.equals(subView) && !slateView.equals(subView) && !bgView.equals(subView)) {
                subView.setVisibility(View.INVISIBLE);
            }
        }
        editText.setBackgroundColor(Color.TRANSPARENT);
        String photoMix = ViewCaptureUtil.captureView(group, group.getWidth(), group.getHeight(), "photoMix_");
        for (int i = 0; i < group.getChildCount(); i++) {
            View subView = group.getChildAt(i);
            int visValue = visList.get(i);
            // Every saved visibility is one of the three values, so every child is restored.
            if (visValue == View.VISIBLE || visValue == View.GONE || visValue == View.INVISIBLE) {
                subView.setVisibility(visValue);
            }
        }
        return photoMix;
    }

    /**
     * Stores the capture as the current page's PagePhotoMix, redraws the strip and hides the
     * loading shown in onDrawingResult.
     */
    private void onPhotoMixSaved(String s) {
        contentPresenter.setCurrentPageItem(eFileType.PagePhotoMix, s);

        showPlayer();
        hideLoading();
    }

    /**
     * Shown when a local audio is chosen for a multi-page work: the user can pick another audio or
     * go on to set page-turning points for this song.
     */
    public void showMultiPageAudioHint(SongModel songModel) {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessageText(SkinUtils.getString(R.string.description_select_local_audio_success_next_step));
        messageDialog.setCancelable(true);
        messageDialog.addPositiveButton(SkinUtils.getString(R.string.button_re_add), this::onReAddAudio);
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_set_point_of_page_turning), view -> onPageTurnPointClick(songModel, view));
        messageDialog.show();
    }

    @Override
    protected ContentPresenterPort createPresenter() {
        return contentPresenter;
    }

    /**
     * The presenter is released before the base class releases the view.
     */
    @Override
    public void release() {
        ContentPresenterPort port = contentPresenter;
        if (port != null) {
            port.release();
        }
        super.release();
    }

    /**
     * Same test as isAudioMode: course mode means the presenter's audio is active.
     */
    public boolean isCourseMode() {
        return contentPresenter.isAudioActive();
    }


    /**
     * The name is capped at 50 characters; with name hints enabled the hint is formatted with the
     * type label and 50. The label is the music or course string for a known type and the generic
     * one when agcType is null.
     */
    public void showWorkNameDialog(eAgcType agcType) {
        String typeString;
        if (agcType != null) {
            typeString = SkinUtils.getString(agcType == eAgcType.music_score ? R.string.description_music : R.string.description_course);
        } else {
            typeString = SkinUtils.getString(R.string.description_k_jian);
        }

        InputDialog inputDialog = new InputDialog(getContext2(), getWorkName(),
                AppBootstrap.userSession.isNameHintEnabled()
                        ? String.format(SkinUtils.getString(R.string.description_pls_input_name), typeString, 50)
                        : SkinUtils.getString(R.string.description_set_work_name_num_limit),
                this::saveWorkName);
        inputDialog.setMaxLength(50);
        inputDialog.setEmptyMessage(SkinUtils.getString(R.string.description_zpmcgcqkzz)).show();
    }

    private void setAddButtonVisible(boolean visible) {
        addContentButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the reminder hint by priority: read-only, forced video, special writing mode, practice
     * with only the video mode, side helper, edit controller, then the sheet-music or material
     * configs. An only-paint creation way replaces whichever hint was chosen.
     */
    @Override
    public void showNextPage() {
        String nextStepHint;
        if (readOnly) {
            nextStepHint = contentPresenter.getSolutionStepDesc();
        } else if (forceVideo) {
            nextStepHint = contentPresenter.getMultiVideoStep();
        } else if (AppBootstrap.subjectModelConfig.hasSpecialWritingModeText(AppBootstrap.userSession)) {
            nextStepHint = contentPresenter.getWriteModeStepDesc();
        } else if (AppBootstrap.subjectModelConfig.isPracticeOnlyHasVideoMode() && skipCheck) {
            nextStepHint = contentPresenter.getPracticeStepDesc();
        } else if (sideHelper != null) {
            nextStepHint = sideHelper.getHelpText();
        } else if (editController != null) {
            nextStepHint = editController.getHelptext();
        } else if (AppBootstrap.subjectModelConfig.hasSheetMusicContent || AppBootstrap.subjectModelConfig.hasMaterial) {
            if (agcType != null) {
                nextStepHint = agcType == eAgcType.music_score ? SkinUtils.getString(R.string.description_do_music_score_step_desc_port) : contentPresenter.getCreateStepDesc();
            } else {
                nextStepHint = contentPresenter.getCreateStepDesc();
            }
        } else {
            nextStepHint = contentPresenter.getCreateStepDesc();
        }


        if (eWayCreationType.isOnlyPaint(creationWay)) {
            nextStepHint = SkinUtils.getString(R.string.description_do_palette_score_step_desc_port);
        }

        // reminderText is null until onRootViewReady looks it up, and the hint is dropped in that
        // case.
        if (reminderText != null) {
            reminderText.setText(nextStepHint);
        }
    }

    /**
     * Picks one image, sends it to cropping, then adds the cropped result as a page.
     */
    @Override
    public void showTaskInfo() {
        MediaSelector.getInstance().pickImage(getContext2(), (s) -> onPhotoPicked(s));
    }

    private void onPhotoPicked(String path) {
        SmartCropImageActivity.Companion.start(getContext2().getLauncher(), path, (resultCode, s) -> onPhotoCropped(resultCode, s));
    }

    /**
     * The list holds exactly the one cropped path, so both size checks pass: local audio is
     * enabled when this is the first page and photoReady is set true before the photo is added.
     */
    private void onPhotoCropped(int resultCode, String path) {
        if (!StringUtils2.isEmpty(path)) {
            ArrayList<String> files = new ArrayList<>();
            files.add(path);
            setLoading(true);
            setEnabled(!contentPresenter.isLocalAudioOrNoPhotos());
            if (files.size() > 0) {
                enableLocalAudioForPageCount(contentPresenter.getPageTotal());
            }
            contentPresenter.setPhotoReady(files.size() > 0);
            contentPresenter.addPhotos(files);
        }
    }

    /**
     * Records into the current page; each dismissal resets the presenter's record state.
     */
    @Override
    public void showRecord(RecordDialog.RecordModel record_) {
        RecordDialog recordDialog = new RecordDialog(getContext2());
        recordDialog.setRecordModel(record_);
        recordDialog.setListener(new RecordDialog.RecordListener() {
            @Override
            public void onRecordSaved(String path) {
                contentPresenter.addAudioToCurrentPage(path);
            }

            @Override
            public void onDismiss() {
                contentPresenter.resetRecordState();
            }
        });
        recordDialog.show();
    }

    /**
     * Reuses the dialog fragment registered under its class name when one exists; only a newly
     * created fragment gets the save listener, and show runs only when the fragment is not already
     * added, so it is never shown twice.
     */
    @Override
    public void openCourseware(String name, String desc, boolean showImgs, eAgcType type, eCoursewareContentType courseContentType, BoolValueCallback<String> callback) {
        CreateAgcSecondStepDialogFragment fragment = (CreateAgcSecondStepDialogFragment) getContext2()
                .getSupportFragmentManager().findFragmentByTag(CreateAgcSecondStepDialogFragment.class.getName());
        if (fragment == null) {
            fragment = new CreateAgcSecondStepDialogFragment();
            fragment.setSaveListener((agcName, option) -> onSecondStepConfirmed(showImgs, type, courseContentType, callback, agcName, option));
        }
        if (!fragment.isAdded()) {
            fragment.show(getContext2().getSupportFragmentManager(), CreateAgcSecondStepDialogFragment.class.getName());
        }
    }

    /**
     * pendingFlag is set from the dialog's option before saveWork runs.
     */
    private void onSecondStepConfirmed(boolean showImgs, eAgcType type, eCoursewareContentType courseContentType, BoolValueCallback<String> callback, String agcName, boolean option) {
        ContentPresenterPort port = contentPresenter;
        port.pendingFlag = option;
        port.saveWork(agcName, showImgs, type, courseContentType, callback);
    }

    /**
     * Opens the multi-image picker with default options; the chosen files go to onFilesSelected.
     */
    @Override
    public void showLoadError() {
        MediaSelector.getInstance().setOptions(MediaSelector.defaultParameter())
                .pickImages(getContext2(), files -> onFilesSelected(files));
    }

    /**
     * maxCount caps the picker selection, and the result goes to loadMedia.
     */
    @Override
    public void setProgress(int maxCount) {
        MediaSelector.getInstance().setMaxCount(maxCount).pickImage(getContext2(), (s) -> setTitleFromSelector(s));
    }

    private void setContentTitle(String pics) {
        contentPresenter.loadMedia(pics);
    }

    private void setTitleFromSelector(String pics) {
        contentPresenter.loadMedia(pics);
    }

    @Override
    public void showPrevPage() {
        MediaSelector.getInstance().pickImage(getContext2(), (s) -> onTextSubmitted(s));
    }

    /**
     * An empty result still clears photoReady and lifts the tool masks; local audio is enabled
     * first only when this adds the first page.
     */
    private void onTextSubmitted(String s) {
        if (!TextUtils.isEmpty(s)) {
            enableLocalAudioForPageCount(contentPresenter.getPageTotal());
        }
        contentPresenter.setPhotoReady(!TextUtils.isEmpty(s));
        setLoading(true);
        setEnabled(!contentPresenter.isLocalAudioOrNoPhotos());
        contentPresenter.addPhotoFromUrl(s);
    }

    @Override
    public void showSubmitDone() {
        MediaSelector.getInstance().pickImage(getContext2(), (s) -> cropPhoto(s));
    }

    private void cropPhoto(String path) {
        SmartCropImageActivity.Companion.start(getContext2().getLauncher(), path, (resultCode, s) -> onCropResult(resultCode, s));
    }

    /**
     * A non-empty path marks the photo ready, lifts the masks and adds it as a page; local audio
     * turns on only when no page existed before.
     */
    private void onCropResult(int pageIndex, String path) {
        if (!StringUtils2.isEmpty(path)) {
            if (!TextUtils.isEmpty(path)) {
                enableLocalAudioForPageCount(contentPresenter.getPageTotal());
            }
            contentPresenter.setPhotoReady(!TextUtils.isEmpty(path));
            setLoading(true);
            contentPresenter.addPhotoFromUrl(path);
        }
    }

    /**
     * Enables local audio only for a count of 0; callers pass the page total before adding, so it
     * fires for the first page only.
     */
    public void enableLocalAudioForPageCount(int pageCount) {
        if (pageCount == 0) {
            setEnabled(true);
        }
    }

    /**
     * Opens the page-turning screen for the selected song with the page image URLs as JSON, the
     * work audio and the title; with no selected song nothing happens.
     */
    public void showWorkNameInput() {
        SongModel selectedSong = getSelectedSongModel();
        if (selectedSong != null) {
            PageTurningPointActivty.startWithAudio(getContext2(), selectedSong, new Gson().toJson(getEditPageTexts()), isNewWork,
                    contentPresenter.getAgcAudio(), contentPresenter.getTitle(), (resultCode, data) -> onPageTurningAudioResult(resultCode, data));
        }
    }

    /**
     * On success with an audio: a new work returns to the editor through hidePlayer; an existing
     * work is saved when the editor changed or the returned title differs; otherwise it reports
     * success, posts event 27 with originalId and closes the screen.
     */
    private void onPageTurningAudioResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SAgcAudio audio = IntentUtils.getExtraObject(data, SAgcAudio.class);
            String title = data.getStringExtra("KTextTitle");
            if (audio != null) {
                contentPresenter.setAgcAudio(audio);
                if (isNewWork) {
                    hidePlayer();
                } else if (contentPresenter.isEditorChanged() || !title.equals(contentPresenter.getTitle())) {
                    saveWork(title);
                } else {
                    showLongToast(SkinUtils.getString(R.string.message_tst_save_success));
                    AppBootstrap.appRuntime.eventBus.post(27, originalId, 500);
                    getContext2().finish();
                }
            }
        }
    }

    /**
     * The first call loads the song list on a background thread and builds the dialog through
     * handler; later calls reshow the cached dialog unless it is already showing.
     */
    public void showAudioListDialogIfNeeded(boolean showPageTurnDialog) {
        Dialog dialog = audioListDialog;
        if (dialog == null) {
            new Thread(this::loadLocalAudioList).start();
        } else {
            if (!dialog.isShowing()) {
                audioListDialog.show();
            }
        }
    }

    /**
     * Runs off the main thread; only the dialog creation is posted back through handler.
     */
    private void loadLocalAudioList() {
        List songList = MediaSelector.getInstance().loadLocalSongs(getContext2());
        Log.d("zx", new Gson().toJson(songList));
        handler.post(() -> createAudioListSelectDialog(songList));
    }

    /**
     * Confirming an existing file stops playback, clears the first page, attaches the audio to the
     * current page and enables local audio. A missing file shows a toast and then takes the cancel
     * path; cancel and no-selection both disable local audio and ask the presenter to check it.
     */
    private void createAudioListSelectDialog(List songList) {
        audioListDialog = new LocalAudioSelectDialog(getContext2(), songList);
        audioListDialog.setCallback(new LocalAudioSelectDialog.LocalAudioListener() {
            @Override
            public void onNoSelection() {
                setEnabled(false);
                contentPresenter.checkLocalAudio();
            }

            @Override
            public void onSongConfirmed(SongModel model) {
                if (new File(model.getFileUrl()).exists()) {
                    contentPresenter.stopPlayback();
                    contentPresenter.clearFirstPage();
                    contentPresenter.onAudioSelected(getCurrentPageIndexAtPager(), model.getFileUrl());
                    contentPresenter.setDirectPlay(true);
                    setEnabled(true);
                } else {
                    ToastUtils.show(getContext2(), SkinUtils.getString(R.string.description_audio_has_removed_or_delete));
                    onCancel();
                }
            }

            @Override
            public void onCancel() {
                setEnabled(false);
                contentPresenter.checkLocalAudio();
            }
        });
        audioListDialog.show();
    }

    private void onReAddAudio(View view) {
        showLocalAudioDialogIfNeeded();
    }

    private void saveWorkName(String text) {
        // Without work audio, or when parseBreakpoints returns null, nothing is saved. Every
        // breakpoint is kept, so breakpoints {12, 30, 45} stay {12, 30, 45}.
        if (contentPresenter.getAgcAudio() != null) {
            int[] breakpoints = IntentUtils.parseBreakpoints(contentPresenter.getAgcAudio().breakpoint);
            if (breakpoints != null) {
                // keep every breakpoint
                contentPresenter.getAgcAudio().breakpoint = IntentUtils.formatBreakpoints(breakpoints);
                saveWork(text);
            }
        }
    }

    /**
     * Saves through the presenter with the stored creation way and type; the result goes to
     * onSaveResult.
     */
    private void saveWork(String s) {
        contentPresenter.saveWorkAndBind(false, creationWay, agcType, s, (success, workId) -> onSaveResult(success, workId));
    }

    /**
     * On success: toast, event 27 with the new id, registration with the user's lesson manager,
     * and a move into this.workId's target when one is set. A resubmitted work with no editor
     * change closes the screen; otherwise event 83 is posted and the id is added to recent works
     * with the page total.
     */
    private void onSaveResult(boolean success, String workId) {
        if (success && workId != null) {
            boolean isFirstTimeSubmit = (originalId == null);
            showLongToast(SkinUtils.getString(R.string.message_tst_save_success));
            AppBootstrap.appRuntime.eventBus.post(27, workId, 500);
            LessonManager lessonManager = AppBootstrap.userManager;
            eContentType contentType = eContentType.Agc;
            lessonManager.addContent(workId, contentType);

            if (!TextUtils.isEmpty(this.workId)) {
                addToLesson(workId, contentType);
            }

            if (!isFirstTimeSubmit && !isRecordingDone()) {
                getContext2().finish();
                return;
            }
            AppBootstrap.appRuntime.eventBus.post(83, workId, 500);
            AppBootstrap.userSession.recentWorks.add(workId, getTotalPages());
        }
    }

    /**
     * Decided by the presenter from the first page.
     */
    public boolean isVideoWork() {
        return contentPresenter.isVideoFirstPage();
    }

    /**
     * Same lazy build and reshow pattern as showAudioListDialogIfNeeded, for localAudioDialog.
     */
    public void showLocalAudioDialogIfNeeded() {
        Dialog dialog = localAudioDialog;
        if (dialog == null) {
            new Thread(this::loadLocalAudioFiles).start();
        } else {
            if (!dialog.isShowing()) {
                localAudioDialog.show();
            }
        }
    }

    private void loadLocalAudioFiles() {
        List audioList = MediaSelector.getInstance().loadLocalSongs(getContext2());
        Log.d("zx", new Gson().toJson(audioList));
        handler.post(() -> createAudioFileSelectDialog(audioList));
    }

    /**
     * Confirming an existing file on a single-page work stores it as work audio with one
     * breakpoint at the song's duration; a multi-page work gets the page-turning hint instead.
     * Independently, in local-audio mode or with no photos, the file is also attached to the
     * current page. Cancel disables local audio only in local-audio mode.
     */
    private void createAudioFileSelectDialog(List audioList) {
        localAudioDialog = new LocalAudioSelectDialog(getContext2(), audioList);
        localAudioDialog.setCallback(new LocalAudioSelectDialog.LocalAudioListener() {
            @Override
            public void onSongConfirmed(SongModel model) {
                if (new File(model.getFileUrl()).exists()) {
                    if (getEditPageTexts().size() == 1) {
                        SAgcAudio audio = new SAgcAudio();
                        audio.audioUrl = model.getFileUrl();
                        // If the song reports no duration, the breakpoint becomes getAudioDuration
                        // divided by 1000 and rounded: 45300 gives "45". The check parses the
                        // formatted string as one float.
                        audio.breakpoint = IntentUtils.formatBreakpoints(new int[]{model.getDuration()});
                        if (Float.parseFloat(audio.breakpoint) == 0.0F) {
                            audio.breakpoint = String.valueOf(Math.round(IntentUtils.getAudioDuration(audio.audioUrl) / 1000.0F));
                        }
                        contentPresenter.setAgcAudio(audio);
                        contentPresenter.setDirectPlay(true);
                        setEnabled(false);
                        refreshList();
                        showHomework();
                    } else if (getEditPageTexts().size() > 1) {
                        showMultiPageAudioHint(model);
                    }
                    if ((contentPresenter.isLocalAudioMode() || isDeleteLocked()) && new File(model.getFileUrl()).exists()) {
                        contentPresenter.onAudioSelected(getCurrentPageIndexAtPager(), model.getFileUrl());
                        setEnabled(false);
                        refreshList();
                        showHomework();
                    }
                } else {
                    ToastUtils.show(getContext2(), SkinUtils.getString(R.string.description_audio_has_removed_or_delete));
                }
            }

            @Override
            public void onCancel() {
                if (contentPresenter.isLocalAudioMode()) {
                    setEnabled(false);
                }
            }

            @Override
            public void onNoSelection() {
            }
        });
        localAudioDialog.show();
    }

    /**
     * A new work, or one with a side helper, opens the page-turning screen in its immediate form
     * and returns to the editor; an existing work opens with its type label and title and is saved
     * on return.
     */
    public void openPageTurnPoint(SongModel songModel) {
        if (songModel != null) {
            String desc = SkinUtils.getString(agcType != null && agcType == eAgcType.music_score ? R.string.description_music : R.string.description_course);
            boolean newWork = isNewWork || sideHelper != null;
            if (!newWork) {
                PageTurningPointActivty.start(getContext2(), songModel, new Gson().toJson(getEditPageTexts()), desc, contentPresenter.getTitle(), (resultCode, data) -> onPageTurningResult(resultCode, data));
            } else {
                PageTurningPointActivty.startImmediate(getContext2(), songModel, new Gson().toJson(getEditPageTexts()), true, (resultCode, data) -> onPageTurnAudioResult(resultCode, data));
            }
        }
    }

    /**
     * On success with an audio it stores it, enables local audio, hides the toolbar and rebuilds
     * the editor. toolbarListener is called without a null check, so setToolbarListener must have
     * run first.
     */
    private void onPageTurnAudioResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SAgcAudio audio = IntentUtils.getExtraObject(data, SAgcAudio.class);
            data.getStringExtra("KTextTitle");

            if (audio != null) {
                contentPresenter.setAgcAudio(audio);
                setEnabled(true);
                toolbarListener.onVisibilityChanged(false);
                hidePlayer();
            }
        }
    }

    /**
     * Stores the returned audio and saves under the returned title.
     */
    private void onPageTurningResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SAgcAudio audio = IntentUtils.getExtraObject(data, SAgcAudio.class);
            String title = data.getStringExtra("KTextTitle");

            if (audio != null) {
                contentPresenter.setAgcAudio(audio);
                saveWork(title);
            }
        }
    }

    /**
     * Returns the page image URLs; callers serialise them with Gson for the page-turning screen.
     */
    private List<String> getEditPageTexts() {
        return contentPresenter.getPageImageUrls();
    }

    private String fileUrl, fileName;

    public SongModel getSelectedSongModel() {
        return contentPresenter.getSongModel();
    }

    /**
     * Groups come from the presenter; the chosen position goes to onSelectMediaMode.
     */
    private void showTemplateDialog() {
        List<CommonGroupGridSelectDialog.GroupItem> groupItems = contentPresenter.buildGroups();
        CommonGroupGridSelectDialog dialog = new CommonGroupGridSelectDialog(getContext2(),
                groupItems, SkinUtils.getString(R.string.title_xztjzyms), true);
        dialog.setSelectListener(this::onSelectMediaMode);
        dialog.show();
    }

    /**
     * Same dialog, built from the default groups.
     */
    private void showMaterialTypeDialog() {
        List<CommonGroupGridSelectDialog.GroupItem> groupItems = ContentPresenterPort.buildDefaultGroups();
        CommonGroupGridSelectDialog dialog = new CommonGroupGridSelectDialog(getContext2(),
                groupItems, SkinUtils.getString(R.string.title_xzlx), true);
        dialog.setSelectListener(this::onSelectMediaMode);
        dialog.show();
    }

    /**
     * A null type opens the template dialog. none opens the material type dialog in course mode
     * and otherwise falls back to the presenter's courseware type; any other type, and that
     * fallback, open the media mode dialog.
     */
    @Override
    public void setContentType(eCoursewareContentType contentType) {
        if (contentType == null) {
            showTemplateDialog();
            return;
        }
        if (contentType == eCoursewareContentType.none) {
            if (isCourseMode()) {
                showMaterialTypeDialog();
                return;
            }
            contentType = contentPresenter.getCoursewareType();
        }

        SelectMediaModeDialog selectMediaModeDialog = new SelectMediaModeDialog(getContext2(), contentType);
        selectMediaModeDialog.setModeListener(this::onSelectMediaMode);
        selectMediaModeDialog.show();
    }

    /**
     * Maps a dialog position to an action: 0 camera photo, 1 photo, 2 palette, 3 attachments, 4
     * voice recording, 5 openCaptureVideo, 6 and 9 openLuzhiVideos, 7 writing editor, 10 local
     * audio. Any other position, 8 among them, does nothing.
     */
    private void onSelectMediaMode(int position) {
        switch (position) {
            case 0:
                contentPresenter.openCapturePhoto();
                break;
            case 1:
                contentPresenter.openPhoto();
                break;
            case 2:
                contentPresenter.openPalette();
                break;
            case 3:
                contentPresenter.openAttachments();
                break;
            case 4:
                // The audio media mode is set and playback stopped before the recorder opens.
                contentPresenter.setMediaMode(SelectMediaDialog.eSelectMediaMode.audio);
                contentPresenter.stopPlayback();
                contentPresenter.openRecord();
                break;
            case 5:
                // Read-only mode opens directly; when hasInvalidDate is set and hasVideoPage is
                // not, checkCreatePermission must grant first; every other case opens directly.
                if (readOnly) {
                    contentPresenter.openCaptureVideo(fileUrl, fileName);
                } else if (hasInvalidDate && !hasVideoPage) {
                    checkCreatePermission(this::onAudioPermission);
                } else {
                    contentPresenter.openCaptureVideo(fileUrl, fileName);
                }
                break;
            case 6:
                if (readOnly) {
                    contentPresenter.openLuzhiVideos();
                } else if (hasInvalidDate && !hasVideoPage) {
                    checkCreatePermission(this::onPhotoGranted);
                } else {
                    contentPresenter.openLuzhiVideos();
                }
                break;
            case 7:
                contentPresenter.openWritingEditor(true, true);
                break;
            case 9:
                contentPresenter.openLuzhiVideos();
                break;
            case 10:
                contentPresenter.setMediaMode(SelectMediaDialog.eSelectMediaMode.local_audio);
                openAudioPicker();
                break;
            default:
                break;
        }
    }

    // the server check is skipped when skipCheck is set
    private void checkCreatePermission(BooleanFinishListener listener) {
        if (skipCheck) {
            listener.onFinish(true);
        } else {
            ServiceRegistry.workService.checkCreate((result, e) -> onCheckResult(listener, result, e));
        }
    }

    /**
     * A null result denies; code -2 denies and shows the service message; any other code grants.
     */
    private void onCheckResult(BooleanFinishListener listener, ServiceResult result, Exception e) {
        listener.onFinish(result != null && result.code != -2);
        if (result != null && result.code == -2) {
            ToastUtils.makeText(getContext2(), result.message, 0).show();
        }
    }

    /**
     * A grant opens video capture with the constructor's fileUrl and fileName.
     */
    private void onAudioPermission(boolean grant) {
        if (grant) {
            contentPresenter.openCaptureVideo(fileUrl, fileName);
        }
    }

    private void onPhotoGranted(boolean grant) {
        if (grant) {
            contentPresenter.openLuzhiVideos();
        }
    }

    public int getPageCountLimit() {
        return contentPresenter.getPageTotal();
    }

    public List<SContentPage> getPageContentList() {
        return contentPresenter.getPages();
    }

    /**
     * Masks are lifted first, local audio follows the presenter and is enabled for a first page,
     * and photoReady reflects a non-empty selection before the files are added; a null list still
     * reaches addPhotos.
     */
    private void onFilesSelected(List files) {
        setLoading(true);
        setEnabled(!contentPresenter.isLocalAudioOrNoPhotos());

        if (files != null && files.size() > 0) {
            enableLocalAudioForPageCount(contentPresenter.getPageTotal());
        }
        contentPresenter.setPhotoReady(files != null && files.size() > 0);
        contentPresenter.addPhotos(files);
    }

    /**
     * Preview is available when the presenter reports a matching breakpoint count.
     */
    public boolean isPreviewAvailable() {
        return contentPresenter.isBreakpointCountMatched();
    }

    public boolean isRecordingDone() {
        return contentPresenter.isEditorChanged();
    }

    private int getContentFontSize() {
        return ViewStyleHelper.getFontSize(getContext2(), R.dimen.text_content_normal_font);
    }

    /**
     * Called from setBian's callback; the frame is applied on the next frame only while the item
     * still has no URL.
     */
    private void applyFrameIfNoUrl(SPageItem finalItem, PictureFrameView picture_frame, ViewGroup parentLayout, ViewGroup childLayout, SPageItem textItem, TextView editText, boolean isPositionChange) {
        if (TextUtils.isEmpty(finalItem.contentUrl)) {
            picture_frame.post(() -> applyFrameForItem(picture_frame, parentLayout, childLayout, finalItem, textItem, editText));
        }
    }

    private void waitForFrameUrl(SPageItem bgItem, PictureFrameView picture_frame, ViewGroup parentLayout, ViewGroup childLayout, SPageItem textItem, TextView editText, boolean isPositionChange) {
        if (TextUtils.isEmpty(bgItem.contentUrl)) {
            picture_frame.post(() -> applyFrameWhenReady(picture_frame, parentLayout, childLayout, bgItem, textItem, editText));
        }
    }

    /**
     * The presenter is told about the frame view before the container is sized from the item's
     * URL.
     */
    private void applyFrameWhenReady(PictureFrameView picture_frame, ViewGroup parentLayout, ViewGroup childLayout, SPageItem finalItem, SPageItem textItem, TextView editText) {
        contentPresenter.onPictureFrameAdded(picture_frame);
        applyFrameToView(parentLayout, childLayout, finalItem.contentUrl, textItem, editText, null);
    }

    private void applyFrameForItem(PictureFrameView picture_frame, ViewGroup parentLayout, ViewGroup childLayout, SPageItem finalItem, SPageItem textItem, TextView editText) {
        contentPresenter.onPictureFrameAdded(picture_frame);
        applyFrameToView(parentLayout, childLayout, finalItem.contentUrl, textItem, editText, null);
    }

    /**
     * Sizes the child container to fit the background image, then places the text. The board tool
     * is made unclickable and the container reset to MATCH_PARENT first. A remote URL is
     * downloaded and the method re-entered with the local file; a local one has its pixel size
     * read and is handled after the next layout pass in applyFrameAfterMeasure. onLayoutApplied
     * makes the board clickable again.
     */
    private void applyFrameToView(ViewGroup parentLayout, ViewGroup childLayout, String bgUrl, SPageItem textItem, TextView editText, BooleanFinishListener callback) {
        editBoardButton.setClickable(false);
        ViewGroup.LayoutParams layoutParams = childLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        childLayout.setLayoutParams(layoutParams);
        if (!FileUtils.isLocalFile(bgUrl)) {
            CustomUtils.downloadFileResolved(bgUrl, (loadResult, localFile2) -> applyBorderIfLoaded(parentLayout, childLayout, textItem, editText, callback, loadResult, localFile2));
        } else {
            int[] bgImageSize = ImageUtils.getImageSize(bgUrl);
            int originWidth = bgImageSize[0];
            int originHeight = bgImageSize[1];
            childLayout.post(() -> applyFrameAfterMeasure(parentLayout, childLayout, bgUrl, textItem, editText, callback, originWidth, originHeight));
        }
    }

    private void applyBorderIfLoaded(ViewGroup parentLayout, ViewGroup childLayout, SPageItem textItem, TextView editText, BooleanFinishListener callback, Boolean loadResult, String localFile2) {
        if (loadResult) {
            applyFrameToView(parentLayout, childLayout, localFile2, textItem, editText, callback);
        }
    }

    /**
     * Needs a laid-out parent: with zero width or height it goes back through applyFrameToView,
     * which posts again, so it retries until the parent has a size. Otherwise fitSizeKeepRatio
     * resizes the container within the parent from the image's original size, and the text is
     * placed once waitForLayout reports.
     */
    private void applyFrameAfterMeasure(ViewGroup parentLayout, ViewGroup childLayout, String bgUrl, SPageItem textItem, TextView editText, BooleanFinishListener callback, int originWidth, int originHeight) {
        int width = parentLayout.getWidth();
        int height = parentLayout.getHeight();
        LSLogUtils.d("重置前的宽===" + width + "===高" + height);
        if (width > 0 && height > 0) {


            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();

            CustomUtils.fitSizeKeepRatio(layoutParams, width, height, originWidth, originHeight);

            childLayout.setLayoutParams(layoutParams);

            LSLogUtils.d("重置后的宽===" + childLayout.getWidth() + "===高" + childLayout.getHeight());

            CustomUtils.waitForLayout(layoutParams, childLayout, isPositive -> onLayoutApplied(textItem, childLayout, editText, callback, isPositive));
            return;
        }
        applyFrameToView(parentLayout, childLayout, bgUrl, textItem, editText, callback);
    }

    /**
     * Runs once the resized layout is in place; text is placed only when the item has content,
     * then the board tool is re-enabled and any callback is told true.
     */
    private void onLayoutApplied(SPageItem textItem, ViewGroup childLayout, TextView editText, BooleanFinishListener callback, boolean isPositive) {
        if (!TextUtils.isEmpty(textItem.content)) {
            bindPositionedText(childLayout, editText, textItem.content);
        }
        editBoardButton.setClickable(true);
        if (callback != null) callback.onFinish(true);
    }

    /**
     * JSON text holds fractions of the container: in a 1000 x 1500 container, perX 0.25 and perY
     * 0.5 put the text at x 250, y 750. One scale applies to both axes and the colour comes from
     * getColorInt; the clamp runs after layout so the text's real size is known.
     */
    private void bindPositionedText(ViewGroup parentLayout, TextView editText, String textContent) {
        try {
            // plain text is shown as is, JSON carries position, scale and color
            new JSONObject(textContent);
            PositionText positionText = new Gson().fromJson(textContent, PositionText.class);
            float x = (float) (parentLayout.getWidth() * positionText.perX);
            float y = (float) (parentLayout.getHeight() * positionText.perY);
            editText.setX(x);
            editText.setY(y);
            editText.setScaleX(positionText.scale);
            editText.setScaleY(positionText.scale);
            editText.setText(positionText.text);
            editText.setTextColor(positionText.getColorInt());
            editText.post(() -> {
                clampViewInside(editText, parentLayout);
            });
        } catch (JSONException e) {
            editText.setText(textContent);
        }
    }

    /**
     * Pulls the view back only past the right and bottom edges: in a 1000-wide parent, a 300-wide
     * view at x 800 moves to x 700. Negative positions are left as they are.
     */
    private static void clampViewInside(TextView textView, ViewGroup parent) {
        if (textView.getX() + textView.getWidth() > parent.getWidth()) {
            textView.setX(parent.getWidth() - textView.getWidth());
        }

        if (textView.getY() + textView.getHeight() > parent.getHeight()) {
            textView.setY(parent.getHeight() - textView.getHeight());
        }
    }
}
