/*
 * Shows a paged, searchable list of course papers and lets the user open, pick, delete,
 * move-select, re-sort, share or create them. The paging list is built in onRootViewReady, first
 * filled in onLayoutReady, and pulls pages through loadPage, which picks one of three services
 * from the Parameter flags. Each row is drawn by bindCell from three shared values: listMode,
 * selectedPapers and params. A tap goes to onPaperClick, which branches on listMode; delete and
 * sort calls reload the list when they finish. Some menu paths chain several callbacks in a row:
 * permission request, download or capture, then opening an editor or viewer.
 */
package com.quanevan.tyty.inst.ui.mine;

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
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.commonqp.ui.base.SplitActivityBasePort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.content.ContentItem;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.bookopen.BookOpener;
import app.courseware2.CoursewareManager;
import app.share.MaterialShareOption;
import app.footer.FooterBar;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.timing.TrackingSession;
import app.ui.cell.MusicCourseCell;
import app.version.VersionSwitch;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import app.widget.ImageLoader;
import app.callbacks2.LessonCallback;
import app.helper.ViewStyleHelper;
import callback.ValueCallback2;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.AddHeaderCell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.subview.SubviewCollection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * As PagedLoader it supplies pages, as CellRenderer it makes and binds row views, and as
 * SearchListener it takes keywords from the embedded search bar.
 */
public class SchoolCommonCourseSubview_V extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper>, SearchListener {
    /**
     * Reads the live flag in params, so a later setShowMyUpload call changes which service
     * loadPage uses and which delete and sort routes run.
     */
    public boolean isMyUploadMode() {
        return params.isShowMyUpload;
    }

    public int getListMode() {
        return listMode;
    }

    /**
     * Does nothing until onRootViewReady has created pagingList, so a mode set before then is
     * lost. Mode 0 empties the selection. Mode 5 with no movable paper shows a toast but still
     * switches mode. notifyDataChanged then re-binds every row so the icons match the new mode.
     */
    public void setListMode(int mode) {
        if (pagingList != null) {
            listMode = mode;
            if (mode == 0) {
                selectedPapers.clear();
            } else if (mode == 5 && !hasMovablePaper()) {
                ToastUtils.showToast(getContext2(), R.string.message_tst_no_movable_musiccourse);
            }
            pagingList.notifyDataChanged();
        }
    }

    /**
     * Kept by reference from the constructor; setShowMyUpload writes into it, and onPaperClick
     * copies several of its fields into folder subviews.
     */
    private Parameter params;

    /**
     * Option set given at construction and read on every bind, click and load. When mShowClassData
     * is true, loadPage reads mClassGroupInfo.id, so mClassGroupInfo must be non-null in that
     * case.
     */
    public static class Parameter implements Serializable {
        public SGroupInfo mClassGroupInfo;
        public boolean showSearch; // 显示搜索按钮
        public boolean mCanAddFolder; // 能够添加目录
        public boolean mShowClassData;//显示上课数据or选择课程（不显示）区别
        /**
         * Compared only against fixed string literals. Each check is either written as
         * "literal".equals(eFrom) or guarded by TextUtils.isEmpty, so a null or empty value
         * matches none of them.
         */
        public String eFrom;
        /**
         * Passed on to folder subviews and used as the target when sharing the selection in
         * submitSelectedToShare.
         */
        public String categoryId;
        /**
         * Together with a teacher account and my-upload mode, adds the upload header cell; it also
         * decides whether the empty view shows its extra tip.
         */
        public boolean mShowCreateItem = true;
        public boolean mIsFullScreen = true;
        /**
         * When non-null, opening a folder pushes an InnerCoursewareSubview onto this collection
         * instead of starting a new MusicCourseActivity.
         */
        public SubviewCollection mSubviewStock;
        public boolean isShowMyUpload;
        /**
         * Non-null puts the list into lesson-picking use: taps hand lessons to this listener, and
         * in multi-select it adds a confirm footer and selection icons.
         */
        public LessonCallback mSelectLessonListener;
    }


    /**
     * Only stores the options; all views are built later in onRootViewReady.
     */
    public SchoolCommonCourseSubview_V(BaseActivity context, Parameter s) {
        super(context);
        this.params = s;
    }

    /**
     * Null until onRootViewReady, which creates it with a page size of 20; the public methods
     * check for null before using it.
     */
    private PagedListView<Paper, ListView> pagingList;
    /**
     * Created on first use in requestVideoAgcName and then reused; it only loads video thumbnails
     * here.
     */
    private ImageLoader keywordSearcher;
    //选中的对象
    private List<Paper> selectedPapers = new ArrayList<Paper>();

    /**
     * bindCell skips any view whose tag is not an instance of this class.
     */
    @Override
    public Class<?> getCellClass() {
        return MusicCourseCell.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        // Builds a MusicCourseCell with the default book drawable as its placeholder cover,
        // inflated into the given parent.
        return new MusicCourseCell(R.drawable.ls_book_default).createView(getLayoutInflater2(), viewGroup);
    }

    /**
     * Case by case: outside class data, a teacher owns a paper only when paper.user.userId equals
     * their profile userId, and an institution owns nothing. Inside class data, an institution
     * owns every paper. Every other combination gives false. The teacher comparison dereferences
     * paper.user, so it must be set.
     */
    private boolean isOwnPaper(Paper paper) {
        boolean isOwn = false;
        if (!params.mShowClassData) {
            if (AppBootstrap.userSession.isTeacher()) {
                isOwn = paper.user.userId.equals(AppBootstrap.userSession.profile.userId);
            } else if (AppBootstrap.userSession.isInstitution()) {
                isOwn = false;
            }
        } else {
            if (AppBootstrap.userSession.isInstitution()) {
                isOwn = true;
            }
        }
        return isOwn;
    }

