/*
 * Shows a paged, pull-to-refresh list of homework templates for one keyword, workcell type and
 * source, loaded from the comment service and drawn row by row in bindItem. The first page is
 * requested as soon as onRootViewReady builds the list, and loadPage, bindItem and the empty view
 * read the type, source, keyword and helper, so setup has to run before that. Row buttons open
 * assignment, editing or a drop-down menu chosen by source. The menu's share, collect, copy, move
 * and delete actions call the service, then reload the list and post event-bus messages. The
 * fragment listens for bus event 34 to reset or refresh itself and also posts 34 after its own
 * changes, so those changes come back to it through onEventRefresh.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.ePubWorkcellTypeEnum;
import com.quanevan.service.social.model.eSearchScope;
import com.quanevan.service.social.model.eWorkcellSource;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.dialog.CollectionMoveDialog;

import app.ui.fragment.RightBaseFragment2;
import app.ui.cell.WorkcellItemHolder;
import resource.SkinUtils;
import app.homework3.TaskSettingActions;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter;
import app.homework3.TaskSettingPresenter2;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.EventLogger;
import app.util.ToastUtils;
import app.handler.CallbackHandle;
import callback.BooleanFinishListener;
import tracking.ClickTracker;
import ui.paging.CellPagedListView;
import ui.paging.GridListDefaultView;

import java.util.List;

/**
 * Serves as the list's PagedLoader through loadPage, and as the TaskSettingListener passed to the
 * task-setting presenter built in setup.
 */
public class HomeworkTemplateFragment extends RightBaseFragment2 implements PagedLoader<SWorkcell>, TaskSettingListener {

    /**
     * Sent to both template queries and the move dialog, used when launching the create screen,
     * and used as the target collection when an own copy is filed by batchMoveToCollection.
     */
    private String keyword;
    /**
     * Null means no search filter; it changes only through setSearchText and is passed as the
     * first argument of each page query.
     */
    public String searchText;
    public eWorkcellType workcellType;
    private eWorkcellSource source;

    /**
     * Handle returned by the event-bus registration; release2 cancels it so onEventRefresh stops
     * being called.
     */
    protected CallbackHandle pendingTask;

    private String titleText;
    /**
     * Null until onRootViewReady calls initList and again after release2, which is why most
     * callers check it first.
     */
    private CellPagedListView<SWorkcell, ListView, WorkcellItemHolder> listManager;
    private PullToRefreshListView listView;
    private GridListDefaultView emptyView;

    private TaskSettingActions taskSettingActions;
    private HomeworkAssignHelper workcellHelper;

    private ColorFiltButton filterButton;
    /**
     * True while a search text is applied; it decides whether onSearchClick opens or clears the
     * search and which texts the empty view shows.
     */
    private boolean hasSearch;

    // 统计
    private EventLogger tracker;
    private String trackKey;

    public HomeworkTemplateFragment(BaseActivity activity) {
        super(activity);
    }

    /**
     * Reports false both before the list exists and after release2.
     */
    public boolean hasItems() {
        return listManager != null && listManager.getItemCount() > 0;
    }

    /**
     * Example: with workcellType plan the title is title_stzy, the track key is playPause and
     * TaskSettingPresenter is used; any other type, null included, gets description_dklx,
     * followRead and TaskSettingPresenter2.
     */
    public void setup(String keyword, eWorkcellType workcellType, eWorkcellSource source, ColorFiltButton filterButton,
                      HomeworkAssignHelper workcellHelper) {
        this.keyword = keyword;
        this.workcellType = workcellType;
        this.source = source;
        this.titleText = SkinUtils.getString(workcellType == eWorkcellType.plan ? R.string.title_stzy :  R.string.description_dklx);
        this.filterButton = filterButton;

        // The tracker and its key are set only while tracker is null, so calling setup again with
        // a different type keeps the first key until release2 clears the tracker.
        if (tracker == null) {
            tracker = EventLogger.create(getActivity(), getActivity().getClass().getSimpleName());
            trackKey = workcellType == eWorkcellType.plan ? ToolStrings.playPause : ToolStrings.followRead;
        }


        if (workcellType == eWorkcellType.plan) {
            this.taskSettingActions = new TaskSettingPresenter(getActivity(), this);
        } else {
            this.taskSettingActions = new TaskSettingPresenter2(getActivity(), this);
        }

        this.workcellHelper = workcellHelper;
        // A null helper is replaced with a new instance, so bindItem and the click handlers can
        // always call workcellHelper.
        if (workcellHelper == null) {
            this.workcellHelper = HomeworkAssignHelper.newInstance();
        }
    }

