/*
 * Shows a paged, pull-to-refresh list of coursewares and reacts to taps according to displayMode:
 * open or pick a lesson (0), delete (1), toggle selection (2 and 5) or change the sort weight (6).
 * The fragment is both the page loader and the cell renderer for pagedList, and it picks one of
 * three list requests from the parameter flags. Tapped items gather in selectedCoursewares, which
 * bindCell reads for the share icon and which submitSelection or shareSelectedToClass hand on.
 * Longer chains (permission, lesson download, camera, create or review screen) turn an entry into
 * practice content. pagedList exists only after onRootViewReady, so refreshList does nothing
 * before then.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.ContentPresenterPort;
import com.quanevan.tyty.inst.ui.homework.custom.LocalAudioSelectDialog;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import com.quanevan.tyty.qpinst.ui.select.media.SelectMusicCourseActivity_V;

import app.ui.fragment.RightBaseFragment2;
import app.content.ContentItem;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.MusicCourseCell;
import app.footer.FooterBar;
import app.share.MaterialShareOption;
import app.bookopen.BookOpener;
import app.courseware2.CoursewareManager;
import app.helper.ViewStyleHelper;
import app.widget.ImageLoader;
import app.timing.TrackingSession;
import callback.ValueCallback2;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The instance is passed twice to the PagedListView constructor, once as the PagedLoader that
 * fetches pages and once as the CellRenderer that builds and binds rows.
 */
public class CoursewareSelectSubview extends RightBaseFragment2 implements PagedLoader<SCoursewares>, CellRenderer<SCoursewares> {

    /**
     * Created in onRootViewReady with a page size of 20 and null until then, which is why most
     * callers check it first.
     */
    private PagedListView<SCoursewares, ListView> pagedList;

    private LocalAudioSelectDialog musicSelectDialog;
    /**
     * Kept in tap order, except that mode 2 inserts at the front. List.contains and remove are
     * used, so membership follows SCoursewares.equals.
     */
    private List<SCoursewares> selectedCoursewares = new ArrayList<>();
    /**
     * Shared settings for the screen. The constructor may overwrite its mCoursewareId, and nearly
     * every branch below reads its flags.
     */
    private InnerCoursewareSubview.Parameter parameter;
    /**
     * Passed unchanged as the folder argument of every list request in loadPage.
     */
    private String folderKey;
    /**
     * Created once by initLoadingDialog and handed to the name-input step in openAudioContent.
     */
    private DotsLoadingDialog loadingDialog;
    /**
     * Created on first use in selectVideoForAgc and then reused for later thumbnail loads.
     */
    private ImageLoader videoAgcCreator;
    /**
     * Holds the most recent action panel from onActionButtonClicked. Actions that open another
     * screen dismiss it if it is set.
     */
    AnchoredPopupDialog popupDialog;
    /**
     * Read by onItemClick to choose the tap action and by bindCell to choose which controls a row
     * shows: 1 delete, 2 and 5 selection, 6 sorting, 0 open or pick.
     */
    private int displayMode;

    public CoursewareSelectSubview(BaseActivity context, InnerCoursewareSubview.Parameter parameter) {
        super(context);

        this.parameter = parameter;
        // When a folder paper is given, its contentId replaces mCoursewareId, so all later list,
        // sort and delete calls target that folder.
        if (this.parameter.folderPaper != null) {
            this.parameter.mCoursewareId = this.parameter.folderPaper.contentId;
        }
    }

    @Override
    public void loadPage(int skip, final int limit, final ListCallback<SCoursewares> asyncResult) {
        // Three cases: my uploads use listCoursewaresV2; a class group whose folder paper is
        // myFolder also uses V2; anything else uses listCoursewares. The && short-circuits, so
        // folderPaper is only read when mClassGroupInfo is set. With limit 20, the second page is
        // requested as skip 20.
        if (parameter.isShowMyUpload) {
            ServiceRegistry.lessonService.listCoursewaresV2(parameter.mCoursewareId, folderKey, skip, limit, (response, exception) -> onUploadListLoaded(asyncResult, response, exception));
        } else {
            if (parameter.mClassGroupInfo != null && parameter.folderPaper.shareGroupType == eShareGroupType.myFolder) {
                ServiceRegistry.lessonService.listCoursewaresV2(parameter.mCoursewareId, folderKey, skip, limit, (response, exception) -> onFolderListLoaded(asyncResult, response, exception));
            } else {
                ServiceRegistry.lessonService.listCoursewares(parameter.mCoursewareId, folderKey, skip, limit, (response, exception) -> onCoursewareListLoaded(asyncResult, response, exception));
            }
        }
    }
    /**
     * If handleResponse reports success, the page's coursewares go on with a null error. Otherwise
     * the list gets null plus a ServiceResult wrapping the exception, so the paged view can show
     * its failure state. The other two handlers follow the same pattern.
     */
    private void onUploadListLoaded(ListCallback<SCoursewares> asyncResult, CoursewareListResponse response, Exception exception) {
        String message = "";
        if (ErrorHandler.handleResponse(getContext2(), response, exception, message, false, true)) {
            asyncResult.onDataLoaded(response.coursewares, null);
        } else {
            ServiceResult error = new ServiceResult(exception);
            asyncResult.onDataLoaded(null, error);
        }
    }

