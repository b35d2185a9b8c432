/*
 * Shows the follow-up (trace) records of one intended student, or of a formal student, in a
 * pull-to-refresh list inside a host activity, and lets the user add, view, edit, cancel and
 * delete them through popups and dialogs. Page requests reach loadPage, which asks the work
 * service for the whole list. onTraceListLoaded puts scheduled plans ahead of the other records
 * and keeps a copy of the plans in planTraces for the add flow. Each write (add or update, edit,
 * cancel, delete) passes its result through ErrorHandler and, on success, calls reload so the list
 * is fetched again. Popups dim the host window to half alpha, and their dismiss or changed
 * callbacks set it back to full.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.IntendTraceResponse;
import com.quanevan.service.social.model.SIntendTraceList;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.user.model.AddTraceArgu;
import com.quanevan.service.user.model.eTraceState;
import com.quanevan.service.user.model.eTraceStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import cell.IntendTraceCell;
import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.PagedLoader;
import ui.paging.CellPagedListView;
import app.dialog2.TracePlanDialog;
import ui.listener.RemarkEditDialog;
import resource.SkinUtils;
import app.dialog5.FollowPlanDialog;
import trace.TraceCreatePopup;
import trace.TraceDetailPopup;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 意向详情-跟进信息tab页
 */

public class IntendTracePanel extends RightBaseFragment2 implements PagedLoader<SIntendTraceList.SIntendTrace> {

    /**
     * Sent as the intended student id when not in student mode, and always sent as the first
     * list-query argument.
     */
    private String userId;//当前意向学生
    /**
     * Compared with eTraceState.FORMALIZED in showTraceMenu to decide whether follow and edit
     * entries appear.
     */
    private String traceType;//当前状态
    /**
     * Parsed in onAddFollowClick. Only the SIntendUser constructor sets it, so with the other
     * constructor it stays null and adding always asks for confirmation first.
     */
    private String tracerId;//跟进人
    private String tracerName;//跟进人姓名
    /**
     * Chooses the service type code (2 or 1), which id is submitted, a read-only form, whether
     * plans are offered, and the cell style.
     */
    private boolean studentMode;//是否学生模式
    private boolean inCycleBin;//意向学生是否在回收站
    /**
     * Used as intendedStudentId in student mode and passed to the list query in both modes.
     */
    private String studentId;//正式学生的id

    /**
     * A null info leaves the ids, state and tracer fields null; only studentMode is set.
     */
    public IntendTracePanel(BaseActivity activity, SIntendUser info, boolean studentMode) {
        super(activity);
        if (info != null) {
            this.userId = info.id;
            traceType = info.traceType;
            tracerId = info.tracerId;
            // Any positive isCycleBin value counts as being in the recycle bin; zero or negative
            // does not.
            inCycleBin = info.isCycleBin > 0;
            studentId = info.formastudentId;
        }
        this.studentMode = studentMode;
    }

    /**
     * This path sets tracerName, which the list query uses, but never sets tracerId or inCycleBin.
     */
    public IntendTracePanel(BaseActivity activity, String userId, String tracerName,String traceType, String studentId, boolean studentMode) {
        super(activity);
        this.userId = userId;
        this.tracerName = tracerName;
        this.traceType = traceType;
        this.studentMode = studentMode;
        this.studentId = studentId;
    }

