/*
 * Lists the signed-in user's works as a paged pull-to-refresh grid of BookCell2 cells, acting as
 * both loader and renderer. An integer mode decides what a tap does: open a collection or review,
 * delete, share, or toggle selection. The tap handler edits selectedOpuses, bindCell reads it for
 * the send icon, and the selection listener receives it after each toggle. setLayoutOptions must
 * run before onRootViewReady, which reads its flags for the column count, add cell and empty
 * state. setMode has no effect until that method has created the adapter.
 */
package app.obvarex;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.badge.ReviewDots;
import app.handler.Callback;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.share.ContentShare;
import app.share.ShareUtils;
import app.ui.cell.BookCell2;
import app.ui.fragment.RightBaseFragment2;
import app.courseware2.CoursewareManager;
import callback.BooleanFinishListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.activity.CoursewareCollectContentActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import resource.SkinUtils;
import ui.cell.ItemSelectListener;
import ui.paging.AddHeaderCell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

public class OpusListFragment extends RightBaseFragment2 implements PagedLoader<SOpus>, CellRenderer<SOpus> {
    /**
     * Tap modes checked by the item select listener and bindCell. Any other value matches no case,
     * so taps do nothing and both cell buttons stay hidden.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DELETE = 1;
    private static final int MODE_SCAN = 2;
    private static final int MODE_COLLECT = 5;

    /**
     * Current tap mode; onLayoutReady and clearSelection put it back to MODE_NONE.
     */
    private int mode;
    private PagedListView<SOpus, GridView> listAdapter;
    /**
     * Told after every toggle whether anything is selected, along with the selection list itself.
     */
    private sharing.ListCallback<SOpus> selectionListener;

    /**
     * Works are matched by id, not by reference, in isSelected and indexOfOpus. toggleSelection
     * and clearList recreate the list if it is null.
     */
    private List<SOpus> selectedOpuses = new ArrayList<>();

    /**
     * Set only by setLayoutOptions; passed to the review screen when a work is opened.
     */
    private boolean creationList;
    /**
     * Wide layout gives five grid columns instead of four, an extra create cell, and the creation
     * empty states.
     */
    private boolean wideLayout;
    /**
     * When true, taps in MODE_SCAN toggle selection instead of starting the share flow.
     */
    private boolean moveEnabled;
    /**
     * Set by the search dialog; cleared by onSearchClicked and resetSearch.
     */
    private String searchKeyword;
    /**
     * Decides whether the next search-button press cancels the search or opens the dialog.
     */
    private boolean searchActive;

    public OpusListFragment(BaseActivity activity) {
        super(activity);
    }