    private boolean isFolderOrGroup(Paper paper) {
        boolean isFolderOrGroup = false;
        isFolderOrGroup = paper.isFolder() || paper.isCoursewareGroup();
        return isFolderOrGroup;
    }

    /**
     * Any cell that reports hasActions hides the send icon. Otherwise the icon needs all of these:
     * my-upload mode, no lesson listener, a plain item (not a folder or group), content type other
     * than AgcShow, and ownership by isOwnPaper.
     */
    private boolean isSendVisible(MusicCourseCell cell, Paper paper) {
        boolean isVisible = false;
        if (cell.hasActions()) {
            return false;
        }
        if (params.isShowMyUpload && params.mSelectLessonListener == null && !paper.isCoursewareGroup() && !paper.isFolder() && paper.contentType != eContentType.AgcShow && isOwnPaper(paper)) {
            isVisible = true;
        }
        return isVisible;
    }

    /**
     * True only when a listener exists and reports multi-select; a single-select listener does not
     * count.
     */
    private boolean isLessonSelectMode() {
        return params.mSelectLessonListener != null && params.mSelectLessonListener.isMultiSelect();
    }

    @Override
    public void setCellVisible(View view, boolean b) {

    }

    /**
     * Sets every widget of one row from the paper, listMode and selectedPapers. It runs again for
     * all rows whenever notifyDataChanged is called after a mode or selection change.
     */
    @Override
    public void bindCell(int cellIndex, View cellView, final Paper paper) {
        if (cellView.getTag() instanceof MusicCourseCell) {
            MusicCourseCell cell = (MusicCourseCell) cellView.getTag();

            cell.titleDesc.setText(paper.title);

            // Folders and courseware groups get a placeholder cover and a blank bottom line. Other
            // papers load their snapshot and, for non-institution users, a bottom line formatted
            // with the uploader's nickname.
            boolean isCoursewareFolder = paper.isCoursewareGroup() || paper.isFolder();
            if (isCoursewareFolder) {
                AppBootstrap.contentObserver.loadPlaceholder(paper.snapshotUrl, cell.cover);
                cell.titleBottom.setText("");
            } else {
                AppBootstrap.contentObserver.loadImage(paper.snapshotUrl, cell.cover, false);
                if (!AppBootstrap.userSession.isInstitution()) {
                    cell.titleBottom.setText(String.format(SkinUtils.getString(R.string.description_upload_music_or_course), paper.user.nickname));
                }
            }
            // Inside a class group the bottom line is hidden whatever text it has.
            setViewShown(cell.titleBottom, params.mClassGroupInfo == null);

            if (isCoursewareFolder) {
                // The folder tag drawable is chosen by VersionSwitch.pickIntByMode between the
                // landscape and portrait variants.
                cell.label.setImageDrawable(SkinUtils.getDrawable(VersionSwitch.pickIntByMode(R.drawable.ls_tag_course_anthology, R.drawable.ls_tag_course_anthology_portrait)));
                setViewShown(cell.label, true);
            } else {
                setViewShown(cell.label, false);
            }

            // The flag marks AgcShow papers and is hidden for every other type.
            setViewShown(cell.flag, paper.contentType == eContentType.AgcShow);

            //listMode 为1时，是显示的是删除按钮
            setViewShown(cell.deleteBtn, 1 == listMode);

            //--------------判断选项图标显示
            boolean canShareShow = false;
            // && binds tighter than ||, so any one of three cases shows the icon: mode 5 for
            // anything but a courseware group, mode 2 for any paper, or multi-select picking of a
            // plain item. The picking case excludes AgcShow papers only when eFrom is "eFromArea".
            // Examples: mode 5 with a folder gives true; mode 5 with a group gives false;
            // multi-select with eFrom "eFromArea" gives true for an Agc paper and false for an
            // AgcShow paper.
            canShareShow = 5 == listMode && !paper.isCoursewareGroup() ||
                    2 == listMode ||

                            (isLessonSelectMode() && !isFolderOrGroup(paper) &&
                                    (TextUtils.isEmpty(params.eFrom) || (!(params.eFrom.equals("eFromArea") && paper.contentType == eContentType.AgcShow))))
            ;
            // Later lines may override this visibility for particular sources and for mode 0.
            setViewShown(cell.shareBtn, canShareShow);
            // The sort number is visible only in mode 6.
            setViewShown(cell.sortIndexView, 6 == listMode);
            // The more icon follows isSendVisible.
            setViewShown(cell.moreIcon, isSendVisible(cell, paper));
            // The icon shows whether the paper is in selectedPapers; contains uses Paper.equals.
            SkinUtils.setImageResource(cell.shareBtn, selectedPapers.contains(paper) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);

            // For this source, audio decides visibility: papers without audio hide the icon even
            // when the rule above showed it.
            if ("eFromListenMusic".equals(params.eFrom)) {
                cell.shareBtn.setVisibility(paper.hasAudio ? View.VISIBLE : View.GONE);
            }
            // In normal mode inside a class group, except for three listed sources, the icon
            // becomes a plus sign on selected papers and is hidden on the rest. Because this runs
            // after the earlier lines, it replaces both the image and the visibility set above.
            if (listMode == 0) {
                if (params.mClassGroupInfo != null && !"eFromListenMusic".equals(params.eFrom) && !"eFromLetureBooks".equals(params.eFrom) && !"eFromPractiseSelect".equals(params.eFrom)) {
                    //已选中的显示加号
                    if (selectedPapers.contains(paper)) {
                        SkinUtils.setImageResource(cell.shareBtn, R.drawable.ls_plus_btn);
                        cell.shareBtn.setVisibility(View.VISIBLE);
                    } else {
                        cell.shareBtn.setVisibility(View.GONE);
                    }
                }
            }
            //-------------

            //序号
            cell.sortIndexView.setTextSize(24);
            // sortWeight is the number shown in sort mode and quoted by showSortDialog.
            cell.sortIndexView.setText(String.valueOf(paper.sortWeight));
            // The listener is replaced on every bind so it captures the paper now in this row, not
            // one bound to the view before.
            cell.moreIcon.setOnClickListener((v) -> {
                onPaperSendClick(paper, cellView, v);
            });

            // In modes 2 and 5 the more icon is disabled while the selection icon shows, and in
            // mode 1 while the delete button shows. Mode 0 enables it. Mode 6 leaves whatever
            // state the view already had.
            if (2 == listMode || 5 == listMode) {
                ViewStyleHelper.setViewEnabledState(cell.moreIcon, cell.shareBtn.getVisibility() != View.VISIBLE);
            } else if (1 == listMode){
                ViewStyleHelper.setViewEnabledState(cell.moreIcon, cell.deleteBtn.getVisibility() != View.VISIBLE);
            }else if(listMode == 0){
                ViewStyleHelper.setViewEnabledState(cell.moreIcon, true);
            }
        }
    }

