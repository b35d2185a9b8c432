/*
 * Shows a paged list of trace records that can be filtered by stage, status and subject, searched
 * by student name, and acted on through a menu on each row. Every filter and search choice writes
 * into the shared queryArgu and then refreshes the list, and loadPage sends that same object to
 * the trace service for each page. onTraceListLoaded passes the rows, or an error, back to the
 * list callback. Row actions open dialogs or popups that call the trace service, and a successful
 * result reloads the list. The list, filter buttons and filterPopup are set up in onRootViewReady
 * and are null until it runs.
 */
package trace;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SIntendTraceList;
import com.quanevan.service.social.model.TraceManageList;
import com.quanevan.service.social.model.TraceManageResponse;
import com.quanevan.service.user.model.AddTraceArgu;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.QuickChosen;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.TraceManageArgu;
import com.quanevan.service.user.model.eTraceManagerArg;
import com.quanevan.service.user.model.eTraceStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.PullListPage;

import java.util.ArrayList;
import java.util.List;

import app.dialog5.FollowPlanDialog;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.listener.RemarkEditDialog;
import tracking.ClickTracker;

/**
 * Supplies the cell type, row binding and page requests that the PullListPage overrides declare,
 * for rows of TraceManageList.TraceDetail.
 */
public class TraceFilterHost extends PullListPage<TraceManageList.TraceDetail> {

    /**
     * Fixed at construction. It sets isSale on every bound row, hides the tracer column, shows the
     * subject filter, and makes isAllTabSelected return false.
     */
    private final boolean adminView;
    /**
     * The single query sent with every page request. For traceStage, traceStatus, instId and
     * studentName, an empty string is what the "all" and clear handlers store to drop that filter.
     */
    public TraceManageArgu queryArgu;
    public List<EnumItemBean> stageItems;
    public List<eTraceStatus> statusItems;
    public List<SSubject> subjectItems;
    /**
     * Replaced on each successful load and null until the first one. findQuickSearchIndex reads
     * it.
     */
    public List<QuickChosen> quickChosenList;
    public int selectedPosition;
    private CustomPullDownButton stageButton;
    private CustomPullDownButton statusButton;
    private CustomPullDownButton subjectButton;
    /**
     * The editor most recently opened by showTraceEditor. handleAddResult dismisses this one after
     * a successful add.
     */
    private TraceCreatePopup traceEditPopup;
    /**
     * Used both to size the list view and to turn row offsets into page numbers in loadPage.
     */
    private final int pageSize = 20;
    private ColorFiltButton searchClearButton;
    private TraceFilterPopup filterPopup;
    /**
     * Decides whether onSearchClick opens the name dialog or clears the current name search.
     */
    private boolean searching;

    /**
     * isAll picks the ALL or MINE tab key. stageItems and subjectItems come straight from the app
     * runtime and may be null, which is why their menus and index lookups check for null.
     */
    public TraceFilterHost(BaseActivity baseActivity, boolean isAll, boolean adminView) {
        super(baseActivity, R.layout.subview_trace_list_admin);
        queryArgu = new TraceManageArgu();
        stageItems = AppBootstrap.appRuntime.readItems;
        statusItems = new ArrayList<>();
        subjectItems = AppBootstrap.appRuntime.subjects;
        this.adminView = adminView;
        queryArgu.tabKey = isAll ? eTraceManagerArg.ALL.mName : eTraceManagerArg.MINE.mName;

        // The order added here sets both the status menu order and the positions returned by
        // statusIndexOf. For example, OVERDUE is menu row 3, after the "all" row at 0.
        statusItems.add(eTraceStatus.HANGING);
        statusItems.add(eTraceStatus.COMPLETED);
        statusItems.add(eTraceStatus.OVERDUE);
        statusItems.add(eTraceStatus.CANCEL);
    }

    @Override
    public Class<?> getCellClass() {
        return TraceDetailViewHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new TraceDetailViewHolder().createView(getLayoutInflater2(), parent);
    }

