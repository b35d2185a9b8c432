/*
 * Lets the user pick lessons for a group from a paged, searchable list and reports completion
 * through a listener. Three lists of shared state are kept in step: selectedIds, selectedLessons
 * and attachments. onRootViewReady builds the title-bar buttons and then creates the paged list,
 * which calls back into loadPage for data and into bindCell for each row. Cell taps and the
 * select-all button change the three lists, and each page load re-syncs selectedLessons with the
 * current items. After onFinish, the caller reads the results through getAttachments and
 * getSelectedLessons.
 */
package com.quanevan.tyty.inst.ui.homework.custom.assets;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.SearchListFragment;

import java.util.ArrayList;
import java.util.Iterator;

import app.ui.cell.MediaGridCell;

import ui.cell.Cell;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.version.VersionSwitch;

// 选课页
public class LessonSelectPage extends SearchListFragment
        implements PagedLoader<SSimpleLesson>, CellRenderer<SSimpleLesson> {

    // 数据
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Starts empty and is filled from loaded pages or taps, so it can lag behind selectedIds for
     * preselected lessons not yet shown.
     */
    private ArrayList<SSimpleLesson> selectedLessons = new ArrayList<>();
    /**
     * Only removals are applied here; selecting a lesson adds to the other two lists but not to
     * this one.
     */
    private ArrayList<SAgcAttach> attachments;
    private String groupId;
    /**
     * Passed to every loadPage call; an empty string is set when the search is cleared.
     */
    private String searchName;

    // 状态
    private boolean nameEntered;
    /**
     * True only when the list is non-empty and every item on it has its ID in selectedIds.
     */
    private boolean allSelected;

    // UI
    private InputDialog nameDialog;
    private HeaderTitleFragment titleBar;
    private TextView selectAllButton;
    private TextView lockButton;
    private TextView finishButton;
    public PagedListView<SSimpleLesson, GridView> pagedList;

    // 回调
    private FinishListener listener;

    /**
     * A null attachments list is replaced with an empty one, and only attachments with a non-empty
     * contentId seed the preselected IDs.
     */
    public LessonSelectPage(BaseActivity activity, FinishListener listener,
                            ArrayList<SAgcAttach> attachments) {
        super(activity);
        this.listener = listener;
        this.attachments = attachments;
        if (attachments == null) {
            this.attachments = new ArrayList<>();
        }
        for (SAgcAttach attach : this.attachments) {
            if (!TextUtils.isEmpty(attach.contentId)) {
                this.selectedIds.add(attach.contentId);
            }
        }
    }

    interface FinishListener {
        void onFinish();
    }


    /**
     * Portrait apps use a pull-to-refresh list with 20 of top padding, and other apps use a grid;
     * pages hold 20 items and the first is requested at once.
     */
    private void initPagedList() {
        iRightBaseViewListener.eContentStyle style = AppBootstrap.isPortraitApp()
                ? iRightBaseViewListener.eContentStyle.ePullToRefreshList
                : iRightBaseViewListener.eContentStyle.ePullToRefreshGrid;
        PullToRefreshAdapterViewBase contentView = createContentView2(style);
        if (AppBootstrap.isPortraitApp()) {
            setListParentPadding(0, 20, 0, 0);
        }
        this.pagedList = new PagedListView<>(getContext2(), this, this, contentView, 20);
        this.pagedList.loadNextPage();
    }

    private void initViews() {
        this.selectAllButton = this.titleBar.createTextView(
                SkinUtils.getString(R.string.description_course_all_select));
        this.lockButton = this.titleBar.createTextView(SkinUtils.getString(R.string.button_s_suo));
        this.finishButton = this.titleBar.createTextView(SkinUtils.getString(R.string.finish));
        bindClickListeners();
    }

    private void bindClickListeners() {
        // 搜索/取消
        this.lockButton.setOnClickListener(this::onLockClick);

        // 全选/取消
        this.selectAllButton.setOnClickListener(this::onSelectAllClick);

        // 完成
        this.finishButton.setOnClickListener(this::onFinishClick);
    }

    /**
     * The same button starts a search or clears it. In portrait the label is not switched to
     * cancel, but the second tap still clears the search.
     */
    private void onLockClick(View v) {
        tracking.ClickTracker.onClick(v);
        if (this.nameEntered) {
            SkinUtils.setText(this.lockButton, R.string.button_s_suo);
            this.searchName = "";
            this.nameEntered = false;
            this.pagedList.resetAndLoad();
        } else {
            showNameDialog();
        }
    }

    private void onSelectAllClick(View v) {
        tracking.ClickTracker.onClick(v);
        // With no items there is nothing to toggle, so the button state is left unchanged.
        if (this.pagedList.getItems().size() == 0) {
            return;
        }

        boolean newState = !this.allSelected;
        this.allSelected = newState;
        this.selectAllButton.setText(SkinUtils.getString(newState
                ? R.string.button_deselect_all
                : R.string.description_course_all_select));

        // 反选当前页选中的课程
        for (SSimpleLesson lesson : this.pagedList.getItems()) {
            // ArrayList.remove(Object) drops only the first occurrence, and each inner loop stops
            // after one match. Clearing the already-selected items first means the select-all pass
            // adds each item once: with 3 items and 1 selected, that 1 is removed and then all 3
            // are added, leaving 3 IDs and not 4.
            if (this.selectedIds.contains(lesson.getID())) {
                this.selectedIds.remove(lesson.getID());
                boolean removed = false;
                for (Iterator<SAgcAttach> iter = this.attachments.iterator(); iter.hasNext() && !removed; ) {
                    SAgcAttach attach = iter.next();
                    if (lesson.getID().equals(attach.contentId)) {
                        iter.remove();
                        removed = true;
                    }
                }
                removed = false;

                for (Iterator<SSimpleLesson> iter = this.selectedLessons.iterator(); iter.hasNext() && !removed; ) {
                    SSimpleLesson selected = iter.next();
                    if (lesson.getID().equals(selected.getID())) {
                        iter.remove();
                        removed = true;
                    }
                }
            }
        }

        // 全选
        if (this.allSelected) {
            // Adds the whole list, including items that were unselected before, so after this pass
            // each item's ID appears exactly once.
            for (SSimpleLesson lesson : this.pagedList.getItems()) {
                this.selectedLessons.add(lesson);
                this.selectedIds.add(lesson.getID());
            }
        }

        this.pagedList.notifyChanged();
    }

    private void onFinishClick(View v) {
        tracking.ClickTracker.onClick(v);
        // Without a listener the tap does nothing.
        if (this.listener == null) {
            return;
        }
        this.listener.onFinish();
    }

    private void onCellMediaClick(SSimpleLesson lesson, MediaGridCell cell, View v) {
        tracking.ClickTracker.onClick(v);
        toggleLesson(lesson, cell);
    }

    private void toggleLesson(SSimpleLesson lesson, MediaGridCell cell) {
        if (this.selectedIds.contains(lesson.getID())) {
            // 从选中列表移除
            this.selectedIds.remove(lesson.getID());
            // Breaking right after remove ends the for-each loop before the iterator sees the
            // changed list, which avoids a ConcurrentModificationException.
            for (SSimpleLesson selected : this.selectedLessons) {
                if (selected.getID().equals(lesson.getID())) {
                    this.selectedLessons.remove(selected);
                    break;
                }
            }
            boolean found = false;
            // Only the first attachment with this contentId is removed.
            for (Iterator<SAgcAttach> iter = this.attachments.iterator(); iter.hasNext() && !found; ) {
                SAgcAttach attach = iter.next();
                if (lesson.getID().equals(attach.contentId)) {
                    iter.remove();
                    found = true;
                }
            }
        } else {
            this.selectedLessons.add(lesson);
            this.selectedIds.add(lesson.getID());
        }

        // All-selected means every item in the list is selected.
        int matchCount = 0;
        for (SSimpleLesson item : this.pagedList.getItems()) {
            if (this.selectedIds.contains(item.getID())) {
                matchCount++;
            }
        }
        this.allSelected = (this.pagedList.getItems().size() != 0
                && matchCount == this.pagedList.getItems().size());
        this.selectAllButton.setText(SkinUtils.getString(this.allSelected
                ? R.string.button_deselect_all
                : R.string.description_course_all_select));

        updateCellState(cell, lesson);
    }

    private void updateCellState(MediaGridCell cell, SSimpleLesson lesson) {
        // INVISIBLE rather than GONE keeps the flag's space, so the cell layout does not shift
        // when it is toggled.
        if (this.selectedIds.contains(lesson.getID())) {
            cell.selectFlag.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(cell.selectFlag,
                    VersionSwitch.pickIntByFlag(R.drawable.ls_icon_send,
                            R.drawable.ls_add_course_icon_portrait));
        } else {
            cell.selectFlag.setVisibility(View.INVISIBLE);
        }
    }

    private void showNameDialog() {
        this.nameDialog = new InputDialog(
                getContext2(),
                SkinUtils.getString(R.string.button_s_suo),
                "",
                SkinUtils.getString(R.string.title_dig_srkwmc),
                this::onNameEntered);
        this.nameDialog.show();
    }

    private void onNameEntered(String name) {
        // An empty entry only shows a toast, and the current search state is kept.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.makeToast(getContext2(),
                    SkinUtils.getString(R.string.message_tst_input_bookName),
                    Toast.LENGTH_SHORT).show();
        } else {
            this.searchName = name;
            this.nameEntered = true;
            if (!AppBootstrap.isPortraitApp()) {
                SkinUtils.setText(this.lockButton, R.string.button_q_xiao);
            }
            // Restarts paging from the first page so results match the new searchName.
            this.pagedList.resetAndLoad();
        }
    }

    private void setupHeader() {
        this.titleBar = new HeaderTitleFragment();
        addHeaderView(this.titleBar);
        initViews();
    }

    /**
     * The header must exist before initPagedList, because the first loaded page updates
     * selectAllButton.
     */
    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        setupHeader();
        initPagedList();
    }

    /**
     * Read on each loadPage, so it should be set before onRootViewReady requests the first page.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the live list, not a copy, so later selection changes show up through this
     * reference.
     */
    public ArrayList<SAgcAttach> getAttachments() {
        return this.attachments;
    }

    public ArrayList<SSimpleLesson> getSelectedLessons() {
        return this.selectedLessons;
    }

    @Override
    public void loadPage(int page, int perPage, final ListCallback<SSimpleLesson> callback) {
        ServiceRegistry.lessonApi.getChapterSimpleLessons(this.groupId, this.searchName, page, perPage, new ResponseCallback<SimpleLessonResponse>() {
            @Override
            public void onResult(SimpleLessonResponse response, Exception e) {
                // The success branch runs only when handleErrorWithMessage returns true; otherwise
                // the callback receives null data with a ServiceResult.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e,
                        SkinUtils.getString(R.string.message_tst_get_content))) {
                    callback.onDataLoaded(response.simpleLessons, null);
                    // Lessons whose ID is in selectedIds but have no entry in selectedLessons are
                    // added here. That is how preselected attachments get their lesson objects
                    // once they appear.
                    int matchCount = 0;
                    if (pagedList.getItems() != null) {
                        for (SSimpleLesson lesson : pagedList.getItems()) {
                            if (LessonSelectPage.this.selectedIds.contains(lesson.getID())) {
                                boolean found = false;
                                for (SSimpleLesson selected : LessonSelectPage.this.selectedLessons) {
                                    if (selected.getID().equals(lesson.getID())) {
                                        matchCount++;
                                        found = true;
                                    }
                                }
                                if (!found) {
                                    LessonSelectPage.this.selectedLessons.add(lesson);
                                }
                            }
                        }
                    }

                    // Recomputed after each load so the button label reflects the items now shown.
                    LessonSelectPage.this.allSelected = (pagedList.getItems() != null &&
                            pagedList.getItems().size() != 0
                            && matchCount == pagedList.getItems().size());

                    LessonSelectPage.this.selectAllButton.setText(SkinUtils.getString(
                            LessonSelectPage.this.allSelected
                                    ? R.string.button_deselect_all
                                    : R.string.description_course_all_select));

                    pagedList.onRefresh();
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, e));
                }
            }
        });
    }

    @Override
    public void bindCell(int position, View view, final SSimpleLesson lesson) {
        // Views whose tag is not a MediaGridCell are left unbound.
        if (!(view.getTag() instanceof MediaGridCell)) {
            return;
        }
        final MediaGridCell cell = (MediaGridCell) view.getTag();

        // The listener is set on every bind so a recycled view toggles the lesson it now shows.
        view.findViewById(R.id.grid_cell_media_layout).setOnClickListener(
                v -> onCellMediaClick(lesson, cell, v));

        cell.setImageUrl(lesson.snapshotUrl);
        cell.titleBottom.setText(lesson.title);
        updateCellState(cell, lesson);
        cell.moreIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public View createCellView(ViewGroup parent) {
        try {
            // Returns null if inflation throws, after printing the stack trace.
            return MediaGridCell.createSelectCell(getLayoutInflater2(), parent, compactMode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setCellVisible(View convertView, boolean visible) {
        // Only views tagged with a Cell are affected.
        if (convertView.getTag() instanceof Cell) {
            ((Cell) convertView.getTag()).setSelectable(visible);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }
}