    /**
     * Institutions get the share menu for any paper. Other users open AgcShow papers at once. For
     * Agc papers they get a preview or edit popup anchored at the row's window position, or a
     * direct preview when showing class data. Other content types do nothing. The popup is kept in
     * popupMenu so openShare and createAgcFromPaper can dismiss it.
     */
    private void onPaperSendClick(Paper paper, View cellView, View v) {
        ClickTracker.onClick(v);
        if (AppBootstrap.userSession.isInstitution()) {
            showShareMenu(paper.toShare(), cellView);
        } else {
            if (paper.contentType == eContentType.AgcShow) {
                openShare(paper.toShare());
            } else if (paper.contentType == eContentType.Agc) {
                //显示编辑预览菜单
                if (!params.mShowClassData) {
                    FunctionButtonPanel panel = new FunctionButtonPanel();
                    int[] location = new int[2];
                    cellView.getLocationInWindow(location);
                    // The popup size 227 by 367 is scaled by dimenScaler per axis; the preview and
                    // edit callbacks are the first and third lambdas, with null between them.
                    popupMenu = panel.createDialogWithOptions(activity, R.layout.dialog_music_course_select_funtion,
                            location[0], location[1], AppBootstrap.appRuntime.dimenScaler.scaleX(227), AppBootstrap.appRuntime.dimenScaler.scaleY(367), false, eAgcType.tutorial, (sendView) -> {
                                onPaperPreviewClick(paper, sendView);
                            }, null, (sendView) -> {
                                onPaperEditClick(paper, sendView);
                            }
                    );
                    popupMenu.show();
                } else {//直接预览
                    openShare(paper.toShare());
                }
            }
        }
    }

    /**
     * Restarts paging from the first page; it is called whenever searchKeyword changes so earlier
     * results are dropped. Does nothing before onRootViewReady.
     */
    public void refreshList() {
        if (pagingList != null) {
            pagingList.reloadFromStart();
        }
    }

    /**
     * Clearing the keyword to null makes the next loadPage request an unfiltered list.
     */
    @Override
    public void onCleared() {
        searchKeyword = null;
        searchActive = false;
        refreshList();
    }

