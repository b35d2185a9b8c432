/*
 * Shows the owner's workcells as a pull-to-refresh paged list with search, and offers actions on
 * each row: open detail, assign, edit, share and delete. bindPlanType must run before the root
 * view is ready. It sets the workcell type that loadPage uses to pick a service query, the
 * homework helper that row binding consults, and the tracker and task creator used by the click
 * handlers. onRootViewReady binds the search bar, builds the CellPagedListView with this object as
 * its page loader, starts the first load and subscribes to bus event 34 to refresh in place.
 * Searching stores the keyword and flips isSearching, then resets paging, so loadPage and the
 * empty-state header both follow the search mode.
 */
package homework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.WorkcellsResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeActivity_V;
import com.quanevan.tyty.inst.ui.homework.EditPlanTaskModelActivity_V;
import com.quanevan.tyty.inst.ui.homework.EditTaskActivityNew_V;
import com.quanevan.tyty.inst.ui.homework.EditTaskPresenter;
import com.quanevan.tyty.inst.ui.homework.HomeworkAssignHelper;
import com.quanevan.tyty.inst.ui.homework.HomeworkTaskTypes;
import com.quanevan.tyty.inst.ui.homework.TaskDetailActivity_V;
import com.quanevan.tyty.inst.ui.homework.dialog.CardPracticeDialog;
import com.quanevan.tyty.qpinst.ui.task.AssignSerialTaskFastMainActivity_V;
import com.quanevan.tyty.qpinst.ui.task.AssignSerialTaskMainActivity;
import com.quanevan.tyty.qpinst.ui.task.AssignTaskMainActivity;

import app.cell.HomeworkCell;
import app.handler.CallbackHandle;
import app.homework3.TaskSettingActions;
import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter;
import app.homework3.TaskSettingPresenter2;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.util.EventLogger;
import app.util.ToastUtils;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import app.device.SizeUtils;
import com.quanevan.tyty.common.customView.MessageDialog;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import ui.paging.CellPagedListView;
import ui.paging.GridListDefaultView;
import callback.ValueCallback2;
import tracking.ClickTracker;

import java.util.List;

public class AssignTaskFragment extends LayoutSubview implements PagedLoader<SWorkcell>, TaskSettingListener, SearchListener {

    /**
     * Looked up from the layout in initList; the paged loader draws its rows into this view.
     */
    private PullToRefreshListView listView;
    /**
     * Null before onRootViewReady and after release2; several result callbacks check it for null
     * before refreshing.
     */
    private CellPagedListView<SWorkcell, ListView, HomeworkCell> pageLoader;

    private String subjectName;
    /**
     * True while a non-null search text is active; set only in onSearch and read by showEmptyState
     * to choose between the no-results text and the create-now prompt.
     */
    private boolean isSearching;
    /**
     * Passed unchanged to both list queries; null means no filter, and onCleared treats a non-null
     * value as a search that must be undone.
     */
    public String searchKeyword;
    /**
     * Chooses the task presenter, the tracking page, the list query and the assign screen; plan
     * takes one path and every other value takes the other.
     */
    public eWorkcellType workcellType;
    /**
     * Forwarded unchanged to every assign activity launch.
     */
    private String ownerId, ownerName;

    private EventLogger tracker;
    public boolean loading = false;
    /**
     * Supplied by the host through bindPlanType and may be null, in which case focus changes skip
     * the refresh.
     */
    private ColorFiltButton filterButton;

    /**
     * TaskSettingPresenter for the plan type and TaskSettingPresenter2 otherwise, both built with
     * this as listener, so created tasks come back through onTasksCreated.
     */
    private TaskSettingActions creator;
    private GridListDefaultView emptyView;
    private HomeworkAssignHelper homeworkHelper;
    /**
     * Subscription to bus event 34, kept so release2 can cancel it.
     */
    protected CallbackHandle eventHandle;
    /**
     * Page key for tracker reports, fixed by the first bindPlanType call.
     */
    private String trackPage;

