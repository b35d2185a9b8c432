/*
 * Shows a paged grid of music-score papers and lets the user open, pick, delete, sort, share, move
 * and upload them. loadPage fetches each page from one of three sources chosen by the Parameter
 * flags (class group contents, the user's own uploads, or the institution list), narrowed by the
 * current search key. The grid calls back into bindCell for every visible item, and each tap goes
 * through onItemClick, where the int mode decides whether the paper is opened, handed to a lesson
 * listener, deleted, toggled in selectedPapers, or re-sorted. selectedPapers, mode and the filter
 * state are shared by the tap handler, bindCell and the public share, move and finish actions.
 * Upload flows (local song, images, photo, drawing) end in CreateAgcActivity or a save task, which
 * posts event 27 to reload the list. onRootViewReady must run before setMode or any paging call,
 * because pagedList is built there.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.LocalAudioSelectDialog;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.CustomTaskController;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import app.ui.fragment.RightBaseFragment2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.ui.cell.MusicCourseCell;

import app.content.ContentItem;

import resource.SkinUtils;

import material.MaterialLibrary;

import app.share.MaterialShareOption;
import app.share.ShareUtils;

import ui.subview.SubviewCollection;

import app.helper.ViewStyleHelper;

import ui.paging.AddHeaderCell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.widget.ImageLoader;

import app.doodle.DoodleSession;

import app.callbacks2.LessonCallback;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import app.timing.TrackingSession;

import app.bookopen.BookOpener;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import tracking.ClickTracker;

import app.courseware2.CoursewareManager;

/**
 * Acts as both the page loader and the cell renderer for its own PagedListView: the list calls
 * loadPage to get data and createCellView/bindCell to draw it.
 */
public class SchoolCommonMusicSubview extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {

    /**
     * Built lazily by ensureLoadingDialog and handed to the work-name dialog when a song upload is
     * saved; it cannot be dismissed by touch or back.
     */
    private DotsLoadingDialog loadingDialog;
    /**
     * Holds the most recent panel opened by showPaperMenu so that the open, edit and save
     * callbacks can dismiss it; it stays null for learners, who get a FunctionMenuBuilder menu
     * instead.
     */
    private AnchoredPopupDialog popupDialog;
    /**
     * Created on first use in loadVideoThumbAndCreate and then reused for later video thumbnails.
     */
    private ImageLoader imageLoader;
    /**
     * Built once in showSongPicker and kept, so its song list is read from the device only on
     * first use; its callback is replaced on every showSongPicker call.
     */
    private LocalAudioSelectDialog audioSelectDialog;
    private Parameter parameter;
    /**
     * Papers chosen in the selecting modes or through the lesson listener; equality comes from
     * Paper.equals via contains/remove. In mode 2 the newest pick sits at index 0.
     */
    private List<Paper> selectedPapers = new ArrayList<>();
    /**
     * Null until onRootViewReady runs, which is why most refresh paths check it first.
     */
    private PagedListView<Paper, GridView> pagedList;
    /**
     * Search text sent with every page request; null after clearFilter, and set to whatever
     * applyFilter receives, even an empty string.
     */
    private String currentFilterKey;
    /**
     * Set to true only by onShowFinished and never reset inside this class.
     */
    public boolean actionDone;

    /**
     * Configuration passed in by the creator; it is kept by reference, so setShowMyUpload changes
     * the same object the creator holds.
     */
    public static class Parameter implements Serializable {
        public SGroupInfo mClassGroupInfo;  //班群信息
        public boolean mShowClassData; //显示班级数据
        public boolean mShowCreateItem=true; //是否显示“上传”按钮
        public boolean mIsFullScreen=true; //是否是全屏
        public boolean mCanAddFolder; //是否可加文件夹
        public SubviewCollection mSubviewStock;
        public LessonCallback mSelectLessonListener; //选择跳转事件
        /**
         * Compared against fixed strings such as "eFromZhibo", "eFromCustomSelect", "eFromArea",
         * "eFromListenMusic", "eFromLetureBooks" and "eFromPractiseSelect" to choose picking,
         * finishing and select-icon behaviour.
         */
        public String eFrom; //从哪里点进绘本
        public boolean isShowMyUpload;//显示我的数据
        public boolean showSearch; //是否显示搜索
        /**
         * Forwarded to nested folder subviews and used as the target when shareSelected shares the
         * selection.
         */
        public String categoryId;
    }

    /**
     * Tap and cell behaviour switch: 0 opens or picks, 1 deletes, 2 toggles selection (newest
     * first), 5 toggles selection of anything that is not a courseware group, for moving, and 6
     * asks for a new sort number. It changes only through setMode.
     */
    private int mode = 0;
    /**
     * True between applyFilter and clearFilter; toggleSort reads it to decide which of the two to
     * run.
     */
    private boolean filterActive;

