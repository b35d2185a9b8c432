/*
 * Shows a paged list of follow-up records (TraceDetailCell rows) for one tab. The request filter
 * lives in traceArgu: the constructor picks ALL or MINE and the "today followed up" quick search,
 * while the status menu sets traceStatus. Both page-loading hooks go through loadTraceList, which
 * turns the item offset into a page number and stores the server's quickChosenList on success.
 * Each row's "more" button opens a five-action menu; every action opens a dialog or popup, calls
 * workService, and reloads the list when the ErrorHandler check returns true. Popups dim the
 * window to 0.5 alpha and restore 1.0 when dismissed.
 */
package trace;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import tracking.ClickTracker;
import app.dialog5.FollowPlanDialog;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SIntendTraceList;
import com.quanevan.service.social.model.TraceManageList;
import com.quanevan.service.social.model.TraceManageResponse;
import com.quanevan.service.user.model.AddTraceArgu;
import com.quanevan.service.user.model.QuickChosen;
import com.quanevan.service.user.model.TraceManageArgu;
import com.quanevan.service.user.model.eQuickChosen;
import com.quanevan.service.user.model.eTraceManagerArg;
import com.quanevan.service.user.model.eTraceStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.PullListPage;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.listener.RemarkEditDialog;

import java.util.ArrayList;
import java.util.List;

public class TraceTodayAdminList extends PullListPage<TraceManageList.TraceDetail> {
    /**
     * admin selects the ALL tab key, otherwise MINE; isSale is kept in saleMode and later copied
     * onto every bound item.
     */
    public TraceTodayAdminList(BaseActivity context, boolean admin, boolean isSale) {
        super(context, R.layout.subview_trace_today_admin);
        this.saleMode = isSale;

        traceArgu.tabKey = (admin) ? eTraceManagerArg.ALL.mName : eTraceManagerArg.MINE.mName;
        traceArgu.quickSearch = eQuickChosen.todayfollowedUp.toString();
        // These two statuses, in this order, are the entries the status menu lists after its "all"
        // row.
        traceStatuses.add(eTraceStatus.HANGING);
        traceStatuses.add(eTraceStatus.OVERDUE);
    }