    /**
     * Stores only the owner; bindPlanType must still be called to set the type, helper, filter
     * button and creator.
     */
    public AssignTaskFragment(BaseActivity context, String ownerId, String ownerName) {
        super(context, R.layout.fragment_assign_port);
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    public void bindPlanType(eWorkcellType workcellType, String subjectName, ColorFiltButton filterButton, HomeworkAssignHelper homeworkHelper) {
        this.workcellType = workcellType;
        this.subjectName = subjectName;
        this.filterButton = filterButton;

        // The tracker and trackPage are set only once, so a later bindPlanType with another type
        // keeps the first trackPage, while the creator below is replaced on every call.
        if (this.tracker == null) {
            this.tracker = EventLogger.create(getContext2(), getContext2().getClass().getSimpleName());
            if (workcellType == eWorkcellType.plan) {
                trackPage = ToolStrings.classroomHomework;
            } else {
                trackPage = ToolStrings.seriesHomework;
            }
        }

        // Rebuilt on every call so the presenter always matches the latest workcellType.
        if (workcellType == eWorkcellType.plan) {
            creator = new TaskSettingPresenter(getContext2(), this);
        } else {
            creator = new TaskSettingPresenter2(getContext2(), this);
        }

        this.homeworkHelper = homeworkHelper;
    }

    @Override
    public void onRootViewReady() {
        showSearchDialog();
        initList();

        // Subscribed after initList, so a refresh event finds pageLoader already built; the
        // handler still checks for null because release2 clears it.
        eventHandle = AppBootstrap.appRuntime.eventBus.subscribe(34, this::onRefreshResult);
    }

    /**
     * Ignores the event id and payload: any event 34 reloads the list and keeps the scroll
     * position.
     */
    private void onRefreshResult(int witch, Object data) {
        if (pageLoader != null) {
            pageLoader.refreshKeepPosition();
        }
    }

    @Override
    public void onCleared() {

        // Clearing an active search calls onSearch(null), which resets isSearching and reloads the
        // unfiltered list; with no keyword set, nothing is reloaded.
        if (searchKeyword != null) {
            onSearch(null);
        }
    }

    @Override
    public void release2() {

        // The paged list is released and nulled before the bus subscription is cancelled; the
        // tracker is dropped before the base class release runs.
        if (pageLoader != null) {
            pageLoader.onReady();
            pageLoader = null;
        }

        if (eventHandle!=null){
            eventHandle.cancel();
            eventHandle = null;
        }
        tracker = null;
        super.release2();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);

        if (filterButton == null) {
            return;
        }

        // Refreshes the host's filter button each time focus changes.
        filterButton.refreshState();
    }

    private void showSearchDialog() {
        SearchBarHelper helper = new SearchBarHelper();
        // This object is passed as the listener, so typed search text arrives through onSearch.
        helper.bindSearchBarSimple(getRootView(), SkinUtils.getString(R.string.description_qsrzymc), this);
    }

