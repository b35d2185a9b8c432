/*
 * Shows the user's papers in a five-column pull-to-refresh grid that loads twenty items per page,
 * and lets the user open, delete, preview or pick them. The fragment serves as both the page
 * loader and the cell renderer for its PagedListView. loadPage pulls pages from the painting
 * service when the creation type is paint-only, and from the lesson service otherwise, with the
 * current search text. The integer mode decides what a tap on a cell does and which buttons
 * bindCell shows. Picked papers collect in selectedPapers and are reported to selectionListener.
 * setup must run before onRootViewReady, because that method reads canCreate and creationType to
 * build the add-header cell and the empty-state message.
 */
package app.obvarex;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import app.ui.cell.BookCell2;

import ui.cell.ItemSelectListener;

import app.share.ContentShare;
import app.share.ShareUtils;

import ui.paging.AddHeaderCell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.badge.ReviewDots;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;


import app.version.VersionSwitch;

import app.courseware2.CoursewareManager;

import app.handler.Callback;

import app.doodle.DoodleSession;

import callback.BooleanFinishListener;
import callback.IndexedCallback;

import resource.SkinUtils;

/**
 * Because it implements PagedLoader and CellRenderer, the grid calls back into loadPage for data
 * and into getCellClass, createCellView and bindCell to draw each item.
 */
public class PaperSelectFragment extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {

    /**
     * Stays null until onRootViewReady and again after release2, so almost every method checks for
     * null before using it; checkMovable does not check.
     */
    private PagedListView<Paper, GridView> paperList;
    /**
     * Becomes true once setup has run, and is passed on to the opus review screen when a plain
     * paper is opened in mode 0.
     */
    private boolean configured;

    private boolean canCreate;
    private boolean selectMode;
    private com.quanevan.service.social.model.eWayCreationType creationType;

    private String searchText;
    private boolean hasSearchText;

    /**
     * The click listener handles the values 0 (open), 1 (delete), 2 (preview or select) and 5
     * (select only); for any other value a tap does nothing.
     */
    private int mode;
    /**
     * Holds the picked papers across page reloads; getSelectedPapers hands out this same list, so
     * callers see later changes to it.
     */
    private List<Paper> selectedPapers = new ArrayList<>();

    /**
     * Gets a call after every toggle with a flag that is true when at least one paper is selected,
     * plus the current selection list.
     */
    private sharing.ListCallback<Paper> selectionListener;

    public PaperSelectFragment(BaseActivity context) {
        super(context);
    }