    /**
     * Created in onRootViewReady, so reload does nothing until the root view exists.
     */
    private CellPagedListView<SIntendTraceList.SIntendTrace, ListView, IntendTraceCell> traceAdapter;
    /**
     * Holds the most recent add/edit form so onTraceSubmitted can close it. Each call to
     * showTraceForm replaces it.
     */
    private TraceCreatePopup addPopup;
    /**
     * Plan entries from the last accepted load. It is cleared and refilled on each load, and a
     * non-empty list makes showAddTrace offer a plan picker.
     */
    private final List<SIntendTraceList.SIntendTrace> planTraces = new ArrayList<>();

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        pullToRefreshListView.setDividerHeight(0);
        pullToRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);

        // This panel is passed in as the PagedLoader, so page requests for the list come back to
        // loadPage.
        traceAdapter = new CellPagedListView<>(activity, this, IntendTraceCell.factory(studentMode), pullToRefreshListView, 0);
        traceAdapter.showHomeworkEmpty(R.drawable.ls_default_comments_icon, studentMode ? R.string.description_zwbzxx : R.string.description_zwgjxx, 0);
        traceAdapter.setSuppressAutoLoadFlag(true);

        // Starts the first fetch before the two event handlers are registered. Both handlers cast
        // the event object, so senders must pass an SIntendTrace for 96 and an
        // IntendTraceCell.CellEvent for 95.
        traceAdapter.loadNextPage();
        getHostActivity().registerCallback(96, this::onTraceAddEvent);//添加跟进事件
        getHostActivity().registerCallback(95, this::onTraceItemAction);//接受点击事件
    }

    /**
     * A null payload opens an empty form; a plan opens the form prefilled from it.
     */
    private void onTraceAddEvent(int id, Object obj){
        showTraceForm((SIntendTraceList.SIntendTrace) obj);
    }


    /**
     * Action codes from the cell: 0 opens the detail popup, 1 opens the row's menu anchored at the
     * tapped view, and 2 shows the plan-time help. Any other code is ignored.
     */
    private void onTraceItemAction(int id, Object obj){
        IntendTraceCell.CellEvent cellEvent = (IntendTraceCell.CellEvent) obj;
        SIntendTraceList.SIntendTrace intendTrace = cellEvent.trace;
        View view = cellEvent.view;
        int type = cellEvent.action;
        switch (type){
            case 0://查看跟进，点其他跟进信息
                // A hanging or overdue trace is left unopened, without any message.
                if(isTraceClosed(intendTrace)) return;//挂起/逾期的跟进不允许查看详情
                TraceDetailPopup popup;
                // The detail popup needs the person object from the host. A host that is neither
                // of these two activities gets no popup, and the window is not dimmed.
                if (getHostActivity() instanceof IntentionDetailActivity) {
                    IntentionDetailActivity parent = (IntentionDetailActivity)getHostActivity();
                    popup = new TraceDetailPopup(getHostActivity(), intendTrace, parent.getIntendUser());
                } else if (getHostActivity() instanceof ShowUserInfoActivity) {
                    ShowUserInfoActivity parent = (ShowUserInfoActivity)getHostActivity();
                    popup = new TraceDetailPopup(getHostActivity(), intendTrace, parent.getProvidedUser());
                } else {
                    return;
                }

                popup.showAtLocation(getRootLayout(), Gravity.RIGHT, 0, 0);
                // Dimming happens after the popup is shown. onTraceSaved restores full alpha,
                // whether or not a save happened.
                setWindowAlpha(0.5f);
                popup.setOnChangedListener(this::onTraceSaved);
                break;
            case 1://操作,三点菜单
                showTraceMenu(intendTrace, view);
                break;
            case 2://查看计划时间说明
                showPlanHelp();
                break;
            default:break;
        }
    }

    /**
     * Reloads only when the detail popup reports a saved change.
     */
    private void onTraceSaved(boolean saved){
        if(saved){
            reload();
        }
        setWindowAlpha(1f);
    }

    /**
     * Example: tracerId "12" parses to 12 and the form path opens directly. A null, empty or "0"
     * value leaves 0 and shows the no-follower warning, whose confirm button still goes on to
     * showAddTrace.
     */
    public void onAddFollowClick() {
        int traceId = 0;

        if (!TextUtils.isEmpty(tracerId)) {
            traceId = Integer.parseInt(tracerId);
        }

        //跟进人不为正整数时弹框提示，为正整数时直接添加跟进
        if (traceId > 0) {
            showAddTrace();
        } else {
            MessageDialog messageDialog2 = new MessageDialog(getHostActivity());
            messageDialog2.setTitleText(SkinUtils.getString(R.string.title_t_shi)).setMessageText(SkinUtils.getString(R.string.message_clue_no_follow_person_tips))
                    .addButton(SkinUtils.getString(R.string.button_q_xiao), null)
                    .addDefaultButton(SkinUtils.getString(R.string.button_q_ding),view -> onAddConfirm(view));
            messageDialog2.show();
        }
    }

    private void onAddConfirm(View v) {
        showAddTrace();
    }

    /**
     * Outside student mode, the plans cached by the last load are offered in a picker, and the
     * chosen plan is handed to showTraceForm. With no plans, an empty form opens.
     */
    public void showAddTrace() {
        if(studentMode){//学生端没有计划，直接添加
            showTraceForm(null);
        }else{//销售中心端,已有计划，则选择计划，没有，直接添加
            if (planTraces.size() > 0) {
                TracePlanDialog dlg = new TracePlanDialog(getHostActivity(), planTraces,this::showTraceForm);
                dlg.show();
            } else {
                showTraceForm(null);
            }
        }
    }

    /**
     * Each call builds a new popup. A non-null plan is copied into the form after it is shown;
     * null leaves the form blank.
     */
    public void showTraceForm(SIntendTraceList.SIntendTrace plan) {
        addPopup = new TraceCreatePopup(getHostActivity(), getRootLayout(), this::submitTrace);
        if (studentMode) {
            addPopup.setReadOnly(true);
        }
        addPopup.showAtLocation(getRootLayout(), Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
        // Dismissing the form, including the dismiss in onTraceSubmitted, restores the window
        // alpha set just above.
        addPopup.setOnDismissListener(this::onFormDismissed);
        if (plan != null) {
            addPopup.fillFromIntend(plan);
        }
    }

    private void onFormDismissed() {
        setWindowAlpha(1f);
    }

    /**
     * Example: in student mode the request gets type 2 and the formal studentId; otherwise type 1
     * and userId. An empty id means a new trace (addTrace); any other id updates that trace.
     */
    private void submitTrace(AddTraceArgu trace) {
        trace.type = studentMode ? 2 : 1;
        trace.intendedStudentId = studentMode ? studentId : userId;

        getHostActivity().showLoadingOnUi();
        if (TextUtils.isEmpty(trace.id)) {
            ServiceRegistry.workService.addTrace(trace, this::onTraceSubmitted);
        } else {
            ServiceRegistry.workService.updateTrace(trace, this::onTraceSubmitted);
        }
    }

    /**
     * Loading is dismissed before the result check, so the spinner clears on failure too. On
     * success the list reloads, event 99 is posted with no payload, and the form closes.
     */
    private void onTraceSubmitted(ServiceResponse response, Exception ex) {
        getHostActivity().dismissLoading();
        if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, ex, SkinUtils.getString(R.string.button_g_jin), false)) {
            reload();
            AppBootstrap.appRuntime.eventBus.post(99, null);
            if (addPopup != null) {
                addPopup.dismiss();
            }
        }
    }

    /**
     * Only the HANGING and OVERDUE statuses count as closed; any other status, or null, does not.
     */
    private boolean isTraceClosed(SIntendTraceList.SIntendTrace trace) {
        return eTraceStatus.HANGING.mState.equals(trace.traceStatus) || eTraceStatus.OVERDUE.mState.equals(trace.traceStatus);
    }

    /**
     * Resets the paged list and loads it again, which in turn refills planTraces.
     */
    public void reload() {
        if (traceAdapter != null) {
            traceAdapter.resetAndLoad();
        }
    }

    /**
     * @see PagedLoader#loadPage(int, int, ListCallback)
     */
    @Override
    public void loadPage(int startIndex, int pageSize, ListCallback<SIntendTraceList.SIntendTrace> callback) {
        // startIndex and pageSize are not sent; each request asks for the whole list. The last
        // flag tells the service whether the host is the user-info screen.
        ServiceRegistry.workService.getAllTraceList(String.valueOf(userId),tracerName, studentId, getHostActivity() instanceof ShowUserInfoActivity,(response, ex) -> {
            onTraceListLoaded(callback, response, ex);
        });
    }

    /**
     * The callback is called only when the error check passes and data exists. After a rejected
     * response hideLoading is not called here.
     */
    private void onTraceListLoaded(ListCallback callback, IntendTraceResponse response, Exception ex) {
        if (ErrorHandler.handleResponse(getHostActivity(), response, ex, SkinUtils.getString(R.string.button_follow_info), false, false)) {
            if (response != null && response.data != null) {

                List<SIntendTraceList.SIntendTrace> plan = response.data.plan;
                List<SIntendTraceList.SIntendTrace> list = response.data.list;

                List<SIntendTraceList.SIntendTrace> l = new ArrayList<>();

                planTraces.clear();
                if (plan != null && plan.size() > 0) {
                    // Marks the first plan and the first record so each group's first cell can be
                    // told apart. Both lists come from the response and are changed in place.
                    plan.get(0).isFirstItem = true;
                    l.addAll(plan);
                    planTraces.addAll(plan);
                }
                if (list != null && list.size() > 0) {
                    list.get(0).isFirstItem = true;
                    l.addAll(list);
                }

                // The cell list is filled only when the response has data, but hideLoading
                // runs after any accepted response.
                callback.onDataLoaded(l, null);
            }
            hideLoading();
        }
    }

    private void showTraceMenu(SIntendTraceList.SIntendTrace plan, View v) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        //内容
        String followStr = SkinUtils.getString(R.string.button_g_jin);//跟进
        String editStr = SkinUtils.getString(R.string.button_x_gai);//修改
        String deleteStr = SkinUtils.getString(R.string.button_s_chu);//删除
        String cancelStr = SkinUtils.getString(R.string.button_q_xiao);//取消
        // When traceType is FORMALIZED, only delete and cancel are offered. Delete and cancel are
        // always present.
        if (!eTraceState.FORMALIZED.mState.equals(traceType)) {
            builder.addItem(followStr, v1 -> onFollowClick(plan, v1));
            builder.addItem(editStr, v1 -> onEditClick(plan,v1));
        }
        builder.addItem(deleteStr, v1 -> onDeleteClick(plan, v1));
        builder.addItem(cancelStr, v1->onCancelClick(plan,v1));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setMenuWidth(120);
        //设置anchor点
        builder.setActivityAndAnchor(getHostActivity(),v);
        builder.buildAtBottom();
    }

    /**
     * Opens the add form prefilled from this row, the same path used for a chosen plan.
     */
    private void onFollowClick(SIntendTraceList.SIntendTrace plan, View v){
        ClickTracker.onClick(v);
        showTraceForm(plan);
    }

    private void onEditClick(SIntendTraceList.SIntendTrace plan, View v){
        ClickTracker.onClick(v);
        showEditDialog(plan);
    }

    private void onDeleteClick(SIntendTraceList.SIntendTrace plan, View v){
        ClickTracker.onClick(v);
        showDeleteDialog(plan);
    }

    private void onCancelClick(SIntendTraceList.SIntendTrace plan, View v){
        ClickTracker.onClick(v);
        showCancelDialog(plan);
    }

    /**
     * 取消跟进
     */
    private void showCancelDialog(SIntendTraceList.SIntendTrace plan) {
        RemarkEditDialog remarkEditDialog = new RemarkEditDialog(getHostActivity());
        remarkEditDialog.setHintText(SkinUtils.getString(R.string.description_input_placeholder_qtxqxyy));
        remarkEditDialog.setRequirement(true, SkinUtils.getString(R.string.message_cancel_reason_empty));
        remarkEditDialog.setListener((v, content) -> requestCancel(plan,remarkEditDialog,v,content));
        remarkEditDialog.show();
        // Title and counter are changed after show(), so they apply to the dialog as already
        // displayed.
        remarkEditDialog.setTitle(SkinUtils.getString(R.string.pull_down_title_qxgj));
        remarkEditDialog.hideCount();
    }

    /**
     * The cancel request carries only the trace id and the typed reason. v is not used.
     */
    private void requestCancel(SIntendTraceList.SIntendTrace plan,RemarkEditDialog remarkEditDialog, View v, String content) {
        ServiceRegistry.workService.cancelTrace(plan.id, content,(response, ex) -> {
            onCancelResult(response,ex,remarkEditDialog);
        });
    }

    /**
     * The remark dialog stays open on failure so the reason can be sent again; it closes only
     * after an accepted response and a reload.
     */
    private void onCancelResult(ServiceResponse response, Exception ex, RemarkEditDialog dialog){
        String cancel = SkinUtils.getString(R.string.button_s_chu);
        if (ErrorHandler.handleResponse(getHostActivity(), response, ex, cancel, false, false)) {
            reload();
            dialog.dismiss();
        }
    }

    /**
     * 编辑跟进（修改时间和內容）
     */

    private void showEditDialog(SIntendTraceList.SIntendTrace plan) {
        // The dialog starts from the row's current plan time and content, and its callback sends
        // both edited values to editTrace.
        FollowPlanDialog followPlanDialog = new FollowPlanDialog(getHostActivity(), plan.planTime, plan.content,
                (String time, String content) -> requestEditTrace(plan, time, content));
        followPlanDialog.show();
    }

    private void requestEditTrace(SIntendTraceList.SIntendTrace plan, String time, String content) {
        ServiceRegistry.workService.editTrace(plan.id, time, content,(response, ex) -> {
            onEditResult(response,ex);
        });
    }

    /**
     * Only reloads. Closing the edit dialog is left to FollowPlanDialog itself.
     */
    private void onEditResult(ServiceResponse response, Exception ex){
        if (ErrorHandler.handleResponse(getHostActivity(), response, ex, SkinUtils.getString(R.string.button_follow_info), false, false)) {
            reload();
        }
    }

    /**
     * 提示框：删除跟进计划
     */

    private void showDeleteDialog(SIntendTraceList.SIntendTrace plan){
        MessageDialog messageDialog2 = new MessageDialog(getHostActivity());
            messageDialog2.setTitleText(SkinUtils.getString(R.string.title_t_shi)).setMessageText(SkinUtils.getString(R.string.description_delete_follow_tip_title))
                .setMessageGravity(Gravity.CENTER)
                .setSubMessageText(SkinUtils.getString(R.string.description_delete_follow_tip_content))
                .setSubMessageGravity(Gravity.CENTER)
                .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> requestDelete(plan, messageDialog2, v));
        messageDialog2.show();
    }

    /**
     * The delete request sends only the row id. The confirm dialog is passed along so it can close
     * once the delete succeeds.
     */
    private void requestDelete(SIntendTraceList.SIntendTrace plan, MessageDialog dialog2, View v) {
        ServiceRegistry.workService.deletePlan(plan.id,(response, ex) -> {
            onDeleteResult(response,ex,dialog2);
        });
    }

    /**
     * On failure the confirm dialog stays open; on success the list reloads first and then the
     * dialog closes.
     */
    private void onDeleteResult(ServiceResponse response, Exception ex, MessageDialog dialog2){
        if (ErrorHandler.handleResponse(getHostActivity(), response, ex, SkinUtils.getString(R.string.button_s_chu), false, false)) {
            reload();
            dialog2.dismiss();
        }
    }

    /**
     * Informational dialog about plan time with a single button that only closes it.
     */
    private void showPlanHelp() {
        MessageDialog messageDialog = new MessageDialog(getHostActivity());
        messageDialog.setMessage(SkinUtils.getString(R.string.description_trace_plan_help));
        messageDialog.setButtonText(SkinUtils.getString(R.string.button_zdl));
        messageDialog.setGravity(Gravity.LEFT);
        messageDialog.setConfirmListener(view -> onHelpDismiss(messageDialog, view));
        messageDialog.show();
    }

    private static void onHelpDismiss(MessageDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Sets the alpha of the whole host activity window. Callers pass 0.5 when a popup opens and 1
     * when it closes, so each dimming needs a matching restore or the screen stays dim.
     */
    private void setWindowAlpha(final float fromAlpha) {
        // 设置所在activity窗口的透明度
        final Window window = getHostActivity().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = fromAlpha;
        window.setAttributes(params);
    }

    @Override
    public void release2() {
        super.release2();
    }
}