    private void onFolderListLoaded(ListCallback<SCoursewares> asyncResult, CoursewareListResponse response, Exception exception) {
        if (ErrorHandler.handleResponse(getContext2(), response, exception, "", false, true)) {
            asyncResult.onDataLoaded(response.coursewares, null);
        } else {
            ServiceResult error = new ServiceResult(exception);
            asyncResult.onDataLoaded(null, error);
        }
    }

    private void onCoursewareListLoaded(ListCallback<SCoursewares> asyncResult, CoursewareListResponse response, Exception exception) {
        if (ErrorHandler.handleResponse(getContext2(), response, exception, "", false, true)) {
            asyncResult.onDataLoaded(response.coursewares, null);
        } else {
            ServiceResult error = new ServiceResult(exception);
            asyncResult.onDataLoaded(null, error);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MusicCourseCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // A new cell per row view, with the default book drawable as the cover placeholder.
        MusicCourseCell musicCourseCell = new MusicCourseCell(R.drawable.ls_book_default);
        return musicCourseCell.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    @Override
    public void bindCell(final int index, View cellView, final SCoursewares item) {
        // Rows whose tag is not a MusicCourseCell are left as they are.
        if (cellView.getTag() instanceof MusicCourseCell) {
            MusicCourseCell musicCourseCell = (MusicCourseCell) cellView.getTag();
            musicCourseCell.titleDesc.setText(item.title);
            // Groups show a folder cover and their date. Single items show a normal cover, and
            // their bottom line names the uploader for non-students and is blank for students.
            if (item.isCoursewareGroup()) {
                AppBootstrap.contentObserver.loadFolderCover(item.snapshotUrl, musicCourseCell.cover);
                musicCourseCell.titleBottom.setText(DateUtils.dateTimeFormatter.format(item.date));
            } else {
                AppBootstrap.contentObserver.loadCover(item.snapshotUrl, musicCourseCell.cover, false);
                if (!AppBootstrap.userSession.isStudent())
                    musicCourseCell.titleBottom.setText(String.format(SkinUtils.getString(R.string.description_upload_music_or_course), item.user.nickname));
                else
                    musicCourseCell.titleBottom.setText("");
            }
            setViewShown(musicCourseCell.flag, item.contentType == eContentType.AgcShow);
            // Delete appears only in mode 1. Share appears in mode 2 for every row, in mode 5 only
            // for non-groups, and in any mode while a lesson selection is loading. For example, in
            // mode 5 a group row hides share unless isSelectingLesson is true.
            setViewShown(musicCourseCell.deleteBtn, 1 == displayMode);
            //显示分享按钮
            setViewShown(musicCourseCell.shareBtn,
                    (5 == displayMode && !item.isCoursewareGroup())
                            || 2 == displayMode || isSelectingLesson());
            setViewShown(musicCourseCell.sortIndexView, 6 == displayMode);
            // The overflow icon's visibility comes from shouldShowActionButton.
            setViewShown(musicCourseCell.moreIcon, shouldShowActionButton(musicCourseCell, item));
            // A filled send icon marks rows already in selectedCoursewares, and toggleSelection
            // triggers a rebind so the icon follows the selection.
            int shareBtnRid = selectedCoursewares.contains(item) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n;
            SkinUtils.setImageResource(musicCourseCell.shareBtn, shareBtnRid);
            // This overrides the share visibility set above: when opened from music listening,
            // only items with audio show the share button, whatever the mode.
            if ("eFromListenMusic".equals(parameter.eFrom)) {
                musicCourseCell.shareBtn.setVisibility(item.hasAudio ? View.VISIBLE : View.GONE);
            }
            musicCourseCell.sortIndexView.setTextSize(24);
            // The current sort weight, visible only in mode 6 through the sortIndexView rule
            // above.
            musicCourseCell.sortIndexView.setText(item.sortWeight);
            // Rebound on every bind because row views are reused, so each listener captures the
            // item now shown.
            musicCourseCell.moreIcon.setOnClickListener(v -> onActionButtonClicked(item, cellView, v));
            // In modes 2 and 5 the overflow icon is disabled while the share button shows, in mode
            // 1 while delete shows, and in mode 0 it is always enabled. Other modes keep whatever
            // state the view already had.
            if ((2 == displayMode) || (5 == displayMode)) {
                ViewStyleHelper.setViewEnabledState(musicCourseCell.moreIcon, musicCourseCell.shareBtn.getVisibility() != View.VISIBLE);
            } else if (1 == displayMode) {
                ViewStyleHelper.setViewEnabledState(musicCourseCell.moreIcon, musicCourseCell.deleteBtn.getVisibility() != View.VISIBLE);
            } else if (displayMode == 0) {
                ViewStyleHelper.setViewEnabledState(musicCourseCell.moreIcon, true);
            }
        }
    }

    /**
     * Returns true only in these cases. For music scores, there must be no lesson-select listener,
     * canOperate must be true, and either a class group is set or the app has no song library or
     * the user is not a student. For tutorials, the list must be my uploads with no listener, the
     * item must not be AgcShow, and it must be owned per isOwnCourseware.
     */
    private boolean shouldShowActionButton(MusicCourseCell musicCourseCell, SCoursewares item) {
        if (musicCourseCell.hasActions()) return false;

        if (parameter.mAgcType == eAgcType.music_score) {
            if (parameter.mSelectLessonListener == null) {
                if (canOperate(item)) {
                    // For example, a student outside a class group in an app with a song library
                    // gets no action button.
                    if (parameter.mClassGroupInfo != null || (!AppBootstrap.subjectModelConfig.hasSongLibrary || !AppBootstrap.userSession.isStudent())) {
                        return true;
                    }
                }
            }
        } else if (parameter.mAgcType == eAgcType.tutorial) {
            if (parameter.isShowMyUpload && parameter.mSelectLessonListener == null) {
                if (item.contentType != eContentType.AgcShow) {
                    return isOwnCourseware(item);
                }
            }
        }
        return false;
    }
    @Override
    protected void onRootViewReady() {
        // The loading dialog is built before the list because openAudioContent later passes it on.
        super.onRootViewReady();

        initLoadingDialog();
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pagedList = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, 20);
        // Starts the first page request right away. Taps are wired up afterwards and go to
        // onItemClick.
        pagedList.loadNextPage();
        pagedList.setItemSelectListener((index, item) -> onItemClick(index, item));

        //空视图
        switch (parameter.mAgcType) {
            case music_score:
                pagedList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_music_score), null);
                break;
            case tutorial:
                pagedList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_course), null);
                break;
        }

        // Task 27 reloads the list. onAgcSaved posts event 27 on the event bus after a save.
        addPendingTask(27, (requestCode, data) -> onRefreshEvent(requestCode, data));

        // Runs last, so the footer is added after the content view exists.
        setupSelectButton();
    }


    private void onRefreshEvent(int requestCode, Object data) {
        refreshList();
    }

    /**
     * Safe to call more than once. The dialog cannot be dismissed by touching outside it or by the
     * back key.
     */
    public void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DotsLoadingDialog(getContext2());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * Drops the loaded pages and loads again from the first one.
     */
    public void refreshList() {
        if (pagedList != null)
            pagedList.resetAndLoad();
    }

    /**
     * Returns false in every case shown. Modes outside 0, 1, 2, 5 and 6 do nothing.
     */
    private boolean onItemClick(int index, SCoursewares item) {
        switch (displayMode) {
            case 0:
                // In pick mode, the lesson-select listener decides first, and only its result
                // reaches onLessonSelected. Without a listener, the item simply opens.
                if (parameter.mSelectLessonListener != null) {
                    parameter.mSelectLessonListener.onLessonSelected(item.toLesson(), -1, ro -> {
                        onLessonSelected(item, ro);
                    });
                } else {
                    shareOrReview(item.toShare());
                }
                break;
            case 1:
                // Removal path: a class group removes the share, my uploads delete the paper, and
                // otherwise the paper is removed from the class. That last call needs
                // mCoursewareId to be a decimal integer string, or Integer.parseInt throws
                // NumberFormatException.
                if (parameter.mClassGroupInfo != null ) {
                    ServiceRegistry.shareService.removeShare(item.contentId, (response, exception) -> onLoadFailed(response, exception));
                }else {
                    if(parameter.isShowMyUpload){
                        new CoursewareManager().deletePaper(getContext2(), item.toPaper(), ro -> {
                            finishLoadResult(ro);
                        });
                    }else {
                        new CoursewareManager().deletePaperFromClass(getContext2(), item.toPaper(), Integer.parseInt(parameter.mCoursewareId), ro -> {
                            finishLoadResultReset(ro);
                        });
                    }

                }
                break;
            case 2:
                toggleSelection(item);
                break;
            case 5:
                // In mode 5 groups cannot be selected, which matches their hidden share button.
                if (!item.isCoursewareGroup())
                    toggleSelection(item);
                break;

            case 6:
                showSortInputDialog(item);
                break;
        }
        return false;
    }
    /**
     * Runs after every removeShare reply, not only on failure. When the handler returns true, the
     * list reloads in place, and an empty result clears the checked state.
     */
    private void onLoadFailed(ServiceResponse response, Exception exception) {
        if (ErrorHandler.handleErrorInActivity(response, exception, "")) {
            if (pagedList != null) {
                pagedList.refreshKeepPosition();
                if (pagedList.getCount() == 0) {
                    pagedList.setStateChecked(false);
                }
            }
        }
    }

    /**
     * Reloads in place whatever the outcome. The empty-list check runs only after a successful
     * delete.
     */
    private void finishLoadResult(boolean ro) {
        if (ro) {
            if (pagedList != null) {
                pagedList.refreshKeepPosition();
                if (pagedList.getCount() == 0) {
                    pagedList.setStateChecked(false);
                }
            }
        } else {
            if (pagedList != null) {
                pagedList.refreshKeepPosition();
            }
        }
    }

    /**
     * Same behaviour as finishLoadResult, used for removals from a class.
     */
    private void finishLoadResultReset(boolean ro) {
        if (ro) {
            if (pagedList != null) {
                pagedList.refreshKeepPosition();
                if (pagedList.getCount() == 0) {
                    pagedList.setStateChecked(false);
                }
            }
        } else {
            if (pagedList != null) {
                pagedList.refreshKeepPosition();
            }
        }
    }

    /**
     * Acts only when the listener accepted the pick. If the listener is still loading, the item is
     * toggled locally and added. Otherwise it is reported as removed.
     */
    private void onLessonSelected(SCoursewares item, boolean ro) {
        if (ro) {
            if (parameter.mSelectLessonListener.isLoading()) {
                toggleSelection(item);
                parameter.mSelectLessonListener.onLessonAdded(item.toLesson(), -1);
            } else {

                removeSelectedLesson(item);
            }
        }
    }


    /**
     * Gives a preview listener only when there is no song library and the user is a teacher, and
     * then only for music scores or for items the teacher uploaded. A null result means the panel
     * has no preview action.
     */
    private View.OnClickListener buildMenuListener(SCoursewares item) {
        View.OnClickListener previewOnClickListener = (v) -> onPreviewClicked(item, v);

        if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
            return null;
        }else if(AppBootstrap.userSession.isTeacher()){
            if (parameter.mAgcType == eAgcType.music_score) {
                return previewOnClickListener;
            }else if(item.user.userId.equals(AppBootstrap.userSession.profile.userId)){
                return previewOnClickListener;
            }else{
                return null;
            }
        }else {

            return null;
        }
    }


    /**
     * Null inside a class group, null for music scores outside my uploads, and otherwise a
     * listener only for a teacher who uploaded the item.
     */
    private View.OnClickListener buildEditListener(SCoursewares item) {

        View.OnClickListener onClickListener = (v) -> onEditClicked(item, v);

        if (parameter.mClassGroupInfo != null) {
            return null;
        } else {
            if (parameter.mAgcType == eAgcType.music_score && !parameter.isShowMyUpload)
                return null;
            else
                if(AppBootstrap.userSession.isTeacher()){
                return item.user.userId.equals(AppBootstrap.userSession.profile.userId) ? onClickListener : null;
            }else
                return null;
        }
    }

    /**
     * Used by shouldShowActionButton. It is true if editing or preview is available, or if a
     * student is in a class group and a material library is configured.
     */
    private boolean canOperate(SCoursewares item) {
        boolean canEdit = buildEditListener(item) != null;
        boolean canPreview = buildMenuListener(item) != null;
        boolean isMyMaterial = AppBootstrap.subjectModelConfig.myMaterialLibrary != null
                && parameter.mClassGroupInfo != null && AppBootstrap.userSession.isStudent();


        return canEdit || canPreview || isMyMaterial;
    }

    /**
     * With a song library, a music score is edited by picking a local song. Every other case opens
     * the create screen for the existing item.
     */
    private void onEditClicked(SCoursewares item, View v) {
        ClickTracker.onClick(v);
        if (AppBootstrap.subjectModelConfig.hasSongLibrary && parameter.mAgcType == eAgcType.music_score) {
            showMusicSelector(true, item);
        } else {
            openCreateAgc(item);
        }
    }

    /**
     * Reopens the item in the create screen under its own title and ignores the result. Any open
     * action panel is closed.
     */
    private void openCreateAgc(SCoursewares item) {
        CreateAgcActivity.startWithTitle(getContext2(), new CreateAgcActivity.CreateAgcSource(item.contentId, parameter.mAgcType, item.contentType), item.title,ro->{
            ignoreEditResult(ro);
        });
        if(popupDialog != null){
            popupDialog.dismiss();
        }
    }

    private void ignoreEditResult(boolean ro){
    }

    /**
     * Does nothing unless the save succeeded and returned an id. It then shows a toast that
     * depends on edit mode, marks the content changed and posts event 27, which the pending task
     * in onRootViewReady answers with a reload.
     */
    private void onAgcSaved(boolean isEditMode, boolean ro, String contentId) {

        if (ro && contentId != null) {
            if (popupDialog != null)
                popupDialog.dismiss();
            if (isEditMode) {
                showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
            } else {
                showLongToast(SkinUtils.getString(R.string.message_tst_save_success));
            }
            AppBootstrap.userManager.markContentChanged(contentId, eContentType.Agc);
            AppBootstrap.appRuntime.eventBus.notifyEvent(27, null);
        }
    }

    /**
     * Loads the video's thumbnail asynchronously, then builds the practice content with it.
     */
    private void selectVideoForAgc(SShare item, String title, String url) {
        if (videoAgcCreator == null) {
            videoAgcCreator = new ImageLoader();
        }

        videoAgcCreator.loadVideoThumb(url, (success, thumb) -> {
            createAgcFromVideo(item, title, url, success, thumb);
        });
    }

    /**
     * Builds practice content whose two music-score title fields get title and item.title only
     * when the agc type is music_score, and null otherwise.
     */
    private void createAgcFromVideo(SShare item, String title, String url, Boolean success, String thumb) {
        ContentItem content = ContentItem.createDetailed(
                item.title, item.mediaId, item.contentType, eAgcType.practice, true,
                (parameter.mAgcType == eAgcType.music_score ? title : null),
                (parameter.mAgcType == eAgcType.music_score ? item.title : null));

        content.content = SAgcContent.createVideoAgc(url, thumb);
        CreateAgcActivity.startCreate(getContext2(), new CreateAgcActivity.CreateAgcSource(content), this::ignoreUploadResult);
    }

    private void ignoreUploadResult(boolean ro) {
    }

    /**
     * Hides the progress first, then hands the first audio item's url to the callback. A missing
     * lesson, a lesson without audio or an empty audio list all give null. A null callback is
     * skipped.
     */
    private static void notifySelroTro(ShowPercentProgress showPercentProgress, Lesson lesson, ValueCallback2<String> callback) {
        showPercentProgress.hideProgress();
        if (lesson != null && lesson.hasAudio()) {
            if (lesson.getAgcAudioItems().size() > 0) {
                if (callback != null)
                    callback.onValue(((AgcAudioItem) lesson.getAgcAudioItems().get(0)).audioUrl);
                return;
            } else {
                if (callback != null)
                    callback.onValue(null);
            }
        } else {
            if (callback != null)
                callback.onValue(null);
        }
    }

    /**
     * AgcShow items open straight away. Anything else gets a two-item menu, play or read and
     * practice, anchored to actionView.
     */
    private void showShareMenu(SShare item, View actionView) {
        if (item.contentType == eContentType.AgcShow) {
            shareOrReview(item);
        } else {
            FunctionMenuBuilder.create(getContext2())
                    .addItem(FunctionMenuBuilder.createPlayOrReadItem(v -> onShareItemClicked(item, v)))
                    .addItem(FunctionMenuBuilder.createPracticeItem(false, (v) -> loadShareAgc(item, v)))
                    .show(actionView);
        }
    }

    /**
     * The prompt shows the item's current sort weight, and the entered text goes to
     * applySortWeight.
     */
    private void showSortInputDialog(SCoursewares item) {
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_p_xu), "", String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_num_enq_d), item.sortWeight), (text) -> {

            applySortWeight(item,text);
        }).show();
    }


    /**
     * Accepts text that is digits after trimming and whose parsed position is above zero. For
     * example, "abc" or "0" only brings up the toast. The untrimmed text is what gets sent, to the
     * V2 endpoint for my uploads and the older one otherwise.
     */
    private void applySortWeight(SCoursewares item,String text) {
        if (text != null && ValidationUtils.isDigitsOnly(text.trim()) && ValidationUtils.parsePosition(text) > 0) {
            if(parameter.isShowMyUpload){
                ServiceRegistry.lessonService.sortCoursewareV2(parameter.mCoursewareId, item.contentType, item.contentId, text, (response, exception) -> onSortFailedMine(response, exception));
            }else {
                ServiceRegistry.lessonService.sortCourseware(parameter.mCoursewareId, item.contentType, item.contentId, text, (response, exception) -> onSortFailed(response, exception));
            }
        } else {
            ToastUtils.makeToast(this.getContext2(), SkinUtils.getString(R.string.message_tst_input_right_serial_num), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after every sort reply. When the handler returns true the list reloads in place to show
     * the new order, and otherwise a retry toast appears.
     */
    private void onSortFailed(ServiceResponse response, Exception exception) {
        String msg = SkinUtils.getString(R.string.description_p_xu);
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, msg)) {
            pagedList.refreshKeepPosition();
        } else {
            ToastUtils.makeToast(this.getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same handling as onSortFailed, for the my-uploads sort endpoint.
     */
    private void onSortFailedMine(ServiceResponse response, Exception exception) {
        String msg = SkinUtils.getString(R.string.description_p_xu);
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, msg)) {
            pagedList.refreshKeepPosition();
        } else {
            ToastUtils.makeToast(this.getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
        }
    }

    private void onShareFromMenu(SCoursewares item, View v) {
        ClickTracker.onClick(v);
        shareOrReview(item.toShare());
    }

    /**
     * Students always get the share menu, anchored to the row. For teachers, AgcShow opens
     * directly, and Agc tutorials inside a class group open directly. Other Agc items get the
     * function panel. Any other content type does nothing.
     */
    private void onActionButtonClicked(SCoursewares item, View cellView, View actionView) {
        ClickTracker.onClick(actionView);

        if (AppBootstrap.userSession.isStudent()) {
            showShareMenu(item.toShare(), cellView);
        } else {
            if (item.contentType == eContentType.AgcShow) {
                shareOrReview(item.toShare());
            } else if (item.contentType == eContentType.Agc) {
                if (parameter.mClassGroupInfo != null && parameter.mAgcType == eAgcType.tutorial) {
                    shareOrReview(item.toShare());
                    return;
                }

                FunctionButtonPanel buttonPanel = new FunctionButtonPanel();
                // getLocationInWindow fills x then y, and the panel is placed there at a scaled
                // 227 by 367 size. Tutorials get no preview action.
                int[] location = new int[2];
                // the panel is placed at the cell's position in the window
                cellView.getLocationInWindow(location);
                popupDialog = buttonPanel.createDialogWithOptions(this.activity, R.layout.dialog_music_course_select_funtion,
                        location[0],
                        location[1],
                        AppBootstrap.appRuntime.dimenScaler.scaleX(227),
                        AppBootstrap.appRuntime.dimenScaler.scaleY(367),
                        (parameter.mAgcType == eAgcType.music_score),
                        parameter.mAgcType,
                        (view) -> onShareFromMenu(item, view),
                        (parameter.mAgcType == eAgcType.tutorial) ? null : buildMenuListener(item),
                        buildEditListener(item));

                popupDialog.show();
            }
        }
    }

    /**
     * Adds the item if absent and removes it if present. Mode 2 puts new picks first. The refresh
     * rebinds the rows so the send icons match.
     */
    private void toggleSelection(SCoursewares item) {
        if (selectedCoursewares == null) {
            selectedCoursewares = new ArrayList<>();
        }
        if (selectedCoursewares.contains(item)) {
            selectedCoursewares.remove(item);
        } else {
            if (displayMode == 2) {
                selectedCoursewares.add(0, item);
            } else {
                selectedCoursewares.add(item);
            }
        }
        if (pagedList != null) {
            pagedList.onRefresh();
        }
    }

    /**
     * True only while a lesson-select listener exists and reports isLoading.
     */
    private boolean isSelectingLesson() {

        return parameter.mSelectLessonListener != null && parameter.mSelectLessonListener.isLoading();
    }

    private void onShareItemClicked(SShare item, View v) {
        ClickTracker.onClick(v);
        shareOrReview(item);
    }

    /**
     * AgcShow content goes to the review screen, told whether a class group is set. Other content
     * opens as a story with no record kept. Either way the action panel closes.
     */
    private void shareOrReview(SShare item) {
        if (item.contentType == eContentType.AgcShow) {
            CustomeHomeworkReviewActivity.startShareNoSource(getContext2(), item, parameter.mClassGroupInfo != null, (resultCode, data) -> ignoreReviewResult(resultCode, data));
        } else {
            BookOpener.openStoryWithProgress(getContext2(), new BookOpener.ShareParams(item), eLoadStoryType.noRecord, ro -> ignoreOpenResult(ro));
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    private static void ignoreReviewResult(int resultCode, Intent data) {
    }

    private static void ignoreOpenResult(boolean ro) {
    }

    /**
     * The dialog and its list of local songs are built only once. The callback is replaced on
     * every call so it captures this call's item and edit flag.
     */
    private void showMusicSelector(boolean isEditMode, SCoursewares item) {
        if (musicSelectDialog == null) {
            List<SongModel> models = MediaSelector.getInstance().loadLocalSongs(getContext2());
            musicSelectDialog = new LocalAudioSelectDialog(getContext2(), models);
        }
        musicSelectDialog.setCallback(new LocalAudioSelectDialog.LocalAudioListener() {
            @Override
            public void onCancel() {
                if (popupDialog != null)
                    popupDialog.dismiss();
            }

            @Override
            public void onSongConfirmed(SongModel model) {
                // If the chosen file no longer exists, nothing happens. A null item starts new
                // audio-only content, and an existing item loads its detail first.
                if (new File(model.getFileUrl()).exists()) {
                    if (item == null) {
                        SAgcContent content = new SAgcContent();
                        content.pages = new SContentPage().createOnlyAudio(model.getFileUrl());
                        content.title = model.getTitle();
                        openAudioContent(isEditMode, item, content, model);
                    } else {
                        ServiceRegistry.articleService.loadContentDetail(item.contentType, item.contentId, (response, exception) -> onMusicAgcLoaded(isEditMode, item, model, response, exception));
                    }
                }
            }

            @Override
            public void onNoSelection() {
                if (popupDialog != null)
                    popupDialog.dismiss();
            }

            private void onMusicAgcLoaded(boolean isEditMode, SCoursewares item, SongModel model, AgcResponse response, Exception exception) {
                if (exception == null && response != null) {
                    openAudioContent(isEditMode, item, response.content, model);
                } else {
                    ErrorHandler.handleError(getContext2(), response, exception);
                }
            }
        });
        musicSelectDialog.show();
    }

    /**
     * Fills page 0 with the song's duration and file and resets the cover. A successful name entry
     * goes to onAgcSaved, and the second callback reopens the song picker.
     */
    private void openAudioContent(boolean isEditMode, SCoursewares item, SAgcContent sAgcContent, SongModel model) {
        ContentPresenterPort contentPresenterPort = ContentPresenterPort.createForActivity(false, sAgcContent, eContentType.Agc, getContext2());
        contentPresenterPort.setDuration(0, AppUtils.getMediaDurationSafe(model.getFileUrl()));
        contentPresenterPort.updatePageItem(0, eFileType.PageAudio, model.getFileUrl());
        contentPresenterPort.resetCover();
        contentPresenterPort.showNameInput(false, eAgcType.music_score, loadingDialog, getContext2(), model.getTitle(), (ro, contentId) -> {
            onAgcSaved(isEditMode, ro, contentId);
        }, () -> {
            showMusicDialog();
        });
    }

    private void showMusicDialog() {
        if (musicSelectDialog != null) {
            musicSelectDialog.show();
        }
    }

    /**
     * A request from the area screen shares the selection to the class. Otherwise the selection
     * must not be empty, and the listener fills the result intent before the activity finishes
     * with RESULT_OK, so that path needs mSelectLessonListener.
     */
    public void submitSelection() {
        if (!TextUtils.isEmpty(parameter.eFrom) && parameter.eFrom.equals("eFromArea")) {
            shareSelectedToClass();
        } else {
            if(selectedCoursewares.size()==0){
                ToastUtils.showLongToast(this.getContext2(), SkinUtils.getString(R.string.description_please_select_content));
                return;
            }
            Intent intent = new Intent();
            parameter.mSelectLessonListener.fillResultIntent(intent);
            getContext2().setResult(Activity.RESULT_OK, intent);
            if (getContext2() instanceof SelectMusicCourseActivity_V) {
                ((SelectMusicCourseActivity_V) getContext2()).finishActivity();
            } else {
                getContext2().finish();
            }
        }
    }


    private void onConfirmClicked(View v) {
        ClickTracker.onClick(v);
        submitSelection();
    }

    /**
     * Does nothing if camera permission was refused. After capture, the video path goes to
     * selectVideoForAgc along with the title.
     */
    private void uploadMusicAfterPermission(SShare item, String title, boolean success) {
        if (success) {
            CreateAgcActivity.CreateNewAgcParmeter createNewAgcParmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_upload_music), false, parameter.mAgcType);
            MediaSourceDialogHelper helper = new MediaSourceDialogHelper();

            helper.captureVideoWithCallback(getContext2(), createNewAgcParmeter, (path) -> {
                selectVideoForAgc(item, title, path);
            },
                    (parameter.mAgcType == eAgcType.music_score ? title : null),
                    (parameter.mAgcType == eAgcType.music_score ? item.title : null));
        }
    }

    /**
     * Outside a class group, only a teacher who uploaded the item owns it. Inside one, every
     * student counts as owner and other roles do not.
     */
    private boolean isOwnCourseware(SCoursewares item) {
        if (parameter.mClassGroupInfo == null) {
            if (AppBootstrap.userSession.isTeacher()) {
                return item.user.userId.equals(AppBootstrap.userSession.profile.userId);
            } else if (AppBootstrap.userSession.isStudent()) {

            }
            return false;
        } else {
            return AppBootstrap.userSession.isStudent();
        }
    }

    private void onPreviewClicked(SCoursewares item, View v) {
        ClickTracker.onClick(v);
        previewCourseware(item);
    }


    /**
     * Opens the item as a song lesson with no record kept, then closes the panel.
     */
    private void previewCourseware(SCoursewares item) {
        SShare share = item.toShare();
        BookOpener.openSongLessonWithShow(
                this.getContext2(), new BookOpener.ShareParams((share)), eLoadStoryType.noRecord, ( ro -> {
                    ignorePreviewResult(ro);
                }));
        if(popupDialog != null){
            popupDialog.dismiss();
        }
    }

    private static void ignorePreviewResult(boolean ro) {
    }

    private void requestCameraForMusic(SShare item, String title) {
        PermissionHelper.instance.requestPermissions(this.getContext2(), new String[]{
                Manifest.permission.CAMERA
        }, ro -> uploadMusicAfterPermission(item, title, ro));
    }

    /**
     * Builds one share parameter per selected item, in selection order, then shares them all to
     * parameter.categoryId.
     */
    public void shareSelectedToClass(){
        if(selectedCoursewares.size()==0){
            ToastUtils.showLongToast(this.getContext2(), SkinUtils.getString(R.string.description_please_select_content));
            return;
        }
        List<ShareParamter> shareParamters = new ArrayList<>();
        for(int j=0;j<selectedCoursewares.size();j++){
            ShareParamter shareParamter = new ShareParamter(selectedCoursewares.get(j).contentId,selectedCoursewares.get(j).title,selectedCoursewares.get(j).contentType);
            shareParamters.add(shareParamter);
        }
        MaterialShareOption materialShareOption = new MaterialShareOption(shareParamters);
        materialShareOption.shareAllWithMessage(parameter.categoryId);
    }

    /**
     * A null content with a song library goes through storage permission, lesson download and
     * camera before upload. Without a song library, a new practice item is created.
     */
    private void openAgcForShare(SShare item, SAgcContent content) {
        if (content == null) {
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                // The value handed on here is the lesson's first audio url, or null, from
                // notifySelroTro. It arrives as the title argument and ends up only in the
                // music-score title fields.
                requestStoragePermission(getContext2(), new BookOpener.ShareParams(item), path -> requestCameraForMusic(item, path));
            } else {
                ContentItem content1 = ContentItem.create(item.title, item.mediaId, item.contentType, eAgcType.practice);
                content1.content = content;
                CreateAgcActivity.startCreate(getContext2(), new CreateAgcActivity.CreateAgcSource(content1), CoursewareSelectSubview::ignoreCreateResult);
            }
        } else {
            // Existing content with a song library needs storage and camera first, and the review
            // screen then gets the audio url as a title. Without a song library it opens at once
            // with null titles.
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                requestStoragePermission(getContext2(), new BookOpener.ShareParams(item), path -> {
                    requestCameraForReview(content, item, path);
                });
            } else {
                CustomeHomeworkReviewActivity.startWithAgc(getContext2(), content.id, content.title, item.mediaId, item.contentType, parameter.mAgcType, null, null, true);
            }
        }
    }

    private void requestCameraForReview(SAgcContent content, SShare item, String title) {
        PermissionHelper.instance.requestPermissions(this.getContext2(), new String[]{
                Manifest.permission.CAMERA
        }, ro -> createAgcAfterPermission(content, item, title, ro));
    }

    private void createAgcAfterPermission(SAgcContent content, SShare item, String title,
                                          boolean success) {
        if (success) {
            CustomeHomeworkReviewActivity.startWithAgc(getContext2(), content.id, content.title, item.mediaId, item.contentType, parameter.mAgcType, title, item.title, true);
        }
    }

    /**
     * On a grant, downloads the lesson. On a refusal, passes null to the callback.
     */
    public void requestStoragePermission(BaseActivity context, BookOpener.ShareParams shareParams, ValueCallback2<String> callback) {
        PermissionHelper.instance.requestStoragePermission(context, ro -> {
            downloadLessonAndPlay(context, shareParams, callback, ro);
        });
    }

    // downloads the lesson and hands its first audio url (or null) to the callback
    private static void downloadLessonAndPlay(BaseActivity context, BookOpener.ShareParams shareParams, ValueCallback2<String> callback, boolean ro) {
        if (ro) {
            // The tracking session has a 30-second limit. The progress dialog appears before the
            // download and is hidden in notifySelroTro.
            TrackingSession session = new TrackingSession(context, "downloadStroy", 30 * 1000);
            ShowPercentProgress showPercentProgress = new ShowPercentProgress(context);
            showPercentProgress.showProgress();
            AppBootstrap.userManager.downloadLesson(shareParams.mediaId, shareParams.contentType, session, showPercentProgress.getProgressListener(), (ro2, lesson) -> {
                postLessonReady(showPercentProgress, callback, ro2, lesson);
            });
        } else {
            // Refusal still calls back with null, so the next step in the chain runs without an
            // audio url.
            if (callback != null) {
                callback.onValue(null);
            }
        }
    }

    /**
     * Posts the result to the main handler, so the progress dialog and callback are handled on
     * that handler's thread.
     */
    private static void postLessonReady(ShowPercentProgress showPercentProgress, ValueCallback2<String> callback, boolean ro2, Lesson lesson) {
        AppBootstrap.appRuntime.mainHandler.post(() -> {
            notifySelroTro(showPercentProgress, lesson, callback);
        });
    }

    private void onAgcLoaded(SShare item, AgcResponse response, Exception exception) {
        // The loading indicator is hidden before either branch so it never stays visible.
        dismissLoading2();
        if (exception == null && response != null) {
            openAgcForShare(item, response.content);
        } else {
            ErrorHandler.handleError(getContext2(), response, exception);
        }
    }

    /**
     * The indicator shown here is hidden in onAgcLoaded on success and on error.
     */
    private void loadShareAgc(SShare item, View view) {
        ClickTracker.onClick(view);
        showLoading2();
        ServiceRegistry.articleService.loadAssignedAgc(item.mediaId, item.contentType, (response, exception) -> onAgcLoaded(item, response, exception));
    }

    private void removeSelectedLesson(SCoursewares item) {
        // Always reports index -1.
        parameter.mSelectLessonListener.onLessonRemoved(item.toLesson(), -1);
    }

    private static void ignoreCreateResult(boolean result) {
    }


    /**
     * The confirm button is added only when a subview stock and a loading lesson-select listener
     * are both present. Its tap calls submitSelection.
     */
    private void setupSelectButton() {
        if (parameter.mSubviewStock != null
                && parameter.mSelectLessonListener != null
                && parameter.mSelectLessonListener.isLoading()) {
            FooterBar footerBar = new FooterBar();
            addBottomView(footerBar);
            footerBar.addTextButton(SkinUtils.getString(R.string.button_q_ding), 0).setOnClickListener((v) -> onConfirmClicked(v));
        }
    }
}