    /**
     * Clears the loaded pages and loads again from the start; once released this does nothing.
     */
    public void reloadData() {
        if (listManager != null) {
            listManager.resetAndLoad();
        }
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();

        initList();

        // Subscribes to bus event 34, which is also the id this class posts after collect, copy
        // and move, so those actions reload this list too.
        pendingTask = AppBootstrap.appRuntime.eventBus.register(34, (messageId, data) -> onEventRefresh(messageId, data));
    }

    /**
     * listManager is nulled and the event handle cancelled here. After this, hasItems, reloadData
     * and onEventRefresh do nothing, and refreshList and the result callbacks skip the list, while
     * setSearchText expects listManager to be set.
     */
    @Override
    public void release2() {
        super.release2();
        if (listManager != null) {
            listManager.onReady();
            listManager = null;
        }

        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }

        if (tracker != null) {
            tracker = null;
        }
    }

    private void initList() {
        // The cast depends on the ePullToRefreshList content style giving back a
        // PullToRefreshListView.
        listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.getRefreshableView().setDivider(SkinUtils.getColorDrawable(R.color.ls_new_color_line));
        listView.setDividerHeight(1);
        ViewStyleHelper.applyTypefaceRecursive(getActivity(), listView);

        // Pages hold 20 items; passing this fragment as the loader makes each page request arrive
        // in loadPage with its start and count.
        listManager = new CellPagedListView<>(getActivity(), this,
                WorkcellItemHolder.getCreator(), listView, 20);
        // The empty view is added as a list header; its header, text and button are filled in by
        // updateEmptyView after each successful page load.
        emptyView = new GridListDefaultView(getActivity(), true);
        emptyView.setVisibleFlag(true);
        listManager.setHeaderViewWithLayout(emptyView, true);
        emptyView.setImageResource(R.drawable.ls_default_homework_icon);
        // The result of onItemLongClick is passed straight back, and that method returns false on
        // every path.
        listManager.setItemSelectListener((position, workcell) -> {
            return onItemLongClick(position, workcell);
        });

        listManager.loadNextPage();

        listManager.setCellListener((position, workcell, holder) -> {
            bindItem(position, workcell, holder);
        });
    }

    /**
     * Example: after a search that returns nothing, the view shows the no-results header and hint
     * with no button; without a search it shows the no-homework header, and for source mine it
     * adds a button that opens the create screen.
     */
    public void updateEmptyView() {
        if (hasSearch) {
            emptyView.setHeader(R.string.description_sswjg);
            emptyView.setContentFromResources(R.string.description_hggjcssb);
            emptyView.hideButton();
        } else {
            emptyView.setHeader(R.string.nodata_message_header_no_homework_module_yet);
            if (eWorkcellSource.mine == source) {
                emptyView.setButton(R.string.description_tocreat, v -> onCreateClick(v));
            }
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);

        if (filterButton == null) {
            return;
        }
        filterButton.refreshState();
    }

    /**
     * Toggle: with a search active, the button label goes back to search, the filter is cleared
     * and the listener gets false; otherwise a text input dialog opens, and on confirm the label
     * becomes cancel, the text is applied and the listener gets true.
     */
    public void onSearchClick(ColorFiltButton btnSearch, BooleanFinishListener listener) {
        if (hasSearch) {
            SkinUtils.setText(btnSearch, R.string.button_s_suo);
            setSearchText(null);

            if (listener != null) {
                listener.onFinish(false);
            }
        } else {
            new InputDialog(getActivity(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsrzymc), text -> {
                SkinUtils.setText(btnSearch, R.string.button_q_xiao);
                setSearchText(text);

                if (listener != null) {
                    listener.onFinish(true);
                }
            }).show();
        }
    }

    /**
     * Uses the filter button passed to setup as the button whose label changes.
     */
    public void toggleSearch(BooleanFinishListener listener) {
        onSearchClick(filterButton, listener);
    }


    /**
     * Only null clears the search; the reload that follows needs listManager to exist.
     */
    private void setSearchText(String text) {
        searchText = text;
        hasSearch = !(text == null);
        listManager.resetAndLoad();
    }

    @Override
    public void loadPage(int start, int count, final ListCallback<SWorkcell> k) {
        if (workcellType == eWorkcellType.plan) {
            ServiceRegistry.commentService.getCollectionClassroomTemplates(searchText, eSearchScope.onlyTemplate, keyword, source, start, count, (WorkcellsResponse resp, Exception e) -> {
                onWorkcellsLoaded(k, resp, e);
            });
        } else {
            ServiceRegistry.commentService.getSerialCollectionTemplates(searchText, eSearchScope.onlyTemplate, keyword, source, start, count, (WorkcellsResponse resp, Exception e) -> {
                onSearchLoaded(k, resp, e);
            });
        }
    }

    /**
     * When handleErrorWithMessage returns true the empty view text is updated and the workcells go
     * to the list; otherwise the list gets no data plus a ServiceResult wrapping the response and
     * exception.
     */
    private void onWorkcellsLoaded(ListCallback<SWorkcell> k, WorkcellsResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, e, SkinUtils.getString(R.string.message_tst_get) + titleText)) {
            updateEmptyView();
            k.onDataLoaded(resp.workcells, null);
        } else {
            k.onDataLoaded(null, new ServiceResult(resp, e));
        }
    }

    /**
     * Same handling as onWorkcellsLoaded, used for the serial template query.
     */
    private void onSearchLoaded(ListCallback<SWorkcell> k, WorkcellsResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, e, SkinUtils.getString(R.string.message_tst_get) + titleText)) {
            updateEmptyView();
            k.onDataLoaded(resp.workcells, null);
        } else {
            k.onDataLoaded(null, new ServiceResult(resp, e));
        }
    }

    /**
     * Runs for each row the list shows; every listener and state is set on both branches, because
     * a holder that was used for another workcell keeps its old values otherwise.
     */
    public void bindItem(final int position, final SWorkcell workcell, WorkcellItemHolder holder) {
        // The favourite icon shows only for own templates that have hasTemplate set.
        holder.favIcon.setVisibility(workcell.hasTemplate && eWorkcellSource.mine == source ? View.VISIBLE : View.GONE);


        holder.itemView.setOnClickListener(v -> onItemMoreClick(workcell, v));
        // A missing or empty remark is shown as "-" after the remark label.
        String remark = TextUtils.isEmpty(workcell.remark) ? "-" : workcell.remark;
        holder.descriptionText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_b_zhu_sub), remark));
        holder.operateContainer.setVisibility(View.VISIBLE);
        holder.operateButton.setOnClickListener(v -> onItemMenuClick(workcell, holder, v));

        // Rows with missing content get the greyed assign style, but the click is still wired and
        // openWorkcell then shows a toast in place of assigning.
        if (workcellHelper.isContentMissing(workcell)) {
            holder.assignButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_my_profile_text_color12));
            holder.assignButton.setTextColor(SkinUtils.getColor(R.color.ls_color_course_place_text));
        } else {
            holder.assignButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_color_task_re_upload_bg));
            holder.assignButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }

        holder.assignButton.setOnClickListener(v -> onItemActionClick(workcell, v));


        // Institution templates hide the edit area from users who are not teachers; every other
        // case shows it.
        if (eWorkcellSource.inst == source && !Permissions.isTeacherUser()) {
            holder.editContainer.setVisibility(View.GONE);
        } else {
            holder.editContainer.setVisibility(View.VISIBLE);

            // Own templates with hasTemplate get an inert edit button: not clickable, no listener
            // and greyed; the else branch restores all three for a reused holder.
            if (eWorkcellSource.mine == source && workcell.hasTemplate) {
                holder.editButton.setClickable(false);
                holder.editButton.setOnClickListener(null);
                holder.editButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_my_profile_text_color12));
                holder.editButton.setTextColor(SkinUtils.getColor(R.color.ls_color_course_place_text));
            } else {
                holder.editButton.setClickable(true);
                holder.editButton.setBackground(ShapeDrawableUtils.createSolidDrawable(12, R.color.ls_color_task_re_upload_bg));
                holder.editButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                holder.editButton.setOnClickListener(v -> onEditModelClick(workcell, v));
            }
        }

        holder.bind(position, workcell, false);
    }

    private void onEditModelClick(SWorkcell workcell, View v) {
        ClickTracker.onClick(v);
        EditTaskModelActivity_H.launchForGroupArgu(getActivity(), workcell, workcellHelper.getGroupInfo(), workcellHelper.isCanAssignTask(), null);
    }


    /**
     * Rows without a workcell type are ignored; the others open assignment anchored at the root
     * view.
     */
    private boolean onItemLongClick(final int position, final SWorkcell workcell) {
        if (workcell.workcellType == null) {
            return false;
        }

        openWorkcell(workcell, getRootView());

        return false;
    }

    private void onItemMoreClick(SWorkcell workcell, View v) {
        ClickTracker.onClick(v);
        openWorkcell(workcell, v);
    }

    private void onItemMenuClick(SWorkcell workcell, WorkcellItemHolder holder, View v) {
        ClickTracker.onClick(v);
        showItemMenu(workcell, holder.operateButton);
    }

    private void onItemActionClick(SWorkcell workcell, View v) {
        ClickTracker.onClick(v);
        openWorkcell(workcell, v);
    }

    /**
     * Content that is still missing gets a toast; otherwise the helper opens its default assign
     * flow anchored at the given view. An assign event is logged in both cases.
     */
    private void openWorkcell(SWorkcell workcell, View anchorView) {
        if (workcellHelper.isContentMissing(workcell)) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_edit_task_content_first));
        } else if (workcell.workcellType == eWorkcellType.serial && workcell.days != workcell.validDays) {
            workcellHelper.openAssignTaskDefault(anchorView, getActivity(), workcell);
        } else {
            workcellHelper.openAssignTaskDefault(anchorView, getActivity(), workcell);
        }
        tracker.reportMap(trackKey, ToolStrings.assign);
    }

    /**
     * The items depend on source: mine and inst each have their own fill method, and any other
     * source gets a menu with no items. The title value is chosen by whether the app language is
     * ch.
     */
    private void showItemMenu(final SWorkcell workcell, View anchorView) {
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        if (source == eWorkcellSource.mine) {
            fillMineMenu(workcell, menuBuilder);
        } else if (source == eWorkcellSource.inst) {
            fillInstMenu(workcell, menuBuilder);
        }

        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setTitleRes(AppBootstrap.appConfig.language == eLan.ch ? 200 : 260);
        menuBuilder.setActivityAndAnchor(getActivity(), anchorView);
        menuBuilder.buildDropDownDimmed();
    }

    /**
     * Example: a teacher who is not a trial user sees copy, move and delete; a trial user who is
     * not a teacher sees collect and copy.
     */
    private void fillInstMenu(SWorkcell workcell, SheetMenuPresenter.SheetMenuBuilder menuBuilder) {
        if (Permissions.isTrialUser()) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_s_cang), (view) -> {
                onCollectClick(workcell, view);

            });
        }

        menuBuilder.addItem(SkinUtils.getString(R.string.button_copy_template), (view) -> {
            onCopyTemplateClick(workcell, view);
        });

        if (Permissions.isTeacherUser()) {
            menuBuilder.addItem(SkinUtils.getString(R.string.menu_text_move), (view) -> {
                onMoveClick(workcell, view);
            });

            menuBuilder.addItem(SkinUtils.getString(R.string.button_s_chu), (view) -> {
                onDeleteClick(workcell, view);
            });
        }
    }

    /**
     * Example: a row with hasTemplate gets only move and delete; without it, copy is added too,
     * and share is added as well unless isQiPeiPortrait is true.
     */
    private void fillMineMenu(SWorkcell workcell, SheetMenuPresenter.SheetMenuBuilder menuBuilder) {
        if (!workcell.hasTemplate && !AppBootstrap.isQiPeiPortrait()) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_f_xiang), (view) -> {
                onShareClick(workcell, view);
            });
        }

        if (!workcell.hasTemplate) {
            menuBuilder.addItem(SkinUtils.getString(R.string.button_copy_template), (view) -> {
                onCopyClick(workcell, view);
            });
        }

        menuBuilder.addItem(SkinUtils.getString(R.string.menu_text_move), (view) -> {
            onMoveTemplateClick(workcell, view);
        });

        menuBuilder.addItem(SkinUtils.getString(R.string.button_s_chu), (view) -> {
            onDeleteTemplateClick(workcell, view);
        });
    }

    /**
     * Called by the task-setting presenter once new task settings exist, and starts the create
     * chain.
     */
    @Override
    public void onTasksCreated(List<STaskSetting> list) {
        createTask(list);
    }

    @Override
    public void onTaskEdited(STaskSetting setting) {

    }

    /**
     * Chain: save a new untitled workcell of the current type with an empty description, then
     * onCreateTaskResult, then openEditTask uploads the settings in order, then the edit screen
     * opens. The loading state is shown here and in openEditTask, and each is dismissed by the
     * step that follows.
     */
    private void createTask(final List<STaskSetting> list) {
        showLoading2();

        SWorkcellArgu workcellArgu = new SWorkcellArgu();
        workcellArgu.desc = "";
        workcellArgu.title = SkinUtils.getString(R.string.description_untitle_task);
        workcellArgu.workcellType = workcellType;
        ServiceRegistry.commentService.saveWorkcell(workcellArgu, (WorkcellResponse resp, Exception e) -> {
            onCreateTaskResult(workcellArgu, list, resp, e);
        });
    }

    /**
     * If the response has no workcell, the chain stops here with the loading already dismissed.
     */
    private void onCreateTaskResult(SWorkcellArgu workcell, List<STaskSetting> list, WorkcellResponse resp, Exception e) {
        dismissLoading2();
        if (ErrorHandler.handleErrorAndShow(getActivity(), resp, e, SkinUtils.getString(R.string.tst_c_jian), true)) {
            if (resp.workcell != null) {
                // The title comes from the request sent in createTask, and only the id comes from
                // the response.
                openEditTask(workcell.title, resp.workcell.workcellId, list);
            }
        }
    }

    private void openEditTask(String title, String workcellId, final List<STaskSetting> list) {
        showLoading2();
        EditTaskPresenter.uploadSettingsInOrder(getActivity(), workcellId, list, null,
                (resp2) -> {
                    openEditTaskActivity(workcellId, title, resp2);
                });
    }

    /**
     * Opens the task editor for the new workcell id under the current type and helper.
     */
    private void openEditTaskActivity(String workcellId, String title, WorkcellResponse resp2) {
        dismissLoading2();
        EditTaskActivity_H.startEdit(getActivity(), workcellHelper, workcellType, workcellId, title, true);
    }

    /**
     * Templates with missing content cannot be shared and get the same toast as assigning.
     */
    private void onShareClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        if (workcellHelper.isContentMissing(workcell)) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_edit_task_content_first));
        } else {
            confirmShareToSchool(workcell);
        }
    }

    private void confirmShareToSchool(SWorkcell workcell) {
        MessageDialog.showSingleListener(getActivity(), SkinUtils.getString(R.string.title_share_to_school_homework_enq),
                String.format(SkinUtils.getString(R.string.description_are_u_sure_share_it_as_school_homework_template), workcell.title),
                SkinUtils.getString(R.string.button_q_xiao),
                SkinUtils.getString(R.string.button_q_ding), (view) -> {
                    onShareConfirmed(workcell, view);
                });
    }

    /**
     * Sends the workcell id to checkWorkcellShare; the result goes to onShareResult.
     */
    private void onShareConfirmed(SWorkcell workcell, View view) {
        ServiceRegistry.commentService.checkWorkcellShare(workcell.workcellId, (resp, e) -> {
            onShareResult(resp, e);
        });
    }

    /**
     * On success only bus event 49 is posted; this fragment listens for 34, so its own list is not
     * reloaded here.
     */
    private void onShareResult(ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getActivity(), resp, e, SkinUtils.getString(R.string.message_zygx), true)) {
            AppBootstrap.appRuntime.eventBus.post(49, null);
        }
    }

    private void onCollectClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        confirmCollect(workcell.title, workcell.workcellId);
    }

    /**
     * Asks for confirmation with the title in the message; only the confirm button goes on to the
     * service call.
     */
    private void confirmCollect(String workcellTitle, String workcellId) {
        MessageDialog.showSingleListener(getActivity(), SkinUtils.getString(R.string.title_collect_homework_model),
                String.format(SkinUtils.getString(R.string.message_confirm_favo_to_homework_find_to_setting_work_enq_s), workcellTitle),
                SkinUtils.getString(R.string.button_q_xiao),
                SkinUtils.getString(R.string.button_q_ding), (view) -> {
                    collectHomework(workcellId, view);
                });
    }

    private void collectHomework(String workcellId, View view) {
        showLoading2();
        ServiceRegistry.commentService.addFavoriteWarehouse(workcellId, (resp, e) -> {
            onCollectResult(resp, e);
        });
    }

    /**
     * Posting 34 on success also reaches onEventRefresh here, with null data, so this list resets
     * to its first page.
     */
    private void onCollectResult(ServiceResponse resp, Exception e) {
        dismissLoading2();
        if (ErrorHandler.handleErrorAndShow(getActivity(), resp, e, SkinUtils.getString(R.string.message_tst_collect), true)) {
            AppBootstrap.appRuntime.eventBus.post(34, null);
        }
    }

    /**
     * Example: post(34, false) refreshes the current pages in place; post(34, null) or post(34,
     * true) resets, reloads and scrolls to the top.
     */
    private void onEventRefresh(int messageId, Object data) {
        if (listManager == null) {
            return;
        }

        // a Boolean false refreshes without resetting to the first page
        if (data instanceof Boolean && !((Boolean) data)) {
            listManager.refresh();
            return;
        }
        listManager.resetAndLoad();
        listView.getRefreshableView().setSelection(0);
    }

    private void onCreateClick(View view) {
        ClickTracker.onClick(view);
        openCreateModel(workcellType);
    }

    /**
     * The create screen gets the type, the helper's group info and assign flag, and the keyword.
     */
    private void openCreateModel(eWorkcellType workcellType) {
        EditTaskModelActivity_H.launchForType(getActivity(), workcellType, workcellHelper.getGroupInfo(), keyword, workcellHelper.isCanAssignTask(), null);
    }

    /**
     * Own-template copy goes through the same copyTemplate path as the institution copy item.
     */
    private void onCopyClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        copyTemplate(workcell);
    }


    private void onCopyTemplateClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        copyTemplate(workcell);
    }

    /**
     * The activity's loading state set here is cleared on failure, in the institution branch, or
     * in onCopyTemplateSuccess after the copy is filed.
     */
    private void copyTemplate(SWorkcell workcell) {
        getActivity().showLoadingOnUi();
        ServiceRegistry.commentService.copyWorkcell(workcell.workcellId, (WorkcellResponse response, Exception e) -> {
            onCopyResult(workcell, response, e);
        });
    }

    private static void noop(View view) {

    }


    /**
     * Example: with source inst the copy is done, loading is cleared, 34 is posted and a dialog
     * offers to leave now; with any other source the copy is first filed into the keyword's
     * collection before it is opened.
     */
    private void onCopyResult(SWorkcell workcell, WorkcellResponse resp, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getActivity(), resp, e, SkinUtils.getString(R.string.button_copy_template), false)) {
            if (source == eWorkcellSource.inst) {
                getActivity().dismissLoading();
                AppBootstrap.appRuntime.eventBus.post(34, null);
                MessageDialog.showTwoButtons(getActivity(), SkinUtils.getString(R.string.title_qxdj), SkinUtils.getString(R.string.description_fzcg_qwck),
                        SkinUtils.getString(R.string.button_not_yet_check),
                        (view) -> { noop(view); },
                        SkinUtils.getString(R.string.button_ljqw), (view) -> { onQuitClick(view); });
            } else {
                copyWorkcell(resp.workcell.workcellId, keyword, (success) -> {
                    onCopyTemplateSuccess(workcell, resp, success);
                });
            }
        } else {
            getActivity().dismissLoading();
        }
    }

    /**
     * Wraps the new workcell id as a one-item list for batchMoveToCollection and reports only
     * success or failure as a boolean.
     */
    private void copyWorkcell(String workcellId, String keyword, BooleanFinishListener listener) {
        ServiceRegistry.commentService.batchMoveToCollection(keyword, ProcessParams.singletonList(workcellId), (resp, e) -> {
            onCopyResultCallback(listener, resp, e);
        });
    }

    private void onCopyResultCallback(BooleanFinishListener listener, ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getActivity(), resp, e, SkinUtils.getString(R.string.button_copy_template), false)) {
            if (listener != null) {
                listener.onFinish(true);
            }
        } else {
            if (listener != null) {
                listener.onFinish(false);
            }
        }
    }

    /**
     * Sets result code 1 on the activity, then finishes it.
     */
    private void onQuitClick(View v) {
        getActivity().setResult(1);
        getActivity().finish();
    }

    /**
     * Loading is cleared whatever the outcome. On success the tapped row's object is overwritten
     * with the copy's id, title, description and snapshot, so the editor opens the copy; the list
     * is reloaded and 34 posted, which reloads it once more through onEventRefresh.
     */
    private void onCopyTemplateSuccess(SWorkcell workcell, WorkcellResponse resp, boolean success) {
        getActivity().dismissLoading();
        if (success) {
            workcell.workcellId = resp.workcell.workcellId;
            workcell.title = resp.workcell.title;
            workcell.desc = resp.workcell.desc;
            workcell.snapshotUrl = resp.workcell.snapshotUrl;

            EditTaskModelActivity_H.launchForWorkcell(getActivity(), workcell, true, workcellHelper.getGroupInfo(),
                    workcellHelper.isCanAssignTask(), null);
            reloadData();

            AppBootstrap.appRuntime.eventBus.post(34, null);
        }
    }


    private void onMoveTemplateClick(final SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        showMoveDialog(workcell);
    }

    private void onDeleteTemplateClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        confirmDelete(workcell);
    }

    /**
     * Collection entries use this class's own confirmation and delete; other entries use the
     * helper's delete dialog, whose boolean outcome goes to onSendResult.
     */
    private void onDeleteClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);

        if(workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection){
            confirmDelete(workcell);
        }else {
            workcellHelper.showDeleteDialog(getActivity(), workcell, (success) -> {
                onSendResult(success);
            });
        }
    }

    private void onMoveClick(SWorkcell workcell, View view) {
        ClickTracker.onClick(view);
        showMoveDialog(workcell);
    }

    /**
     * The dialog gets the keyword, id, type and source; after a move its callback refreshes this
     * list and notifies others.
     */
    private void showMoveDialog(final SWorkcell workcell) {
        final CollectionMoveDialog dialog = new CollectionMoveDialog(getActivity(), keyword, workcell.workcellId,
                workcellType, source);
        dialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
        dialog.setCallback(() -> {
            refreshList();
        });

        dialog.show();
    }

    /**
     * The refresh is followed by a post of 34 with null data, which onEventRefresh then turns into
     * a full reset.
     */
    private void refreshList() {
        if (listManager != null) {
            listManager.refresh();
        }
        AppBootstrap.appRuntime.eventBus.post(34, null);
    }


    /**
     * A false outcome leaves the list and the activity result unchanged.
     */
    private void onSendResult(boolean success) {
        if (success) {
            getActivity().setResult(Activity.RESULT_OK);
            if (listManager != null) {
                listManager.refresh();
            }
            AppBootstrap.appRuntime.eventBus.post(49, null);
        }
    }

    /**
     * The message names the template, or is replaced by the folder text for collection entries.
     * The remove event is logged when the dialog opens, before the user confirms.
     */
    private void confirmDelete(final SWorkcell workcell) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        String message = String.format(SkinUtils.getString(R.string.message_dig_delete_template_enq_s), workcell.title);
        if(workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection){
            message = SkinUtils.getString(R.string.message_delete_template_folder_confirm);
        }
        dialog.setMessage(message);
        dialog.setCancelButton(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), (v) -> { deleteWorkcell(workcell,v); });
        dialog.show();
        tracker.reportMap(trackKey, ToolStrings.removeHomework);
    }

    /**
     * Collections are deleted by collectionId and other entries by workcellId, each sent as a
     * one-item batch.
     */
    private void deleteWorkcell(final SWorkcell workcell, View view) {
        showLoading2();
        if(workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollection){
            ServiceRegistry.commentService.batchDeleteCollections(CollectionParams.singletonList(workcell.collectionId), (resp, e) -> {
                onCollectionDeleted(resp, e);
            });
        }else {
            ServiceRegistry.commentService.batchDeleteWorkcells(WorkcellIdParams.singletonList(workcell.workcellId), (resp, e) -> {
                onTemplateDeleted(resp, e);
            });
        }
    }

    /**
     * On success the activity result is set to OK, the list reloads and bus event 145 is posted.
     */
    private void onCollectionDeleted(ServiceResponse resp, Exception e) {
        dismissLoading2();
        if (ErrorHandler.handleErrorAndShow(getActivity(), resp, e, SkinUtils.getString(R.string.message_tst_delete), true)) {
            getActivity().setResult(Activity.RESULT_OK);
            reloadData();
            AppBootstrap.appRuntime.eventBus.post(145, null);
        }
    }

    /**
     * Same success handling as onCollectionDeleted, used for single template deletes.
     */
    private void onTemplateDeleted(ServiceResponse resp, Exception e) {
        dismissLoading2();
        if (ErrorHandler.handleErrorAndShow(getActivity(), resp, e, SkinUtils.getString(R.string.message_tst_delete), true)) {
            getActivity().setResult(Activity.RESULT_OK);
            reloadData();
            AppBootstrap.appRuntime.eventBus.post(145, null);
        }
    }
}