    /**
     * An empty or null selection gives false; otherwise it is true when any selected work has the
     * same id.
     */
    private boolean isSelected(SOpus opus) {
        if (selectedOpuses == null || selectedOpuses.size() == 0) {
            return false;
        }

        boolean result = false;
        for (SOpus selectedOpus : selectedOpuses) {
            if (opus.id.equals(selectedOpus.id)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Removes the work if its id is already selected, otherwise appends it. It then refreshes the
     * grid so the send icons redraw, and tells the listener. For example, with A selected, tapping
     * A empties the list and the listener gets false with an empty list; tapping B instead gives
     * true with A and B.
     */
    private void toggleSelection(SOpus clickedOpus) {
        if (null == selectedOpuses) {
            selectedOpuses = new ArrayList<>();
        }

        int itemIndex = indexOfOpus(clickedOpus.id);
        // 如果选中，则不选
        if (itemIndex>=0) {
            selectedOpuses.remove(itemIndex);
        }
        // 没有选中，则添加
        else {
            selectedOpuses.add(clickedOpus);
        }

        if (listAdapter != null) {
            listAdapter.onRefresh();
        }

        if (selectionListener != null) {
            selectionListener.onLoaded(selectedOpuses.size() > 0, selectedOpuses);
        }
    }


    /**
     * Hands the work's id, title, cover, type, the user's nickname, a tip and role flags to
     * ShareUtils.shareContentSimple; no screen of its own is opened. A student sharing a work that
     * has video gets the video share tip; everyone else gets the creation share tip.
     */
    private void launchOpusActivity(SOpus opus) {
        boolean isTeacher = AppBootstrap.userSession.isTeacher();
       String shareTip =
               SkinUtils.getString((!isTeacher && opus.hasVideo) ? ContentShare.DESCRIPTION_S_PIN_SHARE : ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE);
        ShareUtils.shareContentSimple(getContext2(), opus.id, opus.title, opus.snapshotUrl, opus.contentType, AppBootstrap.userSession.profile.nickname, shareTip,
                AppBootstrap.subjectModelConfig.isHasAchievement(), isTeacher, AppBootstrap.userSession.isTeacher(), AppBootstrap.userSession.isTeacher(), (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()), "",false);
    }

    private void openOpus(SOpus opus) {
        if (opus.hasVideo) {
            launchOpusActivity(opus);
        } else {
            launchOpusActivity(opus);
        }
    }


    /**
     * Position of the first selected work with this id, or -1 when nothing matches or the
     * selection is empty.
     */
    private int indexOfOpus(String opusId) {
        if (selectedOpuses == null || selectedOpuses.size() == 0) {
            return -1;
        }

        for (int i = 0, selectedOpusesSize = selectedOpuses.size(); i < selectedOpusesSize; i++) {
            SOpus opus = selectedOpuses.get(i);
            if (opus.id.equals(opusId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Always marks the fragment as a creation list, and returns this so the call can be chained
     * after the constructor. onRootViewReady and the tap handler read these flags, so call this
     * before the root view is ready.
     */
    public OpusListFragment setLayoutOptions(boolean wideLayout, boolean moveEnabled) {
        this.creationList = true;
        this.wideLayout = wideLayout;
        this.moveEnabled = moveEnabled;

        return this;
    }

    /**
     * Before onRootViewReady has created the adapter, the whole call is dropped, including the
     * mode change. Afterwards the grid refreshes so its buttons match the new mode.
     */
    public void setMode(int mode) {
        if (listAdapter != null) {
            this.mode = mode;
            listAdapter.onRefresh();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView contentList = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Pages of 20 works.
        listAdapter = new PagedListView<>(getContext2(), this, this, contentList, 20);
        // The column count is fixed here, so changing wideLayout later does not change it.
        contentList.getRefreshableView().setNumColumns((wideLayout ? 5 : 4));

        // Read once here so that the add cell's listener can capture it.
        boolean isIndependent = AppBootstrap.isProduct7Independent();
        if (wideLayout) {                           // 是创作的时候，添加一个"创作"的格子
            listAdapter.setItemCells(AddHeaderCell.of(R.string.button_s_chuan), new ItemSelectListener<Object>() {
                @Override
                public boolean onItemSelected(int position, Object item) {
                    AppBootstrap.soundManager.stop();

                    if (isIndependent) {
                        //独立版:到达创作数量上限时，只提示不创作
                        if (listAdapter.getCount() < AppBootstrap.kidsSetting.maxCreatCount) {
                            CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, "", false, null);
                            CreateAgcActivity.startForResult(activity, null, parmeter, null);
                        } else {
                            showLongToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
                        }
                    } else {

                        // Other builds open a media source dialog instead, with its wording chosen
                        // for teachers or students.
                        CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null,
                                SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.description_creation_courseware : R.string.title_create_product), false, null);
                        new MediaSourceDialogHelper().showSelectMediaDialog(getContext2(), parmeter,
                                SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode));
                    }


                    return false;
                }
            });
        }

        // When this registered pending task fires, the grid reloads and keeps its scroll position;
        // the null check covers a fragment that has already been released.
        addPendingTask(27, new Callback() {
            @Override
            public void onMessage(int event, Object data) {
                if (listAdapter!=null) {
                    listAdapter.refreshKeepPosition();
                }
            }
        });


        // Wide layout: teachers, and students in the independent build, get a create prompt; other
        // students get the teacher-share messages. The narrow layout always uses the subject
        // messages.
        if (wideLayout) {           // 创作的empty view
            if (AppBootstrap.userSession.isTeacher()) {
                listAdapter.showHomeworkEmpty(R.drawable.ls_default_works_icon, R.string.nodata_message_header_tea_no_creation_work_yet, R.string.nodata_message_content_tea_no_creation_work_yet, R.string.description_create);
            } else {
                if (!AppBootstrap.isProduct7Independent()) {
                    listAdapter.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, EmptyStateMessages.noTeacherShareHeader(), EmptyStateMessages.noCreationWorkStudentMessage(), EmptyStateMessages.noCreationWorkSpanPromptMessage(), EmptyStateMessages.createDescription());
                } else {
                    listAdapter.showHomeworkEmpty(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_creation_work_yet, R.string.nodata_message_content_stu_no_creation_work_yet, R.string.description_create);
                }
            }
        } else {
            listAdapter.showEmptyStateWithDesc(R.drawable.ls_default_works_icon,EmptyStateMessages.noTeacherShareHeader(),EmptyStateMessages.noCreationWorkMessage(),EmptyStateMessages.noCreationWorkSpanMessage(),EmptyStateMessages.createSubjectDescription());
        }

        listAdapter.setItemSelectListener(new ItemSelectListener<SOpus>() {
            @Override
            public boolean onItemSelected(int position, SOpus opus) {
                // Each mode maps a tap to one action; values outside the four cases do nothing.
                switch (mode) {
                    case MODE_COLLECT:
                        // Courseware groups cannot be selected in collect mode.
                        if (!opus.isCoursewareGroup()) {
                            toggleSelection(opus);
                        }
                        break;

                    case MODE_SCAN:
                        if (!moveEnabled) {
                            openOpus(opus);
                        } else {
                            toggleSelection(opus);
                        }
                        break;

                    case MODE_DELETE:
                        // Deletion finishes in a callback, so the adapter is checked again there
                        // because release2 may have set it to null.
                        new CoursewareManager().deleteOpus(getContext2(), opus, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success) {
                                            if (listAdapter == null) {
                                                return;
                                            }
                                            listAdapter.refreshKeepPosition();
                                            // When a deletion leaves the grid empty, the adapter's
                                            // checked state is set to false.
                                            if (listAdapter != null && listAdapter.getCount() == 0) {
                                                listAdapter.setStateChecked(false);
                                            }
                                        } else {
                                            // A failed delete still reloads the grid in place.
                                            if (listAdapter != null) {
                                                listAdapter.refreshKeepPosition();
                                            }
                                        }
                                    }
                                });
                        break;

                    case MODE_NONE:
                        // Tapping a group opens its collected contents; returning from that screen
                        // clears the selection and reloads the grid.
                        if (opus.isCoursewareGroup()) {
                            CoursewareCollectContentActivity.CourswareParameter parameter = new CoursewareCollectContentActivity.CourswareParameter(opus.id, opus.title, opus.snapshotUrl, false, true, true);
                            CoursewareCollectContentActivity.launch(getContext2(), parameter, new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onResult(int resultCode, Intent data) {
                                            clearSelection();
                                        }
                                    }
                            );
                        } else {
                            // The review screen is told whether this is a creation list and
                            // whether the work counts as an answer, which holds for custom-answer
                            // content or answer recordings.
                            CustomeHomeworkReviewActivity.startOpusReview(activity, opus, AppBootstrap.userSession.profile.toSUser(), creationList, eContentType.CustomAnswer == opus.contentType || opus.recordType == eRecordType.answer);
                        }
                        break;
                }

                return false;
            }
        });