    /**
     * Skipped while listAdapter is null, so a call that comes before the list is set up does
     * nothing.
     */
    public void reload() {
        if (null != listAdapter) {
            listAdapter.resetAndLoad();
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        TraceDetailCell cell = new TraceDetailCell();
        View view = cell.createView(getLayoutInflater2(), parent);
        return view;
    }

    @Override
    public Class<?> getCellClass() {
        return TraceDetailCell.class;
    }

    /**
     * Relies on the Cell tag that TraceDetailCell.createView put on the view; views without it are
     * left alone.
     */
    @Override
    public void setCellVisible(View view, boolean visible) {
        Object tag = view.getTag();
        if (tag instanceof Cell) {
            Cell cell = (Cell) tag;
            cell.setSelectable(visible);
        }
    }

    @Override
    public boolean onItemSelected(int position, TraceManageList.TraceDetail item) {
        return false;
    }

    @Override
    public void bindCell(int position, View convertView, TraceManageList.TraceDetail item) {
        Object tag = convertView.getTag();
        if (tag instanceof TraceDetailCell) {
            TraceDetailCell cell = (TraceDetailCell) tag;
            // The flags are written onto the item right before bind because TraceDetailCell hides
            // the trace name when either is true, matching the hidden tv_tracer header in
            // onRootViewReady.
            item.isSale = saleMode;
            item.isMine = eTraceManagerArg.MINE.mName.equals(traceArgu.tabKey);
            cell.bind(item);

            // The listener is replaced on every bind, so a recycled view always opens the menu for
            // its current item.
            cell.moreButton.setOnClickListener((View v) -> onDetailClicked(item, cell, v));
        }
    }

    // Only the "today followed up" quick search offers the status filter button
    @Override
    public void onStop() {
        super.onStop();
        if (eQuickChosen.todayfollowedUp.toString().equals(traceArgu.quickSearch)) {
            statusButton.setVisibility(View.VISIBLE);
            statusSelectText.setVisibility(View.GONE);
        } else {
            statusButton.setVisibility(View.GONE);
            statusSelectText.setVisibility(View.VISIBLE);
            statusButton.setButtonText(SkinUtils.getString(R.string.description_rwzt));
            // Clearing traceStatus here keeps a status filter chosen earlier from staying in the
            // request once the status button is hidden.
            traceArgu.traceStatus = "";
        }
        // The list reloads with the new arguments while keeping its scroll position.
        listAdapter.refreshKeepPosition();
    }

    // **********************************************************
    // Event Handlers
    
    private void onDetailClicked(TraceManageList.TraceDetail item, TraceDetailCell cell, View view) {
        ClickTracker.onClick(view);
        showDetailMenu(item, cell);
    }

    @Override
    protected void onRootViewReady() {
        // Status views are looked up here first because onStop and the status handlers write to
        // them.
        statusSelectText = (TextView) findView3(R.id.tvStatusSelect);
        statusButton = (CustomPullDownButton) findView3(R.id.cpbStatusSelect);
        statusButton.setButtonText(SkinUtils.getString(R.string.description_rwzt));
        statusButton.setOnClickListener((View v) -> showStatusMenu(v));
        
        TextView tracer = (TextView) findView3(R.id.tv_tracer);
        // The tracer header column is hidden under the same condition that hides the trace name in
        // each row.
        tracer.setVisibility(((saleMode)||(eTraceManagerArg.MINE.mName.equals(traceArgu.tabKey))) ?
                View.GONE : View.VISIBLE);

        TextView name = (TextView) findView3(R.id.tv_header_name_one);
        name.setText(SkinUtils.getString(R.string.description_x_suo));

        // listAdapter is used only after initListView, which receives the fixed page size of 20.
        initListView(R.id.today_list_view, pageSize);
        listAdapter.refreshKeepPosition();
        listAdapter.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.description_zwgjxx),
                "");
        listAdapter.setItemSelectListener((int position, TraceManageList.TraceDetail item) -> onItemLongClick(position, item));
        // Items arriving through activity callback 96 are cast to SIntendTrace, converted to a
        // TraceDetail and shown in the create popup.
        getContext2().registerCallback(96, (int position, Object item) -> onIntendItemClick(position, item));
    }

    @Override
    protected void loadSearchPage(String keyword, int pageIndex, int pageSize, ListCallback<TraceManageList.TraceDetail> callback) {

        // The keyword and the pageSize argument are not forwarded; every request uses traceArgu
        // and the pageSize field.
        loadTraceList(pageIndex, callback);
    }

    @Override
    protected void requestPage(int pageIndex, int pageSize, ListCallback<TraceManageList.TraceDetail> callback) {

        loadTraceList(pageIndex, callback);
    }

    /**
     * Resets the button label, clears traceStatus, reloads from the start and marks the pull-down
     * closed.
     */
    private void onStatusAllSelected(View menuButton) {
        ClickTracker.onClick(menuButton);
        statusButton.setButtonText(SkinUtils.getString(R.string.description_rwzt));
        traceArgu.traceStatus = "";
        listAdapter.resetAndLoad();
        CustomPullDownButton btn = (CustomPullDownButton) menuButton;
        btn.setButtonStatus(false);
    }

    /**
     * Shows the status's mName on the button but sends its mState to the server.
     */
    private void onStatusSelected(eTraceStatus status, View menuButton) {
        ClickTracker.onClick(menuButton);
        statusButton.setButtonText(status.mName);
        traceArgu.traceStatus = status.mState;
        listAdapter.resetAndLoad();
        CustomPullDownButton btn = (CustomPullDownButton) menuButton;
        btn.setButtonStatus(false);
    }

    /**
     * A dirty close refreshes through onStop; the window alpha is restored either way, undoing the
     * 0.5 set by showDetail.
     */
    private void onDetailDismissed(boolean dirty) {
        if (dirty) {
            onStop();
        }
        setWindowAlpha(1.0f);
    }


    /**
     * Only when handleErrorAndShow returns true is the list reloaded and the create popup, if one
     * was opened, dismissed.
     */
    private void onAddTraceResult(ServiceResponse response, Exception ex) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, ex, SkinUtils.getString(R.string.button_g_jin), false)) {
            reload();
            
            if (intendPopup != null) {
                intendPopup.dismiss();
            }
        }
    }

    private final boolean saleMode;
    private final int pageSize = 20;

    private TextView statusSelectText;
    private CustomPullDownButton statusButton;

    /**
     * Holds the last popup opened by showIntendPopup so onAddTraceResult can close it.
     */
    private TraceCreatePopup intendPopup;

    /**
     * Filled from each successful page response; stays null until the first one.
     */
    public List<QuickChosen> quickChosenList;

    public TraceManageArgu traceArgu = new TraceManageArgu();
    public List<eTraceStatus> traceStatuses = new ArrayList<>();

    /**
     * Always returns false after opening the detail popup.
     */
    private boolean onItemLongClick(int position, TraceManageList.TraceDetail item) {
        showDetail(item);
        return false;
    }

    private void onIntendItemClick(int position, Object item) {
        SIntendTraceList.SIntendTrace intend = (SIntendTraceList.SIntendTrace) item;
        TraceManageList.TraceDetail detail = intend.toTraceDetail();
        showIntendPopup(detail);
    }

    /**
     * Returns the status's position plus one because the status menu's row 0 is the "all" entry;
     * for example, the state of OVERDUE in [HANGING, OVERDUE] gives 2. When no status matches, it
     * returns 0, the "all" row.
     */
    private int findStatusIndex(List<eTraceStatus> statusList, String state) {
        for (int i = 0; i < statusList.size(); i++) {
            eTraceStatus status = statusList.get(i);
            if (status.mState.equals(state)) {
                return i + 1;
            }
        }

        return 0;
    }

    /**
     * Returns the index of the entry whose type string equals traceArgu.quickSearch;
     * TextUtils.equals tolerates nulls, and a null list or no match yields 0, the first entry.
     */
    public int findQuickChosenIndex() {
        if (quickChosenList != null) {

            for (int i = 0; i < quickChosenList.size(); i++) {
                QuickChosen item = quickChosenList.get(i);
                if (TextUtils.equals(traceArgu.quickSearch, item.type.toString())) {
                    return i;
                }
            }
        }

        return 0;
    }


    // ***************************
    // more menu

    private void showDetailMenu(TraceManageList.TraceDetail item, TraceDetailCell cell) {
        // The five entries, in order, open details, complete, edit, delete or cancel; the sheet is
        // anchored to the row's moreButton and built at the bottom.
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();

        builder.addItem(SkinUtils.getString(R.string.button_ckxq), (View v) -> viewDetail(item, v));
        builder.addItem(SkinUtils.getString(R.string.pull_down_title_wcgj), (View v) -> completeTrace(item, v));
        builder.addItem(SkinUtils.getString(R.string.pull_down_title_xggj), (View v) -> editTrace(item, v));
        builder.addItem(SkinUtils.getString(R.string.pull_down_title_scgj), (View v) -> deleteTrace(item, v));
        builder.addItem(SkinUtils.getString(R.string.pull_down_title_qxgj), (View v) -> cancelTrace(item, v));

        builder.setShowArrow(false);
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(220);
        builder.setActivityAndAnchor(getContext2(), cell.moreButton);
        builder.buildAtBottom();
    }
    
    private void viewDetail(TraceManageList.TraceDetail item, View menuButton) {
        ClickTracker.onClick(menuButton);
        showDetail(item);
    }

    private void completeTrace(TraceManageList.TraceDetail item, View menuButton) {
        ClickTracker.onClick(menuButton);
        // Completing a follow-up opens the create popup prefilled from this item instead of
        // sending a request directly.
        showIntendPopup(item);
    }

    private void editTrace(TraceManageList.TraceDetail item, View menuButton) {
        ClickTracker.onClick(menuButton);
        showPlanDialog(item);
    }

    private void deleteTrace(TraceManageList.TraceDetail item, View menuButton) {
        ClickTracker.onClick(menuButton);
        showDeleteDialog(item);
    }

    private void cancelTrace(TraceManageList.TraceDetail item, View menuButton) {
        ClickTracker.onClick(menuButton);
        showCancelDialog(item);
    }

    /**
     * Adapts the RemarkEditDialog callback's argument order to onDeleteIntendResult.
     */
    private void onDeleteIntendCallback(RemarkEditDialog dlg, ServiceResponse response, Exception ex) {
        onDeleteIntendResult(response, ex, dlg);
    }

    /**
     * The dialog is dismissed only when handleResponse returns true, so after a failure it stays
     * open.
     */
    private void onDeleteTraceResult(ServiceResponse response, Exception ex, MessageDialog dlg) {
        if(ErrorHandler.handleResponse(getContext2(), response, ex, SkinUtils.getString(R.string.button_s_chu), false, false)) {
            reload();
            dlg.dismiss();
        }
    }

    private void onFollowInfoSaved(ServiceResponse response, Exception ex) {
        if(ErrorHandler.handleResponse(getContext2(), response, ex, SkinUtils.getString(R.string.button_follow_info), false, false)) {
            reload();
        }
    }

    private void onDeleteIntendResult(ServiceResponse response, Exception ex, RemarkEditDialog dlg) {
        if(ErrorHandler.handleResponse(getContext2(), response, ex, SkinUtils.getString(R.string.button_s_chu), false, false)) {
            reload();
            dlg.dismiss();
        }
    }

    // **************************
    // status menu

    private void showStatusMenu(View menuButton) {

        // The "all" row comes first, then one row per traceStatuses entry, which is why
        // findStatusIndex adds one.
        ClickTracker.onClick(menuButton);

        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();

        builder.addItem(SkinUtils.getString(R.string.button_q_bu), (View v) -> onStatusAllSelected(v));
        for (int i = 0; i < traceStatuses.size(); i++) {
            eTraceStatus item = traceStatuses.get(i);
            builder.addItem(item.mName, (View v) -> onStatusSelected(item, v));
        }
        // Closing the sheet by any means resets the pull-down button, and a selection resets it
        // too.
        builder.setDismissListener(() -> resetPullDownButton(menuButton));

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 230 : 180);
        builder.setActivityAndAnchor(getContext2(), menuButton);
        // The current filter's row index is passed to buildWithOffset.
        int index = findStatusIndex(traceStatuses, traceArgu.traceStatus);
        builder.buildWithOffset(index);

        CustomPullDownButton btn = (CustomPullDownButton) menuButton;
        // The button is marked open only after the sheet is built.
        btn.setButtonStatus(true);
    }

    private void showPlanDialog(TraceManageList.TraceDetail item) {
        // The dialog starts with the item's plan time and content; on confirm both values are sent
        // through updateTrace.
        FollowPlanDialog dialog = new FollowPlanDialog(getContext2(), item.planTime, item.content,
                (String planTime, String content) -> saveFollowInfo(item, planTime, content));
        dialog.show();
    }

    private void showCancelDialog(TraceManageList.TraceDetail item) {
        RemarkEditDialog dialog = new RemarkEditDialog(getContext2());
        dialog.setHintText(SkinUtils.getString(R.string.description_input_placeholder_qtxqxyy));
        // A cancel reason is required before the listener runs; the given reason goes to
        // workService.cancelTrace.
        dialog.setRequirement(true, SkinUtils.getString(R.string.message_cancel_reason_empty));
        dialog.setListener((view, reason) -> confirmDeleteIntend(item, dialog, view, reason));
        dialog.show();

        // Title and count visibility are set after show().
        dialog.setTitle(SkinUtils.getString(R.string.pull_down_title_qxgj));
        dialog.hideCount();
    }

    private void saveFollowInfo(TraceManageList.TraceDetail item, String planTime, String content) {
        ServiceRegistry.workService.updateTrace(item.id, planTime, content,
                (ServiceResponse response, Exception ex) -> onFollowInfoSaved(response, ex));
    }

    private void confirmDeleteIntend(TraceManageList.TraceDetail item, RemarkEditDialog dialog, View button, String reason) {
        ServiceRegistry.workService.cancelTrace(item.id, reason,
                (ServiceResponse response, Exception ex) -> onDeleteIntendCallback(dialog, response, ex));
    }

    private void restoreWindowAlpha() {

        setWindowAlpha(1.0f);
    }

    private void showDeleteDialog(TraceManageList.TraceDetail item) {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi))
                .setMessageText(SkinUtils.getString(R.string.description_delete_follow_tip_title))
                .setMessageGravity(Gravity.CENTER)
                .setSubMessageText(SkinUtils.getString(R.string.description_delete_follow_tip_content))
                .setSubMessageGravity(Gravity.CENTER)
                .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), (View view) -> deleteIntend(item, messageDialog, view))
                .show();
    }

    /**
     * Static because it touches only the passed view, which must be a CustomPullDownButton or the
     * cast throws.
     */
    private static void resetPullDownButton(View view) {
        CustomPullDownButton btn = ((CustomPullDownButton) view);
        btn.setButtonStatus(false);
    }

    private void deleteIntend(TraceManageList.TraceDetail item, MessageDialog dialog, View button) {
        // Runs only from the confirm button of showDeleteDialog; cancel has no listener.
        ServiceRegistry.workService.deletePlan(item.id,
                (ServiceResponse response, Exception ex) -> onDeleteTraceResult(response, ex, dialog));
    }

    private void showDetail(TraceManageList.TraceDetail item) {
        TraceDetailPopup traceDetail = new TraceDetailPopup(
                getContext2(), item);

        // The popup appears at the right edge and the window is dimmed; its change listener later
        // restores alpha through onDetailDismissed.
        traceDetail.showAtLocation(getRootView(), Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);

        traceDetail.setOnChangedListener((boolean dirty) -> onDetailDismissed(dirty));
    }

    /**
     * Changes the alpha of the whole activity window; 0.5 dims it behind popups and 1.0 restores
     * it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getContext2().getWindow().getAttributes();
        params.alpha = alpha;
        getContext2().getWindow().setAttributes(params);
    }

    public void showIntendPopup(TraceManageList.TraceDetail item) {
        // The popup is stored in intendPopup, dimmed over, given a dismiss listener that restores
        // alpha, and filled from the item after it is shown.
        intendPopup = new TraceCreatePopup(getContext2(), getRootView(),
                (AddTraceArgu intend) -> onIntendAdded(item, intend));
        intendPopup.showAtLocation(getRootView(), Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
        intendPopup.setOnDismissListener(() -> restoreWindowAlpha());
        intendPopup.fillFromDetail(item);
    }

    private void onIntendAdded(TraceManageList.TraceDetail item, AddTraceArgu intend) {

        // The new trace is tied to the original item's intendedStudentId, not to any value from
        // the popup.
        addTrace(intend, item.intendedStudentId);
    }

    private void addTrace(AddTraceArgu intend, String intendedId) {

        // Overwrites whatever intendedStudentId the popup put into the argument.
        intend.intendedStudentId = intendedId;
        ServiceRegistry.workService.addTrace(intend,
                (ServiceResponse response, Exception ex) -> onAddTraceResult(response, ex));
    }

    public void loadTraceList(int pageIndex, final ListCallback<TraceManageList.TraceDetail> callback) {
        // pageIndex is an item offset: offset 0 requests page 1 and offset 40 requests page 3 with
        // 20 items per page.
        int page = pageIndex / pageSize + 1;

        listAdapter.setStateEnabled(true);
        ServiceRegistry.workService.getTraceList(page, pageSize, traceArgu,
                (response, ex) -> onTraceListLoaded(callback, response, ex));
    }

    private void onTraceListLoaded(final ListCallback<TraceManageList.TraceDetail> callback,
                                   TraceManageResponse response, Exception ex) {
        // On success the server's quick-chosen entries replace quickChosenList before the rows
        // reach the callback with a null error.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.button_dgj))) {
            TraceManageList traceList = response.data;

            quickChosenList = traceList.quickChosenList;

            callback.onDataLoaded(traceList.list, null);
        } else {
            // On failure the callback gets no rows and a ServiceResult that wraps both the
            // response and the exception.
            callback.onDataLoaded(null, new ServiceResult(response, ex));
        }
    }

    /**
     * Public alias of reload with the same null check on listAdapter.
     */
    public void refresh() {
        reload();
    }
}