    private void initList() {

        listView = (PullToRefreshListView) findView3(R.id.assign_listview);
        // The gap between rows is scaled from a width of 5 so it follows the screen size.
        listView.setDividerHeight(SizeUtils.scaleWidth(5));
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), listView);

        // This object is the page loader, HomeworkCell's factory makes the row views and 20 is the
        // page size later passed to loadPage.
        pageLoader = new CellPagedListView<>(getContext2(), this, HomeworkCell.getFactory(), listView, 20);
        // Added to the list as a header; its texts and button are filled by showEmptyState after
        // each successful page load.
        emptyView = new GridListDefaultView(getContext2(), true);
        emptyView.setVisibleFlag(true);
        pageLoader.setHeaderViewWithLayout(emptyView, true);
        emptyView.setImageResource(R.drawable.ls_default_homework_icon);

        // Taps on a row go to onWorkcellClick; the cell listener set below wires the buttons
        // inside each row as it is bound.
        pageLoader.setItemSelectListener(this::onWorkcellClick);
        pageLoader.loadNextPage();
        pageLoader.setCellListener(this::bindItemView);
    }

    /**
     * Runs for each row as it is bound. Each branch sets every icon, colour and listener it
     * touches, so the row shows the current workcell's state whatever the cell showed before.
     * cell.bind runs last and fills the row's own fields.
     */
    public void bindItemView(int position, final SWorkcell workcell, HomeworkCell cell) {

        // The row body and the preview area both open the detail screen, and openWorkcellDetail
        // refuses workcells whose content is missing.
        cell.itemView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            openWorkcellDetail(workcell);
        });

        cell.previewLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            openWorkcellDetail(workcell);
        });

        // The favourite marker is visible only for workcells that have a template.
        cell.favView.setVisibility(workcell.hasTemplate ? View.VISIBLE : View.GONE);

        // An empty or null remark hides the description. Otherwise the prefix followed by the
        // remark is shown, with a details link in the theme colour that opens the full remark in a
        // dialog.
        if (TextUtils.isEmpty(workcell.remark)){
            cell.descView.setVisibility(View.GONE);
        }else {
            // Copied into a final local so the click listener shows the remark as it was when the
            // row was bound.
            final String remark = workcell.remark;
            String first = String.format("%s%s", SkinUtils.getString(R.string.description_b_zhu_sub), remark);
            // The link text is the details string followed by ">>".
            String second = SkinUtils.getString(R.string.description_x_qing) + ">>";
            StringUtils2.setTextWithLink(first, cell.descView, SkinUtils.getColor(R.color.ls_color_theme), 1, second, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    MessageDialog dialog = new MessageDialog(AssignTaskFragment.this.getContext2());
                    dialog.setTitle(SkinUtils.getString(R.string.title_bzxx));
                    dialog.setMessage(remark);
                    dialog.setMessageGravity(Gravity.LEFT);
                    // The confirm button only dismisses the dialog.
                    dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (view) -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                }
            });
            cell.descView.setVisibility(View.VISIBLE);
        }

        // The operate area opens the share/delete menu, anchored on that same area.
        cell.operateLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showPopupMenu(workcell, cell.operateLayout);
        });

        // Missing content greys out the preview and assign controls with the disabled icon and the
        // assist colour. The listeners stay attached, and onAssignClick shows a toast for such
        // workcells.
        if (homeworkHelper.isContentMissing(workcell)) {
            SkinUtils.setImageResource(cell.previewIcon, R.drawable.icon_disebale_portrait);
            SkinUtils.setImageResource(cell.assignButton, R.drawable.icon_disebale_portrait);
            cell.assignText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
            cell.previewText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        }else {
            SkinUtils.setImageResource(cell.previewIcon, R.drawable.icon_homework_preview_def_portrait);
            SkinUtils.setImageResource(cell.assignButton, R.drawable.icon_apply_def_portrait);
            cell.assignText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
            cell.previewText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        }

        cell.assignLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            onAssignClick(workcell, v);
        });

        // Workcells backed by a template can't be edited: the edit button gets the disabled icon
        // and only shows a toast. Other workcells open the editor.
        if (workcell.hasTemplate) {
            SkinUtils.setImageResource(cell.editButton, R.drawable.icon_disebale_portrait);
            cell.editLayout.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_scdmbbzcbj), Toast.LENGTH_SHORT).show();
            });
            cell.editText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        } else {
            SkinUtils.setImageResource(cell.editButton, R.drawable.icon_homework_edit_def_portrait);
            cell.editText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
            cell.editLayout.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                editWorkcell(workcell);
            });
        }

        cell.bind(position, workcell, false);
    }

    /**
     * Serial workcells first fetch their full detail from the service, so the task settings can be
     * copied before the card practice editor opens. Other types go straight to the plan editor
     * without a request.
     */
    private void editWorkcell(SWorkcell workcell) {

        if (eWorkcellType.serial == workcell.workcellType) {
            fetchWorkcellDetail(workcell.checkIsCustom(), workcell.workcellId, (getPlanResponse) -> showCardPracticeActivity(workcell, getPlanResponse));
        } else {
            EditPlanTaskModelActivity_V.start(getContext2(), homeworkHelper, workcell, null);
        }

    }

    /**
     * Returns false in every case. A null type opens nothing, plan and custom open the task
     * detail, and serial opens the serial detail.
     */
    private boolean onWorkcellClick(int index, final SWorkcell workcell) {
        if (workcell.workcellType == null) {
            return false;
        }

        switch (workcell.workcellType) {
            case plan:
            case custom:
                openTaskDetail(workcell);
                break;

            case serial:
                openSerialTaskDetail(workcell);
                break;

        }

        return false;
    }

    /**
     * Bound to the empty-state button; starts assigning to the owner's group instead of a single
     * workcell.
     */
    private void onCreateNowClick(View v) {
        ClickTracker.onClick(v);
        chooseAssignTask();
    }

    private void showEmptyState() {
        // While searching, the empty header shows the no-results texts with no button. Otherwise
        // it shows the create-now prompt and button. This runs after every successful page load,
        // so the header follows the current search mode.
        if (isSearching) {
            emptyView.setHeader(R.string.description_sswjg);
            emptyView.setContentFromResources(R.string.description_hggjcssb);
            emptyView.hideButton();
            return;
        }

        emptyView.setHeader(R.string.nodata_message_creattasktotemplate);
        emptyView.setButton(R.string.button_creat_now, this::onCreateNowClick);
        emptyView.showButton();
    }

    /**
     * In simple homework mode the custom type is created directly; otherwise the user picks a type
     * and createTask receives the choice. The report is sent right after the selector is shown,
     * before any type is chosen.
     */
    public void chooseTaskType() {

        if (AppBootstrap.subjectModelConfig.isSimpleHomework()) {
            createTask(eTaskType.custom);
        } else {
            new HomeworkTaskTypes().showTypeSelector(getContext2(), false, this::createTask);
        }
        tracker.reportMap(trackPage, ToolStrings.createHomework);
    }

    public void showHomeworkDialog() {
        // The dialog receives the same creator whose listener is this fragment.
        new CardPracticeDialog(getContext2(), homeworkHelper, creator, false).show();
    }

    private void showPopupMenu(final SWorkcell workcell, View anchor) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();

        // Share is offered only for workcells without a template and with content; delete is
        // always offered.
        if (!workcell.hasTemplate && !homeworkHelper.isContentMissing(workcell)) {
            builder.addItem(SkinUtils.getString(R.string.button_fxdqy), (v) -> {
                ClickTracker.onClick(v);
                shareToSchool(workcell);
            });
        }
        builder.addItem(SkinUtils.getString(R.string.button_s_chu), (v) -> {
            ClickTracker.onClick(v);
            confirmDeleteWorkcell(workcell);
        });
        builder.setStyle(LSSheetMenuPort.Style.itemStyle);
        // The menu is wider (260 instead of 220) when the app language is not ch.
        builder.setAnchorWidth(AppBootstrap.kidsSetting.language == eLan.ch ? 220 : 260);
        builder.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
        builder.setActivityAndAnchor(getContext2(), anchor);
        builder.showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    private void confirmDeleteWorkcell(final SWorkcell workcell) {
        // Cancel only closes the dialog and confirm starts the delete. The delete report is sent
        // as soon as the dialog opens, before the user decides.
        com.quanevan.tyty.common.customView.MessageDialog dialog = new com.quanevan.tyty.common.customView.MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(String.format(SkinUtils.getString(R.string.message_dig_delete_homework_enq_s), workcell.title));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), (view) -> deleteWorkcell(workcell, view));
        dialog.show();
        tracker.reportMap(trackPage, ToolStrings.removeHomework);
    }

    private void shareToSchool(final SWorkcell workcell) {
        // The confirmation shows the workcell title; cancel has no handler and confirm calls
        // confirmShare.
        com.quanevan.tyty.common.customView.MessageDialog.showSingleListener(getContext2(), SkinUtils.getString(R.string.title_share_to_school_homework_enq), String.format(SkinUtils.getString(R.string.description_are_u_sure_share_it_as_school_homework_template), workcell.title), SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_q_ding), (view) -> confirmShare(workcell, view));
    }

    private void deleteWorkcell(final SWorkcell workcell, View view) {

        // The loading dialog is handed to onDeleteFinished, which dismisses it before checking the
        // outcome, so it closes on failure too.
        DotsLoadingDialog confirmLoadingDialog = new DotsLoadingDialog(getContext2());
        confirmLoadingDialog.show();

        ServiceRegistry.commentService.batchDeleteSingleWorkcell(workcell.workcellId, (response, exception) -> onDeleteFinished(confirmLoadingDialog, response, exception));
    }

    private void onDeleteFinished(DotsLoadingDialog confirmLoadingDialog, ServiceResponse response, Exception exception) {

        confirmLoadingDialog.dismiss();

        // When handleErrorAndShow returns true, the list is reset and reloaded so the deleted row
        // disappears.
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.message_tst_delete), true)) {
            pageLoader.resetAndLoad();
        }
    }

    private void confirmShare(SWorkcell workcell, View v) {
        // Sends only the workcell id; the outcome goes to onShareFinished.
        ServiceRegistry.commentService.checkWorkcellShare(workcell.workcellId, (response, exception) -> onShareFinished(response, exception));
    }

    private void onShareFinished(ServiceResponse response, Exception exception) {

        // When the handler returns true, bus event 49 is posted with no payload; this list is not
        // reloaded here.
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.message_zygx), true)) {
            AppBootstrap.appRuntime.eventBus.post(49, null);
        }
    }

    /**
     * The assign report is sent before any check. Missing content only shows a toast. A serial
     * workcell whose days differ from validDays is only partly usable: non-custom ones get the
     * unsupported dialog, and custom ones get a confirm dialog. Otherwise, serial custom workcells
     * open the serial assign screen, serial non-custom ones get the unsupported dialog, and every
     * other type opens the plan assign screen.
     */
    private void onAssignClick(SWorkcell workcell, View v) {

        tracker.reportMap(trackPage, ToolStrings.assign);

        if (homeworkHelper.isContentMissing(workcell)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
        } else {

            if (workcell.workcellType == eWorkcellType.serial && workcell.days != workcell.validDays) {
                if (!workcell.checkIsCustom()) {
                    showUnsupportedDialog();
                    return;
                }
                MessageDialog dialog = new MessageDialog(getContext2());
                // The message shows days minus validDays, then validDays; for example, days 10 and
                // validDays 7 show 3 and 7.
                dialog.setMessage(String.format(SkinUtils.getString(R.string.message_dig_partially_completed_serial_custom_2s), (workcell.days - workcell.validDays), workcell.validDays));
                dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
                // Confirming continues in assignSerialWorkcell; cancel has no handler.
                dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), (confirmView) -> assignSerialWorkcell(workcell, confirmView));
                dialog.show();
            } else {
                if (workcell.workcellType == eWorkcellType.serial) {

                    if (workcell.checkIsCustom()) {
                        // !hasTemplate is passed, so the flag is true for workcells without a
                        // template.
                        AssignSerialTaskMainActivity.launchWithWorkcell(getContext2(), workcell.workcellId, !workcell.hasTemplate, ownerId, ownerName, null);
                    } else {
                        showUnsupportedDialog();
                    }
                } else {
                    AssignTaskMainActivity.launchWithWorkcell(getContext2(), workcell.workcellId, !workcell.hasTemplate, ownerId, ownerName, null);
                }
            }
        }
    }

    private void showUnsupportedDialog() {
        String title = SkinUtils.getString(R.string.title_t_shi);
        String message = SkinUtils.getString(R.string.messsage_not_support_type_because_sys_up);
        String confirm = SkinUtils.getString(R.string.button_wzdl_le);
        // The confirm handler is empty, so the button itself takes no action.
        MessageDialog.showWithTitleAndButton(getContext2(), title, message, confirm, (v)->onEmptyClick(v));
    }

    private static void onEmptyClick(View v) {
    }

    /**
     * Custom serial workcells open the full serial assign screen and others open the fast one;
     * both receive !hasTemplate and the owner.
     */
    private void assignSerialWorkcell(SWorkcell workcell, View v) {

        if (workcell.checkIsCustom()) {
            AssignSerialTaskMainActivity.launchWithWorkcell(getContext2(), workcell.workcellId, !workcell.hasTemplate, ownerId, ownerName, null);
        } else {
            AssignSerialTaskFastMainActivity_V.launch(getContext2(), workcell.workcellId, !workcell.hasTemplate, ownerId, ownerName, null);
        }
    }


    /********************************* open create task *******************************************/

    private void createTask(eTaskType taskType) {
        // Delegates to the presenter chosen in bindPlanType, which reports back through
        // onTasksCreated.
        creator.createTask(taskType);
    }

    @Override
    public void onTasksCreated(List<STaskSetting> settings) {
        // Each batch of created settings gets a new untitled workcell.
        createUntitledTask(settings);
    }

    @Override
    public void onTaskEdited(STaskSetting task) {

    }

    /**
     * Saves a new workcell with the untitled title, an empty description and the current
     * workcellType, then hands the saved id and the settings to openTaskEditor. The loading view
     * shown here is hidden in onCustomWorkcellCreated.
     */
    private void createUntitledTask(List<STaskSetting> settings) {

        showLoadingView();

        SWorkcellArgu workcell = new SWorkcellArgu();
        workcell.desc = "";
        workcell.title = SkinUtils.getString(R.string.description_untitle_task);
        workcell.workcellType = workcellType;
        ServiceRegistry.commentService.saveWorkcell(workcell, (workcellResponse, exception) -> onCustomWorkcellCreated(workcell, settings, workcellResponse, exception));
    }

    private void onCustomWorkcellCreated(SWorkcellArgu workcell, List<STaskSetting> settings, WorkcellResponse workcellResponse, Exception exception) {

        hideLoadingView();

        if (ErrorHandler.handleErrorAndShow(getContext2(), workcellResponse, exception, SkinUtils.getString(R.string.tst_c_jian), true)) {
            // If the response carries no workcell, nothing opens, but the loading view has already
            // been hidden.
            if (workcellResponse.workcell != null) {
                // The title is taken from the request object, not from the response.
                openTaskEditor( workcell.title, workcellResponse.workcell.workcellId, settings);
            }
        }
    }

    private void openTaskEditor(String name, String workcellId, List<STaskSetting> settings){
        showLoadingView();
        // Uploads the settings to the new workcell in order; the editor opens when the callback
        // fires, and the response content is not inspected.
        EditTaskPresenter.uploadSettingsInOrder(getContext2(), workcellId, settings, null, (response) -> onTemplateCreated(workcellId, name, response));
    }

    private void onTemplateCreated(String workcellId, String name, WorkcellResponse response) {
        hideLoadingView();
        // Opens the editor for the new workcell with the current type and the last flag set to
        // true.
        EditTaskActivityNew_V.launch(getContext2(), homeworkHelper, workcellType, workcellId, name, true);
    }


    /********************************* searching *******************************************/

    @Override
    public void onSearch(String text) {

        // Null text ends the search; any non-null text, even an empty one, counts as searching.
        searchKeyword = text;
        isSearching = (text != null);

        // Resetting reloads the pages so that loadPage picks up the new keyword.
        pageLoader.resetAndLoad();
    }


    /********************************* load page *******************************************/

    @Override
    public void loadPage(int page, int pageSize, final ListCallback<SWorkcell> callback) {

        // Plan lists are queried by type; any other type uses the mine-workcells query, which
        // takes no type. Both pass the current keyword, page and page size, and each result
        // handler gives the callback either the rows or an error result.
        if (workcellType == eWorkcellType.plan) {
            ServiceRegistry.commentService.getMineWorkcellsByType(workcellType, searchKeyword, page, pageSize, (response, exception) -> onPlanListLoaded(callback, response, exception));
        } else {
            ServiceRegistry.commentService.getMineWorkcells(searchKeyword, page, pageSize, (response, exception) -> onSerialListLoaded(callback, response, exception));
        }
    }

    private void onPlanListLoaded(ListCallback<SWorkcell> callback, WorkcellsResponse getPlanResponse, Exception exception) {

        // On success, the empty-state header is set for the current mode and the rows are returned
        // with a null error. On failure, null rows are returned with a ServiceResult wrapping the
        // response and exception. The error text ends with subjectName.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), getPlanResponse, exception, SkinUtils.getString(R.string.message_tst_get) + subjectName)) {
            showEmptyState();
            callback.onDataLoaded(getPlanResponse.workcells, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(getPlanResponse, exception));
        }
    }

    private void onSerialListLoaded(ListCallback<SWorkcell> callback, WorkcellsResponse getPlanResponse, Exception exception) {

        // Handled the same way as the plan list.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), getPlanResponse, exception, SkinUtils.getString(R.string.message_tst_get) + subjectName)) {
            showEmptyState();
            callback.onDataLoaded(getPlanResponse.workcells, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(getPlanResponse, exception));
        }
    }


    /********************************* details *******************************************/

    private void openTaskDetail(SWorkcell workcell) {

        // Passes today's date text as the start time and a dash as the last argument.
        TaskDetailActivity_V.startFromParams(getContext2(), workcell.workcellType, workcell.title, workcell.workcellId, workcell.desc, DateUtils.dateOnlyFormatter.getStartTimeTextNow(), "-");
    }

    private void openSerialTaskDetail(SWorkcell workcell) {

        TaskDetailActivity_V.startFromParams(getContext2(), workcell.workcellType, workcell.title, workcell.workcellId, workcell.desc, DateUtils.dateOnlyFormatter.getStartTimeTextNow(), "-");
    }


    /********************************* start assign activity *******************************************/

    private void chooseAssignTask() {
        // The plan type opens the plan group assign screen and other types open the serial one;
        // each returns through its own result callback.
        if (workcellType == eWorkcellType.plan) {
            AssignTaskMainActivity.launchWithGroup(getContext2(), ownerId, ownerName, (resultCode, data) -> onAssignResult(resultCode, data));
        } else {
            AssignSerialTaskMainActivity.launchWithGroup(getContext2(), ownerId, ownerName, (resultCode, data) -> onSerialAssignResult(resultCode, data));
        }
    }

    /********************************* assign *******************************************/

    private void onAssignResult(int resultCode, Intent data) {
        // Only a RESULT_OK return refreshes the list, keeping the scroll position, and only if the
        // list hasn't been released.
        if (resultCode == Activity.RESULT_OK && pageLoader != null) {
            pageLoader.refreshKeepPosition();
        }
    }


    /********************************* serial assign *******************************************/

    private void onSerialAssignResult(int resultCode, Intent data) {
        // Same rule as the plan assign result: only RESULT_OK with a live list triggers a refresh.
        if (resultCode == Activity.RESULT_OK && pageLoader != null) {
            pageLoader.refreshKeepPosition();
        }
    }


    /****************************************** edit ******************************************/

    private void openWorkcellDetail(SWorkcell workcell) {

        // The content check comes before the type check, so a workcell with missing content shows
        // the toast even when its type is null.
        if (homeworkHelper.isContentMissing(workcell)) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
            return;
        }
        if (workcell.workcellType == null) {
            return;
        }
        switch (workcell.workcellType) {
            case plan:
            case custom:
                openTaskDetail(workcell);
                break;
            case serial:
                openSerialTaskDetail(workcell);
                break;
        }
    }

    private void showCardPracticeActivity(SWorkcell workcell, WorkcellResponse createWorkcellResponse) {

        // A null response opens nothing. With a setting count above zero, the fetched settings and
        // count are copied onto the listed workcell, and its taskType is filled from the first
        // setting only if unset. The editor receives !hasSetting, which is true when no settings
        // were found.
        if (createWorkcellResponse != null) {
            boolean hasSetting = createWorkcellResponse.workcell != null && (createWorkcellResponse.workcell.taskSettingsCount > 0);

            if (hasSetting) {
                workcell.taskSettings = createWorkcellResponse.workcell.taskSettings;
                workcell.taskSettingsCount = createWorkcellResponse.workcell.taskSettingsCount;
                if (workcell.taskType == null) {
                    workcell.taskType = createWorkcellResponse.workcell.taskSettings.get(0).taskType;
                }
            }
            CreateCardPracticeActivity_V.launchEditInfo(getContext2(), false, workcell, workcell.checkIsCustom(),
                    !hasSetting, (resultCode, data) -> onCardPracticeResult(resultCode, data));
        }
    }

    private void onCardPracticeResult(int resultCode, Intent data) {
        // Refreshes whatever the result code, unlike the assign callbacks, provided the list is
        // still alive.
        if (pageLoader != null) {
            pageLoader.refreshKeepPosition();
        }
    }

    /**
     * Requests the workcell detail by id; the callback receives the response only when the error
     * handler returns true.
     */
    private void fetchWorkcellDetail(boolean customWorkcell, String workcellId, ValueCallback2<WorkcellResponse> callback) {

        if (customWorkcell) {
            ServiceRegistry.commentService.getAssignedWorkcellDetail(workcellId, (response, exception) -> handleWorkcellResult(callback, response, exception));
        } else {
            ServiceRegistry.commentService.getAssignedWorkcellDetail(workcellId, (getPlanResponse, exception) -> handleWorkcellResponse(callback, getPlanResponse, exception));
        }
    }

    private void handleWorkcellResponse(ValueCallback2<WorkcellResponse> callback, WorkcellResponse response, Exception exception) {

        // Called with an empty message and the two flags; when it returns true, the response goes
        // to a non-null callback, otherwise nothing is called.
        if (ErrorHandler.handleResponse(getContext2(), response, exception, "", false, true)) {
            if (callback != null) {
                callback.onValue(response);
            }
        }
    }

    private void handleWorkcellResult(ValueCallback2<WorkcellResponse> callback, WorkcellResponse response, Exception exception) {

        if (ErrorHandler.handleResponse(getContext2(), response, exception, "", false, true)) {
            if (callback != null) {
                callback.onValue(response);
            }
        }
    }

    /**
     * Returns the presenter built in bindPlanType, which is null before that call.
     */
    public TaskSettingActions getTaskCreator() {
        return creator;
    }

    /**
     * Reflects the last onSearch call; false until a non-null text arrives.
     */
    public boolean isSearching() {
        return isSearching;
    }



}