    @Override
    public boolean onItemSelected(int position, TraceManageList.TraceDetail item) {
        return false;
    }

    /**
     * Views whose tag is not a TraceDetailViewHolder are left untouched. The view mode is written
     * onto the item itself before binding, so the holder sees isSale and isMine for the current
     * tab. The click listener is set again on every bind, so a reused view acts on its current
     * item.
     */
    @Override
    public void bindCell(int position, View view, TraceManageList.TraceDetail item) {
        if (!(view.getTag() instanceof TraceDetailViewHolder)) {
            return;
        }
        TraceDetailViewHolder holder = (TraceDetailViewHolder) view.getTag();
        item.isSale = adminView;
        item.isMine = eTraceManagerArg.MINE.mName.equals(queryArgu.tabKey);
        holder.bindDetail(item);

        holder.actionButton.setOnClickListener(v -> onItemClick(item, holder, v));
    }

    /**
     * The incoming page is a row offset, which becomes a 1-based page number. Offset 0 gives page
     * 1, offset 20 gives page 2, and offset 25 also gives page 2 because of integer division. The
     * result goes to onTraceListLoaded.
     */
    public void loadPage(int page, ListCallback<TraceManageList.TraceDetail> listener) {
        page = page / pageSize + 1;
        listAdapter.setStateEnabled(true);
        ServiceRegistry.traceService.getTraceList(page, pageSize, queryArgu, (s, e) -> onTraceListLoaded(listener, s, e));
    }

    /**
     * The pageSize argument is ignored, and the field value of 20 is used instead.
     */
    @Override
    protected void requestPage(int page, int pageSize, ListCallback<TraceManageList.TraceDetail> listener) {
        loadPage(page, listener);
    }

    /**
     * nextKey and pageSize are ignored. A name search reaches the server only through
     * queryArgu.studentName, so this loads exactly like requestPage.
     */
    @Override
    protected void loadSearchPage(String nextKey, int page, int pageSize, ListCallback<TraceManageList.TraceDetail> listener) {
        loadPage(page, listener);
    }