    /**
     * Stops all playing sound before leaving the list. In the independent product the count of
     * listed items is checked against kidsSetting.maxCreatCount: with a limit of 10, 9 items open
     * the creator and 10 show the limit toast. Otherwise a media source menu opens for uploading a
     * tutorial.
     */
    private boolean onCreateItemClick(boolean newVersion, int position, Object data) {
        AppBootstrap.soundManager.stopAll();
        if (newVersion) {
            if (pagingList.getCount() < AppBootstrap.kidsSetting.maxCreatCount) {
                CreateAgcActivity.CreateNewAgcParmeter pamer = new CreateAgcActivity.CreateNewAgcParmeter(false, null, "", false, null);
                CreateAgcActivity.startForResult(activity, null, pamer, null);
            } else {
                showLongToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
            }
        } else {
            CreateAgcActivity.CreateNewAgcParmeter pamer = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_upload_course), false, eAgcType.tutorial);
            new MediaSourceDialogHelper().showMediaSourceMenu(activity, pamer, SkinUtils.getString(R.string.title_select_course_mode));

        }
        return false;
    }

    private void onPaperEditClick(Paper paper, View sendView) {
        ClickTracker.onClick(sendView);
        createAgcFromPaper(paper);
    }

    /**
     * Opens the editor on the paper's content id as a tutorial, titled with the paper's title,
     * then dismisses the popup if one was created.
     */
    private void createAgcFromPaper(Paper paper) {
        CreateAgcActivity.CreateAgcSource source = new CreateAgcActivity.CreateAgcSource(paper.contentId, eAgcType.tutorial, paper.contentType);
        CreateAgcActivity.startWithTitle(getContext2(), source, paper.title, (value) -> {
            onAgcSaved(value);
        });
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    private static void onAgcSaved(boolean value) {
    }

    private void onPaperPreviewClick(Paper paper, View sendView) {
        ClickTracker.onClick(sendView);
        openShare(paper.toShare());
    }

    /**
     * Only updates params; the list keeps its current rows until it is refreshed again.
     */
    public void setShowMyUpload(boolean isCourseware) {
        params.isShowMyUpload = isCourseware;
    }

    /**
     * Holds the last popup from onPaperSendClick; it stays non-null after dismissal and is only
     * replaced by the next popup.
     */
    private AnchoredPopupDialog popupMenu;
    //listMode = 0 普通模式，1 删除模式，2 选择模式，5 移动模式，6 排序模式
    private int listMode = 0;

    /**
     * Dispatches a row tap on listMode (0 normal, 1 delete, 2 select, 5 move, 6 sort). Any other
     * mode value does nothing.
     */
    private boolean onPaperClick(int position, Paper paper) {
        switch (listMode) {
            case 0:
                // When mCanAddFolder is false, tapping a folder or group navigates into it. When
                // it is true, the folder is treated like an ordinary item and is picked or opened.
                if (paper.isCoursewareGroup() || paper.isFolder()) {
                    if (!params.mCanAddFolder) {
                        boolean mIsSubView = (params.mSubviewStock != null);
                        if (mIsSubView) {
                            //将右边容器显示出来 目录框的顶部显示该页面的名称
                            if (getContext2() instanceof SplitActivityBasePort) {
                                SplitActivityBasePort splitActivity = (SplitActivityBasePort) getContext2();
                                splitActivity.setListContainerVisible(true);
                                splitActivity.setPlainTitle(paper.title);
                            }

                            // The inner subview inherits the class group, subview stack, lesson
                            // listener, source, category and current my-upload flag, and is never
                            // full screen.
                            InnerCoursewareSubview.Parameter parameter = new InnerCoursewareSubview.Parameter();
                            parameter.folderPaper = paper;
                            parameter.mAgcType = eAgcType.tutorial;
                            parameter.mClassGroupInfo = params.mClassGroupInfo;
                            parameter.mIsFullScreen = false;
                            parameter.mSubviewStock = params.mSubviewStock;
                            parameter.mSelectLessonListener = params.mSelectLessonListener;//添加点击选择课程 监听器
                            parameter.eFrom = params.eFrom;
                            parameter.categoryId = params.categoryId;
                            parameter.isShowMyUpload = isMyUploadMode();
                            InnerCoursewareSubview subview = new InnerCoursewareSubview(activity, parameter);
                            params.mSubviewStock.push(subview);
                        } else {
                            MusicCourseActivity.startWithFolder(activity, true, paper.title, paper.contentId, eAgcType.tutorial, paper.snapshotUrl, params.mShowCreateItem,
                                    params.showSearch, params.mClassGroupInfo, isMyUploadMode(), paper);
                        }
                    } else {
                        if (params.mSelectLessonListener != null) {
                            //选择课程
                            params.mSelectLessonListener.checkLesson(paper.toAgcSimpleLesson(), 0,(isSelected) -> {
                                chooseLesson(paper, isSelected);
                            });
                        } else {
                            //普通模式
                            openShare(paper.toShare());
                        }
                    }
                } else {
                    if (params.mSelectLessonListener != null) {
                        //选择课程
                        params.mSelectLessonListener.checkLesson(paper.toAgcSimpleLesson(), 0,(isSelected) -> {
                            chooseLesson(paper, isSelected);
                        });
                    } else {
                        //普通模式
                        openShare(paper.toShare());
                    }

                }
                break;
            // Delete follows the same three routes as sorting: a class group removes the share by
            // shareId, my-upload deletes the user's own courseware, and otherwise institution
            // courseware is deleted with 0 as the extra argument. Each route reloads the list when
            // its callback runs.
            case 1:
                if (params.mClassGroupInfo != null) {
                    ServiceRegistry.shareService.deleteShare(paper.shareId, (resp, e) -> {
                        onGroupShareResult(resp, e);
                    });
                } else if (isMyUploadMode()) {
                    CoursewareManager mgr = new CoursewareManager();
                    mgr.deleteMyCourseware(getContext2(), paper, (returnValue) -> {
                        onCreateCoursewareDone(returnValue);
                    });
                } else {
                    CoursewareManager mgr = new CoursewareManager();
                    mgr.deleteCourseware(getContext2(), paper, 0, (returnValue) -> {
                        onAddCoursewareDone(returnValue);
                    });
                }

                break;
            case 2:
                toggleSelection(paper);
                break;
            // Courseware groups cannot be selected for moving; folders and items can.
            case 5:
                //课件包不能选择
                if (!paper.isCoursewareGroup()) {
                    if (listMode == 5) {
                        toggleSelection(paper);
                    }
                }
                break;
            case 6:

                // Sorting is offered only outside my-upload mode; there a tap in mode 6 does
                // nothing.
                if (!params.isShowMyUpload)
                    showSortDialog(paper);

                break;
        }

        return false;
    }

    /**
     * Refreshes only when handleErrorInActivity reports success. If the list is then empty,
     * load-more is turned off.
     */
    private void onGroupShareResult (ServiceResponse resp, Exception e){
        if (ErrorHandler.handleErrorInActivity(resp, e, "")) {
            if (pagingList != null) {
                pagingList.refresh();
                if (pagingList.getCount() == 0) {
                    pagingList.setLoadMoreEnabled(false);
                }
            }
        }
    }

    /**
     * Refreshes in both outcomes; load-more is turned off only after a success that leaves the
     * list empty.
     */
    private void onCreateCoursewareDone (boolean returnValue) {
        if (returnValue) {
            if (pagingList != null) {
                pagingList.refresh();
                if (pagingList.getCount() == 0) {
                    pagingList.setLoadMoreEnabled(false);
                }
            }
        } else {
            if (pagingList != null) {
                pagingList.refresh();
            }
        }
    }

    /**
     * Same handling as onCreateCoursewareDone, used for the institution delete route.
     */
    private void onAddCoursewareDone (boolean returnValue) {
        if (returnValue) {
            if (pagingList != null) {
                pagingList.refresh();
                if (pagingList.getCount() == 0) {
                    pagingList.setLoadMoreEnabled(false);
                }
            }
        } else {
            if (pagingList != null) {
                pagingList.refresh();
            }
        }
    }

    /**
     * Removes the paper if present, otherwise adds it, using Paper.equals. Mode 2 inserts at the
     * front and other modes append: tapping A then B gives [B, A] in mode 2 and [A, B] in mode 5.
     * That order becomes the share order in submitSelectedToShare.
     */
    private void toggleSelection(Paper paper) {
        if (selectedPapers == null) {
            selectedPapers = new ArrayList<Paper>();
        }

        if (selectedPapers.contains(paper)) {
            selectedPapers.remove(paper);
        } else {
            if (listMode == 2)
                selectedPapers.add(0, paper);
            else
                selectedPapers.add(paper);
        }
        if (pagingList != null)
            pagingList.notifyDataChanged();
    }

    @Override
    protected void onRootViewReady() {
        // The search header and confirm footer are added before the content view is created.
        super.onRootViewReady();

        initSearchButton();
        initSelectButton();
        PullToRefreshListView contentView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // This object is both the page loader and the cell renderer; pages hold 20 items.
        this.pagingList = new PagedListView<>(getContext2(), this, this, contentView, 20);

        // Read once here; the header cell's lambda keeps this value for the life of the list.
        boolean newVersion = AppBootstrap.isProduct7Independent();

        if (params.mShowCreateItem) {
            if (AppBootstrap.userSession.isTeacher()) {
                if (params.isShowMyUpload) {
                    // The upload header cell appears only for teachers in my-upload mode with
                    // mShowCreateItem set.
                    this.pagingList.addHeaderItem(AddHeaderCell.of(R.string.button_s_chuan), (pos, data) -> onCreateItemClick(newVersion, pos, data));
                }
            }
        }

        // setup runs after the header item is registered and before the click listener and empty
        // view are set.
        this.pagingList.setup();
        this.pagingList.setOnItemClickListener((pos, data) -> onPaperClick(pos, data));
        if (params.mShowCreateItem) {
            // The extra empty-state tip shows only in my-upload mode.
            this.pagingList.setEmptyView(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_course),
                    isMyUploadMode() ? SkinUtils.getString(R.string.nodata_message_content_no_music_course_tips) : null);
        } else {
            this.pagingList.setEmptyView(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_course),
                    null);
        }

        // 收到该事件时刷新列表
        addPendingTask(27, (pos, data) -> onRefreshEvent(pos, data));
    }

    /**
     * First load of the list. pagingList is used without a null check, so onRootViewReady must
     * already have run.
     */
    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        pagingList.refresh();
    }

    private void onRefreshEvent(int pos, Object data) {
        if (pagingList != null)
            pagingList.refresh();
    }

    /**
     * Only a lesson picker with showSearch gets the search bar; it sits in a titled header, and
     * this object receives its onSearch and onCleared calls.
     */
    private void initSearchButton() {
        if (params.mSelectLessonListener != null && params.showSearch) {
            HeaderTitleFragment titleFrg = new HeaderTitleFragment(SkinUtils.getString(R.string.description_music));
            addHeaderView(titleFrg);
            SearchBarHelper searchHelper = new SearchBarHelper();
            searchHelper.bindEmbeddedSearchBar(titleFrg, false, SkinUtils.getString(R.string.message_tst_input_name), this);
        }
    }

    /**
     * Only multi-select picking gets a confirm button; single-select hands each lesson over on tap
     * instead.
     */
    private void initSelectButton() {
        if (params.mSelectLessonListener != null && params.mSelectLessonListener.isMultiSelect()) {
            FooterBar footerBar = new FooterBar();
            addFbrBottomView(footerBar);
            footerBar.addTextButton(SkinUtils.getString(R.string.button_q_ding), 0).setOnClickListener((v) -> {
                onSelectConfirmClick(v);
            });
        }
    }

    @Override
    public void onStart3() {
        super.onStart3();
        // Resources are released early when the host activity is already finishing.
        if (getContext2() != null) {
            if (getContext2().isFinishing()) {
                getContext2().releaseResources();
            }
        }
    }

    private void onSelectConfirmClick(View v) {
        ClickTracker.onClick(v);
        finishSelect();
    }

    ///////////////////更换序列id！！！
    private void showSortDialog(Paper paper) {
        // The message quotes the paper's current sortWeight.
        InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_p_xu), "",
                String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_num_enq_d), paper.sortWeight),
                new InputDialog.InputDialogListener() {
                    @Override
                    public void onInputResult(String result) {
                        // Input that is null, that isNumeric rejects after trimming, or that
                        // parsePosition maps to zero or less gives a toast and returns before any
                        // service call. Accepted input is sent as the raw result string.
                        if (result == null || !ValidationUtils.isNumeric(result.trim())
                                || ValidationUtils.parsePosition(result) <= 0) {
                            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_right_serial_num), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The service route matches the delete routes: group share by group id and
                        // shareId, my-upload by shareId, and otherwise by contentId and content
                        // type in the institution category.
                        if (params.mClassGroupInfo != null) {
                            ServiceRegistry.shareService.updateShareSort(params.mClassGroupInfo.id, paper.shareId, result, eQueryMeidaType.show_tutorial, (resp, e) -> {
                                onSortRefreshed(resp, e);
                            });
                        } else {
                            if (isMyUploadMode()) {
                                ServiceRegistry.lessonService.sortCategory(paper.shareId, result, (resp, e) -> {
                                    onSortRefreshedAlt(resp, e);
                                });
                            } else {
                                ServiceRegistry.lessonService.sortCategoryByType(paper.contentId, paper.contentType, result, eCategoryType.courseware_inst_all, (resp, e) -> {
                                    onSortRefreshedLast(resp, e);
                                });
                            }
                        }
                    }
                });
        inputDialog.show();
    }

    /**
     * Reloads the list when the group share sort succeeds; otherwise adds a retry toast.
     */
    private void onSortRefreshed (ServiceResponse resp, Exception e){
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.description_p_xu))) {
            pagingList.refresh();
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same outcome handling for the my-upload sort route.
     */
    private void onSortRefreshedAlt (ServiceResponse resp, Exception e){
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.description_p_xu))) {
            pagingList.refresh();
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same outcome handling for the institution sort route.
     */
    private void onSortRefreshedLast (ServiceResponse resp, Exception e){
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.description_p_xu))) {
            pagingList.refresh();
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For "eFromArea" the selection is shared in place and the activity stays open. Any other
     * source asks the listener to fill a result intent, returns it with RESULT_OK and finishes the
     * host, which needs a non-null mSelectLessonListener.
     */
    public void finishSelect() {
        if (!TextUtils.isEmpty(params.eFrom) && params.eFrom.equals("eFromArea")) {
            submitSelectedToShare();
        } else {
            Intent resultIntent = new Intent();
            params.mSelectLessonListener.onIntentResult(resultIntent);
            getContext2().setResult(Activity.RESULT_OK, resultIntent);
            getContext2().finish();
        }
    }

    /**
     * An empty selection only shows a toast. Otherwise one share entry is built per selected
     * paper, in selectedPapers order, and all are shared to categoryId.
     */
    public void submitSelectedToShare() {
        //选择完毕 进行分享流程
        if (selectedPapers.size() == 0) {
            ToastUtils.showLongToast(getContext2(), SkinUtils.getString(R.string.description_please_select_content));
            return;
        }
        List<ShareParamter> list = new ArrayList<ShareParamter>();
        for (int i = 0; i < selectedPapers.size(); i++) {
            list.add(new ShareParamter(selectedPapers.get(i).contentId, selectedPapers.get(i).title, selectedPapers.get(i).contentType));
        }
        MaterialShareOption figureMaterialShareOption = new MaterialShareOption(list);
        figureMaterialShareOption.shareAllWithMessage(params.categoryId);
    }

    /**
     * Null means no filter. onSearch sets it, onCleared clears it, and every loadPage call passes
     * it through.
     */
    private String searchKeyword;
    private boolean searchActive;

    /**
     * The source is chosen by priority: class data first (it needs mClassGroupInfo), then
     * my-upload, then the institution list. Each call passes the offset and size from pagingList
     * unchanged.
     */
    @Override
    public void loadPage(int pageOffset, int pageSize, ListCallback<Paper> listCallback) {

        if (params.mShowClassData) {
            ServiceRegistry.schoolService.getGroupContents(params.mClassGroupInfo.id, eQueryMeidaType.show_tutorial, pageOffset,
                    pageSize, searchKeyword, (response, e) -> {
                        onPapersLoaded(listCallback, response, e);
                    });
        } else if (params.isShowMyUpload) {
            ServiceRegistry.lessonService.listMyPapers(pageOffset, pageSize, searchKeyword, eCategoryType.courseware_inst_all, (response, e) -> {
                onMyPapersLoaded(listCallback, response, e);
            });
        } else {
            ServiceRegistry.lessonService.listInstPapers(pageOffset, pageSize, searchKeyword, eCategoryType.courseware_inst_all, (response, e) -> {
                onPublicPapersLoaded(listCallback, response, e);
            });
        }
    }

    /**
     * On success the page is passed on with a null error; on failure an empty result carries a
     * ServiceResult built from the response and exception.
     */
    private void onPapersLoaded(ListCallback<Paper> listCallback, PapersResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.message_tst_get_create_product))) {
            listCallback.onLoaded(resp.papers, null);
        } else {
            listCallback.onLoaded(null, new ServiceResult(resp, e));
        }
    }

    /**
     * Same handling for the my-upload page, with the same error message.
     */
    private void onMyPapersLoaded(ListCallback<Paper> listCallback, PapersResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.message_tst_get_create_product))) {
            listCallback.onLoaded(resp.papers, null);
        } else {
            listCallback.onLoaded(null, new ServiceResult(resp, e));
        }
    }

    /**
     * Uses handleErrorInActivity with its own message, and the failure result wraps only the
     * exception.
     */
    private static void onPublicPapersLoaded(ListCallback<Paper> listCallback, PapersResponse resp, Exception e) {
        if (ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.description_hqkj))) {
            listCallback.onLoaded(resp.papers, null);
        } else {
            listCallback.onLoaded(null, new ServiceResult(e));
        }
    }

    @Override
    public void onSearch(String keywords) {
        // The new keyword applies to the next page request, and refreshList restarts paging from
        // the first page.
        searchKeyword = keywords;
        searchActive = true;
        refreshList();
    }

    //////////////////////////////////////选择课程/////////////////////////////////////////////
    private void onLessonSelected(Paper paper, boolean result) {
        // Unlike toggleSelection, it only adds when absent and never removes, so two calls for the
        // same paper leave one entry.
        if (selectedPapers == null) {
            selectedPapers = new ArrayList<Paper>();
        }
        if (!selectedPapers.contains(paper)) {
            selectedPapers.add(paper);
        }
        if (pagingList != null)
            pagingList.notifyDataChanged();
    }

    private void selectLessonDirectly(Paper paper) {
        // Hands over the paper as a simple lesson with index 0; needs a non-null listener.
        params.mSelectLessonListener.selectLesson(paper.toAgcSimpleLesson(), 0);
    }

    /**
     * Acts only after checkLesson reports true. Multi-select toggles the local selection and also
     * adds the lesson to the listener. Single-select outside a class group, or inside one with
     * source "eFromZhibo" or "eFromCustomSelect", hands the lesson over directly. Any other class
     * group case asks selectLessonWithType with SelectType.Def and marks the paper selected in the
     * callback.
     */
    private void chooseLesson(Paper paper, boolean isSelected) {
        if (!isSelected) {
            return;
        }

        if (params.mSelectLessonListener.isMultiSelect()) {
            toggleSelection(paper);
            params.mSelectLessonListener.addLesson(paper.toAgcSimpleLesson(), 0);
        } else {
            if (null != params.mClassGroupInfo) {
                if (!TextUtils.isEmpty(params.eFrom) && (params.eFrom.equals("eFromZhibo") || (params.eFrom.equals("eFromCustomSelect")))) {//如果是选择直播课件
                    selectLessonDirectly(paper);
                } else {
                    params.mSelectLessonListener.selectLessonWithType(paper.toAgcSimpleLesson(), SelectType.Def, 0, 0, (isAdd) -> {
                        onLessonSelected(paper, isAdd);
                    });
                }
            } else {
                selectLessonDirectly(paper);
            }
        }
    }

    /**
     * AgcShow content skips the menu and opens at once. Other content gets a menu whose read item
     * opens the share and whose practice item fetches the assigned Agc first.
     */
    private void showShareMenu(SShare share, View view) {
        if (share.contentType == eContentType.AgcShow)
        {
            openShare(share);
        }
        else {
            FunctionMenuBuilder.create(getContext2())
                    .addItem(FunctionMenuBuilder.createReadItem((sender) -> {
                        onShareClick(share, sender);
                    }, R.string.button_c_kan))
                    .addItem(FunctionMenuBuilder.createPracticeItem(false,
                            (sender) -> {
                                onShareLinkClick(share, sender);
                            }))
                    .show(view);
        }
    }

    /**
     * The loading indicator is shown before the fetch and dismissed in onShareAgcFetched whatever
     * the outcome.
     */
    private void onShareLinkClick(SShare share, View v) {
        ClickTracker.onClick(v);
        showLoading2();
        ServiceRegistry.articleService.loadAssignedAgc(share.mediaId, share.contentType, (response, e) -> {
            onShareAgcFetched(share, response, e);
        });
    }

    private void onShareAgcFetched(SShare share, AgcResponse response, Exception e) {
        dismissLoading2();
        // Success needs no exception and a response; response.content may still be null, and
        // openAgcContent handles that case.
        if (e == null && response != null) {
            openAgcContent(share, response.content);
        } else {
            ErrorHandler.handleErrorAndShow(getContext2(), response, e, "", false);
        }
    }

    private void onShareClick(SShare share, View v) {
        ClickTracker.onClick(v);
        openShare(share);
    }

    /**
     * AgcShow opens through startShareNoSource, flagged by whether a class group is set; other
     * types open as a story with noRecord. Any popup is dismissed afterwards on both paths.
     */
    private void openShare(SShare share) {
        if (share.contentType == eContentType.AgcShow) {
            CustomeHomeworkReviewActivity.startShareNoSource(getContext2(), share, params.mClassGroupInfo != null, (i, intent) -> onReviewResult(i, intent));
        } else {
            BookOpener.openStoryWithProgress(getContext2(), new BookOpener.ShareParams(share), eLoadStoryType.noRecord, (ret) -> {
                onStoryLoaded(ret);
            });
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    private static void onStoryLoaded(boolean ret) {
    }

    private static void onReviewResult(int requestCode, Intent data) {

    }

    /**
     * Four paths, chosen by whether content is null and whether hasSongLibrary is set. Null with
     * the library: download the story, get camera permission, capture video, then create a
     * practice Agc. Null without it: open the creator on a practice item with no content. Content
     * with the library: load its details, get camera permission, then open it as a tutorial.
     * Content without the library: open it directly as music_score.
     */
    private void openAgcContent(SShare share, SAgcContent content) {
        if (content == null) {
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                downloadStoryWithPermission(getContext2(), new BookOpener.ShareParams(share), (filePath) -> {
                    requestCameraPermission(share, filePath);
                });
            } else {
                ContentItem item = ContentItem.create(share.title, share.mediaId, share.contentType, eAgcType.practice);
                item.content = content;
                CreateAgcActivity.startWithSource(getContext2(), new CreateAgcActivity.CreateAgcSource(item), (value) -> {
                    onNoopResult(value);
                });
            }
        } else {
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                ServiceRegistry.articleService.loadContentDetail(share.contentType, share.mediaId, (response, e) -> {
                    onAgcContentFetched(content, share, response, e);
                });
            } else {
                CustomeHomeworkReviewActivity.startWithAgc(getContext2(), content.id, content.title, share.mediaId, share.contentType, eAgcType.music_score, null, null,true);
            }
        }
    }

    private static void onNoopResult(boolean value) {
    }

    private void onAgcContentFetched(SAgcContent content, SShare share, AgcResponse response, Exception e) {
        // The camera permission is requested before startWithAgc opens the content as a tutorial.
        PermissionHelper.instance.requestPermissions(getContext2(), new String[]{"android.permission.CAMERA"}, (allGranted) -> {
            onCameraPermissionResult(content, share, allGranted);
        });
    }

    private void requestCameraPermission(SShare share, String trackReference) {
        // The permission is needed for the video capture in onVideoCameraPermissionResult.
        PermissionHelper.instance.requestPermissions(getContext2(), new String[]{"android.permission.CAMERA"}, (allGranted) -> {
            onVideoCameraPermissionResult(share, allGranted);
        });
    }

    private void onVideoCameraPermissionResult(SShare share, boolean allGranted) {
        // Continues only if every requested permission was granted; otherwise nothing further
        // happens.
        if (allGranted) {
            CreateAgcActivity.CreateNewAgcParmeter pamer = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_upload_course), false, eAgcType.tutorial);
            // The captured file path goes on to thumbnail loading and then to creating the
            // practice Agc.
            new MediaSourceDialogHelper().captureVideoWithCallback(getContext2(), pamer, (filePath) -> {
                requestVideoAgcName(share, filePath);
            }, null, null);
        }
    }

    private void onCameraPermissionResult(SAgcContent content, SShare share, boolean allGranted) {
        if (allGranted) {
            CustomeHomeworkReviewActivity.startWithAgc(getContext2(), content.id, content.title, share.mediaId, share.contentType, eAgcType.tutorial, null, null,true);
        }
    }
    ///////////////视频Agc///////////////////////
    private void requestVideoAgcName(SShare share, String shareActualFile) {
        // Loads a thumbnail for the captured file; the callback's ok flag and message go to
        // createVideoAgcAndOpen.
        if (keywordSearcher == null) {
            keywordSearcher = new ImageLoader();
        }
        keywordSearcher.loadVideoThumb(shareActualFile,
                (ok, message) -> {
                    createVideoAgcAndOpen(share, shareActualFile, ok, message);
                });
    }

    private void createVideoAgcAndOpen(SShare share, String shareActualFile, Boolean ok, String message) {
        // The practice item wraps a video Agc built from the file path and the thumbnail loader's
        // message.
        ContentItem item = ContentItem.createDetailed(share.title, share.mediaId, share.contentType, eAgcType.practice, true, null, null);
        item.content = SAgcContent.createVideoAgc(shareActualFile, message);
        CreateAgcActivity.startWithSource(getContext2(), new CreateAgcActivity.CreateAgcSource(item), (value) -> {
            onAgcCreated(value);
        });
    }

    private static void onAgcCreated(boolean value) {
    }

    ///////////////////Story 下载/////////////////////////////
    public void downloadStoryWithPermission(BaseActivity activity, BookOpener.ShareParams param, ValueCallback2<String> callback) {
        // Storage permission comes first; if it is denied the callback receives null and no
        // download starts.
        PermissionHelper.instance.requestStorage(activity, (ok) -> {
            downloadLessonStory(activity, param, callback, ok);
        });
    }

    /**
     * A percent progress dialog is tied to the download listener. The download result is passed to
     * postSelroTro, which hands it on through the app event bus instead of finishing inside the
     * download callback.
     */
    private static void downloadLessonStory(BaseActivity activity, BookOpener.ShareParams param, ValueCallback2<String> callback, boolean ok) {
        if (ok) {
            TrackingSession session = new TrackingSession(activity, "downloadStroy", 30 * 1000);
            ShowPercentProgress progress = new ShowPercentProgress(activity);
            progress.showProgress();
            AppBootstrap.userManager.downloadStory(param.mediaId, param.contentType, session, progress.getProgressListener(), (ok1, lesson) -> {
                postSelroTro(progress, callback, ok1, lesson);
            });
        } else {
            if (callback != null) {
                callback.onValue(null);
            }
        }
    }

    private static void postSelroTro(ShowPercentProgress progress, ValueCallback2<String> callback, boolean ok1, Lesson lesson) {
        AppBootstrap.appRuntime.eventBus.post(() -> {
            applySelroTro(progress, lesson, callback);
        });
    }

    /**
     * Dismisses the progress before calling back. The callback gets the first Agc audio item's
     * URL, or null when the lesson is null, has no audio, or has an empty audio list. A null
     * callback is skipped.
     */
    private static void applySelroTro(ShowPercentProgress progress, Lesson lesson, ValueCallback2<String> callback) {
        progress.dismissProgress();
        if (lesson != null && lesson.hasAudio()) {
            if (lesson.getAgcAudioItems().size() > 0) {//拿出音频第一件 call
                if (callback != null)
                    callback.onValue(lesson.getAgcAudioItems().get(0).audioUrl);
            } else {    //为空
                if (callback != null)
                    callback.onValue(null);
            }
        } else {    //没有音频
            if (callback != null) {
                callback.onValue(null);
            }
        }
    }

    /**
     * Scans the items loaded so far for any paper that is neither a folder nor a courseware group.
     * For example, [folder, group] gives false, and setListMode then shows its toast. Gives false
     * before the list exists.
     */
    private boolean hasMovablePaper() {
        if (pagingList != null) {
            List<Paper> papers = pagingList.getItems();
            for (Paper paper : papers) {
                if (!paper.isFolder() && !paper.isCoursewareGroup()) {
                    return true;
                }
            }
        }
        return false;
    }
}
