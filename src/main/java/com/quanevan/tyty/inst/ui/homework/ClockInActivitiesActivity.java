/*
 * Shows the current user's assigned serial-type workcells as a paged, two-column list, with status
 * section headers, a status filter menu and a search button in the header bar. requestAssignments
 * fetches one page from the share service, and onAssignmentsLoaded appends the results, inserting
 * header rows through addSectionHeader. The same assignments list is shared by the adapter, the
 * span lookup and the ListLoader that drives pull-to-refresh and load-more. Filter changes,
 * search, the bulk check, urge and review actions, and registered messages all end in reloadList.
 * Task creation through TaskSettingListener saves a new workcell, uploads its settings in order,
 * then opens the editor.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.ListEmptyView;
import com.quanevan.common.UI.base.PageDateStatusHelper;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.AssignedSharesResponse;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.ePersonalType;
import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.service.social.model.eWorkcellDoneStatus;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInActivitiesAdapter;
import com.quanevan.tyty.inst.ui.homework.dialog.ReleaseActivityDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoCardView;
import com.zhy.autolayout.AutoLinearLayout;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.handler.Callback;

import app.widget.ListLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import resource.SkinUtils;

import app.homework3.TaskSettingActions;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter2;

import tracking.ClickTracker;

public class ClockInActivitiesActivity extends ViewBaseActivity  implements TaskSettingListener {

    /**
     * Wraps the same list object as assignments, so rows added or cleared there appear after
     * notifyDataSetChanged.
     */
    private ClockInActivitiesAdapter adapter;
    /**
     * Holds both real shares and header rows. Headers have item type 1, and the clickable cards
     * the span lookup and click handler look for have item type 2.
     */
    private List<SShareAssignment> assignments = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private ListEmptyView emptyView;
    private RecyclerView recyclerView;
    /**
     * Tracks search state and decides whether a tap on the search button opens the dialog or
     * cancels the current search.
     */
    private PageDateStatusHelper pageStatus = new PageDateStatusHelper();
    private HomeworkAssignHelper assignHelper;
    /**
     * One-shot flag: the first publishing share after a fresh load gets a header, then the flag
     * turns false until requestAssignments resets it on page 0.
     */
    private boolean showPublishingHeader = true;
    /**
     * One-shot flag shared by done, expired and finished shares, so they sit under a single
     * header.
     */
    private boolean showFinishedHeader = true;
    private SheetMenuControllerView statusMenu;
    private ColorFiltButton releaseButton;
    private ColorFiltButton searchButton;
    private AutoCardView checkCard;
    private AutoCardView supervisionCard;
    private AutoCardView commentCard;
    private AutoLinearLayout templateLibraryLayout;
    private ColorFiltImageView templateIcon;
    private ListLoader listLoader;
    /**
     * Sent as the search argument of every request. Empty means no search, and clearSearchIfActive
     * sets it back to empty.
     */
    private String searchText = "";
    /**
     * Null until the user picks a status. Null and all both produce an empty status string in the
     * request.
     */
    private eWorkcellStatus statusFilter = null;
    private Date selectedDate = null;
    private String keyword = "";
    private boolean showOngoingHeader = true;
    private TaskSettingActions taskActions;
    /**
     * Array order is the menu order. Menu indexes map straight into this array, and index 0 (all)
     * is the fallback selection.
     */
    private eWorkcellStatus[] statusOptions = new eWorkcellStatus[]{
            eWorkcellStatus.all,
            eWorkcellStatus.publishing,
            eWorkcellStatus.ongoing,
            eWorkcellStatus.done,
            eWorkcellStatus.expired
    };

    /**
     * Shows a loading indicator and uploads the settings to the given workcell in order.
     * openEditor dismisses that indicator once the upload response arrives.
     */
    private void uploadSettingsAndEdit(final String title, final String workcellId,
                                       final List<STaskSetting> settings) {
        showLoading2();
        EditTaskPresenter.uploadSettingsInOrder(getHostActivity(), workcellId, settings, null,
                response -> openEditor(workcellId, title, response));
    }

    /**
     * Callback of saveWorkcell. Loading is dismissed before the result check. The flow continues
     * to the upload only when handleErrorAndShow returns true and the response carries a workcell;
     * otherwise it stops here.
     */
    private void onTasksWorkcellCreated(final SWorkcellArgu workcellTemplate,
                                        final List<STaskSetting> settings,
                                        WorkcellResponse response, Exception e) {
        dismissLoading2();
        if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, e,
                SkinUtils.getString(R.string.tst_c_jian), true)) {
            if (response.workcell != null) {
                uploadSettingsAndEdit(workcellTemplate.title, response.workcell.workcellId, settings);
            }
        }
    }

    /**
     * Opens the serial-type editor for the new workcell with the shared assignHelper, and ends the
     * loading started in uploadSettingsAndEdit.
     */
    private void openEditor(String workcellId, String title, WorkcellResponse response) {
        dismissLoading2();
        EditTaskActivity_H.startEdit(getHostActivity(), assignHelper,
                eWorkcellType.serial, workcellId, title, true);
    }

    @Override
    public void onTaskEdited(STaskSetting setting) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyView = new ListEmptyView(this);
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon);
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet);
        assignHelper = HomeworkAssignHelper.newInstance();
        assignHelper.setCanAssignTask(true);
        taskActions = new TaskSettingPresenter2(getHostActivity(), this);
        // Sets the content layout, which must happen before any findView2 lookup below.
        setContentLayoutOptionalMargin(R.layout.activity_clock_in_activities,true);
        HeaderBaseView headerBaseView = new HeaderBarTitle(R.string.title_task_clock_in);
        setHeaderWithBinder(headerBaseView);
        // The header's sheet menu serves as the status filter's label and as the anchor of the
        // popup in showStatusMenu.
        statusMenu = headerBaseView.addRightSheetMenuDefault(false,
                AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
        resetStatusMenu();
        releaseButton = (ColorFiltButton) findView2(R.id.cfb_release);
        searchButton = headerBaseView.addStringButton(R.string.button_s_suo);
        refreshLayout = findViewById(R.id.smart_refresh);
        checkCard = (AutoCardView) findView2(R.id.layout_check);
        recyclerView = (RecyclerView) findView2(R.id.recycleView);
        supervisionCard = (AutoCardView) findView2(R.id.layout_supervision);
        commentCard = (AutoCardView) findView2(R.id.layout_comment);
        templateLibraryLayout = (AutoLinearLayout) findView2(R.id.layout_my_template_library);
        templateIcon = (ColorFiltImageView) findView2(R.id.iv_clock_in_activities);
        SkinUtils.setImageResource(templateIcon, R.drawable.iv_activity_template_icon);
        adapter = new ClockInActivitiesAdapter(getHostActivity(), assignments);
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getHostActivity(), 2);
        // The grid has two spans. Item type 2 rows take one span, so cards pair up side by side,
        // and every other row, headers included, spans the full width. Example: header, card, card
        // gives a full-width header followed by two cards on one line.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                return assignments.size()>0 && assignments.get(position).getItemType() == 2? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Page size 20. A pull-to-refresh restarts from the top through reloadList, while
        // load-more only calls requestAssignments, so the list is appended rather than cleared.
        listLoader = new ListLoader<>(refreshLayout, assignments, true, false, 20, new ListLoader.LoadListener() {
            @Override public void onRefresh(RefreshLayout e) { ClockInActivitiesActivity.this.reloadList(); }
            @Override public void onLoadMore(RefreshLayout e) { ClockInActivitiesActivity.this.requestAssignments(); }
        });
        requestAssignments();
        bindClickListeners();
    }

    private void bindClickListeners() {
        // Each of the three dialog choices dismisses the dialog before starting its target screen.
        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickTracker.onClick(v);
                final ReleaseActivityDialog dialog = new ReleaseActivityDialog(getHostActivity());
                dialog.setListener(new ReleaseActivityDialog.Listener() {
                    @Override public void onQuickCreateClicked() {
                        dialog.dismiss();
                        ActivityTemplateActivity.startForGroup(getHostActivity(), false);
                    }
                    @Override public void onTemplateLibraryClicked() {
                        dialog.dismiss();
                        TaskTemplateLibraryActivity.startSimple(getHostActivity(), eWorkcellType.serial, true);
                    }
                    @Override
                    public void onCreateClicked() {
                        dialog.dismiss();
                        AssignTaskOverviewActivity.startNewWithInlet(getHostActivity(), eWorkcellType.serial, true,null);
                    }
                });
                dialog.show();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickTracker.onClick(v);
                showSearchDialog();
            }
        });
        statusMenu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickTracker.onClick(v);
                statusMenu.setArrowUp(true);
                showStatusMenu();
            }
        });
        templateIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickTracker.onClick(v);
                ActivityTemplateActivity.startForGroup(getHostActivity(), true);
            }
        });
        checkCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClick();
                clearSameClassWorkcells();
            }
        });
        supervisionCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClick();
                collectSameClassWorkcells();
            }
        });
        commentCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClick();
                createReviewWorkcell();
            }
        });
        templateLibraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClick();
                TaskTemplateLibraryActivity.startForClockIn(getHostActivity(),true);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Only item type 2 rows react; header rows fall through silently.
                    SShareAssignment info = ClockInActivitiesActivity.this.adapter.getData().get(position) ;
                    // The clone's share-user list is set to null before it is passed on. The
                    // count, personal flag and labels are computed from the original's list
                    // instead.
                    SShareAssignment info1 = info.clone();
                    info1.workcellShareUsers = null;
                    if(info1.getItemType() == 2){
                        int count = 0;
                        boolean isPersonal =false;
                        if(info.workcellShareUsers!=null && info.workcellShareUsers.size()>0){
                            count = info.workcellShareUsers.size();
                            // Personal or not is judged from the first share user only. With a
                            // null or empty list, count stays 0 and isPersonal stays false.
                            isPersonal =  ePersonalType.personal.equals(info.workcellShareUsers.get(0).personalType);
                        }
                        String userName = ClockInActivitiesActivity.this.adapter.getUserDisplayName(info.workcellShareUsers);
                        String name = ClockInActivitiesActivity.this.adapter.getUserCountLabel(info.workcellShareUsers);
                        ClockInActivitiesDetailsActivity.start(getHostActivity(), info1,userName,name, count, isPersonal);
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Any message with id 33 or 73 reloads the list from the top.
        registerCallbacks(new Callback() {
            @Override public void onMessage(int msgId, Object data) { ClockInActivitiesActivity.this.reloadList(); }
        }, 33, 73);
    }

    public void showSearchDialog() {
        // A pending search is cleared first. If a search is then still active, the tap acts as
        // cancel and no dialog opens.
        if (pageStatus.hasPendingSearch()) { pageStatus.clearSearch(); }
        if (clearSearchIfActive()) return;
        InputDialog dialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo),
                "", SkinUtils.getString(R.string.description_qsrzymc), new InputDialog.ConfirmListener() {
            @Override public void onConfirm(String value) {
                // Empty input is ignored, so the button stays in search mode.
                if (TextUtils.isEmpty(value)) return;
                searchText = value;
                reloadList();
                pageStatus.setSearchText(value);
                // The button switches to the cancel label and is highlighted, so the next tap goes
                // through clearSearchIfActive.
                searchButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                searchButton.highlight();
            }
        });
        dialog.show();
    }

    private void showStatusMenu() {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < statusOptions.length; i++) {
            // Each item's lambda captures its own index in a final local.
            final int index = i;
            builder.addItem(eWorkcellStatus.getStatusName(statusOptions[i]),
                    view -> onStatusSelected(index, view));
        }
        builder.setDismissListener(() -> onStatusMenuDismissed());
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setMenuWidth(180);
        builder.setActivityAndAnchor(getHostActivity(), statusMenu);
        // The offset is the index of the current filter, so the popup can line up with the
        // selected entry.
        builder.buildWithOffset(findSelectedStatusIndex());
    }

    /**
     * Sends a batch text review request for serial workcells with an empty string argument. The
     * result is handled in onReviewWorkcellCreated.
     */
    private void createReviewWorkcell() {
        showLoading2();
        ServiceRegistry.accountService.batchEvaluate(eReviewType.text, "",
                eWorkcellType.serial,
                (response, e) -> onReviewWorkcellCreated(response, e));
    }

    /**
     * Urges same-class serial workcells. On success the list reloads and a success toast is shown;
     * loading is dismissed either way.
     */
    private void collectSameClassWorkcells() {
        showLoading2();
        ServiceRegistry.commentService.urgeWorkcell(eQueryScope.sameClass,
                eWorkcellType.serial, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                dismissLoading2();
                if (ErrorHandler.handleErrorInActivity(response, e,
                        SkinUtils.getString(R.string.button_yjdc))) {
                    reloadList();
                    showLongToast(SkinUtils.getString(R.string.message_course_czcg));
                }
            }
        });
    }

    private void clearSameClassWorkcells() {
        // Loading here starts through showLoadingOnUi, but onClearSameClassResult closes it with
        // dismissLoading2.
        showLoadingOnUi();
        ServiceRegistry.commentService.listShareWorkcellChecks(eQueryScope.sameClass,
                eWorkcellType.serial, (response, e) -> onClearSameClassResult(response, e));
    }

    /**
     * Runs two seconds after a successful batch review. The reload always runs, and the toast is
     * skipped when there is no host activity.
     */
    private void onWorkcellCreatedDelayed() {
        reloadList();
        if (getHostActivity() != null) {
            showLongToast(SkinUtils.getString(R.string.message_course_czcg));
        }
    }

    private void onReviewWorkcellCreated(ServiceResponse response, Exception e) {
        dismissLoading2();
        if (ErrorHandler.handleResponse(getHostActivity(), response, e, "", false, true)) {
            // Waits 2000 ms before reloading, so the list is fetched after the review request has
            // been acknowledged.
            new Handler().postDelayed(() -> onWorkcellCreatedDelayed(), 2000L);
        }
    }

    private void onStatusSelected(int index, View view) {
        ClickTracker.onClick(view);
        // Picking all sends no status filter, because requestAssignments maps all to an empty
        // string.
        statusFilter = statusOptions[index];
        statusMenu.setText(eWorkcellStatus.getStatusName(statusFilter));
        reloadList();
    }

    private void onStatusMenuDismissed() {
        statusMenu.setArrowUp(false);
    }

    /**
     * Appends one page. Each share may be preceded by a header row from addSectionHeader. The
     * empty view, notify, dismiss and loader steps run even when the request failed.
     */
    private void onAssignmentsLoaded(AssignedSharesResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e,
                SkinUtils.getString(R.string.description_hqsj))) {
            if (response.shares != null) {
                for (SShareAssignment share : response.shares) {
                    addSectionHeader(share);
                    assignments.add(share);
                }
            }
        }
        // The empty view is set only when the first page leaves the list with no rows at all.
        if (listLoader.currentPage == 0 && assignments.size() == 0) {
            adapter.setEmptyView(emptyView);
        }
        adapter.notifyDataSetChanged();
        dismissLoading2();
        // The loader is told there is no more data when the response is null, has no shares, or
        // has an empty share list.
        listLoader.onLoadResult(true, response == null || response.shares == null || response.shares.size() == 0,
                listLoader.pageSize);
    }

    /**
     * Success shows a toast and reloads the list; loading is dismissed in both outcomes.
     */
    private void onClearSameClassResult(ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e,
                SkinUtils.getString(R.string.button_yjjc))) {
            showLongToast(SkinUtils.getString(R.string.message_course_czcg));
            reloadList();
        }
        dismissLoading2();
    }

    // ==================== Data Loading ====================

    private void requestAssignments() {
        // Page 0 marks a fresh load, so the header flags reset, the list clears and loading shows.
        // Later pages append without resetting the flags, so a group's header is not repeated
        // across pages.
        if (listLoader.currentPage == 0) {
            showPublishingHeader = true;
            showFinishedHeader = true;
            showOngoingHeader = true;
            assignments.clear();
            showLoading2();
        }
        // Example: a null filter or all gives "", and done gives done.toString().
        String statusStr = statusFilter == null || statusFilter == eWorkcellStatus.all
                ? "" : statusFilter.toString();
        // The request covers the session's user id, the loader's page and page size, the status
        // string, the search text, serial type, any done status, and keyword.
        ServiceRegistry.shareService.getAssignedShares(
                AppBootstrap.userSession.profile.userId,
                listLoader.currentPage, listLoader.pageSize, statusStr, searchText,
                eWorkcellType.serial, null, eWorkcellDoneStatus.all, null, keyword,
                (response, e) -> onAssignmentsLoaded(response, e));
    }

    private void reloadList() {
        // Scrolls to the top before the list is cleared and refetched, so the view starts at the
        // first row.
        recyclerView.scrollToPosition(0);
        listLoader.resetAfterRefresh();
        requestAssignments();
    }

    // ==================== UI Helpers ====================

    private boolean clearSearchIfActive() {
        // Returns true when it cancelled an active search, which tells showSearchDialog not to
        // open the dialog. It also restores the search label, empties searchText and reloads.
        if (pageStatus.isSearchActive()) {
            pageStatus.clearSearch();
            searchButton.setText(SkinUtils.getString(R.string.button_s_suo));
            searchText = "";
            reloadList();
            return true;
        }
        return false;
    }

    private void resetStatusMenu() {
        // Sets the initial label and a down arrow. showStatusMenu turns the arrow up, and the
        // dismiss listener turns it back down.
        statusMenu.setTextSize(R.dimen.font_text_t4);
        statusMenu.setText(SkinUtils.getString(R.string.description_q_bu));
        statusMenu.setArrowUp(false);
    }

    private int findSelectedStatusIndex() {
        // Linear scan; if nothing matches, including a null filter, the result stays 0. Example:
        // with filter done the result is 3.
        int index = 0;
        for (int i = 0; i < statusOptions.length; i++) {
            if (statusOptions[i] == statusFilter) { index = i; }
        }
        return index;
    }

    /** Add section header (title) for status groups in the list. */
    private void addSectionHeader(SShareAssignment share) {
        // The ongoing header is added only when the filter is exactly ongoing; under all, ongoing
        // shares get no header. Example: under all, shares ongoing, publishing, expired become
        // ongoing, publishing header, publishing, finished-group header, expired.
        SShareAssignment header = null;
        if (statusFilter == eWorkcellStatus.ongoing
                && share.workcellStatus == eWorkcellStatus.ongoing && showOngoingHeader) {
            showOngoingHeader = false;
            header = new SShareAssignment();
            header.title = SkinUtils.getString(R.string.description_jxz);
        } else if (share.workcellStatus == eWorkcellStatus.publishing && showPublishingHeader) {
            showPublishingHeader = false;
            header = new SShareAssignment();
            header.title = SkinUtils.getString(R.string.description_wks);
        } else if ((share.workcellStatus == eWorkcellStatus.done
                || share.workcellStatus == eWorkcellStatus.expired
                || share.workcellStatus == eWorkcellStatus.finished) && showFinishedHeader) {
            showFinishedHeader = false;
            header = new SShareAssignment();
            header.title = SkinUtils.getString(R.string.description_yjs);
        }
        if (header != null) {
            // Type 1 marks the header: it gets full width in the grid and is ignored by the click
            // handler.
            header.setItemType(1);
            assignments.add(header);
        }
    }

    /** Start this activity. */
    public static void start(Context context) {
        Intent intent = new Intent(context, ClockInActivitiesActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onTasksCreated(List<STaskSetting> list) {
        showLoading2();
        // Builds an untitled serial workcell with an empty description. After saving,
        // onTasksWorkcellCreated uploads the given settings into it and opens the editor. The
        // loading shown here is dismissed in that callback.
        final SWorkcellArgu script = new SWorkcellArgu();
        script.desc = "";
        script.title = SkinUtils.getString(R.string.description_untitle_task);
        script.workcellType = eWorkcellType.serial;
        ServiceRegistry.commentService.saveWorkcell(script,
                (response, e) -> onTasksWorkcellCreated(script, list, response, e));
    }
}
