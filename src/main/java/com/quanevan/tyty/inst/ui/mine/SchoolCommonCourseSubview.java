/*
 * Shows a paged grid of course papers (plain items, folders and courseware groups) inside a
 * right-hand fragment, acting as both the loader and the cell renderer of its own PagedListView.
 * loadPage picks one of three service queries from the Parameter flags and the current search
 * text, and hands each page to the list's callback. The mode field decides what a tap does (open
 * or pick a lesson, delete, toggle selection, edit sort weight), and bindCell redraws each cell's
 * icons from mode and selectedPapers. confirmSelection and finishWithSelection then act on the
 * collected selection. The list exists only after onRootViewReady, so most refresh and mode calls
 * do nothing before that.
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
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import app.ui.fragment.RightBaseFragment2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.ui.cell.MusicCourseCell;

import resource.SkinUtils;

import app.share.MaterialShareOption;
import app.share.ShareUtils;

import ui.subview.SubviewCollection;

import ui.paging.AddHeaderCell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.helper.ViewStyleHelper;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.callbacks2.LessonCallback;

import app.widget.ImageLoader;

import app.timing.TrackingSession;

import app.courseware2.CoursewareManager;

import app.bookopen.BookOpener;

import app.content.ContentItem;

import app.version.VersionSwitch;

import app.util.PermissionHelper;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import tracking.ClickTracker;

public class SchoolCommonCourseSubview extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {

    /**
     * Stored as given at construction and read on nearly every path: it picks the query, the
     * header cell, the empty text and how taps are routed; setShowMyUpload changes it later.
     */
    private Parameter param;
    /**
     * Built in onRootViewReady with a page size of 20; it stays null until then, which is why most
     * methods test it before use.
     */
    private PagedListView<Paper, GridView> listView;
    /**
     * Values other than these make onPaperClick do nothing, and bindCell then leaves the more
     * button's active state untouched.
     */
    private int mode = 0; //0普通,1删除,2分享,5移动,6 排序
    /**
     * Holds papers picked in share or move mode, or papers already assigned during lesson
     * selection; lookups use contains and remove, so they rely on Paper equality. Emptied when
     * mode returns to 0 and after a move that changed something.
     */
    private List<Paper> selectedPapers = new ArrayList<>();

    public int getMode() {
        return mode;
    }

    /**
     * The whole body is skipped while the list is null, so a mode set before the view exists is
     * not kept. Going back to 0 drops the selection; entering move mode with only folders and
     * groups loaded shows a toast but still switches. The redraw makes every cell's icons follow
     * the new mode.
     */
    public void setMode(int mode) {
        if (listView != null) {
            this.mode = mode;
            if (mode == 0) {
                selectedPapers.clear();
            } else if (mode == 5 && !hasMovableItems()) {
                ToastUtils.showResToast(getContext2(), R.string.message_tst_no_movable_musiccourse);
            }
            listView.notifyDataChanged();
        }
    }

    /**
     * Created on first use in requestVideoCapture and reused for later thumbnails.
     */
    private ImageLoader imageLoader;
    /**
     * True while a search text is applied; onSortClick uses it to choose between asking for text
     * and clearing it.
     */
    private boolean serialSet;

    /**
     * Sent as the filter argument of every loadPage query; null means no filter.
     */
    private String serialValue;

    public SchoolCommonCourseSubview(BaseActivity curContext, Parameter parameter) {
        super(curContext);
        param = parameter;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Full-screen layout gets 5 columns, otherwise 4.
        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);
        GridView content = pullToRefreshGridView.getRefreshableView();
        content.setNumColumns(param.mIsFullScreen ? 5 : 4);
        // This object serves as both the page loader and the cell renderer, so loadPage and
        // bindCell are called back by the list.
        listView = new PagedListView<>(getContext2(), this, this, pullToRefreshGridView, 20);
        // Evaluated once here and captured by the header click, so later changes to that setting
        // do not affect an already built view.
        boolean f0 = AppBootstrap.isProduct7Independent();
        //班级列表，学校列表的个人，是否显示，是新建单品还是新建作品
        if (param.mShowCreateItem && AppBootstrap.userSession.isTeacher() && param.isShowMyUpload) {
            listView.addHeaderItem(AddHeaderCell.of(R.string.button_s_chuan), (position, data) -> this.onCreateItemClick(f0, position, data));
        }
        listView.initialize();

        // Taps on items go to onPaperClick, which always returns false.
        listView.setOnItemClick((pos, s) -> onPaperClick(pos, s));

        if (param.mShowCreateItem) {
            // The extra tips line appears only in my-upload mode; without the create item there is
            // never a tips line.
            listView.setEmptyView(R.drawable.ls_default_works_icon,
                SkinUtils.getString(R.string.nodata_message_header_no_course),
                isMyUploadMode() ? SkinUtils.getString(R.string.nodata_message_content_no_music_course_tips) : null);
        } else {
            listView.setEmptyView(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_course), null);
        }

        // When pending task 27 fires, the list is refreshed; both values passed with it are
        // ignored.
        addPendingTask(27, (o, extra) -> onRefreshEvent(o, extra));

    }

    private void onRefreshEvent(int whatType, Object extra) {
        if (listView != null) {
            this.listView.refresh();
        }
    }

    /**
     * The first page load is started here, once layout is ready.
     */
    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        this.listView.refresh();
    }

    /**
     * Used after a move and after the search text changes, so the list is reloaded with the new
     * filter.
     */
    public void refreshList() {
        if (this.listView != null) {
            this.listView.reload();
        }
    }


    @Override
    public void onStart3() {
        super.onStart3();
        // When the hosting activity is already finishing at start, its resources are released.
        if (this.getContext2() != null && this.getContext2().isFinishing()) {
            this.getContext2().releaseResources();
        }
    }

    /**
     * The list is refreshed whether or not the delete succeeded; only on success is load-more also
     * turned off when the list then holds no items.
     */
    private void onPaperDeleted(boolean result) {
        if (result) {
            if (listView != null) {
                listView.refresh();
                if (listView.getCount() == 0) {
                    listView.setLoadMoreEnabled(false);
                }

            }
        } else {
            if (listView != null) {
                listView.refresh();
            }
        }
    }

    /**
     * Same handling as onPaperDeleted, used when a paper is removed from the class rather than
     * deleted.
     */
    private void onPaperRemovedFromClass(boolean result) {
        if (result) {
            if (listView != null) {
                listView.refresh();
                if (listView.getCount() == 0) {
                    listView.setLoadMoreEnabled(false);
                }

            }
        } else {
            if (listView != null) {
                listView.refresh();
            }
        }
    }

    /**
     * AgcShow content goes straight to the review screen, told whether a class group is set; any
     * other type is opened through BookOpener without recording. The more popup is dismissed on
     * both paths.
     */
    private void openShare(SShare sShare) {
        if (sShare.contentType == eContentType.AgcShow) {
            //接力秀,直接进入查看作品界面
            CustomeHomeworkReviewActivity.startShareNoSource(this.getContext2(), sShare, !(param.mClassGroupInfo == null), (resultCode, data) -> onReviewResult(resultCode, data));
        } else {
            BookOpener.openStoryWithProgress(this.getContext2(), new BookOpener.ShareParams(sShare), eLoadStoryType.noRecord, (isLoaded) -> onStoryOpened(isLoaded));
        }
        if (this.popup != null) {
            this.popup.dismiss();
        }
    }

    private static void onReviewResult(int resultCode, Intent data) {
    }

    private static void onStoryOpened(boolean isLoaded) {
    }

    private AnchoredPopupDialog popup;

    /**
     * Asks for storage permission, then downloads the lesson; the callback finally gets the first
     * audio URL or null.
     */
    public void checkStoryDownloadPermission(BaseActivity context, BookOpener.ShareParams shareParams, ValueCallback2<String> callback) {
        PermissionHelper.instance.requestStoragePermission(context, (granted) -> downloadStoryAudio(context, shareParams, callback, granted));
    }

    /**
     * When permission is refused the callback gets null at once. When granted, a progress dialog
     * is shown and its cancel listener is passed to the download so the user can stop it.
     */
    private static void downloadStoryAudio(BaseActivity context, BookOpener.ShareParams shareParams, ValueCallback2<String> callback, boolean granted) {
        if (granted) {
            TrackingSession session = new TrackingSession(context, "downloadStroy", 30000);
            ShowPercentProgress dlg = new ShowPercentProgress(context);
            dlg.showProgress();
            AppBootstrap.userManager.downloadLesson(shareParams.mediaId, shareParams.contentType, session, dlg.getCancelListener(), (hasBook, book) -> postSelroTro(dlg, callback, hasBook, book));
        } else {
            if (callback != null) {
                callback.onValue(null);
            }
        }
    }

    /**
     * Hands the result to the app event bus, and applySelroTro runs from there rather than
     * directly in the download callback.
     */
    private static void postSelroTro(ShowPercentProgress dlg, ValueCallback2<String> callback, boolean hasBook, Lesson book) {
        AppBootstrap.appRuntime.eventBus.post(() -> applySelroTro(dlg, book, callback));
    }

    /**
     * The dialog is closed first in every case. The callback gets a URL only when the book is
     * non-null, reports audio and has at least one audio item; with two items, for example, only
     * the first one's URL is passed. Every other case passes null.
     */
    private static void applySelroTro(ShowPercentProgress dlg, Lesson book, ValueCallback2<String> callback) {
        dlg.dismissProgress();
        if (book != null && book.hasAudio()) {
            if (book.getAgcAudioItems().size() > 0) {
                AgcAudioItem audioItem = book.getAgcAudioItems().get(0);

                if(callback!=null){
                    callback.onValue(audioItem.audioUrl);
                }
            } else {
                if (callback != null) {
                    callback.onValue(null);
                }
            }
        } else {
            if (callback != null) {
                callback.onValue(null);
            }
        }
    }

    /**
     * Exactly one plain paper is shared through the single-item path; several papers, or any
     * folder or group, go through shareAllPapers. An empty selection only shows a toast.
     */
    private void sharePapers() {

        if (selectedPapers.size() > 0) {
            if (selectedPapers.size() == 1 && !selectedPapers.get(0).isCoursewareGroup() && !selectedPapers.get(0).isFolder()) {
                Paper paper = selectedPapers.get(0);
                // Review is allowed when the subject has read content or all content.
                boolean canReview = AppBootstrap.subjectModelConfig.hasReadContent() || AppBootstrap.subjectModelConfig.hasAllContent;
                // The share target group is the personal folder in my-upload mode, the school
                // folder otherwise.
                ShareUtils.shareWithSilentFlag(getContext2(), paper.user.nickname, paper.contentType, paper.contentId, paper.title, paper.snapshotUrl, false, true, AppBootstrap.subjectModelConfig.isHasAchievement(), paper.hasVideo, true, canReview, eAgcType.tutorial, paper.contentType != eContentType.AgcShow,isMyUploadMode(),isMyUploadMode()? eShareGroupType.myFolder:eShareGroupType.schoolFolder);
            } else {
                // bCoureseware stays true only if no selected paper is a folder or group, and
                // isHasAchievement is its inverse, passed for two arguments. Example: two plain
                // papers give false; one folder among them gives true.
                boolean bCoureseware = true;
                boolean isHasAchievement;
                for (Paper paper : selectedPapers) {
                    if (paper.isFolder() || paper.isCoursewareGroup()) {
                        bCoureseware = false;
                        break;
                    }
                }

                if (bCoureseware) {
                    isHasAchievement = false;
                } else {
                    isHasAchievement = true;
                }

                ShareUtils.shareAllPapers(getContext2(), eContentType.Agc, selectedPapers, true, isHasAchievement, isHasAchievement, false, eAgcType.tutorial,isMyUploadMode());
            }

        } else {
            ToastUtils.showLongToast(this.getContext2(), SkinUtils.getString(R.string.description_please_select_content));
        }
    }

    private static void onMusicTaskDone(boolean b) {

    }

    private static void onAgcTaskDone(boolean incuriousity) {
    }


    /**
     * Dispatches on mode; the return value is always false.
     */
    private boolean onPaperClick(int position, Paper paper) {
        switch (mode) {
            case 0:
                // In normal mode a folder or group is opened only when mCanAddFolder is false;
                // with it true, the tap falls through and is handled like a plain paper below.
                if (paper.isCoursewareGroup() || paper.isFolder()) {
                    if (!param.mCanAddFolder) {
                        // With a subview stack, a nested non-full-screen subview is pushed that
                        // inherits the class, lesson listener, eFrom, category and my-upload flag;
                        // without one, a separate activity opens the folder.
                        if (param.mSubviewStock != null) {
                            InnerCoursewareSubview.Parameter parameter = new InnerCoursewareSubview.Parameter();
                            parameter.folderPaper = paper;
                            parameter.mAgcType = eAgcType.tutorial;
                            parameter.mClassGroupInfo = param.mClassGroupInfo;
                            parameter.mIsFullScreen = false;
                            parameter.mSubviewStock = param.mSubviewStock;
                            parameter.mSelectLessonListener = param.mSelectLessonListener;
                            parameter.eFrom = param.eFrom;
                            parameter.categoryId = param.categoryId;
                            parameter.isShowMyUpload = isMyUploadMode();
                            InnerCoursewareSubview tempView = new InnerCoursewareSubview(activity, parameter);
                            param.mSubviewStock.push(tempView);
                        } else {
                            MusicCourseActivity.start(activity, true, paper.title, paper.contentId, eAgcType.tutorial, paper.snapshotUrl, param.mShowCreateItem, param.showSearch, param.mClassGroupInfo, isMyUploadMode(),paper);
                        }
                        break;
                    }
                }
                // With a lesson listener the tap becomes a selection request, otherwise the
                // content itself is opened.
                if (param.mSelectLessonListener != null) {
                    //选择待布置的曲谱
                    param.mSelectLessonListener.selectLesson(paper.toAgcSimpleLesson(), 0, isSelected -> handlePaperSelection(paper, isSelected));
                } else {
                    openShare(paper.toShare());
                }
                break;
            case 1:

                // In a class context the share is removed from the class; otherwise my-upload
                // deletes the paper itself and any other list removes it through
                // CoursewareManager.
                if (param.mClassGroupInfo != null) {
                    ServiceRegistry.shareService.deleteShare(paper.shareId, (resp, e) -> onClassFolderPage(resp, e));
                } else {
                    //我的上传
                    if (isMyUploadMode()) {
                        new CoursewareManager().deletePaper(getContext2(), paper, (result) -> onPaperDeleted(result));
                    } else {
                        new CoursewareManager().deletePaperFromClass(getContext2(), paper, 0, (result) -> onPaperRemovedFromClass(result));
                    }
                }
                break;
            case 2:
                // Share mode toggles any paper, folders and groups included.
                toggleSelection(paper);
                break;
            case 5:
                // Move mode ignores courseware groups, but folders can still be toggled.
                if (!paper.isCoursewareGroup()) {
                    toggleSelection(paper);
                }
                break;
            case 6: //设置排序
                // Sorting is offered only outside my-upload mode.
                if (!param.isShowMyUpload) {
                    showSortDialog(paper);
                }
                break;
        }
        return false;
    }

    private void onClassFolderPage(ServiceResponse resp, Exception e) {
        // Only a handled success refreshes the list and, when it is then empty, turns off
        // load-more; failures are left to ErrorHandler.
        if (ErrorHandler.handleResponseInActivity(resp, e, "", false, false)) {
            if (listView != null) {
                listView.refresh();
                if (listView.getCount() == 0) {
                    listView.setLoadMoreEnabled(false);
                }
            }
        }
    }

    /**
     * Acts only when the listener reports the lesson as selected. While the listener is loading,
     * the paper is toggled locally and added to the listener's set. Otherwise, in a class context
     * the eFrom values "eFromZhibo" and "eFromCustomSelect" return the lesson at once and other
     * values assign it; without a class, the lesson is returned directly.
     */
    private void handlePaperSelection(Paper paper, boolean isSelected) {
        if (isSelected) {
            if (param.mSelectLessonListener.isLoading()) {
                toggleSelection(paper);
                param.mSelectLessonListener.addLesson(paper.toAgcSimpleLesson(), 0);
            } else {
                if (param.mClassGroupInfo != null) {
                    if (!TextUtils.isEmpty(param.eFrom) && (param.eFrom.equals("eFromZhibo") || param.eFrom.equals("eFromCustomSelect"))) {
                        //直播流程中的选曲谱,安排作业，这2个场景使用此流程
                        returnSelectedLesson(paper);
                    } else {
                        //班主页布置曲谱
                        param.mSelectLessonListener.assignLesson(paper.toAgcSimpleLesson(), SelectType.Def, 0, 0, (bAssignAudioSuccess) -> onMusicCourseSelected(paper, bAssignAudioSuccess));
                    }
                } else {
                    returnSelectedLesson(paper);
                }

            }

        }
    }

    /**
     * Adds the paper once, with no duplicates, and redraws so bindCell can mark it as assigned; it
     * stays marked until mode 0 clears the selection.
     */
    private void onMusicCourseSelected(Paper paper, boolean success) {
        if (selectedPapers == null) selectedPapers = new ArrayList<>();
        if (!selectedPapers.contains(paper)) {
            selectedPapers.add(paper);
        }

        if (listView != null) {
            listView.notifyDataChanged();
        }
    }

    private void returnSelectedLesson(Paper paper) {
        param.mSelectLessonListener.returnLesson(paper.toAgcSimpleLesson(), 0);
    }

    private boolean isFolderOrGroup(Paper paper) {
        return paper.isFolder() || paper.isCoursewareGroup();
    }

    /**
     * True only in the multi-pick flow where the listener exists and reports loading.
     */
    private boolean isLessonSelectMode() {
        return param.mSelectLessonListener != null && param.mSelectLessonListener.isLoading();
    }

    /**
     * Returns true at the first loaded paper that is neither folder nor group; false before the
     * view exists or when only folders and groups are loaded.
     */
    private boolean hasMovableItems() {
        if (listView != null) {
            for (Paper paper : listView.getItems()) {
                if (!paper.isFolder() && !paper.isCoursewareGroup()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Share mode puts new picks at the front, other modes at the end. Example: picking A then B
     * gives [B, A] in mode 2 and [A, B] in mode 5. Picking an already selected paper removes it.
     */
    private void toggleSelection(Paper paper) {
        if (selectedPapers == null) selectedPapers = new ArrayList<>();
        if (selectedPapers.contains(paper)) {
            selectedPapers.remove(paper);
        } else {
            if (mode == 2) {
                selectedPapers.add(0, paper);
            } else {
                selectedPapers.add(paper);
            }

        }
        if (listView != null) {
            listView.notifyDataChanged();
        }
    }

    /**
     * Plays the click sound first. With f0 true a new item is created directly while the list
     * count is below maxCreatCount, otherwise a limit toast is shown; with f0 false the media
     * source menu opens instead. Always returns false.
     */
    private boolean onCreateItemClick(boolean f0, int position, Object item) {
        AppBootstrap.soundManager.playClick();
        //新建新曲谱课
        if (f0) {
            if (listView.getCount() < AppBootstrap.kidsSetting.maxCreatCount) {
                CreateAgcActivity.CreateNewAgcParmeter parameter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, "", false, null);
                CreateAgcActivity.startCreate(this.activity, null, parameter, null);
            } else {
                showLongToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
            }
        }
        //新建曲谱课
        else {
            CreateAgcActivity.CreateNewAgcParmeter parameter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_upload_course), false, eAgcType.tutorial);
            new MediaSourceDialogHelper().showMediaSourceMenu(this.activity,parameter,SkinUtils.getString(R.string.title_select_course_mode));
        }
        return false;
    }

    public boolean isMyUploadMode() {
        return param.isShowMyUpload;
    }

    /**
     * Students always get the read and practice menu. For teachers, AgcShow opens directly, Agc
     * opens directly when class data is shown and otherwise shows a function popup anchored at the
     * given view's window position; teachers do nothing for other content types.
     */
    private void onMoreClick(Paper paper, View button, View view1) {
        ClickTracker.onClick(view1);
        if (AppBootstrap.userSession.isStudent()) {
            showShareActions(paper.toShare(), button);
        } else {
            if (paper.contentType == eContentType.AgcShow) {
                openShare(paper.toShare());
            } else if (paper.contentType == eContentType.Agc) {
                if (param.mShowClassData) {
                    openShare(paper.toShare());
                } else {
                    FunctionButtonPanel panel = new FunctionButtonPanel();
                    int location[] = new int[2];
                    button.getLocationInWindow(location);

                    // The popup is kept in a field so openShare and openMusicCourse can dismiss it
                    // after acting. Its width and height come from the scaler applied to 227 and
                    // 367.
                    popup = panel.createDialogWithOptions(activity, R.layout.dialog_music_course_select_funtion, location[0], location[1], AppBootstrap.appRuntime.dimenScaler.scaleX(227), AppBootstrap.appRuntime.dimenScaler.scaleY(367), false, eAgcType.tutorial, v -> onDialogShowClick(paper, v), null, v -> onDialogCreateClick(paper, v));
                    popup.show();
                }
            }
        }
    }

    private void onDialogShowClick(Paper paper, View view) {
        ClickTracker.onClick(view);
        //打开分享内容
        openShare(paper.toShare());
    }

    private void onDialogCreateClick(Paper paper, View view) {
        //点击新建作品
        ClickTracker.onClick(view);
        openMusicCourse(paper);
    }

    /**
     * Starts creation with this paper as the source, then closes the popup if one is open.
     */
    private void openMusicCourse(Paper paper) {
        //点击新建作品
        CreateAgcActivity.startWithSource(getContext2(), new CreateAgcActivity.CreateAgcSource(paper.contentId, eAgcType.tutorial, paper.contentType), paper.title,  (sendOut) -> onMusicTaskDone(sendOut));
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * AgcShow opens at once; other types get a two-item menu whose read item opens the content and
     * whose practice item fetches the assigned item first.
     */
    private void showShareActions(SShare share, View view) {
        if (share.contentType == eContentType.AgcShow) {
            openShare(share);
        } else {

            FunctionMenuBuilder
                .create(getContext2())
                .addItem(FunctionMenuBuilder.createReadItem(v -> openShareDetail(share, v), R.string.button_c_kan))
                .addItem(FunctionMenuBuilder.createPracticeItem( false, v -> fetchShareAgc(share, v)))
                .show(view);
        }
    }

    private void openShareDetail(SShare paper, View view) {
        ClickTracker.onClick(view);
        this.openShare(paper);
    }

    /**
     * Converts each selected paper to a request item in selection order and lets CoursewareManager
     * offer move targets within courseware_inst_all; an empty selection only shows a toast.
     */
    private void addSelectedToCoursewares() {
        if (selectedPapers.size() > 0) {
            List<SCoursewares> requestItems = new ArrayList<>();
            for (Paper item : selectedPapers) {
                requestItems.add(new SCoursewares().fromPaper(item));
            }

            new CoursewareManager().loadMoveTargets(activity, "", requestItems, false, (changed) -> onMoveFinished(changed), eCategoryType.courseware_inst_all,isMyUploadMode());
        } else {
            ToastUtils.showLongToast(this.getContext2(), SkinUtils.getString(R.string.description_please_select_content));
        }
    }

    /**
     * The selection is cleared and the list reloaded only when something changed; otherwise the
     * picks are kept for another try.
     */
    private void onMoveFinished(boolean changed) {
        if (changed) {
            selectedPapers.clear();
            //刷新当前列表
            refreshList();
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Every cell starts with the default book cover drawable.
        MusicCourseCell cell = new MusicCourseCell(R.drawable.ls_book_default);
        return cell.createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View view, Paper paper) {
        // Views whose tag is not a MusicCourseCell are left untouched.
        if (view.getTag() instanceof MusicCourseCell) {
            MusicCourseCell cell = (MusicCourseCell) view.getTag();
            cell.title.setText(paper.title);
            //如果是一个ACU包尝试获取图片的URL,如果是课件，没有则获取默认
            if (paper.isCoursewareGroup() || paper.isFolder()) {
                AppBootstrap.contentObserver.loadCover(paper.snapshotUrl, cell.cover);
                cell.uploader.setText("");
                cell.tagIcon.setImageDrawable(SkinUtils.getDrawable(VersionSwitch.pickIntByMode(R.drawable.ls_tag_course_anthology, R.drawable.ls_tag_course_anthology_portrait)));
                setViewShown(cell.tagIcon, true);
            } else {
                AppBootstrap.contentObserver.loadImage(paper.snapshotUrl, cell.cover, false);

                if (!AppBootstrap.userSession.isStudent()) {
                    cell.uploader.setText(String.format(SkinUtils.getString(R.string.description_upload_music_or_course), paper.user.nickname));
                }
                setViewShown(cell.tagIcon, false);
            }

            // The uploader line is visible only outside a class context, whatever text was set
            // above.
            setViewShown(cell.uploader, param.mClassGroupInfo == null);
            setViewShown(cell.showIcon, paper.contentType == eContentType.AgcShow);

            setViewShown(cell.deleteIcon, 1 == mode);
            // Because && binds tighter than ||, the first term is move mode with a non-group
            // paper. The icon also shows in share mode, and in multi-pick for plain papers except
            // AgcShow papers when eFrom is "eFromArea". Example: an AgcShow paper in multi-pick is
            // hidden with eFrom "eFromArea" and shown with eFrom null.
            setViewShown(cell.selectIcon, (5 == mode) && !paper.isCoursewareGroup() || 2 == mode || (isLessonSelectMode() && !isFolderOrGroup(paper) && (TextUtils.isEmpty(param.eFrom) ||
                !param.eFrom.equals("eFromArea") || (param.eFrom.equals("eFromArea") && paper.contentType != eContentType.AgcShow))));
            setViewShown(cell.sortText, 6 == mode);
            setViewShown(cell.moreButton, shouldShowAction(cell, paper));
            // Selected papers get the filled icon, others the empty one.
            if (selectedPapers.contains(paper)) {
                SkinUtils.setImageResource(cell.selectIcon, R.drawable.ls_icon_send);

            } else {
                SkinUtils.setImageResource(cell.selectIcon, R.drawable.ls_icon_send_n);
            }


            // For "eFromListenMusic" the icon's visibility depends only on whether the paper has
            // audio, overriding the rule above.
            if ("eFromListenMusic".equals(param.eFrom)) {
                cell.selectIcon.setVisibility(paper.hasAudio ? View.VISIBLE : View.GONE);
            }

            // These last checks win over the earlier ones: in normal mode in a class context,
            // outside the three listed eFrom values, assigned papers show the plus icon and all
            // others hide the icon.
            if ((mode == 0 && param.mClassGroupInfo != null && !"eFromListenMusic".equals(param.eFrom)
                && !"eFromLetureBooks".equals(param.eFrom) && !"eFromPractiseSelect".equals(param.eFrom)) && selectedPapers.contains(paper)) {
                SkinUtils.setImageResource(cell.selectIcon, R.drawable.ls_plus_btn);
                cell.selectIcon.setVisibility(View.VISIBLE);
            } else if ((mode == 0 && param.mClassGroupInfo != null && !"eFromListenMusic".equals(param.eFrom)
                && !"eFromLetureBooks".equals(param.eFrom) && !"eFromPractiseSelect".equals(param.eFrom)) && !selectedPapers.contains(paper)) {
                cell.selectIcon.setVisibility(View.GONE);
            }

            // Sort text is drawn at a fixed size of 24.
            cell.sortText.setTextSize(24);
            cell.sortText.setText(paper.sortWeight);

            // The whole cell view is passed as the anchor for the popup, while the clicked button
            // itself goes to click tracking.
            cell.moreButton.setOnClickListener((view1) -> onMoreClick(paper, view, view1));
            // In share and move modes the more button is inactive while the select icon shows, in
            // delete mode while the delete icon shows, and in normal mode it is always active.
            if (2 == mode || 5 == mode) {
                ViewStyleHelper.setActive(cell.moreButton, cell.selectIcon.getVisibility() != View.VISIBLE);
            } else if (1 == mode) {
                ViewStyleHelper.setActive(cell.moreButton, cell.deleteIcon.getVisibility() != View.VISIBLE);
            } else if (mode == 0) {
                ViewStyleHelper.setActive(cell.moreButton, true);
            }
        }
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    @Override
    public Class<?> getCellClass() {
        return MusicCourseCell.class;
    }

    /**
     * Hidden whenever the holder already has actions. Otherwise shown only for the user's own
     * plain, non-AgcShow papers in my-upload mode when no lesson listener is set.
     */
    private boolean shouldShowAction(MusicCourseCell holder, Paper paper) {
        if (holder.hasActions()) {
            return false;
        }
        if (param.isShowMyUpload && param.mSelectLessonListener == null &&
            !paper.isCoursewareGroup() && !paper.isFolder()
            && paper.contentType != eContentType.AgcShow && isOwnPaper(paper)) {
            return true;
        }
        return false;
    }

    private void showSortDialog(Paper paper) {
        // The prompt includes the paper's current sort weight, and the entered text goes to
        // submitSortNumber.
        InputDialog sortNumDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_p_xu), "", String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_num_enq_d), paper.sortWeight), (value) -> submitSortNumber(paper, value));
        sortNumDialog.show();
    }

    /**
     * Without class data a teacher owns a paper only when its user id equals the session user id,
     * and non-teachers reach the final false; with class data the result is simply whether the
     * user is a student.
     */
    private boolean isOwnPaper(Paper paper) {
        if (!param.mShowClassData) {
            if (AppBootstrap.userSession.isTeacher()) {
                //是否本人创建
                return paper.user.userId.equals(AppBootstrap.userSession.profile.userId);
            } else {
                AppBootstrap.userSession.isStudent();
            }
        } else {
            return AppBootstrap.userSession.isStudent();
        }
        return false;
    }

    private void submitSortNumber(Paper paper, String value) {
        // Accepts text that is digits only after trimming and parses to more than zero: "3"
        // passes, "0", "-1" and "a" only show the toast. The entered string is sent as given: to
        // the class share sort in a class context, to the personal sort by share id in my-upload
        // mode, and otherwise to the sort by content id and type.
        if (value != null && ValidationUtils.isDigitsOnly(value.trim()) && ValidationUtils.parsePosition(value) > 0) {
            if (param.mClassGroupInfo != null) {
                ServiceRegistry.shareService.setShareSort(param.mClassGroupInfo.id, paper.shareId, value, eQueryMeidaType.show_tutorial, (resp, e) -> onClassSortSaved(resp, e));
            } else if (isMyUploadMode()) {
                ServiceRegistry.lessonService.sortCategory(paper.shareId, value, (resp, e) -> onMySortSaved(resp, e));
            } else {
                ServiceRegistry.lessonService.sortCategoryByType(paper.contentId, paper.contentType, value, eCategoryType.courseware_inst_all, (resp, e) -> onDefaultSortSaved(resp, e));
            }
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_right_serial_num), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result of the sort by content id: a handled success reloads the list, anything else shows
     * the retry toast.
     */
    private void onDefaultSortSaved(ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.description_p_xu))) {
            listView.refresh();
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result of the my-upload sort, handled the same way.
     */
    private void onMySortSaved(ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.description_p_xu))) {
            listView.refresh();
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result of the class share sort, handled the same way.
     */
    private void onClassSortSaved(ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.description_p_xu))) {
            listView.refresh();
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the caller know whether a search text is active, for example to style its button.
     */
    public boolean isSerialSet() {
        return serialSet;
    }

    /**
     * Works as a toggle: the first press asks for text, the next press clears it.
     */
    public void onSortClick(ColorFiltButton button, BooleanFinishListener naBarListener) {
        if (!serialSet) {
            showSortInputDialog(button, naBarListener);
        } else {
            resetSerial(button, naBarListener);
        }
    }


    private void showSortInputDialog(ColorFiltButton button, BooleanFinishListener naBarListener) {
        InputDialog sortNumDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.message_tst_input_name), (value) -> applySortSerial(button, naBarListener, value));
        sortNumDialog.show();
    }

    /**
     * Clears the filter, turns the button back to the search label, reloads without a filter and
     * reports false. The button may be null here, but the listener must not be.
     */
    private void resetSerial(ColorFiltButton button, BooleanFinishListener naBarListener) {
        //重置
        serialValue = null;
        serialSet = false;
        if (button != null) {
            SkinUtils.setText(button, R.string.button_s_suo);
            button.updateColor();
        }
        refreshList();
        naBarListener.onFinish(serialSet);
    }

    /**
     * Any value, including an empty one, is stored as the filter; the button then shows the cancel
     * label, the list reloads and true is reported.
     */
    private void applySortSerial(ColorFiltButton button, BooleanFinishListener naBarListener, String value) {
        serialValue = value;
        serialSet = true;
        SkinUtils.setText(button, R.string.button_q_xiao);
        refreshList();
        button.updateColor();
        naBarListener.onFinish(serialSet);
    }

    public void confirmSelection() {
        // Only share mode and move mode act; every other mode ignores the call.
        switch (mode) {
            case 2:
                sharePapers();
                break;
            case 5:
                addSelectedToCoursewares();
                break;
        }
    }

    /**
     * With eFrom "eFromArea" the selection is shared; otherwise the lesson listener, which must be
     * set on this path, fills the result intent and the activity finishes with RESULT_OK.
     */
    public void finishWithSelection() {
        if (!TextUtils.isEmpty(param.eFrom) && param.eFrom.equals("eFromArea")) {
            shareSelectedItems();
        } else {
            Intent intent = new Intent();
            param.mSelectLessonListener.fillResult(intent);
            getContext2().setResult(Activity.RESULT_OK, intent);
            getContext2().finish();
        }
    }


    /*******************************************
     * 分享相关方法
     **********************************************/

    /**
     * 公用分享接口
     */
    public void shareSelectedItems() {
        // An empty selection only shows a toast and returns.
        if (selectedPapers.size() == 0) {
            ToastUtils.showLongToast(this.getContext2(), SkinUtils.getString(R.string.description_please_select_content));
            return;
        }
        List<ShareParamter> shareList = new ArrayList<>();
        for (int i = 0; i < selectedPapers.size(); i++) {
            // One share entry per selected paper, built from its content id, title and type, in
            // selection order.
            ShareParamter shareParamter = new ShareParamter(selectedPapers.get(i).contentId, selectedPapers.get(i).title, selectedPapers.get(i).contentType);
            shareList.add(shareParamter);
        }
        MaterialShareOption option = new MaterialShareOption(shareList);
        // The configured category id is sent with the shared items.
        option.shareAllWithMessage(param.categoryId);
    }


    /**
     * Nothing happens without camera permission; with it, video capture opens and the captured
     * data goes to requestVideoCapture.
     */
    private void onCameraPermission(SShare shareInfo, boolean granted) {
        if (!granted) {
            return;
        }
        CreateAgcActivity.CreateNewAgcParmeter parameter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_upload_course), false, eAgcType.tutorial);
        new MediaSourceDialogHelper().captureVideoWithCallback(this.getContext2(), parameter, (data) -> requestVideoCapture(shareInfo, data), null, null);
    }

    private void createVideoAgcFromShare(SShare shareInfo, String videodata, Boolean result, String coverPath) {
        // Builds a practice item from the share and attaches video content made from the captured
        // data and the local cover path.
        ContentItem originalAgc = ContentItem.createDetailed(shareInfo.title, shareInfo.mediaId, shareInfo.contentType, eAgcType.practice, true, null, null);

        SAgcContent agcContent = SAgcContent.createVideoAgc(videodata, coverPath);
        originalAgc.content = agcContent;

        CreateAgcActivity.startWithSource(getContext2(), new CreateAgcActivity.CreateAgcSource(originalAgc), (sent) -> onVideoAgcDone(sent));
    }

    private static void onVideoAgcDone(boolean b) {

    }

    /**
     * A loading indicator stays up until onAgcFetchedForMusic dismisses it.
     */
    private void fetchShareAgc(SShare share, View view) {
        ClickTracker.onClick(view);
        showLoading2();
        ServiceRegistry.articleService.loadAssignedAgc(share.mediaId, share.contentType, (agc, e) -> onAgcFetchedForMusic(share, agc, e));
    }

    private void onAgcFetchedForMusic(SShare share, AgcResponse resp, Exception e) {
        dismissLoading2();
        // Needs both no exception and a response; the response's content may still be null, and
        // handleMusicContent deals with that.
        if (e == null && resp != null) {
            handleMusicContent(share, resp.content);
        } else {
            ErrorHandler.handleErrorAndShow(getContext2(), resp, e, "", false);
        }
    }

    /**
     * Four routes: no content with a song library downloads the audio, asks for the camera and
     * captures video; no content without a library creates a practice item from the share; content
     * with a library loads details and then asks for the camera; content without a library opens
     * the review as music_score.
     */
    private void handleMusicContent(SShare share, SAgcContent contentInfo) {
        if (contentInfo == null) {
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                checkStoryDownloadPermission(getContext2(), new BookOpener.ShareParams(share), (path) -> requestCameraForPaper(share, path));
            } else {
                ContentItem source = ContentItem.create(share.title, share.mediaId, share.contentType, eAgcType.practice);
                source.content = contentInfo;
                CreateAgcActivity.startWithSource(this.getContext2(), new CreateAgcActivity.CreateAgcSource(source), (cont) -> onAgcTaskDone(cont));
            }
            return;
        }
        if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
            ServiceRegistry.articleService.loadContentDetail(share.contentType,share.mediaId, (resp, e) -> onSongFetched(contentInfo, share, resp, e));
        } else {
            CustomeHomeworkReviewActivity.startWithAgc(this.getContext2(), contentInfo.id, contentInfo.title, share.mediaId, share.contentType, eAgcType.music_score, null, null, true);
        }
    }

    private void onSongFetched(SAgcContent contentInfo, SShare share, AgcResponse response, Exception e) {
        // Camera permission is asked next; on grant the review opens in the tutorial type.
        PermissionHelper.instance.requestPermissions(getContext2(), new String[]{Manifest.permission.CAMERA}, (granted) -> onHomeworkCameraResult(contentInfo, share, granted));
    }

    private void onHomeworkCameraResult(SAgcContent contentInfo, SShare share, boolean granted) {
        if (!granted) {
            return;
        }
        CustomeHomeworkReviewActivity.startWithAgc(this.getContext2(), contentInfo.id, contentInfo.title, share.mediaId, share.contentType, eAgcType.tutorial, null, null, true);
    }

    private void requestCameraForPaper(SShare share, String story) {
        // Camera permission must be granted before onCameraPermission starts the capture flow.
        PermissionHelper.instance.requestPermissions(getContext2(), new String[]{Manifest.permission.CAMERA}, (granted) -> onCameraPermission(share, granted));
    }

    private void requestVideoCapture(SShare share, String data) {
        // The thumbnail is loaded from the captured data, and its result and local path then feed
        // createVideoAgcFromShare.
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        //得到封面后再录制视频
        imageLoader.loadVideoThumb(data, (bSuccess, localdata) -> createVideoAgcFromShare(share, data, bSuccess, localdata));
    }


    /**
     * Changes which source later page loads use; it does not refresh the list by itself.
     */
    public void setShowMyUpload(boolean isMyUpload) {
        param.isShowMyUpload = isMyUpload;
    }

    /**
     * 加载数据
     */
    @Override
    public void loadPage(int pageOffset, int pageSize, ListCallback<Paper> listener) {
        // Class data requires mClassGroupInfo to be set; each of the three queries receives the
        // same offset, size and search text.
        if (param.mShowClassData) {//显示老师班级所有人的课本
            ServiceRegistry.schoolService.getGroupContents(param.mClassGroupInfo.id, eQueryMeidaType.show_tutorial, pageOffset, pageSize, serialValue, (papers, ex) -> onClassPage(listener, papers, ex));
        } else {
            //音乐课库的个人，音乐课库的采集

            if (param.isShowMyUpload) {
                ServiceRegistry.lessonService.listMyPapers(pageOffset, pageSize, serialValue, eCategoryType.courseware_inst_all, (papers, ex) -> onUploadPage(listener, papers, ex));
            } else {
                ServiceRegistry.lessonService.listInstPapers(pageOffset, pageSize, serialValue, eCategoryType.courseware_inst_all, (papers, ex) -> onDefaultPage(listener, papers, ex));
            }


        }
    }

    /**
     * On a handled success the page's papers go to the list; otherwise a ServiceResult wrapping
     * the response and exception is passed instead.
     */
    private void onClassPage(ListCallback<Paper> listener, PapersResponse papers, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), papers, ex, SkinUtils.getString(R.string.message_tst_get_create_product))) {
            listener.c(papers.papers, null);
        } else {
            listener.c(null, new ServiceResult(papers, ex));
        }
    }

    /**
     * Same handling as onClassPage, for the my-upload query.
     */
    private void onUploadPage(ListCallback<Paper> listener, PapersResponse papers, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), papers, ex, SkinUtils.getString(R.string.message_tst_get_create_product))) {
            listener.c(papers.papers, null);
        } else {
            listener.c(null, new ServiceResult(papers, ex));
        }
    }

    /**
     * Reports errors without a context and, on failure, wraps only the exception.
     */
    private static void onDefaultPage(ListCallback<Paper> listener, PapersResponse papers, Exception ex) {
        if (ErrorHandler.handleResponseInActivity(papers, ex, SkinUtils.getString(R.string.description_hqkj), false, false)) {
            listener.c(papers.papers, null);
        } else {
            listener.c(null, new ServiceResult(ex));
        }
    }

    /**
     * Defaults are creation enabled and full screen, with every other flag false and every
     * reference null.
     */
    public static class Parameter implements Serializable {
        public boolean mShowCreateItem = true;

        public boolean isShowMyUpload;
        public SGroupInfo mClassGroupInfo;

        public boolean mShowClassData; //显示班级其他人的课本

        /**
         * Decides between 5 and 4 grid columns.
         */
        public boolean mIsFullScreen = true;

        /**
         * When set, folder taps push a nested subview here instead of starting an activity.
         */
        public SubviewCollection mSubviewStock;

        /**
         * When set, normal-mode taps pick lessons instead of opening content; finishWithSelection
         * also relies on it.
         */
        public LessonCallback mSelectLessonListener;

        /**
         * Compared in code with "eFromZhibo", "eFromCustomSelect", "eFromArea",
         * "eFromListenMusic", "eFromLetureBooks" and "eFromPractiseSelect"; null or other values
         * take the default paths.
         */
        public String eFrom;

        public String categoryId;

        /**
         * When true, folder and group taps in normal mode are handled like plain papers instead of
         * being opened.
         */
        public boolean mCanAddFolder;

        /**
         * Only forwarded to MusicCourseActivity when a folder opens there.
         */
        public boolean showSearch;

    }

}