    /**
     * The tracer column shows only when this is not the admin view and the tab is ALL. The subject
     * filter shows only in the admin view. The data passed to the activity callback registered
     * here must be an SIntendTrace, because onIntendSelected casts it without a check.
     */
    @Override
    protected void onRootViewReady() {
        stageButton = (CustomPullDownButton) findView3(R.id.cpbIntentionStage);
        stageButton.setButtonText(SkinUtils.getString(R.string.list_header_title_gjjd));
        statusButton = (CustomPullDownButton) findView3(R.id.cpbStatusSelect);
        statusButton.setButtonText(SkinUtils.getString(R.string.description_z_tai));
        subjectButton = (CustomPullDownButton) findView3(R.id.cpbIntentionSubject);
        subjectButton.setButtonText(SkinUtils.getString(R.string.button_yxxk));
        TextView tracer = (TextView) findView3(R.id.tv_tracer);
        tracer.setVisibility((adminView || eTraceManagerArg.MINE.mName.equals(queryArgu.tabKey)) ? View.GONE : View.VISIBLE);
        subjectButton.setVisibility(adminView ? View.VISIBLE : View.GONE);
        TextView tvName = (TextView) findView3(R.id.tv_header_name_one);
        tvName.setText(SkinUtils.getString(R.string.description_x_suo));
        initListView(R.id.trace_list_view, pageSize);
        listAdapter.refreshKeepPosition();
        listAdapter.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.description_zwgjxx), "");
        listAdapter.setStateTextColor(AppBootstrap.appRuntime.dimenScaler.scaleX(120));
        listAdapter.setItemSelectListener((position, item) -> onRowLongPress(position, item));
        filterPopup = new TraceFilterPopup(getContext2(), this);
        bindFilterButtons();
        getContext2().registerCallback(96, (s, o) -> onIntendSelected(s, o));
    }

    /**
     * Registered as the adapter's item-select listener. It opens the detail popup and returns
     * false.
     */
    private boolean onRowLongPress(int position, TraceManageList.TraceDetail item) {
        showTraceDetail(item);
        return false;
    }

    /**
     * Converts the selected record into a TraceDetail and opens the create popup prefilled from
     * it.
     */
    private void onIntendSelected(int action, Object data) {
        SIntendTraceList.SIntendTrace detail = (SIntendTraceList.SIntendTrace) data;
        showTraceEditor(detail.toTraceDetail());
    }

    private void onItemClick(TraceManageList.TraceDetail item, TraceDetailViewHolder holder, View v) {
        ClickTracker.onClick(v);
        showItemMenu(item, holder);
    }

    /**
     * True only when traceStatus equals the HANGING or OVERDUE state string. A null or any other
     * status gives false.
     */
    private boolean canFollow(TraceManageList.TraceDetail detail) {
        return eTraceStatus.HANGING.mState.equals(detail.traceStatus) || eTraceStatus.OVERDUE.mState.equals(detail.traceStatus);
    }

    /**
     * "Detail" is always offered. Complete and edit are added only when the row can be followed
     * and isRegular is 0. Delete and cancel are added whenever it can be followed. For example, an
     * OVERDUE row with isRegular 1 gets detail, delete and cancel, while a COMPLETED row gets only
     * detail.
     */
    private void showItemMenu(TraceManageList.TraceDetail detail, TraceDetailViewHolder holder) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_ckxq), v -> onDetailClick(detail, v));
        if (canFollow(detail)) {
            if (detail.isRegular == 0) {
                builder.addItem(SkinUtils.getString(R.string.pull_down_title_wcgj), v -> onFollowClick(detail, v));
                builder.addItem(SkinUtils.getString(R.string.pull_down_title_xggj), v -> onEditFollowClick(detail, v));
            }
            builder.addItem(SkinUtils.getString(R.string.pull_down_title_scgj), v -> onDeleteClick(detail, v));
            builder.addItem(SkinUtils.getString(R.string.pull_down_title_qxgj), v -> onCancelClick(detail, v));
        }
        builder.setSelectionEnabled(false);
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(220);
        builder.setActivityAndAnchor(getContext2(), holder.actionButton);
        builder.buildDropDownDimmed();
    }


    private void onDetailClick(TraceManageList.TraceDetail detail, View v) {
        ClickTracker.onClick(v);
        showTraceDetail(detail);
    }

    private void bindFilterButtons() {
        stageButton.setOnClickListener(this::showStageMenu);
        statusButton.setOnClickListener(this::showStatusMenu);
        subjectButton.setOnClickListener(this::showSubjectMenu);
    }

    /**
     * Row 0 is "all", and stage rows follow in list order until the loop breaks. Because && binds
     * tighter than ||, "bookingAudition" ends the list only in the variant build, while
     * "completeAudition" or "completePayment" end it in any build.
     */
    private void showStageMenu(View v) {
        ClickTracker.onClick(v);

        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_q_bu), x -> onStageAllSelected(x));
        if (stageItems != null) {
            for (int i = 0; i < stageItems.size(); i++) {
                if (AppBootstrap.isVariantBuild() && "bookingAudition".equals(stageItems.get(i).type) ||
                        "completeAudition".equals(stageItems.get(i).type) ||
                        "completePayment".equals(stageItems.get(i).type)) {
                    // the list ends at the first stage that is not offered as a filter
                    break;
                } else {
                    // Read into a local first so each menu entry's lambda holds its own stage.
                    EnumItemBean item = stageItems.get(i);
                    builder.addItem(item.title, x -> onStageSelected(item, x));
                }
            }
        }
        builder.setDismissListener(() -> collapseStageButton(v));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 250 : 200);
        builder.setActivityAndAnchor(getContext2(), v);
        // stageIndexOf counts the "all" row as 0, so the current stage is found at its list index
        // plus one.
        builder.buildWithOffsets(stageIndexOf(stageItems, queryArgu.traceStage), 460);
        // Marks the button as expanded. The dismiss listener set above collapses it again.
        CustomPullDownButton button = (CustomPullDownButton) v;
        button.setButtonStatus(true);
    }

    private void collapseStageButton(View v) {
        CustomPullDownButton button = (CustomPullDownButton) v;
        button.setButtonStatus(false);
    }

    /**
     * Built like the stage menu but without a null check, because statusItems is always filled in
     * the constructor. The dismiss listener reuses collapseStageButton, which collapses whatever
     * view it is given, here the status button.
     */
    private void showStatusMenu(View v) {
        ClickTracker.onClick(v);
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_q_bu), x -> onStatusAllSelected(x));
        for (int i = 0; i < statusItems.size(); i++) {
            eTraceStatus item = statusItems.get(i);
            builder.addItem(item.mName, x -> onStatusSelected(item, x));
        }
        builder.setDismissListener(() -> collapseStageButton(v));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 230 : 180);
        builder.setActivityAndAnchor(getContext2(), v);
        builder.buildWithOffset(statusIndexOf(statusItems, queryArgu.traceStatus));
        CustomPullDownButton button = (CustomPullDownButton) v;
        button.setButtonStatus(true);
    }

    /**
     * Subjects are shown by courseName but matched and stored by instId.
     */
    private void showSubjectMenu(View v) {
        ClickTracker.onClick(v);
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_q_bu), x -> onSubjectAllSelected(x));
        if (subjectItems != null) {
            for (int i = 0; i < subjectItems.size(); i++) {
                SSubject item = subjectItems.get(i);
                builder.addItem(item.courseName, x -> onSubjectSelected(item, x));
            }
        }
        builder.setDismissListener(() -> collapseSubjectButton(v));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 230 : 180);
        builder.setActivityAndAnchor(getContext2(), v);
        builder.buildWithOffset(subjectIndexOf(subjectItems, queryArgu.instId));
        CustomPullDownButton button = (CustomPullDownButton) v;
        button.setButtonStatus(true);
    }

    private void collapseSubjectButton(View v) {
        CustomPullDownButton button = (CustomPullDownButton) v;
        button.setButtonStatus(false);
    }

    /**
     * Clears the stage filter by storing an empty traceStage, restores the default label, and
     * reloads with the new query.
     */
    private void onStageAllSelected(View v) {
        ClickTracker.onClick(v);
        stageButton.setButtonText(SkinUtils.getString(R.string.list_header_title_gjjd));
        queryArgu.traceStage = "";
        listAdapter.resetAndLoad();
        ((CustomPullDownButton) v).setButtonStatus(false);
    }

    /**
     * Stores the stage's type, which stageIndexOf matches later to highlight this row the next
     * time the menu opens.
     */
    private void onStageSelected(EnumItemBean item, View v) {
        ClickTracker.onClick(v);
        stageButton.setButtonText(item.title);
        queryArgu.traceStage = item.type;
        listAdapter.resetAndLoad();
        ((CustomPullDownButton) v).setButtonStatus(false);
    }

    /**
     * Clears the status filter with an empty traceStatus and reloads.
     */
    private void onStatusAllSelected(View v) {
        ClickTracker.onClick(v);
        statusButton.setButtonText(SkinUtils.getString(R.string.button_z_tai));
        queryArgu.traceStatus = "";
        listAdapter.resetAndLoad();
        ((CustomPullDownButton) v).setButtonStatus(false);
    }

    /**
     * Shows mName on the button but sends mState in the query.
     */
    private void onStatusSelected(eTraceStatus item, View v) {
        ClickTracker.onClick(v);
        statusButton.setButtonText(item.mName);
        queryArgu.traceStatus = item.mState;
        listAdapter.resetAndLoad();
        ((CustomPullDownButton) v).setButtonStatus(false);
    }

    /**
     * Clears the subject filter with an empty instId and reloads.
     */
    private void onSubjectAllSelected(View v) {
        ClickTracker.onClick(v);
        subjectButton.setButtonText(SkinUtils.getString(R.string.button_yxxk));
        queryArgu.instId = "";
        listAdapter.resetAndLoad();
        ((CustomPullDownButton) v).setButtonStatus(false);
    }

    /**
     * Shows courseName on the button but sends instId in the query.
     */
    private void onSubjectSelected(SSubject item, View v) {
        ClickTracker.onClick(v);
        subjectButton.setButtonText(item.courseName);
        queryArgu.instId = item.instId;
        listAdapter.resetAndLoad();
        ((CustomPullDownButton) v).setButtonStatus(false);
    }

    private void onFollowClick(TraceManageList.TraceDetail detail, View v) {
        ClickTracker.onClick(v);
        showTraceEditor(detail);
    }

    private void onEditFollowClick(TraceManageList.TraceDetail detail, View v) {
        ClickTracker.onClick(v);
        showEditDialog(detail);
    }

    private void onDeleteClick(TraceManageList.TraceDetail detail, View v) {
        ClickTracker.onClick(v);
        showDeleteDialog(detail);
    }

    private void onCancelClick(TraceManageList.TraceDetail detail, View v) {
        ClickTracker.onClick(v);
        showCancelDialog(detail);
    }


    /**
     * Prefilled with the row's planTime and content. Saving sends editTrace for detail.id.
     */
    private void showEditDialog(TraceManageList.TraceDetail detail) {
        FollowPlanDialog dialog = new FollowPlanDialog(getContext2(), detail.planTime, detail.content, (time, con) -> saveFollowEdit(detail, time, con));
        dialog.show();
    }

    /**
     * The result goes to handleFollowResult, which reloads the list on success.
     */
    private void saveFollowEdit(TraceManageList.TraceDetail detail, String time, String con) {
        ServiceRegistry.traceService.editTrace(detail.id, time, con, (s, e) -> handleFollowResult(s, e));
    }

    /**
     * The cancel button has no listener of its own. Confirm calls deleteFollow, and the dialog is
     * closed in handleDeleteResult only after a successful delete.
     */
    private void showDeleteDialog(TraceManageList.TraceDetail detail) {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.description_delete_follow_tip_title)).setMessageText(SkinUtils.getString(R.string.description_delete_follow_tip_content))
                .setMessageGravity(Gravity.CENTER).addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> deleteFollow(detail, dialog, v)).show();
    }

    private void deleteFollow(TraceManageList.TraceDetail detail, MessageDialog dialog, View v) {
        ServiceRegistry.traceService.deletePlan(detail.id, (s, e) -> handleDeleteResult(s, e, dialog));
    }

    /**
     * A cancel reason is required, and an empty one is refused with the given message. Title and
     * count changes are applied after show().
     */
    private void showCancelDialog(TraceManageList.TraceDetail detail) {
        RemarkEditDialog dialog = new RemarkEditDialog(getContext2());
        dialog.setHintText(SkinUtils.getString(R.string.description_input_placeholder_qtxqxyy));
        dialog.setRequirement(true, SkinUtils.getString(R.string.message_cancel_reason_empty));
        dialog.setListener((v, remark) -> cancelTrace(detail, dialog, v, remark));
        dialog.show();
        dialog.setTitle(SkinUtils.getString(R.string.pull_down_title_qxgj));
        dialog.hideCount();
    }

    /**
     * Sends the reason with detail.id. The remark dialog is passed along so it can be dismissed
     * once the service succeeds.
     */
    private void cancelTrace(TraceManageList.TraceDetail detail, RemarkEditDialog dialog, View v, String remark) {
        ServiceRegistry.traceService.cancelTrace(detail.id, remark, (response, e) -> handleCancelResult(response, e, dialog));
    }

    /**
     * ErrorHandler decides success and reports any error. Only success reloads. There is no dialog
     * to close here.
     */
    private void handleFollowResult(ServiceResponse response, Exception e) {
        boolean success = ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.button_follow_info), false, false);
        if (success) {
            reload();
        }
    }

    /**
     * On failure the confirm dialog stays open. On success the list reloads and the dialog closes.
     */
    private void handleDeleteResult(ServiceResponse response, Exception e, MessageDialog dialog) {
        boolean success = ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.button_s_chu), false, false);
        if (success) {
            reload();
            dialog.dismiss();
        }
    }

    /**
     * Same flow as handleDeleteResult, for the remark dialog used to cancel a trace.
     */
    private void handleCancelResult(ServiceResponse response, Exception e, RemarkEditDialog dialog) {
        boolean success = ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.button_s_chu), false, false);
        if (success) {
            reload();
            dialog.dismiss();
        }
    }

    /**
     * Each response reaches the listener once. On success it gets the rows, after quickChosenList
     * is updated. On failure it gets null rows and a ServiceResult wrapping the response and
     * exception.
     */
    private void onTraceListLoaded(ListCallback<TraceManageList.TraceDetail> listener, TraceManageResponse response, Exception e) {
        boolean success = ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_title_gjgl));
        if (success) {
            TraceManageList responseData = response.data;
            this.quickChosenList = responseData.quickChosenList;
            listener.onDataLoaded(responseData.list, null);
        } else {
            listener.onDataLoaded(null, new ServiceResult(response, e));
        }
    }


    /**
     * Returns the 1-based position of the stage whose type equals value, so 0 means "all". For
     * example, a value matching stageItems[2] gives 3. An empty value after "all" normally matches
     * nothing, and a null list also gives 0.
     */
    private int stageIndexOf(List<EnumItemBean> items, String value) {
        int result = 0;
        if (items == null) {
            return result;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type.equals(value)) {
                result = i + 1;
                break;
            }
        }
        return result;
    }

    /**
     * Same 1-based scheme, matched on mState. With the constructor's order, OVERDUE's state gives
     * 3 and no match gives 0.
     */
    private int statusIndexOf(List<eTraceStatus> items, String value) {
        int result = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mState.equals(value)) {
                result = i + 1;
                break;
            }
        }
        return result;
    }

    /**
     * Same 1-based scheme, matched on instId, and it returns 0 for a null list.
     */
    private int subjectIndexOf(List<SSubject> items, String value) {
        int result = 0;
        if (items == null) {
            return result;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).instId.equals(value)) {
                result = i + 1;
                break;
            }
        }
        return result;
    }

    /**
     * Writes the student id into the caller's argument before sending it, so the argument is
     * changed in place.
     */
    private void addTrace(AddTraceArgu argu, String studentId) {
        argu.intendedStudentId = studentId;
        ServiceRegistry.traceService.addTrace(argu, (response, e) -> handleAddResult(response, e));
    }

    /**
     * Slides the popup in from the right of the root view and dims the window to half alpha.
     * onDetailClosed restores it.
     */
    private void showTraceDetail(TraceManageList.TraceDetail detail) {
        TraceDetailPopup popup = new TraceDetailPopup(getContext2(), detail);
        popup.showAtLocation(getRootView(), Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
        popup.setOnChangedListener(changed -> onDetailClosed(changed));
    }

    /**
     * On success the list reloads and the editor most recently stored in traceEditPopup is
     * dismissed. On failure the editor stays open.
     */
    private void handleAddResult(ServiceResponse response, Exception e) {
        boolean success = ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.button_g_jin), false);
        if (success) {
            reload();
            if (traceEditPopup != null) {
                traceEditPopup.dismiss();
            }
        }
    }

    /**
     * Compares quickSearch with each entry's type as text and returns the first matching index. It
     * also returns 0 when the list is null or nothing matches, so that case looks the same as a
     * match at 0.
     */
    public int findQuickSearchIndex() {
        if (this.quickChosenList != null) {
            for (int i = 0; i < this.quickChosenList.size(); i++) {
                if (TextUtils.equals(queryArgu.quickSearch, this.quickChosenList.get(i).type.toString())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Replaces traceEditPopup and fills it after it is shown. Submitting adds a trace for this
     * detail's intendedStudentId.
     */
    public void showTraceEditor(TraceManageList.TraceDetail detail) {
        traceEditPopup = new TraceCreatePopup(getContext2(), getRootView(), argu -> addTraceFromIntend(detail, argu));
        traceEditPopup.showAtLocation(getRootView(), Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
        traceEditPopup.setOnDismissListener(() -> onEditorDismissed());
        traceEditPopup.fillFromDetail(detail);
    }

    private void addTraceFromIntend(TraceManageList.TraceDetail detail, AddTraceArgu argu) {
        addTrace(argu, detail.intendedStudentId);
    }

    private void onEditorDismissed() {
        setWindowAlpha(1.f);
    }

    /**
     * When the popup reports a change, onStop refreshes the list in place. The window alpha is
     * restored either way.
     */
    private void onDetailClosed(boolean isCallback) {
        if (isCallback) {
            onStop();
        }
        setWindowAlpha(1.f);
    }

    /**
     * Changes the activity window's attributes, and setAttributes is what applies the new alpha.
     * 0.5 dims the window while a popup is open, and 1 restores it.
     */
    private void setWindowAlpha(float value) {
        WindowManager.LayoutParams layoutParams = getContext2().getWindow().getAttributes();
        layoutParams.alpha = value;
        getContext2().getWindow().setAttributes(layoutParams);
    }

    /**
     * Does nothing while listAdapter is null, so it can be called before the list exists.
     */
    public void reload() {
        if (listAdapter != null) {
            listAdapter.resetAndLoad();
        }
    }

    /**
     * Turns visibility into selectability for Cell tags and ignores any other tag.
     */
    @Override
    public void setCellVisible(View view, boolean visible) {
        if (view.getTag() instanceof Cell) {
            ((Cell) view.getTag()).setSelectable(visible);
        }
    }

    /**
     * Used here as an in-place refresh by search, clear and detail close. It keeps the scroll
     * position while reloading with the current queryArgu.
     */
    @Override
    public void onStop() {
        super.onStop();
        listAdapter.refreshKeepPosition();
    }

    /**
     * Optional. Every use of searchClearButton checks it for null first.
     */
    public void setClearButton(ColorFiltButton btBottomdel) {
        this.searchClearButton = btBottomdel;
    }

    /**
     * Throws if called before onRootViewReady, because filterPopup is created there.
     */
    public void reloadPresenter() {
        filterPopup.show();
    }

    /**
     * Only the non-admin view can report the ALL tab as selected.
     */
    public boolean isAllTabSelected() {
        return !adminView && eTraceManagerArg.ALL.mName.equals(queryArgu.tabKey);
    }

    /**
     * When a search is active, a click clears the name and refreshes. Otherwise it opens the name
     * dialog, whose placeholder text depends on the build variant.
     */
    public void onSearchClick() {
        if (searching) {
            searching = false;
            queryArgu.studentName = "";
            onStop();
        } else {
            String holder = SkinUtils.getString(AppBootstrap.isVariantBuild() ? R.string.description_qsrncjxss : R.string.description_qsrxynnjxss);
            InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", holder, s -> onSearchStudent(s));
            dialog.show();
        }
    }

    /**
     * An empty name returns early, so searching, the query and the clear button stay as they were.
     */
    private void onSearchStudent(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        searching = true;
        queryArgu.studentName = name;
        if (searchClearButton != null) {
            searchClearButton.setVisibility(View.VISIBLE);
        }
        onStop();
    }

    /**
     * Hides the clear button, drops the name from the query and refreshes, ending any active
     * search.
     */
    public void clearStudentFilter() {
        if (searchClearButton != null) {
            searchClearButton.setVisibility(View.GONE);
        }
        searching = false;
        queryArgu.studentName = "";
        onStop();
    }

    /** Opens the filter popup. */
    public void onFilterClick() {
        reloadPresenter();
    }

    /**
     * Same as reload, so it also does nothing before the list exists.
     */
    public void reloadData() {
        reload();
    }
}
