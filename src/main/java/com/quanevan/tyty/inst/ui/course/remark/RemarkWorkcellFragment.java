/*
 * Shows a paged, filterable list of work cells with per-row actions to preview, edit, update the
 * description, delete and distribute them. onRootViewReady must run first: it builds the header,
 * the tracking logger, the task-setting presenter and the paged list, then starts loading. The
 * list calls loadPage for each page, which uses the search endpoint whenever search mode or a
 * status filter is on and the plain listing otherwise. onCellAction wires each row's clicks, and
 * every edit, delete or publish that succeeds ends with listAdapter.refreshKeepPosition() so the
 * list shows server state without scrolling back to the top.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.ePubTempStatus;
import com.quanevan.service.social.model.ePubTempTypeEnum;
import com.quanevan.service.social.model.eQueryProjectType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter.SheetMenuBuilder;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CreateCardByHandActivity;
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeActivity;
import com.quanevan.tyty.inst.ui.homework.EditTaskActivity_H;
import com.quanevan.tyty.inst.ui.homework.HomeworkAssignHelper;
import com.quanevan.tyty.inst.ui.homework.HomeworkPreviewHelper;
import com.quanevan.tyty.inst.ui.homework.dialog.CardPracticeDialog;

import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import java.util.List;

import app.ui.cell.HomeworkItemCell;

import resource.SkinUtils;

import app.homework3.TaskSettingActions;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter;
import app.homework3.TaskSettingPresenter2;

import ui.cell.CellActionListener;

import ui.paging.CellPagedListView;

import app.util.EventLogger;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import tracking.ClickTracker;

public class RemarkWorkcellFragment extends RightBaseFragment2 implements PagedLoader<SWorkcell>, CellActionListener<SWorkcell, HomeworkItemCell>, TaskSettingListener {

    /**
     * Chooses the tracking page name and the presenter class in onRootViewReady, and is passed to
     * the series editor when a work cell is edited.
     */
    private eWorkcellType workcellType = eWorkcellType.serial;
    private EventLogger eventTracker;
    private String trackingPage;
    /**
     * Created in onRootViewReady. setSearchKeyword and the row handlers use it without a null
     * check, while the two pending-task handlers check for null first.
     */
    private CellPagedListView<SWorkcell, ListView, HomeworkItemCell> listAdapter;
    /**
     * Read by loadPage; when true, pages come from searchWorkcells even if no status filter is
     * selected.
     */
    public boolean isSearchMode = false;

    private String searchKeyword;
    /**
     * Parallel to statusValues: the label at index i selects the status at the same index, so
     * index 0 (all) maps to a null filter.
     */
    private final String[] statusLabels = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.button_undistributed), SkinUtils.getString(R.string.button_edit_distribute), SkinUtils.getString(R.string.description_distributed)};
    /**
     * Index 0 is null, meaning no status restriction. For example, choosing index 2 sets
     * statusFilter to modify and turns status filtering on.
     */
    private final ePubTempStatus[] statusValues = new ePubTempStatus[]{null, ePubTempStatus.save, ePubTempStatus.modify, ePubTempStatus.publish};
    private int pageCounter = 0;
    private ePubTempStatus statusFilter = null;
    /**
     * Remembers the chosen filter row so the menu can be reopened at that position.
     */
    private int selectedStatusIndex = 0;
    private boolean isStatusFiltered = false;

    public RemarkWorkcellFragment(BaseActivity activity) {
        super(activity);
    }

    /**
     * One helper shared by every create, edit and preview launch, and consulted by
     * isContentMissing to decide whether a row can be distributed.
     */
    private HomeworkAssignHelper workcellManager = HomeworkAssignHelper.newInstance();
    /**
     * Null until onRootViewReady assigns a TaskSettingPresenter or TaskSettingPresenter2;
     * showWorkcellDialog relies on it being set.
     */
    private TaskSettingActions dataProvider;


    /**
     * Shows the full remark in a one-button dialog, because the row only shows it in a small text
     * field.
     */
    private void showRemarkDialog(String remark, View v) {
        ClickTracker.onClick(v);
        MessageDialog remarkDialog = new MessageDialog(getActivity());
        remarkDialog.setTitleText(SkinUtils.getString(R.string.title_bzxx));
        remarkDialog.setMessage(remark);
        remarkDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v1 -> {
            remarkDialog.dismiss();
        });
        remarkDialog.show();
    }

    private void onItemMenuClick(SWorkcell workcell, HomeworkItemCell cell, View v) {
        ClickTracker.onClick(v);
        // Anchors the drop-down on the row's setting button so the menu opens next to it.
        showItemMenu(workcell, cell.settingBtn);
    }


    /**
     * Builds a three-item drop-down: edit task, update description and delete. Each item ends by
     * refreshing the list in place when it succeeds.
     */
    private void showItemMenu(SWorkcell workcell, View v) {
        SheetMenuBuilder sheetMenuBuilder = new SheetMenuBuilder();
        sheetMenuBuilder.addItemRes(R.string.button_edit_task, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Custom work cells open the hand-made card editor straight away; every other kind
                // is fetched from the server first so the right editor can be chosen.
                if (workcell.checkIsCustom()) {
                    workcell.isEditWeorkcell = true;
                    CreateCardByHandActivity.launch(getActivity(), workcellManager, workcell, true, null);
                } else {
                    ServiceRegistry.socialService.getWorkcell(workcell.workcellId, new ResponseCallback<WorkcellResponse>() {
                        @Override
                        public void onResult(WorkcellResponse response, Exception ex) {
                            if (ErrorHandler.handleResponse(getActivity(), response, ex, "", false, true)) {
                                // A non-null workcell in the response sends the user to the series
                                // task editor; a null one opens the card-practice editor in
                                // add-from-workcell mode.
                                boolean isSeries = (response.workcell != null);
                                if (isSeries) {
                                    EditTaskActivity_H.startEditFromWorkcell(getActivity(), workcellManager, workcellType, workcell.workcellId, workcell.title, workcell, false, true, true
                                            , new ActivityResultDispatcher.ResultCallback() {
                                                @Override
                                                public void onResult(int resultCode, Intent data) {
                                                    // Refreshes on any result code, so the row is
                                                    // reloaded even when the editor was cancelled.
                                                    listAdapter.refreshKeepPosition();
                                                }
                                            });
                                    // Only the series-editor branch logs an edit event.
                                    eventTracker.reportMap(trackingPage, ToolStrings.edit);
                                } else {
                                    CreateCardPracticeActivity.launchAddFromWorkcell(getActivity(), workcell.workcellId, workcell,
                                            true, new ActivityResultDispatcher.ResultCallback() {
                                                @Override
                                                public void onResult(int resultCode, Intent data) {
                                                    listAdapter.refreshKeepPosition();
                                                }
                                            });
                                }
                            }
                        }
                    });
                }
            }
        });
        sheetMenuBuilder.addItemRes(R.string.button_update_desc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The loading indicator covers the fetch and is hidden first thing in the
                // callback, whether or not the fetch succeeded.
                showLoading();
                ServiceRegistry.socialService.getWorkcell(workcell.workcellId, new ResponseCallback<WorkcellResponse>() {
                    @Override
                    public void onResult(WorkcellResponse response, Exception ex) {
                        hideLoading();
                        if (ErrorHandler.handleResponse(getActivity(), response, ex, "", false, true)) {
                            // True only when the server returned the work cell with at least one
                            // task setting. The editor receives the negation, so a count of 0
                            // makes selected false and passes true.
                            boolean selected = response.workcell != null && response.workcell.taskSettingsCount > 0;
                            if (response.workcell != null) {
                                // Copies the fresh task settings onto the list's own object so the
                                // description editor sees current data instead of the possibly
                                // stale list copy.
                                workcell.taskSettings = response.workcell.taskSettings;
                                workcell.taskSettingsCount = response.workcell.taskSettingsCount;
                            }

                            CreateCardPracticeActivity.launchEditInfo(getActivity(), false, workcell, workcell.checkIsCustom(), !selected, true, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    listAdapter.refreshKeepPosition();
                                }
                            });
                        }
                    }
                });
            }
        });
        sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_s_chu), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The list is refreshed only when the delete flow reports success.
                confirmDeleteWorkcell(getActivity(), workcell, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            listAdapter.refreshKeepPosition();
                        }
                    }
                });
            }
        });
        sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        // The title argument depends on whether the app language is set to Chinese.
        sheetMenuBuilder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.ch ? 200 : 260);
        sheetMenuBuilder.setActivityAndAnchor(getActivity(), v);
        sheetMenuBuilder.buildDropDownDimmed();
    }

    private void openWorkcellPreview(SWorkcell workcell) {
        // Rows without a workcellType open no preview; a workcellModel of "normal" switches the
        // preview helper's boolean flag.
        if (workcell.workcellType != null){
            HomeworkPreviewHelper.openWorkcellPreviewAlt(getActivity(), "normal".equals(workcell.workcellModel), workcellManager,
                    workcell.workcellId, workcell.title, true, false);
        }
    }

    private void showPushErrorDialog(String errMsg, SWorkcell workcell) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage(errMsg);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * Blocks distribution with a toast while the work cell has no content; otherwise asks for
     * confirmation before anything is sent.
     */
    private void tryDistribute(SWorkcell workcell, View v) {
        if (workcellManager.isContentMissing(workcell)) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
        } else {
            confirmPublish(workcell);
        }
    }

    /**
     * Publishes in two server steps: checkPublishable first, then publish only if the check
     * succeeds. The loading indicator shown here is dismissed on every end path, and the listener
     * is called only once the publish step answers.
     */
    private void publishWorkcell(BaseActivity activity, SWorkcell workcell, String workcellId, BooleanFinishListener listener) {
        activity.showLoadingOnUi();
        ServiceRegistry.socialService.checkPublishable(workcellId, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception ex) {
                if (ex == null && response != null && response.isSucess()) {
                    ServiceRegistry.socialService.publish(workcellId, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse response, Exception ex) {
                            // Success requires no exception, a non-null response and isSucess();
                            // on success a toast is shown, the list is refreshed in place and the
                            // listener gets true.
                            if (ex == null && response != null && response.isSucess()) {
                                activity.dismissLoading();
                                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_exam_share_success), Toast.LENGTH_LONG).show();
                                listAdapter.refreshKeepPosition();
                                listener.onFinish(true);
                            } else {
                                if (response == null)
                                    LSLogUtils.d("pushPubWorkCell", ex.getMessage());
                                // Prefers the server's message and falls back to the poor-network
                                // string when there is no response or its message is empty.
                                showPushErrorDialog(response != null && !TextUtils.isEmpty(response.message) ? response.message
                                        : SkinUtils.getString(R.string.message_poor_network), workcell);
                                activity.dismissLoading();
                                listener.onFinish(false);
                            }
                        }
                    });
                } else {
                    // A failed or unreachable publishability check shows the same error dialog,
                    // and publish is never attempted.
                    if (response == null)
                        LSLogUtils.d("getCheckPubWorkcell", ex.getMessage());
                    showPushErrorDialog(response != null && !TextUtils.isEmpty(response.message) ? response.message
                            : SkinUtils.getString(R.string.message_poor_network), workcell);
                    activity.dismissLoading();
                }
            }
        });
    }

    private void showStatusFilterMenu(View anchor) {
        SheetMenuBuilder builder = new SheetMenuBuilder();
        for (int i = 0; i < statusLabels.length; i++) {
            // The loop index is copied into a per-iteration variable so that each lambda captures
            // its own row number.
            int index = i;
            builder.addItem(statusLabels[i], v -> onStatusFilterSelected(index, v));
        }
        // Rotates the header arrow back when the menu closes without a choice;
        // onStatusFilterSelected does the same when a choice is made.
        builder.setDismissListener(() -> ListHeaderArrowUtils.rotateHeaderArrow(false, anchor));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(180);
        builder.setActivityAndAnchor(getActivity(), anchor);
        // Passes the current selection so the menu opens at the previously chosen status.
        builder.buildWithOffset(selectedStatusIndex);
    }



    private void confirmDeleteWorkcell(BaseActivity activity, SWorkcell workcell, BooleanFinishListener listener) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(String.format(SkinUtils.getString(R.string.description_qdscdkrwmbm)));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                ServiceRegistry.socialService.deleteWorkcell(workcell.workcellId, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception ex) {
                        // The listener is called with true only when handleErrorAndShow returns
                        // true; otherwise it is never called and the list is left as it is.
                        boolean error = ErrorHandler.handleErrorAndShow(activity, response, ex, SkinUtils.getString(R.string.message_tst_delete), true);
                        if (error) {
                            listener.onFinish(true);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Stores the chosen status and index, then reloads in place. Index 0 turns status filtering
     * off, so loadPage goes back to listWorkcells unless search mode is on.
     */
    private void onStatusFilterSelected(int index, View v) {
        ClickTracker.onClick(v);
        statusFilter = statusValues[index];
        selectedStatusIndex = index;
        if (index == 0) {
            isStatusFiltered = false;
        } else {
            isStatusFiltered = true;
        }
        listAdapter.refreshKeepPosition();
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }

    private void onFilterClick(View v) {
        ClickTracker.onClick(v);
        ListHeaderArrowUtils.rotateHeaderArrow(true, v);
        showStatusFilterMenu(v);
    }


    /**
     * Pull-down refresh discards the loaded pages and starts again from the first page, unlike
     * onDataReloadEvent, which keeps the position.
     */
    private void onPullDownRefresh(int type, Object param) {
        if (this.listAdapter != null) {
            this.listAdapter.resetAndLoad();
        }
    }

    private void onDataReloadEvent(int type, Object param) {
        if (this.listAdapter != null) {
            this.listAdapter.refreshKeepPosition();
        }
    }

    /**
     * On success the workcells from the response are handed to the pager; on failure it gets a
     * ServiceResult wrapping the exception, which may be null when the server itself reported the
     * error.
     */
    private void onSearchResult(ListCallback<SWorkcell> callback, WorkcellsResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, ex, SkinUtils.getString(R.string.description_s_suo))) {
            callback.onDataLoaded(response.workcells, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    private void onListResult(ListCallback<SWorkcell> callback, WorkcellsResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, ex, SkinUtils.getString(R.string.descrip_q_qiu))) {
            callback.onDataLoaded(response.workcells, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    private void onPublishButtonClick(SWorkcell workcell, View v) {
        ClickTracker.onClick(v);
        tryDistribute(workcell, v);
    }


    /**
     * Binds one row each time the list shows it. An empty remark is replaced by a placeholder
     * string, and that same text is what the remark dialog shows.
     */
    @Override
    public void onCellAction(int index, SWorkcell workcell, HomeworkItemCell cell) {
        String remark;
        if (TextUtils.isEmpty(workcell.remark)) {
            remark = SkinUtils.getString(R.string.description_wu);
        } else {
            remark = workcell.remark;
        }
        cell.desc.setOnClickListener(v -> showRemarkDialog(remark, v));
        cell.desc.setText(remark);
        cell.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openWorkcellPreview(workcell);
            }
        });
        // Hides the preview area and shows the settings area, so every row in this list offers the
        // action menu.
        cell.previewLayout.setVisibility(View.GONE);
        cell.settingLayout.setVisibility(View.VISIBLE);
        cell.settingBtn.setOnClickListener(v -> onItemMenuClick(workcell, cell, v));
        // pubTempStatus must be non-null because equals is called on it. Published rows show a
        // plain "distributed" label, saved rows show a distribute button, and every other status
        // shows an edit-and-distribute button.
        if (workcell.pubTempStatus.equals(ePubTempStatus.publish)) {
            cell.assignBtn.setVisibility(View.GONE);
            cell.assignTitle.setVisibility(View.VISIBLE);
            cell.assignTitle.setText(SkinUtils.getString(R.string.description_distributed));
        } else if (workcell.pubTempStatus.equals(ePubTempStatus.save)) {
            cell.assignBtn.setVisibility(View.VISIBLE);
            cell.assignTitle.setVisibility(View.GONE);
            // Rows missing content get the disabled icon and colour, but the click listener is
            // still attached; tryDistribute then shows a toast instead of publishing.
            if (workcellManager.isContentMissing(workcell)) {
                cell.assignBtn.setStyle(SkinUtils.getString(R.string.button_distribute),R.drawable.ls_announce_icon_disable);
                cell.assignBtn.setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
            } else {
                cell.assignBtn.setStyle(SkinUtils.getString(R.string.button_distribute),R.drawable.ls_announce_icon);
                cell.assignBtn.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            }
        } else {
            cell.assignBtn.setVisibility(View.VISIBLE);
            cell.assignTitle.setVisibility(View.GONE);
            if (workcellManager.isContentMissing(workcell)) {
                cell.assignBtn.setStyle(SkinUtils.getString(R.string.button_edit_distribute),R.drawable.ls_announce_icon_disable);
                cell.assignBtn.setTextColor(SkinUtils.getColor(R.color.text_button_disable_color));
            } else {
                cell.assignBtn.setStyle(SkinUtils.getString(R.string.button_edit_distribute),R.drawable.ls_announce_icon);
                cell.assignBtn.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            }
        }

        cell.assignBtn.setOnClickListener(v -> onPublishButtonClick(workcell, v));
    }



    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Creates four header columns in order: template, remark, a clickable status column that
        // opens the filter menu, and operation.
        createHeaderText(SkinUtils.getString(R.string.button_zymb), 3);
        createHeaderText(SkinUtils.getString(R.string.description_b_zhu), 2);
        createHeaderButton(SkinUtils.getString(R.string.description_b_zhi), 2, v -> onFilterClick(v));
        createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao), 2);

        // The event logger and tracking page are set up only once, even if the root view is
        // rebuilt.
        if (eventTracker == null) {
            eventTracker = EventLogger.create(getActivity(), getActivity().getClass().getSimpleName());
            if (workcellType == eWorkcellType.plan) {
                this.trackingPage = ToolStrings.classroomHomework;
            } else {
                this.trackingPage = ToolStrings.seriesHomework;
            }
        }

        if (workcellType == eWorkcellType.plan) {
            dataProvider = new TaskSettingPresenter(getActivity(), RemarkWorkcellFragment.this);
        } else {
            dataProvider = new TaskSettingPresenter2(getActivity(), RemarkWorkcellFragment.this);
        }

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        // The pager asks for 20 items at a time, and loadPage receives them as limit with a
        // growing offset.
        listAdapter = new CellPagedListView<>(activity, this, HomeworkItemCell.getCreator(), pullToRefreshListView, 20);
        // Sets the empty-state image and message shown when a load returns no rows.
        listAdapter.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(R.string.nodata_message_header_no_publick_workcell_yet), "", "");
        listAdapter.loadNextPage();
        listAdapter.setCellListener(this);

        // Registers handlers for two pending-task event types: one reloads from the first page and
        // the other refreshes in place.
        addPendingTask(49, (type, param) -> onPullDownRefresh(type, param));
        addPendingTask(34, (type, param) -> onDataReloadEvent(type, param));
    }

    /**
     * Asks before publishing, with the user's subject name in the message. The confirm button
     * passes a no-op listener because publishWorkcell already refreshes the list and reports
     * errors itself.
     */
    void confirmPublish(SWorkcell workcell) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessage(String.format(SkinUtils.getString(R.string.description_qdjmbfbxkjg), AppBootstrap.userSession.profile.getSubjectName()));
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                publishWorkcell(getActivity(), workcell, workcell.workcellId, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * Stores the keyword, turns the list's state display on only when the keyword is null or
     * empty, and reloads from the first page.
     */
    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
        listAdapter.setStateEnabled(TextUtils.isEmpty(keyword));
        listAdapter.resetAndLoad();
    }

    @Override
    public void loadPage(int offset, int limit, final ListCallback<SWorkcell> callback) {
        // Either flag routes to searchWorkcells with the current keyword and status filter, and
        // either may be null. For example, the "save" filter with no keyword sends a null keyword
        // with status save.
        if (isSearchMode || isStatusFiltered) {
            ServiceRegistry.socialService.searchWorkcells(offset, limit, eQueryProjectType.all, ePubTempTypeEnum.pubEditor,
                    searchKeyword, statusFilter, (response, ex) -> onSearchResult(callback, response, ex));
        } else {
            ServiceRegistry.socialService.listWorkcells(offset, limit, eQueryProjectType.all, ePubTempTypeEnum.pubEditor,
                    (response, ex) -> onListResult(callback, response, ex));
        }
    }

    public void resetSearch() {
        // Clearing with null makes TextUtils.isEmpty true, so the list's state display comes back
        // on and paging restarts.
        setSearchKeyword(null);
    }

    /**
     * Opens the card-practice dialog with the shared helper and the presenter created in
     * onRootViewReady.
     */
    public void showWorkcellDialog() {
        CardPracticeDialog mCardPracticeDialog = new CardPracticeDialog(getActivity(), workcellManager, dataProvider, true);
        mCardPracticeDialog.show();
    }

    /**
     * Task-setting callbacks from the presenter cause no change in this list.
     */
    @Override
    public void onTasksCreated(List<STaskSetting> taskSettings) {

    }

    @Override
    public void onTaskEdited(STaskSetting taskSetting) {

    }
}
