/*
 * Shows a pageable, searchable list or grid of lessons and lets a host callback collect the chosen
 * lessons for homework, sharing or a player list. Pages come either from an injected
 * LessonPageSource or from the lesson API by chapter ID, and bindCell draws each loaded lesson.
 * Taps go through handleLessonClick, which checks lock and task-type rules and then passes the
 * lesson to the host through chained finish listeners. Chosen lesson IDs are kept in selectedIds,
 * which drives the check icons. The screen ends either by returning the host's result intent or by
 * opening page selection.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CheckedPagesMapExpress;
import com.quanevan.service.media.model.SLessonMapExpress;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.ui.fragment.SearchListFragment;
import app.ui.cell.MediaGridCell;
import app.handler.Callback;
import app.search2.SearchBarHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.bookopen.PaidBookLauncher;
import tracking.ClickTracker;
import ui.cell.Cell;
import ui.cell.ItemSelectListener;
import ui.header.LegacyHeaderToolbar;
import ui.paging.PagedListView;
import resource.SkinUtils;
import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class SelectLessonSubview2 extends SearchListFragment implements PagedLoader<SSimpleLesson>, ui.paging.CellRenderer<SSimpleLesson>, app.search2.SearchListener {

    /**
     * Receives every selection change and builds the result intent; its isCompleted, isLoading and
     * isAvailable answers decide which title-bar buttons appear.
     */
    private LessonCallback selectHost;
    /**
     * When non-null and in multi-select mode, taps take the share path in handleLessonClick.
     */
    private ShareCallback shareChecker;
    private eShowSelectType showSelectType;
    private eActiveOrigin activeOrigin;
    private eVoiceAssessType voiceAssessType;
    public PagedListView<SSimpleLesson, GridView> lessonListView;
    /**
     * Added to each row position before the position is passed to the host.
     */
    private int baseIndex;
    private eTaskType taskType;
    private TextView searchTextView;
    /**
     * Current search text, sent with every page request; an empty string removes the filter.
     */
    private String keyword;
    /**
     * Used only by the landscape search button, to tell whether its next tap cancels the search.
     */
    private boolean searchActive = false;
    private eBookType bookType;
    /**
     * Set in onRootViewReady when the host is a SelectBookCreateHomework, together with
     * homeworkParameter.
     */
    private boolean isHomework = false;
    private SelectBookCreateHomework.Parameter homeworkParameter;

    /**
     * When set, pages are loaded from here instead of the lesson API, and it supplies the title,
     * the search hint and the selected count.
     */
    public LessonPageSource dataSource;
    private String chapterId;

    private InputDialog searchDialog;
    /**
     * Gates the confirm button's visibility and the media-type check in handleLessonClick.
     */
    private boolean pageAssignEnabled = false;
    private ColorFiltButton confirmButton;
    private ColorFiltButton finishButton;
    private LegacyHeaderToolbar titleBar;

    /**
     * IDs of lessons drawn as selected; bindCell checks it for every cell.
     */
    private List<String> selectedIds = new ArrayList<>();
    private SelectionStateListener selectionStateListener;

    /**
     * While true, lessons from each newly fetched chapter page are also added to the selection.
     */
    private boolean selectAllActive;

    public SelectLessonSubview2(final BaseActivity activity, String chapterId, LessonCallback selectHost, ShareCallback shareChecker, LessonPageSource dataSource, boolean multiSelect) {
        super(activity, multiSelect);
        this.chapterId = chapterId;
        this.selectHost = selectHost;
        this.shareChecker = shareChecker;
        this.dataSource = dataSource;
    }

    public SelectLessonSubview2(final BaseActivity activity, eBookType bookType, String chapterId, int baseIndex, eVoiceAssessType voiceAssessType, eShowSelectType showSelectType, eActiveOrigin activeOrigin, LessonCallback selectHost, ShareCallback shareChecker, eTaskType taskType, boolean multiSelect) {
        super(activity, multiSelect);
        this.chapterId = chapterId;
        this.selectHost = selectHost;
        this.baseIndex = baseIndex;
        this.showSelectType = showSelectType;
        this.voiceAssessType = voiceAssessType;
        this.shareChecker = shareChecker;
        this.activeOrigin = activeOrigin;
        this.bookType = bookType;
        this.taskType = taskType;
    }


    /**
     * Switches to eShare on the first share-path tap and stays there, so later cells use the share
     * icon.
     */
    private eShowType showType = eShowType.eNormal;

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // For homework hosts with deduplication on, lessons already attached as EduLesson content
        // start out selected, so they show the check icon when first drawn.
        if (selectHost instanceof SelectBookCreateHomework) {
            SelectBookCreateHomework createHomework = (SelectBookCreateHomework) selectHost;
            homeworkParameter = createHomework.getParameter();
            isHomework = true;
            if (homeworkParameter.sAgcAttacheList != null && homeworkParameter.isSupportDeduplication) {
                for (SAgcAttach attach : homeworkParameter.sAgcAttacheList) {
                    if (!TextUtils.isEmpty(attach.contentId) && attach.contentType == eContentType.EduLesson) {
                        selectedIds.add(attach.contentId);

                    }
                }
            }
        }

        //标题
        titleBar = new LegacyHeaderToolbar(getContext2(), dataSource != null ? dataSource.getTitle() : SkinUtils.getString(R.string.title_xzkw), compactMode);
        addHeaderView(titleBar);
        // Page assignment applies only to homework whose task is record, read or listen and whose
        // host reports not available.
        this.pageAssignEnabled = isHomework && (taskType == eTaskType.record || taskType == eTaskType.read || taskType == eTaskType.listen) && !selectHost.isAvailable();

        //搜索
        if (AppBootstrap.isPortraitApp()) {
            // Portrait builds use an inline search bar that calls back onSearch and onCleared on
            // this object.
            new SearchBarHelper().bindSearchBarToView(titleBar, SkinUtils.getString(R.string.title_dig_srkwmc), this);
        } else {
            // Landscape uses a title-bar button that toggles: it first opens the input dialog, and
            // after a search it acts as cancel, clearing the keyword and reloading from the first
            // page.
            searchTextView = titleBar.addTextButton(R.string.button_s_suo);
            searchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (searchActive) {
                        LiveContentSubview.styleSearchButton(searchTextView, compactMode);
                        keyword = "";
                        searchActive = false;
                        lessonListView.resetAndLoad();
                    } else {
                        showSearchDialog();
                    }
                }
            });
        }

        // The select-all toggle appears only when the host reports completed.
        if (selectHost.isCompleted()) {
            //全选
            final ColorFiltButton allSelectedButton = titleBar.addTextButton(R.string.button_all_selected);
            allSelectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // selectedIds is emptied before either branch, so deselecting needs no further
                    // change to the list and selecting rebuilds it from the loaded items.
                    selectedIds.clear();
                    if (allSelectedButton.isSelected()) {
                        deselectAll();
                        allSelectedButton.setSelected(false);
                        allSelectedButton.setText(SkinUtils.getString(R.string.button_all_selected));
                    } else {
                        selectAll();
                        allSelectedButton.setSelected(true);
                        allSelectedButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                    }
                    lessonListView.onRefresh();
                }
            });
        }

        // Confirm and finish buttons exist only for a loading host that is not available; confirm
        // needs at least one lesson in the homework parameter's selection before it opens page
        // selection.
        if (selectHost.isLoading() && !selectHost.isAvailable()) {
            confirmButton = titleBar.addTextButton(R.string.button_fybz, R.dimen.spinner_5_length_w);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    LinkedHashMap<String, SSimpleLesson> lessonMap = homeworkParameter.getSelectLessons();
                    if (lessonMap.isEmpty()) {
                        ToastUtils.showResToast(getContext2(), R.string.message_tst_not_selecte_lesson);
                        return;
                    } else {
                        openPagesSelection(lessonMap);
                    }
                }
            });

            finishButton = titleBar.addTextButton(R.string.button_w_cheng, R.dimen.spinner_2_length_w);
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    returnSelectionResult();
                }
            });
        }

        // Portrait shows a pull-to-refresh list with top padding, landscape a pull-to-refresh
        // grid.
        eContentStyle contentStyle = AppBootstrap.isPortraitApp() ? eContentStyle.ePullToRefreshList : eContentStyle.ePullToRefreshGrid;
        PullToRefreshAdapterViewBase pullToRefreshAdapterViewBase = createContentView2(contentStyle);
        if (AppBootstrap.isPortraitApp()) {
            setListParentPadding(0, 20, 0, 0);
        }
        // This subview is both the page loader and the cell renderer of the paged view, so the
        // view calls back into loadPage, createCellView and bindCell.
        lessonListView = new PagedListView<>(getContext2(), this, this, pullToRefreshAdapterViewBase, 20);
        if (dataSource != null) {
            lessonListView.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_paper_yet), "");
        }
        // Row taps go to handleLessonClick, and its result is returned unchanged to the paged
        // view.
        lessonListView.setItemSelectListener(new ItemSelectListener<SSimpleLesson>() {
            @Override
            public boolean onItemSelected(int i, SSimpleLesson sSimpleLesson) {
                return handleLessonClick(i, sSimpleLesson);
            }
        });
        lessonListView.startLoading();

        // A pending task with code 71 ends the screen the same way the finish button does.
        addPendingTask(71, new Callback() {
            @Override
            public void onMessage(int what, Object args) {
                returnSelectionResult();
            }
        });
    }

    /**
     * The hint comes from the data source's getLessonId when one is set, otherwise from a string
     * resource.
     */
    private String getSearchHint() {
        return dataSource != null ? dataSource.getLessonId() : SkinUtils.getString(R.string.message_tst_input_bookName);
    }

    private void showSearchDialog() {
        searchDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", getSearchHint(), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String str) {
                applyKeyword(str);
            }
        });
        searchDialog.show();
    }

    /**
     * Turns on selectAllActive so that later chapter pages are added in loadPage, empties a
     * player-list host's selection, then adds every loaded lesson that can be selected and
     * redraws.
     */
    private void selectAll() {
        selectAllActive = true;
        if (selectHost instanceof SelectLessonsAddToPlayerlist && lessonListView.getItems() != null) {
            SelectLessonsAddToPlayerlist addPlayerlistCallback = (SelectLessonsAddToPlayerlist) selectHost;
            addPlayerlistCallback.clearSelection();
        }

        if (lessonListView.getItems() != null) {
            addSelectedLessons(lessonListView.getItems());
            lessonListView.onRefresh();
        }

        lessonListView.refresh();
    }


    /**
     * Reports each newly added lesson to the host with index 0; locked lessons and, for
     * player-list hosts, lessons without audio are skipped, and null input does nothing.
     */
    private void addSelectedLessons(List<SSimpleLesson> lessons) {
        if (lessons == null) return;
        for (SSimpleLesson lesson : lessons) {
            if (!canSelectLesson(lesson)) {
                continue;
            }
            if (!selectedIds.contains(lesson.lessonId)) {
                selectedIds.add(lesson.getID());
                selectHost.onLessonAdded(lesson, 0);
            }
        }
    }

    /**
     * An empty entry only shows the hint as a toast and keeps the current search; otherwise the
     * keyword is stored, the landscape button switches to cancel style and the list reloads from
     * its first page.
     */
    private void applyKeyword(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            ToastUtils.makeToast(getContext2(), getSearchHint(), Toast.LENGTH_SHORT).show();
        } else {
            this.keyword = searchText;
            this.searchActive = true;
            if (!AppBootstrap.isPortraitApp()) {
                LiveContentSubview.styleCancelButton(searchTextView, compactMode);
            }
            lessonListView.resetAndLoad();
        }
    }

    /**
     * Locked lessons are never selectable; for player-list hosts, a lesson is also refused when
     * the host reports it lacks audio.
     */
    private boolean canSelectLesson(SSimpleLesson lesson) {
        if (lesson.isLock) {
            return false;
        }
        if (selectHost instanceof SelectLessonsAddToPlayerlist) {
            SelectLessonsAddToPlayerlist addPlayerlistHost = (SelectLessonsAddToPlayerlist) selectHost;
            if (addPlayerlistHost.lacksAudio(lesson)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops select-all from adding later pages and, for a player-list host, removes the loaded
     * lessons from it; the caller has already emptied selectedIds.
     */
    private void deselectAll() {
        selectAllActive = false;
        if (selectHost instanceof SelectLessonsAddToPlayerlist && lessonListView.getItems() != null) {
            SelectLessonsAddToPlayerlist removePlayerlistCallback = (SelectLessonsAddToPlayerlist) selectHost;
            removePlayerlistCallback.removeLessons(lessonListView.getItems());
        }
    }

    /**
     * Wraps the chosen lessons, adds the task type for homework hosts (null otherwise) and opens
     * the page picker, whose result comes back to onPagesSelected.
     */
    private void openPagesSelection(LinkedHashMap<String, SSimpleLesson> lessonMap) {
        SLessonMapExpress express = new SLessonMapExpress(lessonMap);
        eTaskType eTaskType = null;
        if (selectHost instanceof SelectBookCreateHomework) {
            eTaskType = ((SelectBookCreateHomework) selectHost).getTaskType();
        }
        SelectLessonPagesActivity.launch(getContext2(), express, eTaskType, (resultCode, data) -> onPagesSelected(resultCode, data));
    }

    /**
     * Only an OK result with data is handled; any other result leaves the screen open.
     */
    private void onPagesSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns the checked pages through the shared cache under the checkedPages
            // key. The entry is removed right after it is read, so a later result cannot see it.
            // With a map present, the host gets the pages, fills a fresh result intent, and the
            // activity finishes with RESULT_OK.
            CheckedPagesMapExpress pagesMap = (CheckedPagesMapExpress) CacheManager2.getInstance().get("checkedPages");
            CacheManager2.getInstance().remove("checkedPages");
            if (pagesMap == null) return;
            selectHost.onAssetsLoaded(pagesMap.getMap());
            Intent result = new Intent();
            selectHost.onIntentResult(result);
            if (getContext2() != null) {
                getContext2().setResult(Activity.RESULT_OK, result);
                getContext2().finish();
            }
        }
    }

    // Attainment-type lessons with audio cannot be used for read, watch-video or record tasks
    private boolean checkPaidTypeSupported(SSimpleLesson lesson) {
        // With no task type, or a book that is not an attainment type, the lesson passes at once.
        // For read, watch-video and record, the lesson is refused with a task-specific toast
        // exactly when it has audio; for example, read with hasAudio true returns false.
        if (taskType == null) {
            return true;
        }
        if (!PaidBookTypeConstant.isAttainmentType(lesson.paidBookType)) {
            return true;
        }
        switch (taskType) {
            case read:
                if (lesson.hasAudio) {
                    showToast(R.string.message_tst_this_type_does_not_support_read);
                }
                return !lesson.hasAudio;
            case watchVideo:
                if (lesson.hasAudio) {
                    showToast(R.string.description_tip_wspnr);
                }
                return !lesson.hasAudio;
            case record:
                if (lesson.hasAudio) {
                    showToast(R.string.message_tst_this_type_does_not_support_recording);
                }
                return !lesson.hasAudio;
            default:
                return true;
        }
    }

    /**
     * Runs the checks in order: paid-type support, then lock (which opens the purchase flow
     * instead), then the page-assign media rule. It returns false on every path; any selection
     * happens later in the host's finish callbacks.
     */
    private boolean handleLessonClick(final int index, final SSimpleLesson lesson) {
        if (!checkPaidTypeSupported(lesson)) return false;

        if (lesson.isLock) {
            openLockedLesson(lesson);
            return false;
        }
        // Stamps this subview's book type on the lesson before the host sees it.
        lesson.bookType = bookType;
        // With page assignment on, a lesson is refused if it has a link, or has video or audio but
        // no photo; for example, hasPhoto false with hasVideo true is refused, while hasPhoto true
        // with hasVideo true passes.
        if (pageAssignEnabled && homeworkParameter.pageAssign && (((!lesson.hasPhoto && (lesson.hasVideo || lesson.hasAudio)) || lesson.hasLink))) {
            ToastUtils.showResToast(getContext2(), R.string.page_lesson_unsupported_message);
            return false;
        }

        // Share path: after the host accepts the lesson, a Def selection change with count 1 is
        // reported, and once that is accepted too the ID is marked and the list redrawn; a false
        // answer at either step stops there.
        if (shareChecker != null && shareChecker.isMultiSelect()) {
            showType = eShowType.eShare;
            selectHost.onLessonSelected(lesson, baseIndex + index, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean next) {
                    if (!next) return;
                    selectHost.onLessonSelectChanged(lesson, SelectType.Def, baseIndex + index, 1, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean next) {
                            if (next) {
                                if (!selectedIds.contains(lesson.getID())) {
                                    selectedIds.add(lesson.getID());
                                }
                                lessonListView.notifyChanged();
                            }
                        }
                    });
                }
            });
        } else {
            // Normal path: once the host accepts, a loading host toggles the lesson in place,
            // while any other host goes through selectLessonDefault, which may end the screen.
            selectHost.onLessonSelected(lesson, baseIndex + index, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean next) {
                    if (!next) return;
                    if (selectHost.isLoading()) {
                        toggleLesson(lesson, baseIndex + index);
                    } else {
                        selectLessonDefault(lesson, baseIndex + index);
                    }

                }
            });
        }
        return false;
    }

    /**
     * Hands a locked lesson to the paid-book flow; on success the list reloads so the new lock
     * state is shown.
     */
    private void openLockedLesson(SSimpleLesson lesson) {
        PaidBookLauncher.launch(getContext2(), lesson, activeOrigin, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    lessonListView.reload();
                }
            }
        });
    }

    /**
     * Flips the lesson's ID in selectedIds and redraws. For homework hosts with deduplication on,
     * the first attachment whose content ID matches is removed and the method returns at that
     * point. Otherwise the button states are refreshed and the host is told with the offset index.
     */
    private void toggleLesson(SSimpleLesson lesson, int index) {
        if (selectedIds.contains(lesson.getID())) {
            selectedIds.remove(lesson.getID());
        } else {
            selectedIds.add(lesson.getID());
        }
        lessonListView.notifyChanged();
        if (selectHost instanceof SelectBookCreateHomework) {
            SelectBookCreateHomework.Parameter parameter = ((SelectBookCreateHomework) selectHost).getParameter();
            if (parameter.sAgcAttacheList != null && parameter.isSupportDeduplication) {
                Iterator<SAgcAttach> iterator = parameter.sAgcAttacheList.iterator();
                while (iterator.hasNext()) {
                    SAgcAttach item = iterator.next();
                    if (lesson.getID().equals(item.contentId)) {
                        iterator.remove();
                        return;
                    }
                }
            }
            // When both buttons exist, setSelectionStateListener must have been called first,
            // because the listener is used here without a null check.
            if (confirmButton != null && finishButton != null) {
                confirmButton.setCanClickable(selectionStateListener.isSelectable());
                finishButton.setCanClickable(selectionStateListener.isSelectable());
            }
        }
        selectHost.onLessonAdded(lesson, index);
    }


    /**
     * The host fills the result intent, which becomes the activity result and is also passed to
     * the class named by the launching intent's from_activity_name and from_live_type extras.
     * Before that jump, SelectBookActivity_H's static fields record this activity's class name and
     * reset newIntentReceived.
     */
    private void returnSelectionResult() {
        final Intent intent = new Intent();
        selectHost.onIntentResult(intent);

        if (getContext2() != null) {
            getContext2().setResult(Activity.RESULT_OK, intent);
            SelectBookActivity_H.redirectActivityName = getContext2().getClass().getName();
            SelectBookActivity_H.newIntentReceived = false;
            SelectContentActivity_H.startClassByName(getContext2(), getContext2().getIntent().getStringExtra("from_live_type"),
                    getContext2().getIntent().getStringExtra("from_activity_name"), intent);
        }
    }

    /**
     * Only views tagged with a MediaGridCell are filled. The cell container and the lock overlay
     * both send taps to handleLessonClick, and the related-video lock opens the purchase flow only
     * while it is still locked. A selected count is shown only when the data source reports a
     * non-zero one.
     */
    @Override
    public void bindCell(final int position, View convertView, final SSimpleLesson currentItem) {
        if (convertView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) convertView.getTag();
            if (dataSource != null && dataSource.getSelectedCount() != 0) {
                cell.setSelectedCount(dataSource.getSelectedCount());
            }
            View root = convertView.findViewById(R.id.sl_contaner);
            if (root != null) {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        handleLessonClick(position, currentItem);
                    }
                });
            }

            if (currentItem.hasRelated) {
                cell.setLocked(currentItem.isRelatedLock);
                cell.relatedVideoLockContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        if (currentItem.isRelatedLock) {
                            openLockedLesson(currentItem);
                        }
                    }
                });
            }

            cell.lockContainer.setVisibility(currentItem.isLock ? View.VISIBLE : View.INVISIBLE);
            cell.lockContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    handleLessonClick(position, currentItem);
                }
            });

            cell.updateEvaluateIconForLesson(currentItem, voiceAssessType);

            // Exam visibility takes priority; video visibility is applied only when the exam rule
            // does not apply.
            if (SelectBookActivity_H.applyExamVisibility(showSelectType, cell.canTestView)) {
                cell.setExamVisibleForLesson(currentItem);
            } else if (SelectBookActivity_H.applyVideoVisibility(showSelectType, cell.canTestView)) {
                cell.setVideoVisibleForLesson(currentItem);
            }

            cell.setImageUrl(currentItem.snapshotUrl);
            cell.titleBottom.setText(currentItem.title);

            // The selected icon is set up to three times and the last block wins: first the
            // default check icon from selectedIds, then the plus icon in share mode, then the
            // default icon again for serial auto homework.
            if (selectedIds.contains(currentItem.getID())) {
                cell.selectedIcon.setVisibility(View.VISIBLE);
                SkinUtils.setImageResource(cell.selectedIcon, VersionSwitch.pickIntByFlag(R.drawable.ls_icon_send, R.drawable.ls_add_course_icon_portrait));
            } else {
                cell.selectedIcon.setVisibility(View.INVISIBLE);
            }

            if (showType == eShowType.eShare) {
                if (selectedIds.contains(currentItem.getID())) {
                    SkinUtils.setImageResource(cell.selectedIcon, VersionSwitch.pickIntByFlag(R.drawable.ls_plus_btn, R.drawable.ls_add_course_icon_portrait));
                    cell.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    cell.selectedIcon.setVisibility(View.INVISIBLE);
                }
            }

            if (homeworkParameter != null) {
                if (homeworkParameter.workCellType == eWorkcellType.serial && homeworkParameter.IsAuto) {
                    if (selectedIds.contains(currentItem.getID())) {
                        cell.selectedIcon.setVisibility(View.VISIBLE);
                        SkinUtils.setImageResource(cell.selectedIcon, VersionSwitch.pickIntByFlag(R.drawable.ls_icon_send, R.drawable.ls_add_course_icon_portrait));
                    } else {
                        cell.selectedIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            boolean hasPhoto = currentItem.hasPhoto;
            // Evaluated as (!hasPhoto && hasAudio) || hasVideo, so a lesson with photo and video
            // counts as audio-or-video, while one with photo and audio only does not.
            boolean hasAudioOrVideo = !hasPhoto && currentItem.hasAudio || currentItem.hasVideo;
            boolean hasExam = currentItem.hasExam;

            // The more icon opens the options dialog only when at least two media kinds exist and
            // the host reports lesson selection, for example photo plus exam.
            if (hasMultipleMediaTypes(hasPhoto, hasAudioOrVideo, hasExam) && selectHost.isLessonSelected()) {
                cell.moreIcon.setVisibility(View.VISIBLE);
                cell.moreIcon.setOnClickListener(new LessonOptionsClickListener(this, hasPhoto, hasExam, hasAudioOrVideo, convertView, currentItem));
            } else {
                cell.moreIcon.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Counts the true flags and needs more than one: photo and exam give 2 and return true, while
     * exam alone gives 1 and returns false.
     */
    private boolean hasMultipleMediaTypes(boolean hasPhoto, boolean hasAudioOrVideo, boolean hasExam) {
        int count = 0;
        if (hasPhoto) count++;
        if (hasAudioOrVideo) count++;
        if (hasExam) count++;
        return count > 1;
    }


    /**
     * Reports a typed choice to the host with count 1. If the host answers true, the screen
     * returns its result; otherwise the homework parameter's selected lessons go to page
     * selection, so the false branch needs a homework host.
     */
    void selectLessonType(SSimpleLesson lesson, SelectType selectType, int i) {
        selectHost.onLessonSelectChanged(lesson, selectType, i, 1, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean next) {
                if (next) {
                    returnSelectionResult();
                } else {
                    LinkedHashMap<String, SSimpleLesson> lessonMap = homeworkParameter.getSelectLessons();
                    openPagesSelection(lessonMap);
                }
            }
        });
    }

    /**
     * Called when the search bar is cleared: empties the keyword and reloads from the first page.
     */
    @Override
    public void onCleared() {
        keyword = "";
        lessonListView.resetAndLoad();
    }

    /**
     * Any exception during inflation is printed and null is returned.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        View cellView = null;
        try {
            cellView = MediaGridCell.createSelectCell(getLayoutInflater2(), parent, compactMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cellView;
    }

    /**
     * Finish is shown whenever both buttons exist; confirm is shown only in homework page-assign
     * mode, where both buttons take their enabled state from the selection listener.
     */
    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);

        if (confirmButton != null && finishButton != null) {
            if (isHomework && pageAssignEnabled) {
                confirmButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.VISIBLE);
                confirmButton.setCanClickable(selectionStateListener.isSelectable());
                finishButton.setCanClickable(selectionStateListener.isSelectable());
            } else {
                confirmButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps the paged view's visibility flag to the cell's selectable state; views without a Cell
     * tag are ignored.
     */
    @Override
    public void setCellVisible(View cell, boolean visible) {
        if (cell.getTag() instanceof Cell) {
            ((Cell) cell.getTag()).setSelectable(visible);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    /**
     * Uses three sources in order. An injected data source gets the page index, the count and a
     * PageInfo carrying chapterId and keyword. Without a data source or a chapter ID, a toast is
     * shown and an empty result with no error is delivered. Otherwise the lesson API is queried by
     * chapter and keyword.
     */
    @Override
    public void loadPage(int index, int count, final ListCallback<SSimpleLesson> callback) {
        if (dataSource != null) {
            PageInfo pageInfo = new PageInfo();
            pageInfo.index = 20;
            pageInfo.title = chapterId;
            pageInfo.imageUrl = keyword;
            dataSource.fetchPages(index, count, pageInfo, callback);
        } else if (chapterId == null) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_whqdc), Toast.LENGTH_SHORT).show();
            callback.onDataLoaded(null, null);
        } else {
            ServiceRegistry
                    .LessonApi
                    .getChapterSimpleLessons(chapterId, keyword, index, count, new ResponseCallback<SimpleLessonResponse>() {
                        @Override
                        public void onResult(SimpleLessonResponse lessonResponse, Exception e) {
                            // On success each lesson gets the chapter ID and the page is
                            // delivered; while select-all is on, the new lessons are also added,
                            // so pages reached by scrolling stay fully selected. On failure the
                            // callback gets a ServiceResult built from the response and exception.
                            if (ResponseChecker.handleErrorWithMessage(getContext2(), lessonResponse, e, SkinUtils.getString(R.string.message_tst_get_content))) {
                                if (lessonResponse.simpleLessons != null && lessonResponse.simpleLessons.size() > 0) {
                                    for (SSimpleLesson simpleLesson : lessonResponse.simpleLessons) {
                                        simpleLesson.chapterId = chapterId;
                                    }
                                }
                                callback.onDataLoaded(lessonResponse.simpleLessons, null);

                                if (selectAllActive && lessonResponse.simpleLessons != null) {
                                    addSelectedLessons(lessonResponse.simpleLessons);
                                    lessonListView.onRefresh();
                                }
                            } else {
                                callback.onDataLoaded(null, new ServiceResult(lessonResponse, e));
                            }
                        }
                    });
        }
    }


    /**
     * Called by the portrait search bar; the new keyword applies from the first page.
     */
    @Override
    public void onSearch(String text) {
        this.keyword = text;
        lessonListView.resetAndLoad();
    }

    /**
     * Empties the local selection, tells the host to clear its own, and redraws.
     */
    public void clearSelection() {
        selectedIds.clear();
        selectHost.onLessonsCleared();
        lessonListView.onRefresh();
    }

    /**
     * Reflects only this subview's selectedIds, not the host's state.
     */
    public boolean isSelectionEmpty() {
        return selectedIds.isEmpty();
    }

    /**
     * Must be set before confirm and finish are used, since both read it without a null check.
     */
    public void setSelectionStateListener(SelectionStateListener selectionStateListener) {
        this.selectionStateListener = selectionStateListener;
    }

    /**
     * Decides whether the confirm and finish buttons are clickable.
     */
    public interface SelectionStateListener {
        boolean isSelectable();

        void refreshSelection();
    }

    /**
     * Used by the normal tap path for hosts that are not loading; the Def type leads to the same
     * result-or-page-selection branch as the dialog choices.
     */
    public void selectLessonDefault(SSimpleLesson lesson, int index) {
        selectLessonType(lesson, SelectType.Def, index);
    }
}