    /**
     * Two papers match when both contentId and contentType are equal, so a reloaded Paper object
     * still counts as selected even though it is a different instance.
     */
    private boolean isSelected(Paper paper) {
        if (selectedPapers == null || selectedPapers.size() == 0) {
            return false;
        } else {
            for (Paper selected : selectedPapers) {
                if (paper.contentId.equals(selected.contentId) && paper.contentType == selected.contentType) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The subject-courseware check takes priority over the general one. In either branch a
     * creative-area teacher who is not also a creative-area student gets creative_area_all.
     * Otherwise the subject branch returns null and the general branch returns courseware_all;
     * when neither config flag is set the result is null. For example, general courseware with an
     * ordinary teacher gives courseware_all.
     */
    public static eCategoryType getCategoryType() {

        if (AppBootstrap.subjectModelConfig.hasSubjectCourseWare()) {
            if (AppBootstrap.userSession.isCreativeAreaTeacher()
                    && !AppBootstrap.isCreativeAreaStudent()) {
                return eCategoryType.creative_area_all;
            } else {
                return null;
            }
        } else if (AppBootstrap.subjectModelConfig.hasGeneralCourseWare()) {
            if (AppBootstrap.userSession.isCreativeAreaTeacher()
                    && !AppBootstrap.isCreativeAreaStudent()) {
                return eCategoryType.creative_area_all;
            } else {
                return eCategoryType.courseware_all;
            }
        } else {
            return null;
        }
    }

    /**
     * Adds the paper if isSelected says it is absent and removes it otherwise, then redraws and
     * notifies the listener so the send icons and any external counters stay in step.
     */
    private void toggleSelect(Paper paper) {
        if (selectedPapers == null) {
            selectedPapers = new ArrayList<>();
        }
        if (isSelected(paper)) {
            selectedPapers.remove(paper);
        } else {
            selectedPapers.add(paper);
        }

        // Redraws the visible cells so bindCell can switch each collect button between the
        // selected and unselected send icon.
        if (paperList != null) {
            paperList.onRefresh();
        }

        if (selectionListener != null) {
            selectionListener.onLoaded(selectedPapers.size() > 0, selectedPapers);
        }
    }

    /**
     * Teachers get the three creation-share switches enabled. The description is the
     * creation-share text for teachers or for papers without video, and the video-share text
     * otherwise. For example, a student sharing a paper with hasVideo true gets
     * DESCRIPTION_S_PIN_SHARE.
     */
    private void previewPaper(Paper paper) {
        boolean canSwitchCreationShare = AppBootstrap.userSession.isTeacher();
        String description = SkinUtils.getString(canSwitchCreationShare || !paper.hasVideo ? ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE : ContentShare.DESCRIPTION_S_PIN_SHARE);
        // Passes an empty user id when the paper carries no user; the poster and achievement flags
        // come straight from the subject config.
        ShareUtils.shareContentDetails(getContext2(), paper.contentId,
                paper.title, paper.snapshotUrl, paper.contentType, AppBootstrap.userSession.profile.nickname,
                description, AppBootstrap.subjectModelConfig.isHasAchievement(), canSwitchCreationShare, canSwitchCreationShare, canSwitchCreationShare,
                AppBootstrap.userSession.isSchoolAccount() || AppBootstrap.userSession.isGroupAccount(), AppBootstrap.subjectModelConfig.needPoster(), paper.user != null ? paper.user.userId : "", "", false);
    }

    private void showPaper(final Paper paper) {
        if (paper.hasVideo) {
            previewPaper(paper);
        } else {
            previewPaper(paper);
        }
    }

    /**
     * Folders can never be picked. In mode 2 a courseware group is rejected only when general
     * courseware is enabled. In mode 5 every courseware group is rejected, and every other mode
     * returns false. bindCell also uses this result to show or hide the collect button.
     */
    private boolean canSelect(Paper paper) {
        if (paper.isFolder()) {
            return false;
        } else {
            if (mode == 2) {
                return !AppBootstrap.subjectModelConfig.hasGeneralCourseWare()
                        || !paper.isCoursewareGroup();
            } else {
                if (mode == 5) {
                    return !paper.isCoursewareGroup();
                }
                return false;
            }
        }
    }

    /**
     * Clears both search fields, puts the button label back to search, then reloads from the first
     * page so the unfiltered list comes back.
     */
    public void resetSearch(final ColorFiltButton searchButton) {
        searchText = null;
        hasSearchText = false;

        if (searchButton != null) {
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            searchButton.updateState();
        }

        refresh();
    }

    /**
     * Moving is allowed only when the first loaded item is a courseware group and the item at the
     * last index is an Agc; an empty list gives the same toast as a missing group. paperList must
     * already exist when this is called.
     */
    public boolean checkMovable() {
        if (paperList.getDataList() != null && paperList.getDataList().size() > 0) {
            if (paperList.getDataList() != null && !paperList.getDataList().get(0).isCoursewareGroup()) {
                showLongToast(SkinUtils.getString(R.string.message_tst_move_no_courseware_group));
                return false;
            }
            if (paperList.getDataList() != null && paperList.getDataList().get(paperList.getItemCount() - 1).contentType != eContentType.Agc) {
                showLongToast(SkinUtils.getString(R.string.message_tst_no_movable_courseware));
                return false;
            }

            return true;
        } else {
            showLongToast(SkinUtils.getString(R.string.message_tst_move_no_courseware_group));
            return false;
        }
    }

    /**
     * Empties the selection without redrawing the grid or calling selectionListener.
     */
    public void clearSelected() {
        if (selectedPapers != null) {
            selectedPapers.clear();
        } else {
            selectedPapers = new ArrayList<>();
        }
    }

    //region RightBaseFragment override functions
    @Override
    protected void onRootViewReady() {
        // The base class has to finish its own setup before createContentView can supply the
        // pull-to-refresh grid.
        super.onRootViewReady();

        final PullToRefreshGridView pulltoRefreashGrid = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pulltoRefreashGrid.getRefreshableView().setNumColumns(5);

        // The fragment is passed twice, once as page loader and once as cell renderer; 20 is the
        // page size that reaches loadPage.
        paperList = new PagedListView<>(getContext2(), this, this, pulltoRefreashGrid, 20);

        // Read once here and captured by the header-cell listener below.
        final boolean independent = AppBootstrap.isProduct7Independent();
        if (canCreate) {
            // The add header cell exists only when setup allowed creation.
            paperList.setItemCells(AddHeaderCell.of(R.string.button_s_chuan), new ItemSelectListener<Object>() {
                @Override
                public boolean onItemSelected(int index, Object item) {

                    // Stops any audio still playing before a creation screen opens.
                    AppBootstrap.soundManager.stop();

                    if (independent) {
                        // Caps creation by the number of items in the grid. For example, with
                        // maxCreatCount 10 and ten items already loaded, the limit toast appears
                        // instead.
                        if (paperList.getItemCount() < AppBootstrap.kidsSetting.maxCreatCount) {
                            CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, "", false, null);
                            CreateAgcActivity.startForResult(activity, null, parmeter, null);
                        } else {
                            showLongToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
                        }
                    } else if (eWayCreationType.isOnlyPaint(creationType)) {
                        // The paint-only path opens the drawing board first and starts creation
                        // only after it returns.
                        DrawingBoardActivity.launch(getContext2(), new DoodleSession(null, null), new IndexedCallback<DoodleSession>() {
                            @Override
                            public void onResult(int result, DoodleSession session) {
                                // -1 is Android's Activity.RESULT_OK, so a cancelled drawing or a
                                // null session creates nothing.
                                if (result == -1 && session != null) {
                                    // A finished drawing with no saved image path is also dropped.
                                    if (TextUtils.isEmpty(session.imagePath)) {
                                        return;
                                    }
                                    ArrayList<String> coverfiles = new ArrayList<>();
                                    coverfiles.add(session.imagePath);

                                    CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, "", false, null);

                                    parmeter.wayCreationType = eWayCreationType.onlyPaint;
                                    CreateAgcActivity.startForResult(getContext2(), new SAgcContent().createDrawAgc(session.photoPath, session.drawPath, session.imagePath), parmeter, null);
                                }
                            }
                        });
                    } else {
                        // All other paths open the media-source dialog, with the parameter title
                        // and dialog title picked by whether the user is a teacher.
                        CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null,
                                SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.description_creation_courseware : R.string.title_create_product), false, null);

                        MediaSourceDialogHelper helper = new MediaSourceDialogHelper();

                        helper.showSelectMediaDialog(getContext2(), parmeter, SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode));
                    }

                    return false;
                }
            });
        }

        // Registers a callback under task type 27 that reloads the grid whenever it fires, as long
        // as the grid still exists.
        addPendingTask(27, new Callback() {
            @Override
            public void onMessage(int type, Object param) {
                if (paperList != null) {
                    paperList.reloadData();
                }
            }
        });

        //region empty message
        if (eWayCreationType.isOnlyPaint(creationType)) {
            // The empty state is chosen in order: paint-only first, then creatable lists split by
            // teacher, independent-product student and other students, then a read-only fallback.
            paperList.showEmptyStateWithIcon(R.drawable.ls_default_works_icon, R.string.nodata_message_content_mine_no_creation_work_yet_stu_for_palette);
        } else if (canCreate) {
            if (AppBootstrap.userSession.isTeacher()) {
                paperList.showHomeworkEmpty(R.drawable.ls_default_works_icon, R.string.nodata_message_header_tea_no_creation_work_yet, R.string.nodata_message_content_tea_no_creation_work_yet, R.string.description_create);
            } else {
                if (AppBootstrap.isProduct7Independent()) {
                    paperList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, EmptyStateMessages.noTeacherShareHeader(),
                            EmptyStateMessages.noCreationWorkStudentMessage(), EmptyStateMessages.noCreationWorkSpanPromptMessage(), EmptyStateMessages.createDescription());
                } else {
                    paperList.showHomeworkEmpty(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_creation_work_yet, R.string.nodata_message_content_stu_no_creation_work_yet, R.string.description_create);
                }
            }
        } else {
            paperList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, EmptyStateMessages.noTeacherShareHeader(),
                    EmptyStateMessages.noCreationWorkMessage(), EmptyStateMessages.noCreationWorkSpanMessage(), EmptyStateMessages.createSubjectDescription());
        }
        //endregion

        //Item click listener
        paperList.setItemSelectListener(new ItemSelectListener<Paper>() {
            @Override
            public boolean onItemSelected(int index, Paper data) {
                // The mode at the moment of the tap decides the action, so changing it through
                // setMode changes tap behaviour without rebuilding the grid.
                switch (mode) {
                    case 0: {
                        if (data.isCoursewareGroup()) {
                            // Courseware groups open their collection screen, and the list is
                            // reloaded from the first page when that screen returns any result.
                            CoursewareCollectContentActivity.launch(getContext2(), new CoursewareCollectContentActivity.CourswareParameter(data.contentId, data.title, data.snapshotUrl, true, true, true), new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    refresh();
                                }
                            });
                        } else {
                            // Other papers open the opus review; the last flag is true for
                            // custom-answer content or answer records.
                            CustomeHomeworkReviewActivity.startOpusReview(activity, data.tOpus(), AppBootstrap.userSession.profile.toSUser(),
                                    configured, eContentType.CustomAnswer == data.contentType || data.recordType == eRecordType.answer);
                        }
                        break;
                    }

                    case 1: { //1 - delete

                        // The grid is reloaded whether the delete succeeded or failed, so it
                        // matches the server either way.
                        new CoursewareManager().deletePaper(getContext2(), data, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    if (paperList != null) {
                                        paperList.reloadData();
                                        // Turns off the checked state once a successful delete
                                        // leaves no items.
                                        if (paperList.getItemCount() == 0) {
                                            paperList.setStateChecked(false);
                                        }
                                    }
                                } else {
                                    if (paperList != null) {
                                        paperList.reloadData();
                                    }
                                }
                            }
                        });

                        break;
                    }

                    case 2: {
                        // Papers that fail canSelect are ignored here; the rest are previewed
                        // outside select mode and toggled inside it.
                        if (canSelect(data)) {
                            if (!selectMode) {
                                showPaper(data);
                            } else {
                                toggleSelect(data);
                            }
                        }
                        break;
                    }

                    case 5: {
                        // Mode 5 toggles any paper that is not a courseware group.
                        if (!data.isCoursewareGroup()) {
                            toggleSelect(data);
                        }

                        break;
                    }
                }

                return false;
            }
        });

        // Starts the first page load; every later page comes from the grid calling loadPage.
        paperList.loadNextPage();
    }
    //endregion

    public PaperSelectFragment setup(boolean canCreate, boolean selectMode, eWayCreationType creationType) {
        // Marks the fragment as configured; the other values are read later by onRootViewReady,
        // click handling and loadPage.
        configured = true;

        this.canCreate = canCreate;
        this.selectMode = selectMode;
        this.creationType = creationType;

        return this;
    }

    /**
     * The call is ignored while the grid does not exist, so calling setMode(1) before
     * onRootViewReady leaves mode unchanged.
     */
    public void setMode(int mode) {
        if (paperList != null) {
            this.mode = mode;
            paperList.onRefresh();
        }
    }

    @Override
    public void onLayoutReady() {
        // Each time the layout is ready the mode returns to 0 and the selection is cleared,
        // without notifying selectionListener.
        this.mode = 0;

        if (selectedPapers != null) {
            selectedPapers.clear();
        }

        this.setMode(this.mode);
    }

    public void showSearchDialog(final ColorFiltButton searchButton) {
        // While a search is active the same button cancels it instead of opening the dialog.
        if (hasSearchText) {
            resetSearch(searchButton);
        } else {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    // The stored text is sent to listInstPapers on each page request; paint-only
                    // loading does not use it.
                    searchText = text;
                    hasSearchText = true;
                    // The button label changes to cancel, so the next press goes down the
                    // resetSearch branch above.
                    SkinUtils.setText(searchButton, R.string.button_q_xiao);

                    refresh();
                    searchButton.updateState();
                }
            }).show();
        }
    }

    /**
     * Drops the loaded pages and starts again from the first page; nothing happens before the grid
     * exists.
     */
    public void refresh() {
        if (paperList != null) {
            paperList.resetAndLoad();
        }
    }

    public List<Paper> getSelectedPapers() {
        return selectedPapers;
    }

    public int getModeValue() {
        return this.mode;
    }

    @Override
    public void release2() {
        if (paperList != null) {
            paperList.onReady();
            paperList = null;
        }

        super.release2();
    }

    //region page data source
    @Override
    public void loadPage(final int pageIndex, int pageSize, final ListCallback<Paper> callback) {
        // When the error handler returns true, the page's papers go to the grid and the review
        // dots are updated for that page index. Otherwise the grid gets null data together with a
        // ServiceResult wrapping the response and exception.
        ResponseCallback<PapersResponse> localCallback = new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse response, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get_create_product))) {
                    callback.onDataLoaded(response.papers, null);
                    AppBootstrap.appRuntime.trackerHelper.examinationPaper.updateDots(response.papers, pageIndex);
                }
                else {
                    callback.onDataLoaded(null, new ServiceResult(response, ex));
                }

                // During a search every finished page request, successful or not, sets the grid's
                // checked state to true.
                if (hasSearchText && paperList != null) {
                    paperList.setStateChecked(true);
                }
            }
        };

        // Paint-only mode ignores searchText and category; all other modes filter by both.
        if (eWayCreationType.isOnlyPaint(creationType)) {
            ServiceRegistry.shareService.getPaintingPapers(pageIndex, pageSize, localCallback);
        } else {
            ServiceRegistry.lessonService.listInstPapers(pageIndex, pageSize, searchText, getCategoryType(), localCallback);
        }
    }
    //endregion

    //region cell renderer
    @Override
    public Class<?> getCellClass() {
        // Must match the tag type that bindCell checks, because BookCell2.inflateDefault supplies
        // that tag.
        return BookCell2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell2.inflateDefault(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View view, boolean on) {

    }

    @Override
    public void bindCell(int index, View view, Paper item) {
        // Views whose tag is not a BookCell2 are left untouched.
        if (view.getTag() instanceof BookCell2) {
            BookCell2 cell2 = (BookCell2) view.getTag();

            // Courseware groups load their cover through the group-cover loader, and all other
            // papers through the plain image loader.
            if (item.isCoursewareGroup()) {
                AppBootstrap.contentObserver.displayGroupCover(item.snapshotUrl, cell2.imageView);
            } else {
                AppBootstrap.contentObserver.displayImage(item.snapshotUrl, cell2.imageView, false);
            }

            cell2.bottomTitle.setText(item.title);
            // Only non-group papers show a formatted date; groups hide the time row.
            if (!item.isCoursewareGroup()) {
                cell2.timeText.setText(DateUtils.dateTimeFormatter.format(item.date));
                cell2.timeText.setVisibility(View.VISIBLE);
            } else {
                cell2.timeText.setVisibility(View.GONE);
            }
            // The reviewed flag is shown only when the paper has a review, but its text is set on
            // every bind.
            cell2.contentFlag.setVisibility(item.hasReview() ? View.VISIBLE : View.GONE);
            SkinUtils.setText(cell2.contentFlag, R.string.description_ydp);

            // Papers with redo status never show review dots, and any dots left from a recycled
            // cell are cleared.
            if (item.redoStatus != eRedoStatus.redo) {
                ReviewDots.bindPaperDots(cell2.redDotText, item, false);
            } else {
                ReviewDots.clearDots(cell2.redDotText);
            }

            // The delete button appears only in mode 1; the collect button follows canSelect for
            // the current mode.
            setViewShown(cell2.deleteBtn, mode == 1);
            setViewShown(cell2.collectBtn, canSelect(item));

            // Outside select mode the collect button shows a share icon; inside it, the icon shows
            // whether the paper is in the selection.
            if (!selectMode) {
                SkinUtils.setImageResource(cell2.collectBtn, R.drawable.ls_share_btn);
            } else {
                SkinUtils.setImageResource(cell2.collectBtn, isSelected(item) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
            }

            View tagView = cell2.flagIcon;
            if (tagView != null) {
                tagView.setVisibility(item.isCoursewareGroup() ? View.VISIBLE : View.GONE);
            }
            // Portrait and landscape use different group tag images, chosen by VersionSwitch.
            SkinUtils.setImageResource(cell2.flagIcon, VersionSwitch.pickIntByMode(R.drawable.ls_tag_coursewaregroup, R.drawable.ls_tag_coursewaregroup_portrait));
        }
    }
    //endregion

    public void setSelectionListener(sharing.ListCallback<Paper> selectionListener) {
        // Replaces any earlier listener; passing null turns off notification in toggleSelect.
        this.selectionListener = selectionListener;
    }
}