    public SchoolCommonMusicSubview(BaseActivity context, Parameter parameter) {
        super(context);

        this.parameter = parameter;
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        // Read once here and captured by the header-cell lambda, so later changes to this product
        // setting do not affect the upload button of an already built view.
        boolean isXiaoQu =AppBootstrap.isProduct7Independent();
        ensureLoadingDialog();

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Full-screen layouts use five columns and embedded ones use four.
        pullToRefreshGridView.getRefreshableView().setNumColumns(parameter.mIsFullScreen ? 5:4);
        // This fragment is passed twice, once as the PagedLoader and once as the CellRenderer.
        pagedList = new PagedListView<>(getContext2(), this, this, pullToRefreshGridView, 20);
        // prepare
        if (parameter.mShowCreateItem &&
                AppBootstrap.userSession.canManage() &&
                parameter.isShowMyUpload) {
            // The upload header cell appears only when uploads are allowed, the user can manage,
            // and the list shows the user's own uploads.
            pagedList.setItemCells(AddHeaderCell.of(R.string.button_s_chuan), (index, item) -> onCreateClick(isXiaoQu, index, item));
        }
        // load
        pagedList.loadNextPage();
        pagedList.setItemSelectListener(this::onItemClick);
        if (parameter.mShowCreateItem) {
            boolean isMySong = AppBootstrap.subjectModelConfig.hasSongLibrary && AppBootstrap.userSession.isLearner();
            // The tip line is left out for learners in a song-library setup and whenever the list
            // is not showing the user's own uploads; the upload button label is always offered in
            // this branch.
            pagedList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_music_score),
                    isMySong ? null : (isShowMyUpload() ? SkinUtils.getString(R.string.nodata_message_content_no_music_score_tips) : null),
                    SkinUtils.getString(R.string.button_s_chuan));
        } else {
            pagedList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_music_score), null);
        }
        // Registers onRefreshEvent under 27, the same id that onSongSaved posts after a successful
        // save, so a saved upload reloads this grid.
        addPendingTask(27, this::onRefreshEvent);
    }

    /**
     * Always returns false. In mode 0, folders and courseware groups are navigated into unless
     * folders may be added, in which case they fall through to the same pick-or-open logic as
     * ordinary papers.
     */
    private boolean onItemClick(int i, Paper paper) {
        if (0 == mode) {
            if (paper.isCoursewareGroup() || paper.isFolder()) {
                // Opens the folder in place by pushing a nested subview when a subview stack
                // exists, copying over the class, listener, origin, category and upload flags;
                // without a stack it starts MusicCourseActivity instead.
                if (!parameter.mCanAddFolder) {
                    // prepare openCoureware
                    if (parameter.mSubviewStock != null) {
                        InnerCoursewareSubview.Parameter forParameter = new InnerCoursewareSubview.Parameter();
                        forParameter.folderPaper = paper;
                        forParameter.mAgcType = eAgcType.music_score;
                        forParameter.mClassGroupInfo = parameter.mClassGroupInfo;
                        forParameter.mIsFullScreen = false;
                        forParameter.mSubviewStock = parameter.mSubviewStock;
                        forParameter.mSelectLessonListener = parameter.mSelectLessonListener;
                        forParameter.eFrom = parameter.eFrom;
                        forParameter.categoryId = parameter.categoryId;
                        forParameter.isShowMyUpload=isShowMyUpload();
                        InnerCoursewareSubview subview = new InnerCoursewareSubview(activity, forParameter);
                        parameter.mSubviewStock.push(subview);
                    } else {
                        MusicCourseActivity.start(activity,true,paper.title,paper.contentId,eAgcType.music_score,paper.snapshotUrl,parameter.mShowCreateItem,parameter.showSearch,parameter.mClassGroupInfo,isShowMyUpload(),paper);
                    }
                    return false;
                }
            }

            // With a lesson listener the tap becomes a pick and the result arrives in
            // onPaperPicked; without one the paper is simply opened.
            if (parameter.mSelectLessonListener != null) {
                parameter.mSelectLessonListener.onLessonSelected(paper.toAgcSimpleLesson(), 0, isAdd ->
                        onPaperPicked(paper, isAdd));
            } else {
                openPaper(paper);
            }

        } else if (1 == mode) {
            // Deletion route depends on context: class views remove the group share by shareId,
            // the user's uploads go through deleteMyCourseware, and other lists through
            // deleteCourseware; each callback reloads the grid.
            if (parameter.mClassGroupInfo != null) {
                ServiceRegistry.shareService.removeShare(paper.shareId, (response, ex) -> onClassFolderLoaded(response, ex));
            } else if (isShowMyUpload()) {
                new CoursewareManager().deleteMyCourseware(getContext2(), paper, isOK -> onPaperDeleted(isOK));
            } else {
                new CoursewareManager().deleteCourseware(getContext2(), paper, 0, isOK -> onPaperRemoved(isOK));
            }
        } else if (2 == mode) {
            toggleSelection(paper);
        } else if (mode == 5) {
            // Courseware groups cannot be chosen for a move, but folders and ordinary papers can.
            if (!paper.isCoursewareGroup()) {
                toggleSelection(paper);
            }
        } else if (mode == 6) {
            // Sort editing from a tap is offered only when the list is not showing the user's own
            // uploads.
            if (!parameter.isShowMyUpload) {
                showSortInputDialog(paper);
            }
        }

        return false;
    }

    /**
     * Does nothing when the listener reports isAdd false. While the listener is loading the paper
     * is toggled and reported as added; otherwise a class-group pick either finishes at once (for
     * the "eFromZhibo" and "eFromCustomSelect" origins) or asks the listener and then marks the
     * paper, and a pick outside a class group always finishes.
     */
    private void onPaperPicked(Paper paper, boolean isAdd) {
        if (isAdd) {
            if (this.parameter.mSelectLessonListener.isLoading()) {
                toggleSelection(paper);

                this.parameter.mSelectLessonListener.onLessonAdded(paper.toAgcSimpleLesson(), 0);

            } else {
                if (parameter.mClassGroupInfo != null) {
                    if (!TextUtils.isEmpty(parameter.eFrom) && (parameter.eFrom.equals("eFromZhibo") || parameter.eFrom.equals("eFromCustomSelect"))){
                        //选中返回后 直接结束
                        pickLessonAndFinish(paper);
                    } else {
                        this.parameter.mSelectLessonListener.onLessonSelectChanged(paper.toAgcSimpleLesson(), SelectType.Def, 0, 0, isChecked ->
                                addPaperSelection(paper, isChecked));
                    }
                } else {
                    pickLessonAndFinish(paper);
                }
            }
        }
    }

    /**
     * Read by the hosting screen to decide which bulk action applies, alongside shareByMode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Song-library setups open the paper as a story with progress, others as a song lesson; in
     * both cases, when the callback arrives, the last popup panel is dismissed.
     */
    private void openPaper(Paper paper) {
        if(AppBootstrap.subjectModelConfig.hasSongLibrary){
            BookOpener.openStoryWithProgress(getContext2(), new BookOpener.ShareParams(paper.toShare()), eLoadStoryType.noRecord, isSuccess -> onStoryOpened(isSuccess));

        }else {
            BookOpener.openSongLesson(getContext2(), new BookOpener.ShareParams(paper.toShare()), eLoadStoryType.noRecord, isSuccess -> onSongLessonOpened(isSuccess));
        }

    }

    /**
     * Reports the chosen lesson through onLessonRemoved and then closes via finishWithResult, so
     * mSelectLessonListener must be set.
     */
    private void pickLessonAndFinish(Paper paper) {
        this.parameter.mSelectLessonListener.onLessonRemoved(paper.toAgcSimpleLesson(), 0);

        finishWithResult();
    }

    /**
     * For the "eFromArea" origin the activity stays open and the current selection is shared;
     * every other origin lets the listener fill the result Intent, returns RESULT_OK and finishes
     * the activity.
     */
    public void finishWithResult() {
        //绘本空间专用
        if(!TextUtils.isEmpty(parameter.eFrom) && parameter.eFrom.equals("eFromArea")){
            shareSelected();
        }else{
            Intent intent = new Intent();
            this.parameter.mSelectLessonListener.onIntentResult(intent);
            getContext2().setResult(Activity.RESULT_OK, intent);
            getContext2().finish();
        }


    }

    //选中一条record
    private void toggleSelection(Paper paper) {
        if (selectedPapers == null)
            selectedPapers = new ArrayList<>();
        // toggle
        if (selectedPapers.contains(paper)) {
            selectedPapers.remove(paper);
        } else {
            if (mode == 2) {
                selectedPapers.add(0, paper);
            } else {
                selectedPapers.add(paper);
            }
        }
        // refresh
        if (pagedList != null) {
            pagedList.onRefresh();
        }
    }

    //选中record后刷新页面
    private void addPaperSelection(Paper paper, boolean isAdd) {
        if (selectedPapers == null)
            selectedPapers = new ArrayList<>();

        if (!selectedPapers.contains(paper)) {
            selectedPapers.add(paper);
        }
        // refresh
        if (pagedList != null) {
            pagedList.onRefresh();
        }
    }

    /**
     * ResponseChecker returns true for a usable response, in which case its papers go to the list;
     * on failure the list receives an error result built from both the response and the exception.
     */
    private void onMyPapersLoaded(ListCallback<Paper> paperListCallback, PapersResponse response, Exception ex) {
        if (ResponseChecker.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get_create_product))) {
            paperListCallback.onDataLoaded(response.papers, null);
        } else {
            paperListCallback.onDataLoaded(null, new ServiceResult(response, ex));
        }
    }

    /**
     * Static because it needs no fragment state; the error result here carries only the exception,
     * unlike the other two loaders.
     */
    private static void onDefaultPapersLoaded(ListCallback<Paper> paperListCallback, PapersResponse response, Exception ex) {
        if (ResponseChecker.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.description_hqkj))) {
            paperListCallback.onDataLoaded(response.papers, null);
        } else {
            paperListCallback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    private void onClassPapersLoaded(ListCallback<Paper> paperListCallback, PapersResponse response, Exception ex) {
        if (ResponseChecker.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get_create_product))) {
            paperListCallback.onDataLoaded(response.papers, null);
        } else {
            paperListCallback.onDataLoaded(null, new ServiceResult(response, ex));
        }
    }

    /**
     * Cells are recycled, so every view property this method touches is set on each call rather
     * than only when it changes.
     */
    @Override
    public void bindCell(final int position, View convertView, final Paper paper) {
        Object tag = convertView.getTag();
        // Views whose tag is not a MusicCourseCell, such as the upload header cell, are left
        // untouched.
        if (!(tag instanceof MusicCourseCell))
            return;

        MusicCourseCell courseCell = (MusicCourseCell) convertView.getTag();
        courseCell.titleText.setText(paper.title);
        // Cleared first so a recycled cell never shows the uploader name from a previously bound
        // paper.
        courseCell.uploaderText.setText("");
        // Folders and groups get the collection tag and a plain image load; ordinary papers hide
        // the tag and, for non-learners, show who uploaded them, which needs paper.user to be set.
        if (paper.isCoursewareGroup() || paper.isFolder()) {
            AppBootstrap.contentObserver.display(paper.snapshotUrl, courseCell.coverImage);
            //收藏
            courseCell.tagImage.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_tag_collection));
            setViewShown(courseCell.tagImage, true);
        } else {
            AppBootstrap.contentObserver.displayImage(paper.snapshotUrl, courseCell.coverImage, false);
            setViewShown(courseCell.tagImage, false);
            if (!AppBootstrap.userSession.isLearner())
                courseCell.uploaderText.setText(String.format(SkinUtils.getString(R.string.description_upload_music_or_course), paper.user.nickname));
        }

        setViewShown(courseCell.uploaderText, parameter.mClassGroupInfo == null);
        setViewShown(courseCell.deleteIcon, 1 == mode);
        // Select icon shows for non-group papers in mode 5, for every paper in mode 2, and for
        // non-folder papers while the lesson listener is loading.
        setViewShown(courseCell.selectIcon, (5 == mode && !paper.isCoursewareGroup()) || 2 == mode || (isSelectLessonMode() && !isFolderOrGroup(paper)));
        setViewShown(courseCell.sortIndexText, 6 == mode);

        setViewShown(courseCell.activityTag, paper.contentType == eContentType.AgcShow);

        setViewShown(courseCell.moreButton, shouldShowAction(courseCell, paper));
        //选择的状态
        SkinUtils.setImageResource(courseCell.selectIcon, selectedPapers.contains(paper) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);

        //听音库判断有无音乐隐藏添加
        if ("eFromListenMusic".equals(parameter.eFrom)) {
            courseCell.selectIcon.setVisibility(paper.hasAudio ? View.VISIBLE : View.GONE);
        }

        //班级返回后按钮状态
        if(mode==0&&parameter.mClassGroupInfo!=null){
            if (!"eFromListenMusic".equals(parameter.eFrom)
                  && !"eFromLetureBooks".equals(parameter.eFrom)
                  && !"eFromPractiseSelect".equals(parameter.eFrom)) {
                //选择的状态
                if (selectedPapers.contains(paper)) {
                    SkinUtils.setImageResource(courseCell.selectIcon, R.drawable.ls_plus_btn);
                    courseCell.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    courseCell.selectIcon.setVisibility(View.GONE);
                }
            }
        }


        // sort index
        courseCell.sortIndexText.setTextSize(24);
        courseCell.sortIndexText.setText(paper.sortWeight);

        // more
        courseCell.moreButton.setOnClickListener((View v) -> showPaperMenu(paper, convertView, v));
        // While a select or delete icon is visible the more button is disabled; since mode 1
        // always shows the delete icon, the button is always disabled in that mode.
        if (2 == mode || 5 == mode) {
            ViewStyleHelper.setViewEnabledState(courseCell.moreButton, courseCell.selectIcon.getVisibility() != View.VISIBLE);
        } else if (1 == mode) {
            ViewStyleHelper.setViewEnabledState(courseCell.moreButton, courseCell.deleteIcon.getVisibility() != View.VISIBLE);
        } else if (0 == mode) {
            ViewStyleHelper.setViewEnabledState(courseCell.moreButton, true);
        }
    }

    /**
     * Reloads without jumping back to the top once the layout is ready.
     */
    @Override
    public void onLayoutReady() {
        super.onLayoutReady();

        pagedList.refreshKeepPosition();
    }

    /**
     * Hidden when the cell already reports actions; otherwise shown only with no lesson listener,
     * for ordinary papers that have at least one action, and not for learners in a song-library
     * setup outside a class group.
     */
    private boolean shouldShowAction(MusicCourseCell cell, Paper paper) {
        if(cell.hasActions())
            return false;

        return parameter.mSelectLessonListener == null && !paper.isCoursewareGroup() && !paper.isFolder() &&
                hasAnyAction(paper) &&
                (parameter.mClassGroupInfo != null || !AppBootstrap.subjectModelConfig.hasSongLibrary || !AppBootstrap.userSession.isLearner());
    }

    /**
     * True only while a lesson listener exists and reports loading, the same state that makes
     * onPaperPicked toggle instead of finishing.
     */
    private boolean isSelectLessonMode() {
        return parameter.mSelectLessonListener != null && parameter.mSelectLessonListener.isLoading();
    }

    private boolean isFolderOrGroup(Paper paper) {
        return paper.isFolder() || paper.isCoursewareGroup();
    }

    @Override
    public Class<?> getCellClass() {
        return MusicCourseCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new MusicCourseCell(R.drawable.ls_book_default).createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean isVisible) {
    }

    /**
     * Source precedence is class data first, then the user's uploads, then the institution list;
     * the class branch needs mClassGroupInfo to be set whenever mShowClassData is true. offset and
     * count come straight from the paging list.
     */
    @Override
    public void loadPage(int offset, int count, final ListCallback<Paper> paperListCallback) {
        if (parameter.mShowClassData) {
            // 获取班级具体的数据
            ServiceRegistry.schoolService.getGroupContents(parameter.mClassGroupInfo.id, eQueryMeidaType.show_music, offset, count, currentFilterKey,
                    (response, ex) -> onClassPapersLoaded(paperListCallback, response, ex));
        } else if (parameter.isShowMyUpload) {
            // 读取我的上传数据
            ServiceRegistry.lessonService.listMyPapers(offset, count, currentFilterKey, eCategoryType.music_inst_all,
                    (response, ex) -> onMyPapersLoaded(paperListCallback, response, ex));
        } else {
            // 读取数据
            ServiceRegistry.lessonService.listInstPapers(offset, count, currentFilterKey, eCategoryType.music_inst_all,
                    (response, ex) -> onDefaultPapersLoaded(paperListCallback, response, ex));
        }
    }

    /**
     * Stops any playing sound first. In the isXiaoQu case a new item is created only while the
     * grid holds fewer items than maxCreatCount, else a limit toast appears; otherwise an enabled
     * material library leads to the local song picker and anything else to the image source menu.
     */
    private boolean onCreateClick(boolean isXiaoQu, int i, Object o) {
        AppBootstrap.soundManager.stop();
        //上传音乐创建
        if (isXiaoQu) {
            if(pagedList.getCount()<AppBootstrap.kidsSetting.maxCreatCount){
                CreateAgcActivity.CreateNewAgcParmeter forParmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, "", false, null);
                CreateAgcActivity.startCreate(activity,null,forParmeter,null);
            }else{
                showLongToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
            }
        } else {
            MaterialLibrary musicLibrary = AppBootstrap.subjectModelConfig.myMaterialLibrary;
            if (musicLibrary != null && musicLibrary.isEnabled()) {
                showSongPicker(false, null);
            } else {
                showMusicSourceMenu();
            }
        }

        return false;
    }

    /**
     * Reopens the song dialog when the save flow goes back; it does nothing if the dialog was
     * never built.
     */
    private void showAudioSelector() {
        if (audioSelectDialog != null)
            audioSelectDialog.show();
    }

    /**
     * Runs after a class share is removed; the grid reloads only on success, and an emptied grid
     * also has its checked state cleared.
     */
    private void onClassFolderLoaded(ServiceResponse response, Exception ex) {
        if (ResponseChecker.handleErrorInActivity(response, ex, "")) {
            if (pagedList != null) {
                pagedList.refreshKeepPosition();

                if (pagedList.getCount() == 0)
                    pagedList.setStateChecked(false);
            }
        }
    }

    public boolean isFilterActive() {
        return filterActive;
    }

    /**
     * The prompt embeds the paper's current sortWeight so the user sees the value being replaced.
     */
    private void showSortInputDialog(Paper paper) {
        String sortWeight = String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_num_enq_d), paper.sortWeight);
        InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_p_xu), "", sortWeight, input ->
                submitSortNumber(paper, input));
        inputDialog.show();
    }

    /**
     * Accepts input whose trimmed text is all digits and whose parsed position is above zero: "3"
     * is sent, while "0", "" or "a1" give the invalid-number toast. The untrimmed input is what
     * gets sent to the service.
     */
    private void submitSortNumber(Paper paper, String input) {
        if (input != null && ValidationUtils.isDigitsOnly(input.trim()) && ValidationUtils.parsePosition(input) > 0) {
            // Class views reorder the group share by shareId, the user's uploads reorder by
            // shareId, and other lists reorder by contentId and type; each success reloads in
            // place, and each failure shows the retry toast.
            if (parameter.mClassGroupInfo != null) {
                ServiceRegistry.shareService.updateGroupShareSort(parameter.mClassGroupInfo.id, paper.shareId, input, eQueryMeidaType.show_music, (response, ex) -> {
                    if (ResponseChecker.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.description_p_xu))) {
                        // reload
                        pagedList.refreshKeepPosition();
                    } else {
                        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                if (isShowMyUpload()) {
                    ServiceRegistry.lessonService.sortCategory(paper.shareId, input, (response, ex) -> {
                        if (ResponseChecker.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.description_p_xu))) {
                            // reload
                            pagedList.refreshKeepPosition();
                        } else {
                            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    ServiceRegistry.lessonService.sortCategoryByType(paper.contentId, paper.contentType, input, eCategoryType.music_inst_all, (response, ex) -> {
                        if (ResponseChecker.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.description_p_xu))) {
                            // reload
                            pagedList.refreshKeepPosition();
                        } else {
                            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_right_serial_num), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads whatever the outcome; only a successful delete that leaves the grid empty also
     * clears the checked state.
     */
    private void onPaperDeleted(boolean isOK) {
        if (isOK) {
            if (pagedList != null) {
                pagedList.refreshKeepPosition();

                if (pagedList.getCount() == 0)
                    pagedList.setStateChecked(false);
            }
        } else {
            if (pagedList != null)
                pagedList.refreshKeepPosition();
        }
    }

    /**
     * Same handling as onPaperDeleted, used for deletions from lists other than the user's own
     * uploads.
     */
    private void onPaperRemoved(boolean isOK) {
        if (isOK) {
            if (pagedList != null) {
                pagedList.refreshKeepPosition();

                if (pagedList.getCount() == 0)
                    pagedList.setStateChecked(false);
            }
        } else {
            if (pagedList != null)
                pagedList.refreshKeepPosition();
        }
    }

    /**
     * Drops the search key, restores the search label, reloads from the first page and reports
     * false to the listener; the button may be null here.
     */
    private void clearFilter(ColorFiltButton sortButton, BooleanFinishListener booleanFinishListener) {
        currentFilterKey = null;
        filterActive = false;
        if (sortButton != null) {
            SkinUtils.setText(sortButton, R.string.button_s_suo);
            sortButton.refreshState();
        }

        refreshList();

        booleanFinishListener.onFinish(filterActive);
    }

    /**
     * Whatever text the dialog returns goes to applyFilter without checks.
     */
    private void showFilterInputDialog(ColorFiltButton filterButton, BooleanFinishListener booleanFinishListener) {
        InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.message_tst_input_name), input -> {
            applyFilter(filterButton, booleanFinishListener, input);
        });
        inputDialog.show();
    }

    /**
     * Marks the filter active even for empty text, switches the button label to cancel, reloads
     * from the first page and reports true. Unlike clearFilter, the button is used without a null
     * check.
     */
    private void applyFilter(ColorFiltButton filterButton, BooleanFinishListener booleanFinishListener, String title) {
        currentFilterKey = title;
        filterActive = true;

        SkinUtils.setText(filterButton, R.string.button_q_xiao);

        refreshList();

        filterButton.refreshState();

        booleanFinishListener.onFinish(filterActive);
    }

    /**
     * Resets paging and loads from the start, unlike refreshKeepPosition, which keeps the scroll
     * position.
     */
    public void refreshList() {
        if (pagedList != null)
            pagedList.resetAndLoad();
    }

    /**
     * A paper has an action if it can be edited by its owner, opened in detail by a manager, or,
     * for learners in a class group with a material library, always.
     */
    private boolean hasAnyAction(Paper paper) {
        // edit
        if (createOwnerClickListener(paper) != null)
            return true;
        // detail
        if (createDetailClickListener(paper) != null)
            return true;
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && parameter.mClassGroupInfo != null && AppBootstrap.userSession.isLearner())
            return true;

        return false;
    }

    /**
     * Learner menu with two entries: open the paper, or fetch its assigned work and practise.
     */
    private void showItemMenu(Paper paper, View anchorView) {
        //设置popuWindows
        FunctionMenuBuilder.create(getContext2())
                .addItem(FunctionMenuBuilder.createPlayOrReadItem(v -> onOpenButtonClick(paper, v)))
                .addItem(FunctionMenuBuilder.createPracticeItem(false, v -> onLoadAgcClick(paper, v)))
                .show(anchorView);
    }

    /**
     * After drawing, a draw-type work is built from the photo, draw and image paths and opened for
     * creation; a null result does nothing.
     */
    private void onDrawClick(CreateAgcActivity.CreateNewAgcParmeter forParmeter, View v) {
        ClickTracker.onClick(v);

        DrawingBoardActivity.start(getContext2(), new DoodleSession(null, null), (i, drawingAction) -> {
            if (drawingAction != null) {
                List<String> imagePath = new ArrayList<>();
                imagePath.add(drawingAction.imagePath);
                SAgcContent content = new SAgcContent().createDrawAgc(drawingAction.photoPath, drawingAction.drawPath, drawingAction.imagePath);
                CreateAgcActivity.startCreate(getContext2(), content, forParmeter, null);
            }
        });
    }

    private void onOpenButtonClick(Paper paper, View v) {
        ClickTracker.onClick(v);
        openPaper(paper);
    }

    /**
     * Shows the loading indicator before the request; onAgcFetched hides it again on every
     * outcome.
     */
    private void onLoadAgcClick(Paper paper, View v) {
        ClickTracker.onClick(v);

        showLoading2();
        ServiceRegistry.articleService.loadAssignedAgc(paper.contentId, paper.contentType, (response, ex) ->
                onAgcFetched(paper, response, ex));
    }

    /**
     * A missing response or any exception stops here with an error message; a response whose
     * content is null still continues, and is treated as having no existing work.
     */
    private void onAgcFetched(Paper paper, AgcResponse response, Exception ex) {
        dismissLoading2();

        if (ex != null || response == null) {
            ResponseChecker.handleErrorAndShow(getContext2(), response, ex, "", false);
            return;
        }

        // invoke
        startContentAction(paper, response.content);
    }

    //点读/练习
    private void startContentAction(Paper paper, SAgcContent content) {
        if (content == null) {
            if(AppBootstrap.subjectModelConfig.hasSongLibrary){
                requestStoryDownload(getContext2(), new BookOpener.ShareParams(paper.toShare()), filePath -> requestCameraForVideo(paper,filePath));

            }else{
                // create new content
                ContentItem contentItem = ContentItem.create(paper.title, paper.contentId, paper.contentType, eAgcType.practice);
                contentItem.content = content;
                CreateAgcActivity.startWithSource(getContext2(), new CreateAgcActivity.CreateAgcSource(contentItem), isModified -> ignoreResult(isModified));
            }

        } else {
            if(AppBootstrap.subjectModelConfig.hasSongLibrary){
                requestStoryDownload(getContext2(), new BookOpener.ShareParams(paper.toShare()), filePath -> requestCameraForHomework(content,paper,filePath));
            }else{
                // review
                CustomeHomeworkReviewActivity.startWithAgc(getContext2(), content.id, content.title, paper.contentId, paper.contentType,
                        eAgcType.music_score, null, null, true);
            }

        }
    }

    /**
     * Result of the creation screen is not needed here.
     */
    private static void ignoreResult(boolean isModified) {
    }

    /**
     * Camera permission must be granted before video capture; a refusal ends the flow silently.
     */
    private void requestCameraForVideo(Paper paper,String filePath) {
        PermissionHelper.instance.requestPermissions(getContext2(),
                new String[]{Manifest.permission.CAMERA},
                isSuccess -> onCameraGranted(paper, filePath, isSuccess));
    }

    /**
     * filepath is the lesson audio delivered by requestStoryDownload and may be null when the
     * download or permission failed.
     */
    private void onCameraGranted(Paper paper, String filepath, boolean isSuccess) {
        if(isSuccess){
            CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_upload_music),false, eAgcType.music_score);
            new MediaSourceDialogHelper().captureVideoWithCallback(getContext2(), parmeter, videoPath -> loadVideoThumbAndCreate(paper, filepath, videoPath), filepath,paper.title);
        }
    }

    /**
     * Thumbnail extraction runs between capture and creation so the new video work has a cover.
     */
    private void loadVideoThumbAndCreate(Paper paper, String filepath, String videoPath) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }

        imageLoader.loadVideoThumb(videoPath, (isSuccess, thumbImagePath) -> createVideoAgcFromPaper(paper, filepath, videoPath, isSuccess, thumbImagePath));
    }

    /**
     * The thumbnail path is passed on as received, together with the lesson audio path and title,
     * into a practice work opened for creation.
     */
    private void createVideoAgcFromPaper(Paper paper, String filepath, String videoPath, Boolean isSuccess, String thumbImagePath) {
        ContentItem contentItem = ContentItem.createDetailed(paper.title, paper.contentId, paper.contentType, eAgcType.practice, true, filepath, paper.title);
        SAgcContent content = SAgcContent.createVideoAgc(videoPath, thumbImagePath);
        contentItem.content = content;
        CreateAgcActivity.startWithSource(getContext2(), new CreateAgcActivity.CreateAgcSource(contentItem), isModified -> onCreateDone(isModified));
    }

    private static void onCreateDone(boolean isModified) {
    }

    /**
     * Review with the downloaded audio opens only after camera permission is granted.
     */
    private void requestCameraForHomework(SAgcContent content, Paper paper, String filePath) {
        PermissionHelper.instance.requestPermissions(getContext2(),
                new String[]{Manifest.permission.CAMERA},
                isSuccess -> {
                    if(isSuccess){
                        CustomeHomeworkReviewActivity.startWithAgc(getContext2(), content.id, content.title, paper.contentId, paper.contentType,
                                eAgcType.music_score, filePath, paper.title, true);
                    }
                });
    }

    /**
     * Song-library setups edit by choosing a new local song for the paper; others open the lesson
     * editor.
     */
    private void onEditClick(Paper paper, View v) {
        ClickTracker.onClick(v);

        if (AppBootstrap.subjectModelConfig.hasSongLibrary)
            showSongPicker(true, paper);
        else
            openLessonEditor(paper);
    }

    private void openLessonEditor(Paper paper) {
        CreateAgcActivity.startWithTitle(getContext2(), new CreateAgcActivity.CreateAgcSource(paper.contentId, eAgcType.music_score, paper.contentType), paper.title, isModified ->
                onLessonEditDone(isModified));
    }

    /**
     * Closes the action panel once editing returns, whatever the result.
     */
    private void onLessonEditDone(boolean isDeleted) {
        if (popupDialog != null)
            popupDialog.dismiss();
    }

    @Override
    public void onStart3() {
        super.onStart3();

        if(getContext2()!=null &&getContext2().isFinishing()) {
            getContext2().releaseResources();
        }
    }

    /**
     * Detail viewing is offered only to managers in setups without a song library; a null return
     * hides the entry in the panel and counts as no action in hasAnyAction.
     */
    private View.OnClickListener createDetailClickListener(Paper paper) {
        View.OnClickListener detailClickListener = v -> onDetailClick(paper, v);

        if ((AppBootstrap.subjectModelConfig.hasSongLibrary))
            return null;
        else if (AppBootstrap.userSession.canManage())
            return detailClickListener;
        else
            return null;
    }

    /**
     * Editing is offered only in the user's own uploads outside a class group, to managers, and
     * only for papers they uploaded themselves, matched by userId.
     */
    private View.OnClickListener createOwnerClickListener(Paper paper) {
        if (parameter.mClassGroupInfo == null && parameter.isShowMyUpload && AppBootstrap.userSession.canManage() && paper.user.userId.equals(AppBootstrap.userSession.profile.userId))
            return (View v) -> onEditClick(paper, v);

        return null;
    }

    /**
     * Marks that a show was opened and closes the panel.
     */
    private void onShowFinished(boolean isSuccess) {
        actionDone = true;

        if (popupDialog != null)
            popupDialog.dismiss();
    }

    private void onSongLessonOpened(boolean isSuccess) {
        if (popupDialog != null)
            popupDialog.dismiss();
    }

    private void onStoryOpened(boolean isSuccess) {
        if(popupDialog!=null)
            popupDialog.dismiss();
    }

    private void onShowOpenClick(Paper paper, View v) {
        ClickTracker.onClick(v);
        openPaper(paper);
    }

    private void onDetailClick(Paper paper, View v) {
        ClickTracker.onClick(v);
        openStory(paper);
    }


    /**
     * Opens the paper as a song lesson in show form; the callback sets actionDone.
     */
    private void openStory(Paper paper) {
        BookOpener.openSongLessonWithShow(getContext2(), new BookOpener.ShareParams(paper.toShare()), eLoadStoryType.noRecord, isSuccess -> onShowFinished(isSuccess));
    }

    /**
     * Learners get the two-item menu; others get a panel placed at the anchor's window position,
     * sized 227 by 367 units scaled to the screen, and kept in popupDialog so callbacks can
     * dismiss it.
     */
    private void showPaperMenu(Paper paper, View anchorView, View v) {
        ClickTracker.onClick(v);
        if (AppBootstrap.userSession.isLearner()) {
            showItemMenu(paper, anchorView);
        } else {
            FunctionButtonPanel panel = new FunctionButtonPanel();
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            // set location
            int dialogX = location[0];
            int dialogY = location[1];
            int dialogWidth = AppBootstrap.appRuntime.dimenScaler.scaleX(227);
            int dialogHeight = AppBootstrap.appRuntime.dimenScaler.scaleY(367);

            popupDialog = panel.createDialogWithOptions(activity, R.layout.dialog_music_course_select_funtion, dialogX, dialogY, dialogWidth, dialogHeight,
                    true, eAgcType.music_score, (View view) -> onShowOpenClick(paper, view), createDetailClickListener(paper), createOwnerClickListener(paper));
            popupDialog.show();
        }
    }

    /**
     * isModified and paper describe the edit case: a null paper creates a new upload, and a
     * non-null one replaces the audio of that paper's existing work.
     */
    private void showSongPicker(boolean isModified, Paper paper) {
        if (audioSelectDialog == null) {
            List<SongModel> localSongModels = MediaSelector.getInstance().loadLocalSongs(getContext2());
            audioSelectDialog = new LocalAudioSelectDialog(getContext2(), localSongModels);
        }

        // A new callback is set on each call so it captures the current isModified and paper.
        audioSelectDialog.setCallback(new LocalAudioSelectDialog.LocalAudioListener() {
            @Override
            public void onNoSelection() {
                if (popupDialog != null)
                    popupDialog.dismiss();
            }

            @Override
            public void onSongConfirmed(SongModel songModel) {
                // A song whose file no longer exists is ignored without any message.
                File file = new File(songModel.getFileUrl());
                if (file.exists()) {
                    // New uploads start from content holding a single audio-only page titled after
                    // the song; edits first load the paper's full content and then reuse it.
                    if (paper == null) {
                        SAgcContent content = new SAgcContent();
                        content.pages = new SContentPage().createOnlyAudio(songModel.getFileUrl());
                        content.title=songModel.getTitle();
                        submitAudioTask(isModified, paper, content, songModel);
                    } else {
                        ServiceRegistry.articleService.loadContentDetail(paper.contentType, paper.contentId, (response, ex) ->
                                submitSongWithAgc(isModified, paper, songModel, response, ex));
                    }

                }
            }

            @Override
            public void onCancel() {
                if (popupDialog != null)
                    popupDialog.dismiss();
            }

            // Stops on any service error or missing response; otherwise the loaded content is
            // submitted with the new song.
            private void submitSongWithAgc(boolean isModified, Paper paper, SongModel songModel, AgcResponse response, Exception ex) {
                if (!ResponseChecker.handleErrorWithPromptE(getContext2(), response, ex) || response == null) {
                    return;
                }
                submitAudioTask(isModified, paper, response.content, songModel);
            }
        });

        audioSelectDialog.show();
    }

    /**
     * Page 0 is set to span from 0 to the song's duration and gets the song file as its audio
     * before the cover is applied; the name dialog then saves, with onSongSaved as the result and
     * showAudioSelector as the way back.
     */
    private void submitAudioTask(boolean isModified, Paper paper, SAgcContent content, SongModel songModel) {
        //提交任务
        CustomTaskController taskController = CustomTaskController.createWithActivity(false, content, eContentType.Agc, getContext2());
        taskController.setPageRange(0, AppUtils.getMediaDurationSafe(songModel.getFileUrl()));
        taskController.setPageItemUrl(0, eFileType.PageAudio, songModel.getFileUrl());
        taskController.applyCoverUrl();
        taskController.showWorkNameDialog(false, eAgcType.music_score, loadingDialog, getContext2(), songModel.getTitle(), (isSucc, contentId) ->
                onSongSaved(isModified, isSucc, contentId), () -> showAudioSelector());
    }

    /**
     * Only a success that returns a contentId counts; the toast text depends on whether this was
     * an edit, and the content is marked changed before event 27 reloads the grid.
     */
    private void onSongSaved(boolean isModified, boolean isSucc, String contentId) {
        //重新mark资源
        if (isSucc && contentId != null) {
            if (popupDialog != null)
                popupDialog.dismiss();

            if (isModified)
                showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
            else
                showLongToast(SkinUtils.getString(R.string.message_tst_save_success));

            //刷新
            AppBootstrap.userManager.markContentChanged(contentId, eContentType.Agc);
            AppBootstrap.appRuntime.eventBus.post(27, null);
        }
    }

    /**
     * Handler registered under 27 in onRootViewReady.
     */
    private void onRefreshEvent(int i, Object o) {
        if (pagedList != null) {
            pagedList.refreshKeepPosition();
        }
    }

    /**
     * Ignored until the grid exists. Returning to mode 0 clears any selection; entering mode 5
     * with no movable paper only warns and still switches; the grid is always rebound so icons
     * match the new mode.
     */
    public void setMode(int mode) {
        if (pagedList == null)
            return;

        this.mode = mode;

        if (0 == mode) {
            selectedPapers.clear();
        } else if (5 == mode && !hasMovablePaper()) {
            ToastUtils.showResToast(getContext2(), R.string.message_tst_no_movable_musicscore);
        }

        pagedList.onRefresh();
    }

    /**
     * Checks only the items loaded so far; folders and groups cannot be moved.
     */
    private boolean hasMovablePaper() {
        if (pagedList != null) {
            for (Paper paper : pagedList.getItems()) {
                if (!paper.isFolder() && !paper.isCoursewareGroup()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each selected paper is converted to SCoursewares and handed to the move flow; a successful
     * move clears the selection and reloads from the first page.
     */
    public void moveSelectedPapers() {
        if (selectedPapers.size() > 0) {
            List<SCoursewares> folders = new ArrayList<>();
            for (Paper i : selectedPapers) {
                SCoursewares coursewares = new SCoursewares().fromPaper(i);
                folders.add(coursewares);
            }

            new CoursewareManager().loadMoveTargets(activity, "", folders, false,
                    isShare -> onShareFinished(isShare), eCategoryType.music_inst_all, isShowMyUpload());
        } else {
            ToastUtils.showLongToast(getContext2(), SkinUtils.getString(R.string.description_please_select_content));
        }
    }

    /**
     * needShare and canShare are both true only when the setup has read content or all content.
     */
    public void sharePapers() {
        boolean needShare = false;
        boolean canShare = false;
        if (AppBootstrap.subjectModelConfig.hasReadContent() || AppBootstrap.subjectModelConfig.hasAllContent) {
            needShare = true;
            canShare = true;
        }

        if (selectedPapers.size() > 0) {
            // A single ordinary paper is shared as one item, targeting the user's folder or the
            // school folder depending on the upload view; any other selection is shared as a
            // batch.
            if (selectedPapers.size() == 1 && !selectedPapers.get(0).isCoursewareGroup() && !selectedPapers.get(0).isFolder()) {
                Paper oriPaper = selectedPapers.get(0);
                ShareUtils.shareWithSilentFlag(getContext2(), oriPaper.user.nickname, oriPaper.contentType, oriPaper.contentId,
                        oriPaper.title, oriPaper.snapshotUrl, false, true,
                        AppBootstrap.subjectModelConfig.isHasAchievement(),
                        oriPaper.hasVideo, true, needShare,
                        eAgcType.music_score, oriPaper.contentType != eContentType.AgcShow, isShowMyUpload(), isShowMyUpload() ? eShareGroupType.myFolder : eShareGroupType.schoolFolder);
            } else {
                // share paper group
                boolean shareAsGroup = true;

                // shareAsGroup stays true only if every selected item is a folder or group.
                // Example: [folder, paper] gives false, so both flags passed as !shareAsGroup
                // become true.
                for (Paper paper : selectedPapers) {
                    if (!paper.isFolder() && !paper.isCoursewareGroup()) {
                        shareAsGroup = false;
                        break;
                    }
                }

                ShareUtils.shareAllPapers(getContext2(), eContentType.Agc,
                        selectedPapers, true, !shareAsGroup, !shareAsGroup,
                        canShare, eAgcType.music_score, isShowMyUpload());
            }
        } else {
            ToastUtils.showLongToast(getContext2(), SkinUtils.getString(R.string.description_please_select_content));
        }
    }

    /**
     * Builds one share entry per selected paper from its contentId, title and type, and shares all
     * of them to the Parameter's categoryId; an empty selection only shows a toast.
     */
    public void shareSelected() {
        if (selectedPapers.size() == 0){
            ToastUtils.showLongToast(getContext2(), SkinUtils.getString(R.string.description_please_select_content));
            return;
        }

        List<ShareParamter> shareList = new ArrayList<>();
        for (int i = 0; i < selectedPapers.size(); i++) {
            shareList.add(new ShareParamter(selectedPapers.get(i).contentId,
                    selectedPapers.get(i).title,
                    selectedPapers.get(i).contentType));
        }

        MaterialShareOption option = new MaterialShareOption(shareList);
        option.shareAllWithMessage(parameter.categoryId);
    }

    /**
     * Only a successful outcome clears the selection and reloads.
     */
    private void onShareFinished(boolean share) {
        if (share) {
            selectedPapers.clear();

            refreshList();
        }
    }

    /**
     * Mode 2 shares and mode 5 moves; other modes do nothing.
     */
    public void shareByMode() {
        if (2 == mode) {
            sharePapers();
        } else if (5 == mode) {
            moveSelectedPapers();
        }
    }

    /**
     * Safe to call repeatedly; only the first call creates the dialog.
     */
    public void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DotsLoadingDialog(getContext2());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * All three sources (picked images, a camera photo, a drawing) feed the same creation
     * parameter, and the dialog title is updated after it is shown.
     */
    private void showMusicSourceMenu() {
        CreateAgcActivity.CreateNewAgcParmeter forParmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_upload_music),false, eAgcType.music_score);
        SelectTypeDialog sourceDialog = new SelectTypeDialog(getContext2(), AppBootstrap.appRuntime.dimenScaler.scaleX(676));
        sourceDialog.addOptionGroupWithTitle(SkinUtils.getString(R.string.description_hbms))
                .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, v -> onPickImagesClick(forParmeter, v))
                .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, v -> onTakePhotoClick(forParmeter, v))
                .addItem(R.string.description_h_ban, R.drawable.kjlx_hb, v -> onDrawClick(forParmeter, v))
                .setCollapsed(false);
        sourceDialog.show();
        sourceDialog.updateTitleView(SkinUtils.getString(R.string.title_select_music_image));
    }

    private void onTakePhotoClick(CreateAgcActivity.CreateNewAgcParmeter forParmeter, View v) {
        ClickTracker.onClick(v);
        PermissionHelper.instance.requestPermissions(getContext2(), new String[]{Manifest.permission.CAMERA}, isSuccess ->
                onCameraPermissionGranted(forParmeter, isSuccess));
    }

    /**
     * A refused permission ends the flow with no photo taken.
     */
    private void onCameraPermissionGranted(CreateAgcActivity.CreateNewAgcParmeter forParmeter, boolean isSuccess) {
        if (isSuccess)
            MediaSelector.getInstance().takePhoto(getContext2(), imagePath -> onPhotoPicked(forParmeter, imagePath));
    }

    /**
     * An empty path, as from a cancelled capture, is ignored.
     */
    private void onPhotoPicked(CreateAgcActivity.CreateNewAgcParmeter forParmeter, String imagePath) {
        if (TextUtils.isEmpty(imagePath))
            return;

        List<String> imagePaths = new ArrayList<>();
        imagePaths.add(imagePath);
        SAgcContent content = new SAgcContent().createPhotoAgc(imagePaths);
        CreateAgcActivity.startCreate(getContext2(),content,forParmeter,null);
    }

    private void onPickImagesClick(CreateAgcActivity.CreateNewAgcParmeter forParmeter, View v) {
        ClickTracker.onClick(v);
        MediaSelector.getInstance().setOptions(MediaSelector.defaultOptions())
                .pickImages(getContext2(), imagePaths -> onImagesPicked(forParmeter, imagePaths));
    }

    /**
     * A null or empty pick is ignored; otherwise all chosen images become one photo work.
     */
    private void onImagesPicked(CreateAgcActivity.CreateNewAgcParmeter forParmeter, List<String> imagePaths) {
        if (imagePaths == null || imagePaths.size() == 0)
            return;

        SAgcContent content = new SAgcContent().createPhotoAgc(imagePaths);
        CreateAgcActivity.startCreate(getContext2(),content,forParmeter,null);
    }

    /**
     * Callback receives the lesson's first audio URL, or null when permission is refused or no
     * audio is found.
     */
    public void requestStoryDownload(BaseActivity activity, BookOpener.ShareParams shareParams, ValueCallback2<String> callback) {
        //下载资源
        PermissionHelper.instance.requestStoragePermission(activity, isGranted -> downloadLesson(activity, shareParams, callback, isGranted));
    }

    /**
     * Static because all it needs comes in as arguments. A refusal answers the callback with null
     * right away; a grant shows a percentage dialog while the lesson loads, and the 30000 is
     * passed to the tracking session as given.
     */
    private static void downloadLesson(BaseActivity activity, BookOpener.ShareParams shareParams, ValueCallback2<String> callback, boolean isGranted) {
        if (isGranted) {
            TrackingSession session = new TrackingSession(activity, "downloadStroy", 30000);
            final ShowPercentProgress showPercentProgress = new ShowPercentProgress(activity);
            showPercentProgress.showProgress();
            AppBootstrap.userManager.loadLessonOfType(shareParams.mediaId, shareParams.contentType, session, showPercentProgress.getProgressListener(),
                    (isSuccess, lesson) -> {
                        postSelroTro(showPercentProgress, callback, isSuccess, lesson);
                    });
        }else{
            if(callback!=null)
                callback.onValue(null);
        }

    }

    /**
     * isSuccess is not used; the result is judged from the lesson itself, and the delivery is
     * posted to the event bus as a runnable instead of running inline.
     */
    private static void postSelroTro(final ShowPercentProgress showPercentProgress, final ValueCallback2<String> callback, boolean isSuccess, final Lesson lesson) {
        AppBootstrap.appRuntime.eventBus.post(() -> deliverAudioUrl(showPercentProgress, lesson, callback));
    }

    /**
     * Always dismisses the progress dialog first, then delivers the first audio item's URL when
     * the lesson has audio items, otherwise null; a null callback is skipped in every branch.
     */
    private static void deliverAudioUrl(ShowPercentProgress showPercentProgress, Lesson lesson, ValueCallback2<String> callback) {
        showPercentProgress.dismissProgress();
        if (lesson != null && lesson.hasAudio()) {
            if (lesson.getAgcAudioItems().size() > 0 && callback != null) {
                callback.onValue(((AgcAudioItem) lesson.getAgcAudioItems().get(0)).audioUrl);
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
     * One button acts as both search and cancel, depending on filterActive.
     */
    public void toggleSort(ColorFiltButton sortButton, BooleanFinishListener booleanFinishListener) {
        if (!filterActive) {
            showFilterInputDialog(sortButton, booleanFinishListener);
        } else {
            //正在搜索取消搜索
            clearFilter(sortButton, booleanFinishListener);
        }
    }

    public boolean isShowMyUpload() {
        return parameter.isShowMyUpload;
    }

    /**
     * Writes into the shared Parameter, changing which source the next loadPage uses and what
     * onItemClick and bindCell allow.
     */
    public void setShowMyUpload(boolean showMyUpload) {
        parameter.isShowMyUpload = showMyUpload;
    }
}