        // Fetches the first page once the listeners and empty state are in place.
        listAdapter.loadNextPage();
    }

    /**
     * Toggles search. When a search is active, it clears the keyword and restores the search
     * label. Otherwise it opens an input dialog whose confirm stores the keyword and switches the
     * label to cancel. Both paths clear the selection, reset the mode and reload the grid.
     */
    public void onSearchClicked(final ColorFiltButton searchButton) {
        if (searchActive) {
            searchKeyword = null;
            searchActive = false;

            SkinUtils.setText(searchButton,R.string.button_s_suo);

            clearSelection();
            searchButton.reset();
        } else {
            InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhnchsj), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String input) {
                    searchKeyword = input;
                    searchActive = true;

                    SkinUtils.setText(searchButton,R.string.button_q_xiao);

                    clearSelection();
                    searchButton.reset();
                }
            });
            inputDialog.show();
        }
    }

    /**
     * Same as the cancelling branch of onSearchClicked, but the button may be null, in which case
     * only the state is reset and the grid reloaded.
     */
    public void resetSearch(ColorFiltButton resetSearchButton) {
        searchKeyword = null;
        searchActive = false;

        if (resetSearchButton != null) {
            SkinUtils.setText(resetSearchButton,R.string.button_s_suo);
            resetSearchButton.reset();
        }

        clearSelection();
    }

    /**
     * Returns to MODE_NONE with an empty selection; the refresh through setMode happens only once
     * the adapter exists, and the selection listener is not told.
     */
    @Override
    public void onLayoutReady() {
        mode = MODE_NONE;

        if (selectedOpuses != null) {
            selectedOpuses.clear();
        }

        setMode(mode);
    }

    /**
     * Moving needs loaded items whose first entry is a courseware group and whose last entry is
     * Agc content. For example, [group, Agc work] passes; [Agc work] fails with the no-group
     * toast, and so does an empty list. Call this only after onRootViewReady, since it reads
     * listAdapter without a null check.
     */
    public boolean canMoveSelected(){
        if (listAdapter.getItems()!=null && listAdapter.getItems().size()>0) {
            if (listAdapter.getItems()!=null && !listAdapter.getItems().get(0).isCoursewareGroup()) {
                showLongToast(SkinUtils.getString(R.string.message_tst_move_no_courseware_group));
                return false;
            }
            if (listAdapter.getItems()!=null && listAdapter.getItems().get(listAdapter.getCount()-1).contentType!=eContentType.Agc) {
                showLongToast(SkinUtils.getString(R.string.message_tst_no_movable_courseware));
                return false;
            }
            return true;
        }
        showLongToast(SkinUtils.getString(R.string.message_tst_move_no_courseware_group));
        return false;
    }

    @Override
    public void bindCell(final int position, View cellView, SOpus opus) {
        // Views not tagged with a BookCell2 are left untouched.
        if (!(cellView.getTag() instanceof BookCell2)) {
            return;
        }

        BookCell2 cell = (BookCell2) cellView.getTag();

        // Groups use the courseware cover loader and hide the time line; other works show their
        // formatted date.
        if (opus.isCoursewareGroup()) {
            AppBootstrap.contentObserver.loadCoursewareCover(opus.snapshotUrl,cell.imageView);
        } else {
            AppBootstrap.contentObserver.loadCover(opus.snapshotUrl, cell.imageView, false);
        }


        cell.bottomTitle.setText(opus.title);
        if (!opus.isCoursewareGroup()) {
            cell.timeText.setVisibility(View.VISIBLE);
            cell.timeText.setText(DateUtils.dateTimeFormatter.format(opus.date));
        } else {
            cell.timeText.setVisibility(View.GONE);
        }


        // The reviewed flag shows only when the work has a review, and its text is reapplied on
        // every bind.
        cell.contentFlag.setVisibility(opus.hasReview() ? View.VISIBLE : View.GONE);

        SkinUtils.setText(cell.contentFlag,R.string.description_ydp);
        // Works marked for redo show no red dots; every other work gets its dots from its own
        // data.
        if (opus.redoStatus != null && opus.redoStatus == eRedoStatus.redo) {
            ReviewDots.clearDots(cell.redDotText);
        } else {
            ReviewDots.bindOpusDots(cell.redDotText, opus, false);

        }

        // The delete button shows only in delete mode. The send button shows for non-folders in
        // scan mode, or in collect mode when the work is not a courseware group.
        setViewShown(cell.deleteBtn, (mode == MODE_DELETE));
        setViewShown(cell.collectBtn, (!opus.isFolder() && (mode == MODE_SCAN || (mode == MODE_COLLECT && !opus.isCoursewareGroup()))));

        // With free sharing, the send button always shows the share icon; otherwise its icon
        // tracks whether the work is selected.
        if (AppBootstrap.userSession.isFreeShare()){
            SkinUtils.setImageResource(cell.collectBtn,R.drawable.ls_share_btn);
        }else {

            SkinUtils.setImageResource(cell.collectBtn, isSelected(opus) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
        }
    }

    /**
     * Also puts the mode back to MODE_NONE and asks the adapter to reset and load again, so every
     * visible cell redraws with no selection.
     */
    public void clearSelection() {
        if (selectedOpuses != null) {
            selectedOpuses.clear();
        }

        mode = MODE_NONE;

        if (listAdapter != null) {
            listAdapter.resetAndLoad();
        }
    }

    /**
     * Clearing the adapter reference makes the pending task and delete callbacks skip their work
     * after release.
     */
    @Override
    public void release2() {
        super.release2();
        if (listAdapter!=null) {
            listAdapter.onReady();
            listAdapter = null;
        }
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell2.inflateDefault(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    @Override
    public void loadPage(final int skip,final int limit, final ListCallback<SOpus> callback) {
        // Queries product-type works for the signed-in user with the all filter, using the skip
        // and limit the adapter asked for.
        ServiceRegistry.shareService.queryOpuses(eQueryMeidaType.product, AppBootstrap.userSession.profile.userId, eQueryOpusParam.all, skip, limit, new ResponseCallback<OpusesResponse>() {
            @Override
            public void onResult(OpusesResponse response, Exception e) {
                // On success the page goes to the adapter and also into the app-wide opus cache at
                // offset skip. On failure the handler is given the load error message, and the
                // adapter gets a ServiceResult holding both the response and the exception.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_get_create_product))) {
                    callback.onPageLoaded(response.opuses, null);

                    AppBootstrap.appRuntime.opusCache.update(response.opuses, skip);
                } else {
                    callback.onPageLoaded(null, new ServiceResult(response, e));
                }
            }
        });
    }


    /**
     * Returns the live list, so changes made by the caller change the selection state.
     */
    public List<SOpus> getSelectedOpuses() {
        return selectedOpuses;
    }

    public int getMode() {
        return mode;
    }

    public void setSelectionListener(sharing.ListCallback<SOpus> selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Empties the selection without refreshing the grid, resetting the mode or telling the
     * selection listener.
     */
    public void clearList(){
        if (selectedOpuses!=null){
            selectedOpuses.clear();
        }else{
            selectedOpuses=new ArrayList<>();
        }
    }
}
